/*
 * Receives callbacks from the mm.purchasesdk in-app purchase SDK and forwards outcomes to the
 * RechargeTypeActivity it was built with, or to an IAPHandler. Billing results call mmPaySuccess
 * or mmPayFail on the activity, and the init result is posted to the handler as a message. Query
 * and unsubscribe results are only printed before the activity's progress dialog is dismissed. The
 * download and apply hooks do nothing. The constructor casts the given Context, so anything other
 * than a RechargeTypeActivity throws ClassCastException.
 */
package cn.jalmerel.qytxl.util.mobilemarket;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import cn.jalmerel.qytxl.recharge.RechargeTypeActivity;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private IAPHandler iapHandler;
	private RechargeTypeActivity context;

	public IAPListener(Context context, IAPHandler iapHandler) {
		this.context = (RechargeTypeActivity) context;
		this.iapHandler = iapHandler;
	}

	public void onAfterApply() {

	}

	public void onAfterDownload() {

	}

	public void onBeforeApply() {

	}

	public void onBeforeDownload() {

	}

	/**
	 * Codes 102 and 104 count as success. mmPaySuccess receives the OrderId value and is called
	 * only when details is non-null. Code 710 reports failure with an empty reason, and any other
	 * code passes the SDK's reason text.
	 */
	public void onBillingFinish(int code, HashMap details) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);
		if ((code == 102) || (code == 104)) {
			if (details != null) {
				// Each detail is appended only when present and not blank; for example, LeftDay
				// "30" adds the remaining-time label followed by 30.
				String leftDay = (String) details.get("LeftDay");
				if ((leftDay != null) && (leftDay.trim().length() != 0)) {
					result = result + "," + "剩余时间 ： " + leftDay;
				}
				String orderID = (String) details.get("OrderId");
				if ((orderID != null) && (orderID.trim().length() != 0)) {
					result = result + "," + "OrderID ： " + orderID;
				}
				String payCode = (String) details.get("Paycode");
				if ((payCode != null) && (payCode.trim().length() != 0)) {
					result = result + "," + "Paycode:" + payCode;
				}
				String tradeID = (String) details.get("TradeID");
				if ((tradeID != null) && (tradeID.trim().length() != 0)) {
					result = result + "," + "tradeID:" + tradeID;
				}
				String ORDERTYPE = (String) details.get("OrderType");
				if ((tradeID != null) && (tradeID.trim().length() != 0)) {
					result = result + "," + "ORDERTYPE:" + ORDERTYPE;
				}
				context.mmPaySuccess(orderID);
			}

		} else if (code == 710) {
			context.mmPayFail("");
		} else {
			context.mmPayFail(Purchase.getReason(code));
		}

	}

	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		// Init result goes to the handler as INIT_FINISH carrying the reason text.
		Message message = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		// Prefixing "" makes obj a String; a null reason becomes the text "null".
		message.obj = "" + Purchase.getReason(code);
		message.sendToTarget();
	}

	public void onQueryFinish(int code, HashMap details) {
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		// 101 means already bought; details is dereferenced without a null check.
		if (code == 101) {
			String leftDay = (String) details.get("LeftDay");
			if ((leftDay != null) && (leftDay.trim().length() != 0)) {
				result = result + "," + "剩余时间 ： " + leftDay;
			}
			String orderID = (String) details.get("OrderId");
			if ((orderID != null) && (orderID.trim().length() != 0)) {
				result = result + "," + "OrderID ： " + orderID;
			}
			String payCode = (String) details.get("Paycode");
			if ((payCode != null) && (payCode.trim().length() != 0)) {
				result = result + "," + "Paycode:" + payCode;
			}
		} else {
			result = "查询结果："
					+ Purchase.getReason(code);
		}
		System.out.println(result);
		// The dialog is dismissed for every query code, success or not.
		context.dismissProgressDialog();
	}

	public void onUnsubscribeFinish(int code) {
		// Only the SDK's reason text for the code is printed; the activity gets no result beyond
		// the dialog dismissal.
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);

		context.dismissProgressDialog();
	}
}
