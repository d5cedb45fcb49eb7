// Stand-in for the QQ SDK's Tencent (com.tencent.tauth), written for this app: the QQ SDK is not available here.
// It plays QQ's part: a share with a title is taken as completed and answered on the main thread,
// as QQ's return to the activity would be; one without a title fails.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	private void share(final Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (params.getString("title") == null) {
					listener.onError(new UiError("no title (app " + mAppId + ")"));
				} else {
					// Gives the title string as the response and never opens QQ, where the QQ SDK
					// launches QQ and gives a JSON object.
					listener.onComplete(params.getString("title"));
				}
			}
		});
	}
}
