// Stand-in for the WeChat SDK's SendMessageToWX (com.tencent.mm.sdk), written for this app: the WeChat SDK is not available here.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Sends a message to a WeChat chat (WXSceneSession) or to Moments (WXSceneTimeline).
 */
public class SendMessageToWX {

	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
