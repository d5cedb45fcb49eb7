// Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk), written for this app: the WeChat SDK is not available here.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A message to share: a web page with a title, a description and a thumbnail.
 */
public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/**
	 * Keeps the thumbnail as PNG bytes, as a message carries it.
	 */
	public final void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		thumbData = out.toByteArray();
	}
}
