/*
 * Builds the main tab activity from the launcher intent and checks that it registers itself and
 * its TabHost on the application. Tabs "0" to "2" must hold intents for the contact-list, import
 * and charge activities in that order. The application's ShowChargeTab and ShowUserListTab must
 * switch to tabs 2 and 0.
 */
package cn.jalmerel.qytxl.maintabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import cn.jalmerel.qytxl.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	@Test
	public void launcherStartsTheThreeTabsInOrder() {
		BaseApplication application = (BaseApplication) RuntimeEnvironment.getApplication();
		Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, launch).setup().get();

		TabHost tabHost = main.getTabHost();
		assertSame(tabHost, application.getTabHost());
		assertSame(main, application.getMainTabActivity());
		Class<?>[] tabs = { userListTabActivity.class, importTabActivity.class, chargeTabActivity.class };
		// A missing spec for tag "3" shows there are exactly three tabs.
		assertNull(shadowOf(tabHost).getSpecByTag("" + tabs.length));
		for (int i = 0; i < tabs.length; i++) {
			Intent content = shadowOf(shadowOf(tabHost).getSpecByTag("" + i)).getContentAsIntent();
			assertEquals(tabs[i].getName(), content.getComponent().getClassName());
		}

		application.ShowChargeTab();
		assertEquals(2, tabHost.getCurrentTab());
		application.ShowUserListTab();
		assertEquals(0, tabHost.getCurrentTab());
	}
}
