/*
 * Lets the user choose how to pay for a recharge whose amount and title arrive in the launching
 * intent, then runs that payment and returns RESULT_OK once the server confirms it. The Alipay
 * path is three chained background tasks: alipayRecharge fetches an order string, AliPaySubmit
 * hands it to PayTask, and AliResultHandler posts the outcome back for verification. The
 * mobile-bill path needs the Purchase instance and mListener that mmPayRecharge prepares in
 * initViews; mmRecharge then fetches the codes and places the order, and the public mmPaySuccess
 * and mmPayFail receive the outcome. initViews must run before initData, because initData uses
 * mListView.
 */
package cn.jalmerel.qytxl.recharge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmerel.qytxl.BaseActivity;
import cn.jalmerel.qytxl.BaseDialog;
import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.model.ModelChargeInfo;
import cn.jalmerel.qytxl.util.HttpResult;
import cn.jalmerel.qytxl.util.HttpUtils;
import cn.jalmerel.qytxl.util.mobilemarket.IAPHandler;
import cn.jalmerel.qytxl.util.mobilemarket.IAPListener;
import cn.jalmerel.qytxl.view.HeaderLayout;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.Purchase;

import org.json.JSONException;

/**
 * 充值类型页面
 */
public class RechargeTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private BaseDialog mBaseDialog;
    private ListView mListView;
    private HeaderLayout mHeaderLayout;
    private TextView mtvchargeproduct;
    /**
     * Gates both the Purchase setup in initViews and the mobile-bill entry in initData; keep both
     * in step, because mmRecharge relies on purchase and mListener from that setup.
     */
    boolean IsShowYidongHuafei = true;

    /**
     * Sent as a decimal string under "rechargeMoney" to both order endpoints, e.g. 50 becomes
     * "50".
     */
    int rechargeMoney;
    String rechargeTitle;
    
	@Override
	protected void initViews() {
		
		// getExtras returns null when the intent carries no extras, and this line would then
		// throw; getInt falls back to 0 when the key is absent.
		Bundle bundle = getIntent().getExtras();
		rechargeMoney = bundle.getInt("rechargeMoney");
		rechargeTitle = bundle.getString("rechargeTitle");
		
		// The layout must be set before any findViewById call below, or they return null.
		setContentView(R.layout.activity_recharge_paytype);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.activity_header);
        mHeaderLayout.setTitle("支付方式");
        mListView = (ListView) findViewById(R.id.listView_paytypeitem);
        mtvchargeproduct = (TextView) findViewById(R.id.tvchargeproduct);
        mtvchargeproduct.setText(rechargeTitle);
        
        if (IsShowYidongHuafei)
        	mmPayRecharge();
	}
	
	@Override
	protected void initEvents() {
        mListView.setOnItemClickListener(this);
	}
	
	@Override
	protected void initData() {
		// Replaces the list from the field initialiser; the codes 1 and 2 are the values
		// onItemClick switches on.
		payTypeInfos = new ArrayList<PayType>();
		payTypeInfos.add(new PayType(1,"支付宝", R.drawable.ic_pay_1));
		if (IsShowYidongHuafei)
			payTypeInfos.add(new PayType(2,"移动话费", R.drawable.ic_pay_2));
		
		// The adapter reads payTypeInfos directly, so the list is filled before the adapter is
		// attached.
		mListView.setAdapter(new PayTypeAdapter());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter serves payTypeInfos in order, so the row position is the list index; with
		// the flag on, position 1 is the mobile-bill entry with code 2.
		PayType modelPayType = payTypeInfos.get(position);
		switch (modelPayType.payType) {
		case 1:
			alipayRecharge();
			break;
		case 2:
			mmRecharge();
			break;
		default:
			break;
		}
	}
	
	/**
	 * One row of the chooser: a numeric code that picks the flow, plus the label and icon shown.
	 */
	private class PayType{
		public int payTypeImageResourceId;
		public String payTypeName;
		public int payType;
		
		public PayType(int payType,String payTypeName, int payTypeImageResourceId) {
			this.payTypeImageResourceId = payTypeImageResourceId;
			this.payTypeName = payTypeName;
			this.payType = payType;
		}
	}

	private class PayTypeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return payTypeInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return payTypeInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, matching how onItemClick indexes the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PayType modelPayType = payTypeInfos.get(position);
			
			// A fresh row is inflated from the application context on every call, so the
			// convertView passed in is never reused.
			convertView = LayoutInflater.from(mApplication.getApplicationContext()).inflate(R.layout.listitem_paytype, null);
			TextView tvpaytitle = (TextView) convertView.findViewById(R.id.tvpaytitle);
			ImageView ivpaytype = (ImageView) convertView.findViewById(R.id.ivpaytype);
			
			tvpaytitle.setText(modelPayType.payTypeName);
			ivpaytype.setImageResource(modelPayType.payTypeImageResourceId);
			
			return convertView;
		}
		
	}
	
	ArrayList<PayType> payTypeInfos = new ArrayList<PayType>(); 
	
	/**
	 * First Alipay step: asks the server for an order string for rechargeMoney, then passes it to
	 * AliPaySubmit.
	 */
	private void alipayRecharge() {

		// 获取订单信息
		putAsyncTask(new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog("正在获取订单信息，请稍后...");
            }
            @Override
            protected Object doInBackground(Void... params) {
    			try {
    				Map<String, String> parms = new HashMap<String, String>();
    				parms.put("rechargeMoney", rechargeMoney + "");
    				return HttpUtils.DoHttpPost(RechargeTypeActivity.this.mApplication, RechargeTypeActivity.this
    						.getResources().getString(R.string.web_url_pay_ali), parms);
    			}
    			catch (Exception e) {
    				e.printStackTrace();
    				// Returning "" instead of null keeps result.toString() in onPostExecute from
    				// throwing; HttpResult's msg then decides the branch.
    				return "";
    			}
    		}
		    @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                dismissLoadingDialog();
                
                final HttpResult httpResult = new HttpResult(result.toString());
                // On code 200, msgbox carries the order string; otherwise it carries the message
                // shown to the user.
                if (httpResult.getMsg() == 200) {
                	System.out.println("订单信息：" + httpResult.getMsgbox());
                	AliPaySubmit(httpResult.getMsgbox());
                }
                else {
                	showCustomAlertDialog("购买", httpResult.getMsgbox());
                }
            }
        });
	}
	

	
	private void AliPaySubmit(final String info){
		putAsyncTask(new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected Object doInBackground(Void... params) {
            	try{
                    // PayTask.pay blocks until the Alipay flow ends, so it runs in doInBackground
                    // and its result string is handled on the UI thread.
                    PayTask alipay = new PayTask(RechargeTypeActivity.this);
                    // 调用支付接口
                    return alipay.pay(info);
    			}
            	catch(Exception e){
            		return "";
            	}
    		}
		    @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Even after this alert the result is still parsed below; status "9000" goes on to
                // server verification, "8000" only shows a toast, and any other status shows
                // nothing more here.
                if (result.equals(""))
        			showCustomAlertDialog("购买", "提交支付宝出错！");
                AlipayResult alipayResult = new AlipayResult((String) result);
                if (alipayResult.getResultStatus().equals("9000"))
                	AliResultHandler(alipayResult.getResult());
                else if (alipayResult.getResultStatus().equals("8000")) 
                	showCustomToast("支付结果确认中,稍后重启应用程序查看购买结果");
            }
        });
	}
	
	/**
	 * Final Alipay step: posts the raw Alipay result under "payresult" so the server can confirm
	 * it before the recharge is recorded.
	 */
	private void AliResultHandler(final String payResult){
		putAsyncTask(new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog("正在验证支付结果，请稍后...");
            }
            @Override
            protected Object doInBackground(Void... params) {
    			try {
    				Map<String, String> parms = new HashMap<String, String>();
    				parms.put("payresult", payResult);
    				return HttpUtils.DoHttpPost(RechargeTypeActivity.this.mApplication, RechargeTypeActivity.this
    						.getResources().getString(R.string.web_url_payreturn_ali), parms);
    			}
    			catch (Exception e) {
    				e.printStackTrace();
    				return "";
    			}
    		}
		    @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                dismissLoadingDialog();
                
                final HttpResult httpResult = new HttpResult(result.toString());
                if (httpResult.getMsg() == 200) {
                	// The JSON in the response's other content becomes the saved charge info, and
                	// the caller receives RESULT_OK with an empty intent.
                	ModelChargeInfo modelCharInfo = new ModelChargeInfo(httpResult.getOtherContent(),RechargeTypeActivity.this);
                	modelCharInfo.SaveCharInfo(RechargeTypeActivity.this);
                	
	    	        RechargeTypeActivity.this.setResult(Activity.RESULT_OK, new Intent());
    	        	finish();
                }
                else {
                	showCustomAlertDialog("支付失败", httpResult.getMsgbox());
                }
            }
        });
	}


	/**
	 * Passed to setAppInfo before Purchase.init.
	 */
	private static final String APPID  = "YOUR_MM_APP_ID";
	private static final String APPKEY	= "YOUR_MM_APP_KEY";
	/**
	 * Holds the singleton from Purchase.getInstance, set in mmPayRecharge and used again by
	 * mmRecharge when ordering.
	 */
	public static Purchase purchase;
	private IAPListener mListener;
	
	/**
	 * Builds the listener that both init and order receive, then starts the SDK.
	 */
	private void mmPayRecharge(){
		IAPHandler iapHandler = new IAPHandler(RechargeTypeActivity.this);
		mListener = new IAPListener(RechargeTypeActivity.this, iapHandler);
		purchase = Purchase.getInstance();
		try {
			// A failure here is only printed; init is still attempted afterwards.
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// This dialog is dismissed here only if init throws; otherwise it stays up until
			// dismissLoadingDialog is called, as mmPaySuccess and mmPayFail do through
			// dismissProgressDialog.
			showLoadingDialog("请稍后...");
			purchase.init(RechargeTypeActivity.this, mListener);
		} catch (Exception e) {
			e.printStackTrace();
			dismissLoadingDialog();
		}
	}
	
	//mm消费开始
	private void mmRecharge() {
		// Mirrors the first Alipay step, but the server's reply supplies the codes that
		// purchase.order needs instead of an order string.
		try {
			// 获取订单信息
			putAsyncTask(new AsyncTask<Void, Void, Object>() {
	            @Override
	            protected void onPreExecute() {
	                super.onPreExecute();
	                showLoadingDialog("正在获取订单信息，请稍后...");
	            }
	            @Override
	            protected Object doInBackground(Void... params) {
	    			try {
	    				Map<String, String> parms = new HashMap<String, String>();
	    				parms.put("rechargeMoney", rechargeMoney + "");
	    				return HttpUtils.DoHttpPost(RechargeTypeActivity.this.mApplication, RechargeTypeActivity.this
	    						.getResources().getString(R.string.web_url_pay_mm), parms);
	    			}
	    			catch (Exception e) {
	    				e.printStackTrace();
	    				return "";
	    			}
	    		}
			    @Override
	            protected void onPostExecute(Object result) {
	                super.onPostExecute(result);
	                dismissLoadingDialog();
	                
	                final HttpResult httpResult = new HttpResult(result.toString());
	                if (httpResult.getMsg() == 200) {
	                	String RechargeCode;
						try {
							// Both RechargeCode and mmpay_paycode must be in the response; if
							// either is missing, the JSONException branch shows an error alert
							// instead of ordering.
							RechargeCode = httpResult.getOtherContent().getString("RechargeCode");
		                	String mmpay_paycode = httpResult.getOtherContent().getString("mmpay_paycode");
		                	// This dialog is not dismissed in this method; it stays up while the
		                	// order runs.
		                	showLoadingDialog("正在提交充值请求，请稍后...");
		                	// Orders a quantity of 1 with the server's recharge code, reusing
		                	// mListener from mmPayRecharge.
		                	purchase.order(RechargeTypeActivity.this, mmpay_paycode, 1, RechargeCode, true, mListener);
						} catch (JSONException e) {
							showAlertDialog("支付", "获取订单信息出错");
							e.printStackTrace();
						}
	                	
	                }
	                else {
	                	showCustomAlertDialog("购买", httpResult.getMsgbox());
	                }
	            }
	        });
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	//mm充值成功，向服务器验证支付结果。
	public void mmPaySuccess(final String OrderId) {
		// Closes any dialog still open from the order, then posts OrderId for server verification;
		// on success it saves the charge info and returns RESULT_OK exactly as the Alipay path
		// does.
		dismissProgressDialog();
		
		putAsyncTask(new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog("正在验证支付结果，请稍后...");
            }
            @Override
            protected Object doInBackground(Void... params) {
    			try {
    				Map<String, String> parms = new HashMap<String, String>();
    				parms.put("OrderId", OrderId);
    				return HttpUtils.DoHttpPost(RechargeTypeActivity.this.mApplication, RechargeTypeActivity.this
    						.getResources().getString(R.string.web_url_payreturn_mm), parms);
    			}
    			catch (Exception e) {
    				e.printStackTrace();
    				return "";
    			}
    		}
		    @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                dismissLoadingDialog();
                
                final HttpResult httpResult = new HttpResult(result.toString());
                if (httpResult.getMsg() == 200) {
                	ModelChargeInfo modelCharInfo = new ModelChargeInfo(httpResult.getOtherContent(),RechargeTypeActivity.this);
                	modelCharInfo.SaveCharInfo(RechargeTypeActivity.this);
                	
	    	        RechargeTypeActivity.this.setResult(Activity.RESULT_OK, new Intent());
    	        	finish();
                }
                else {
                	showCustomAlertDialog("支付失败", httpResult.getMsgbox());
                }
            }
        });
	}
	
	public void mmPayFail(String resultMsg) {
		dismissProgressDialog();
		// An empty message only closes the dialog, without showing anything to the user.
		if (!resultMsg.equals("")) {
			mBaseDialog = BaseDialog.getDialog(RechargeTypeActivity.this, "充值", resultMsg, "确认", 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			mBaseDialog.show();
		}
	}
	
	/**
	 * Public wrapper so callers outside this class can close the loading dialog.
	 */
	public void dismissProgressDialog() {
		dismissLoadingDialog();
	}
}
