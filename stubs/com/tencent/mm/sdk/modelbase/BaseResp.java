// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk), written for this app: the WeChat SDK is not available here.
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request, read back from the intent WeChat starts the app with.
 */
public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		/**
		 * The WeChat SDK has -2 here, and -4 for ERR_AUTH_DENIED.
		 */
		int ERR_USER_CANCEL = 1;
		int ERR_AUTH_DENIED = 2;
	}

	public int errCode;
	public String openId;
	public String transaction;
}
