/*
 * Stand-in for the carrier billing SDK's listener interface (the SDK is not available here):
 * the callbacks the app's IAPListener implements.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(int code, HashMap details);

	void onInitFinish(int code);

	void onQueryFinish(int code, HashMap details);

	void onUnsubscribeFinish(int code);
}
