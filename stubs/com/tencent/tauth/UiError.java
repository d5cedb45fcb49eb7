// Stand-in for the QQ SDK's UiError (com.tencent.tauth), written for this app: the QQ SDK is not available here.
package com.tencent.tauth;

/**
 * Why a QQ call failed.
 */
public class UiError {

	public String errorMessage;

	/**
	 * The QQ SDK's UiError constructor also takes an error code and an error detail.
	 */
	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
