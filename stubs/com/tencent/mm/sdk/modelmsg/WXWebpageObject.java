// Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk), written for this app: the WeChat SDK is not available here.
package com.tencent.mm.sdk.modelmsg;

/**
 * A web page to share: its address.
 */
public class WXWebpageObject {

	public String webpageUrl;
}
