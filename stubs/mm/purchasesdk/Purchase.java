/*
 * Stand-in for the carrier billing SDK's Purchase (the SDK is not available here). init answers
 * success; order answers a failure with no details (unpaid) unless a test's own call to
 * setTestPaid(true) made it answer 102 with OrderId, Paycode and TradeID. It never answers paid
 * by itself. Callbacks arrive on the main thread, as the SDK's would.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {

	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_NOT_PAID = 401;
	public static final int NOT_INITIALISED = 402;

	private static Purchase instance;
	private static volatile boolean testPaid = false;

	/** Test hook: make the next orders paid (true) or unpaid (false). */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String appId;
	private String appKey;
	private boolean initialised = false;

	public static synchronized Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		if (appId == null || appKey == null)
			throw new IllegalStateException("setAppInfo must come first");
		initialised = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void order(Context context, final String paycode, int count, final String tradeId, boolean showUI,
			final OnPurchaseListener listener) {
		final boolean paid = initialised && testPaid;
		final int code = !initialised ? NOT_INITIALISED : (paid ? ORDER_OK : ORDER_NOT_PAID);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!paid) {
					listener.onBillingFinish(code, null);
					return;
				}
				// The stand-in has no carrier order numbers of its own: it reports the trade id the
				// app passed, the backend's order number, as the OrderId.
				HashMap<String, String> details = new HashMap<String, String>();
				details.put("OrderId", tradeId);
				details.put("Paycode", paycode);
				details.put("TradeID", tradeId);
				listener.onBillingFinish(code, details);
			}
		});
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
			return "订购成功";
		case ORDER_NOT_PAID:
			return "订购失败：话费支付未完成";
		case NOT_INITIALISED:
			return "订购失败：计费未初始化";
		default:
			return "未知结果(" + code + ")";
		}
	}
}
