package cn.jalmerel.qytxl.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.user.ContactsTest;

@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {

	/** Sends the phone-state broadcast and creates the service the receiver starts. */
	static PhoneListenerservice startService() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(PhoneListenerservice.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildService(PhoneListenerservice.class, intent).create().get();
	}

	static void call(Context service, int state, String number) {
		shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
	}

	/** The overlays on screen, each as "name|department". */
	static List<View> views() {
		Object wm = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	static String overlays() {
		StringBuilder sb = new StringBuilder();
		for (View v : views())
			sb.append(((TextView) v.findViewById(R.id.tvUserName)).getText()).append('|')
					.append(((TextView) v.findViewById(R.id.tvDepName)).getText()).append(';');
		return sb.toString();
	}

	@Test
	public void ringingCallFromAContactShowsItsNameUntilIdle() {
		ContactsTest.charge("1", "2099-12-31");
		ContactsTest.contact(ContactsTest.newImport().ImportInfoId, "张三", "技术部", "13812345678");
		PhoneListenerservice service = startService();
		call(service, TelephonyManager.CALL_STATE_RINGING, "13812345678");
		assertEquals("张三|技术部;", overlays());
		// a window type that takes touches, so its close icon works
		assertNotEquals(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				((WindowManager.LayoutParams) views().get(0).getLayoutParams()).type);
		call(service, TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals("", overlays());
	}

	@Test
	public void overlayBranches() {
		int id = ContactsTest.newImport().ImportInfoId;
		ContactsTest.contact(id, "张三", "技术部", "13812345678");
		ContactsTest.contact(id, "李四", "办公室", "13900001111", "010-12345678");
		ContactsTest.contact(id, "王五", "办公室", "010-12345678");
		ContactsTest.charge("1", "2099-12-31");
		PhoneListenerservice service = startService();

		call(service, TelephonyManager.CALL_STATE_RINGING, "13700000000");
		assertEquals("", overlays());

		// A landline saved for several contacts names the department only.
		call(service, TelephonyManager.CALL_STATE_RINGING, "12345678");
		assertEquals("办公室|;", overlays());
		call(service, TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertEquals("", overlays());

		call(service, TelephonyManager.CALL_STATE_RINGING, "13900001111");
		call(service, TelephonyManager.CALL_STATE_RINGING, "13812345678");
		assertEquals("李四|办公室;", overlays());
		call(service, TelephonyManager.CALL_STATE_IDLE, null);

		ContactsTest.charge("1", "2000-01-01");
		call(service, TelephonyManager.CALL_STATE_RINGING, "13812345678");
		assertEquals("一键通讯录联系人|续费会员后显示详情;", overlays());
		views().get(0).findViewById(R.id.ivClose).performClick();
		assertEquals("", overlays());
	}
}
