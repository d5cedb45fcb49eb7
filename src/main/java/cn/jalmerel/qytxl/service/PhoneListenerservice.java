/*
 * Shows a caller-ID overlay for incoming calls that match a saved contact, and removes it again
 * when the call is answered or ends. onCreate registers a call-state listener. On ringing,
 * ShowDialog searches the contacts for a field equal to the number and, if it finds one, adds an
 * overlay window with the name and department, or a membership prompt. Idle and off-hook states
 * call CloseDialog. The flag IsShowTip, the window manager and the inflated view are shared
 * between show and close, so they pair one addView with one removeView.
 */
package cn.jalmerel.qytxl.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.model.ModelChargeInfo;
import cn.jalmerel.qytxl.model.ModelUser;
import cn.jalmerel.qytxl.model.ModelUserInfo;
import cn.jalmerel.qytxl.util.StringUtil;

import java.util.List;

public class PhoneListenerservice extends Service {

	/**
	 * Set true just before addView and false just before removeView, so repeated ringing callbacks
	 * add nothing and close never removes a detached view.
	 */
	private boolean IsShowTip = false;

	private WindowManager wm;

	/**
	 * Inflated on the first match and reused for every later call; each show only rewrites its
	 * texts and click listener.
	 */
	private View viewTip;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("服务启动");

		TelephonyManager telManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Registration happens in onCreate, so it runs once for the life of the service instance.
		telManager.listen(new MyPhoneStateListener(),
				PhoneStateListener.LISTEN_CALL_STATE);// 监听电话状态
	}

	private class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Idle and off-hook both close the overlay, and ringing opens it, so a call answered
			// or rejected always clears it.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 空闲状态
				System.out.println("挂断" + incomingNumber);
				CloseDialog();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 摘机状态
				System.out.println("接听" + incomingNumber);
				CloseDialog();
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 电话响铃状态
				ShowDialog(incomingNumber);
				System.out.println("响铃" + incomingNumber);
				break;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void ShowDialog(String phoneNume) {
		if (IsShowTip) {
			return;
		}

		// 查询是否存在此联系人，先不考虑部门电话
		List<ModelUser> modelUsers = ModelUser.QueryUserFromPhoneNum(phoneNume,
				PhoneListenerservice.this);
		ModelUser modelUser = null;
		// 寻找对应一键通讯录的联系人信息
		String dianhuaString = "";
		// The inner break only leaves the field loop, so the check on modelUser below ends the
		// outer loop at the first contact with a matching field.
		for (ModelUser itemUser : modelUsers) {
			itemUser.LoadUserInfoData(PhoneListenerservice.this);
			if (itemUser.modelUserInfos != null) {
				for (ModelUserInfo modelUserInfo : itemUser.modelUserInfos) {
					if (StringUtil.IsEqualPhoneNum(
							modelUserInfo.getFiledContent(), phoneNume)) {
						modelUser = itemUser;
						dianhuaString = modelUserInfo.getFiledContent();
						break;
					}
				}
				if (modelUser != null) {
					break;
				}
			}
		}
		// With no matching contact, nothing is shown and IsShowTip stays false, so a later
		// CloseDialog does nothing.
		if (modelUser != null) {
			boolean IsBumenDianhua = false;
			// A phone number shared by more than one user, for example a count of 3, is treated as
			// a department line, so only the department name is shown.
			if (StringUtil.IsPhoneNumberString(dianhuaString)) {
				int userCount = ModelUser.QueryUserCountFromPhoneNum(
						dianhuaString, PhoneListenerservice.this);
				if (userCount > 1) {
					IsBumenDianhua = true;
				}
			}

			if (wm == null) {
				wm = (WindowManager) getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
			}
			IsShowTip = true;

			if (viewTip == null) {
				viewTip = LayoutInflater.from(PhoneListenerservice.this)
						.inflate(R.layout.common_incomephone, null);
			}

			TextView tvUserNmae = (TextView) viewTip
					.findViewById(R.id.tvUserName);
			TextView tvDepNmae = (TextView) viewTip.findViewById(R.id.tvDepName);
			ImageView ivClose = (ImageView) viewTip.findViewById(R.id.ivClose);

			if (IsBumenDianhua) {
				tvUserNmae.setText(modelUser.getBumenName());
				tvDepNmae.setText("");
			} else {
				tvUserNmae.setText(modelUser.getUserName());
				tvDepNmae.setText(modelUser.getBumenName());
			}

			// Charge info overrides the labels set above: none at all gives the purchase prompt,
			// unusable gives the renewal prompt, and usable keeps the contact details.
			ModelChargeInfo modelChargeInfo = ModelChargeInfo.LoadChargeInfo(PhoneListenerservice.this);
			if (modelChargeInfo == null) {
				tvUserNmae.setText("一键通讯录联系人");
				tvDepNmae.setText("购买会员后显示详情");
			} else {
				if (!modelChargeInfo.IsCanUse()) {
					tvUserNmae.setText("一键通讯录联系人");
					tvDepNmae.setText("续费会员后显示详情");
				}
			}

			ivClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CloseDialog();
				}
			});

			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// NOT_FOCUSABLE with NOT_TOUCH_MODAL lets touches outside the overlay reach the call
			// screen below it, while the close icon still receives its clicks.
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; // 系统提示窗口类型，可接收点击（关闭按钮）
			params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.format = PixelFormat.RGBA_8888;
			// With TOP gravity the offset is measured in pixels down from the top of the screen.
			params.y = 250;
			params.gravity = Gravity.TOP;

			wm.addView(viewTip, params);

		}
	}

	/**
	 * The IsShowTip guard makes a double close harmless, for example the close icon tapped and
	 * then the hang-up event.
	 */
	private void CloseDialog() {
		if (!IsShowTip) {
			return;
		}
		IsShowTip = false;
		wm.removeView(viewTip);
	}
}
