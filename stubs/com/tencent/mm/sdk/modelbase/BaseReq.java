// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk), written for this app: the WeChat SDK is not available here.
package com.tencent.mm.sdk.modelbase;

/**
 * A request sent to WeChat; the transaction comes back with the answer.
 */
public abstract class BaseReq {

	public String transaction;
}
