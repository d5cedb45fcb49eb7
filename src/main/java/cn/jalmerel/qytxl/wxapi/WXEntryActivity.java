/*
 * Receives results from the WeChat SDK. On start it builds the API object with the app id from
 * resources and hands the launching intent back to the SDK, which reports the outcome to onResp.
 * onResp shows a toast for denied, cancelled or successful sharing, records a successful share
 * through UserShare, and closes the activity in every case.
 */
package cn.jalmerel.qytxl.wxapi;

import cn.jalmerel.qytxl.BaseActivity;
import cn.jalmerel.qytxl.R;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void initViews() {
		api = WXAPIFactory.createWXAPI(this, mApplication.getResources()
				.getString(R.string.wx_appid), false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			showCustomToast("分享被拒绝");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			showCustomToast("分享取消");
			break;
		case BaseResp.ErrCode.ERR_OK:
			UserShare(3, resp.openId, 1);
			showCustomToast("分享成功");
			break;
		default:
			break;
		}
		finish();
	}

}
