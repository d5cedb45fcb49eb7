// Stand-in for the QQ SDK's IUiListener (com.tencent.tauth), written for this app: the QQ SDK is not available here.
package com.tencent.tauth;

/**
 * Gets the outcome of a QQ call.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
