/*
 * Delivers the purchase SDK's messages on the main looper, whatever thread posts them. On
 * INIT_FINISH it tells the owning recharge screen to drop its progress dialog, and every other
 * code is ignored.
 */
package cn.jalmerel.qytxl.util.mobilemarket;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jalmerel.qytxl.recharge.RechargeTypeActivity;

/**
 * Runs the purchase SDK's messages on the main thread; INIT_FINISH (its reason text in obj)
 * closes the loading dialog the recharge screen opened for it.
 */
public class IAPHandler extends Handler {

	public static final int INIT_FINISH = 10000;

	private Activity context;

	public IAPHandler(Activity context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// The stored activity must be a RechargeTypeActivity here, or the cast throws.
		case INIT_FINISH:
			((RechargeTypeActivity) context).dismissProgressDialog();
			break;
		default:
			break;
		}
	}
}
