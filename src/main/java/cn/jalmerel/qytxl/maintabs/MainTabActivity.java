/*
 * The entry tab host. It first stores the screen size, version code and device id in
 * BaseApplication, where later screens and HttpUtils read them. It then adds three tabs, each
 * running an activity from an intent, and hands both the host and this activity to the
 * application.
 */
package cn.jalmerel.qytxl.maintabs;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.TabHost;

import cn.jalmerel.qytxl.BaseApplication;

/**
 * The start: a tab host whose tabs are activities, in the order BaseApplication assumes:
 * 0 contacts, 1 Excel import, 2 membership.
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication application = (BaseApplication) getApplication();

		// This activity's display metrics; UserGuiDeAdapter falls back to its own metrics only
		// when these are not set.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		application.setScreenWidth(metrics.widthPixels);
		application.setScreenHeight(metrics.heightPixels);
		try {
			// Sent with every post by HttpUtils. If the package lookup throws, the value is left
			// as it was.
			application.setVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		application.setDeviceId(telephonyManager.getDeviceId());

		TabHost tabHost = getTabHost();
		// The tags are the index strings, and the order of the calls fixes each tab's index.
		addTab(tabHost, "0", "通讯录", userListTabActivity.class);
		addTab(tabHost, "1", "Excel导入", importTabActivity.class);
		addTab(tabHost, "2", "会员", chargeTabActivity.class);
		application.setTabHost(tabHost);
		application.setMainTabActivity(this);
	}

	private void addTab(TabHost tabHost, String tag, String label, Class<?> cls) {
		// An intent as the content makes the tab run that activity inside this host.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(new Intent(this, cls)));
	}
}
