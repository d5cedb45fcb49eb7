/*
 * Checks the membership tab's share dialog end to end against a local BackendServer on port 18080.
 * A share button is clicked and the dialog must close. The answer is then replayed, either by
 * building WXEntryActivity from the intent the tab started or, for QQ, through its listener. The
 * backend records each completed share as a map with shareType, openId and state. Because that
 * record arrives asynchronously, the tests read it only after await has idled the main looper.
 */
package cn.jalmerel.qytxl.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;
import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.maintabs.chargeTabActivity;
import cn.jalmerel.qytxl.wxapi.WXEntryActivity;

import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserShareDialogTest {

	private BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		// Another test run may hold the port for a while: wait for it.
		for (int i = 0; backend == null; i++) {
			try {
				backend = BackendServer.start(18080);
			} catch (java.net.BindException e) {
				// After 120 failed binds, roughly two minutes at one second each, the bind error
				// is rethrown so the test fails instead of waiting forever.
				if (i == 120) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Idles the main looper until the toast or the share records reach the wanted count (10 s at most). */
	private List<Map<String, String>> await(String toast, int shares) throws InterruptedException {
		// A null toast means only the share count matters. On timeout the list is still returned,
		// so the caller's own size assertion reports the failure.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if ((toast == null || toast.equals(ShadowToast.getTextOfLatestToast()))
					&& backend.getShares().size() >= shares) {
				break;
			}
			Thread.sleep(50);
		}
		return backend.getShares();
	}

	/** The membership tab's 分享 opens the share dialog; clicks the given share button in it. */
	private chargeTabActivity share(int buttonId) {
		chargeTabActivity tab = Robolectric.buildActivity(chargeTabActivity.class).setup().get();
		// The header's right view is the 分享 button, and the dialog it opens is found as the latest
		// dialog shown.
		tab.findViewById(R.id.header_layout_rightview_container).performClick();
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
		return tab;
	}

	private WXEntryActivity answer(Intent intent) {
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void weChatShareIsAnsweredInWXEntryActivityAndRecorded() throws Exception {
		chargeTabActivity tab = share(R.id.btn_dialog_share_weixin);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// WeChat's answer comes back as an activity start; this intent carries no wx_errcode
		// extra, and WXEntryActivity toasts 分享成功 for it.
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());

		WXEntryActivity entry = answer(intent);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		List<Map<String, String>> shares = await(null, 1);
		assertEquals(1, shares.size());
		assertEquals("3", shares.get(0).get("shareType"));
		assertEquals("1", shares.get(0).get("state"));
		// WeChat shares record a non-empty openId, while the QQ test below expects an empty one.
		assertFalse(shares.get(0).get("openId").isEmpty());
	}

	@Test
	public void qqShareIsAnsweredThroughItsListenerAndRecorded() throws Exception {
		share(R.id.btn_dialog_share_qq);
		List<Map<String, String>> shares = await("分享成功", 1);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, shares.size());
		assertEquals("1", shares.get(0).get("shareType"));
		assertEquals("", shares.get(0).get("openId"));
		assertEquals("1", shares.get(0).get("state"));
	}

	@Test
	public void cancelledOrDeniedWeChatAnswerToastsAndRecordsNothing() throws Exception {
		chargeTabActivity tab = share(R.id.btn_dialog_share_weixinpengyouquan);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		String[] toasts = { "分享取消", "分享被拒绝" };
		int[] codes = { BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED };
		for (int i = 0; i < codes.length; i++) {
			// Each answer copies the started intent and adds only the error code, so one request
			// is answered three times with different outcomes.
			WXEntryActivity entry = answer(new Intent(intent).putExtra("wx_errcode", codes[i]));
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(entry.isFinishing());
		}
		// A completed share afterwards is the only record once it has arrived.
		answer(intent);
		List<Map<String, String>> shares = await(null, 1);
		// The extra 200 ms gives any late record from the two refused answers time to arrive
		// before the count is checked to be exactly one.
		Thread.sleep(200);
		assertEquals(1, backend.getShares().size());
		assertEquals("3", shares.get(0).get("shareType"));
	}
}
