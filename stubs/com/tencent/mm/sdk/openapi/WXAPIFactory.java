// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk), written for this app: the WeChat SDK is not available here.
// It plays WeChat's part: a sent request is answered at once, as if the user had completed the share,
// by starting the app's wxapi.WXEntryActivity with the answer in the intent extras.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static final String EXTRA_ERRCODE = "wx_errcode";
	private static final String EXTRA_OPENID = "wx_openid";
	private static final String EXTRA_TRANSACTION = "wx_transaction";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// checkSignature is ignored; in the WeChat SDK it makes the API check the signing
		// certificate of the installed WeChat.
		return new WXAPI(context, appId);
	}

	private static class WXAPI implements IWXAPI {

		private final Context mContext;
		private String mAppId;

		WXAPI(Context context, String appId) {
			mContext = context;
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			// Always true with no WeChat app involved; the SDK's registerApp can return false,
			// such as when WeChat is not installed.
			mAppId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			String packageName = mContext.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
			// The user's id as this app sees it: the same for the same app and app id.
			intent.putExtra(EXTRA_OPENID, "o" + Integer.toHexString((packageName + "/" + mAppId).hashCode()));
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
			resp.openId = intent.getStringExtra(EXTRA_OPENID);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
