/*
 * Starts PhoneListenerservice whenever a broadcast arrives, and leaves the call-state listening
 * and the caller overlay to that service.
 */
package cn.jalmerel.qytxl.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.WindowManager;
import android.widget.TextView;

public class PhoneService extends BroadcastReceiver {

	private TextView tv;

	private Context mContext;

	private WindowManager wm;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Starting a service that is already running does not create a second instance, so its
		// onCreate, and with it the call-state registration, runs only once however many
		// broadcasts arrive.
		Intent intentService = new Intent();
		intentService.setClass(context, PhoneListenerservice.class);
		context.startService(intentService);
	}

	@SuppressWarnings("deprecation")
	private void ShowDialog(boolean IsOutGone, String phoneName) {
		if (wm == null) {
			wm = (WindowManager) mContext.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
		}
		if (tv == null) {
			tv = new TextView(mContext);
		}
		tv.setText("这是悬浮窗口，来电号码：" + phoneName);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY; // 系统悬浮层类型
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.RGBA_8888;
		wm.addView(tv, params);
	}

	private void CloseDialog() {
		if (wm != null) {
			wm.removeView(tv);
		}
	}
}
