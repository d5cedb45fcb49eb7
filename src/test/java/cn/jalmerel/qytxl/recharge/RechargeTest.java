/*
 * Drives a membership purchase from the charge tab through RechargeTypeActivity against a local
 * BackendServer, with the payment SDKs' test switches deciding whether a payment counts as paid.
 * AsyncTasks go to the real thread pool and are counted, and settle alternates idling the main
 * looper with waiting until no task runs and nothing is queued. Each test starts from an expired
 * membership stored in the CharInfo preferences.
 */
package cn.jalmerel.qytxl.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.dialog.UserShareDialog;
import cn.jalmerel.qytxl.maintabs.MainTabActivity;
import cn.jalmerel.qytxl.maintabs.chargeTabActivity;
import cn.jalmerel.qytxl.model.ModelChargeInfo;
import cn.jalmerel.qytxl.util.HttpResult;

import com.alipay.sdk.app.PayTask;

import java.net.BindException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	private BackendServer backend;
	private Context app = RuntimeEnvironment.getApplication();

	/** AsyncTasks still running; they run on the real pool, counted so that settle knows. */
	private static final AtomicInteger tasks = new AtomicInteger();

	@Before
	public void setUp() {
		// Each AsyncTask is counted before it is queued and uncounted in finally, so a task that
		// throws still lets settle finish.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			tasks.incrementAndGet();
			AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
				try {
					r.run();
				} finally {
					tasks.decrementAndGet();
				}
			});
		});
		// UserType 1 with a ChargeDate long past gives the expired state, and commit writes it
		// before any activity reads it.
		app.getSharedPreferences("CharInfo", 0).edit().putString("UserType", "1")
				.putString("ChargeDate", "2000-01-01").commit();
	}

	@After
	public void tearDown() {
		// The test-paid switches are static, so they are cleared after each test to keep later
		// tests unpaid.
		PayTask.setTestPaid(false);
		Purchase.setTestPaid(false);
		if (backend != null)
			backend.stop();
	}

	private void startBackend() throws Exception {
		for (int i = 0; backend == null; i++) {
			try {
				backend = BackendServer.start(18080);
			} catch (BindException e) {
				// Gives up after 62 failed binds, about a minute.
				if (i > 60)
					throw e;
				Thread.sleep(1000);
			}
		}
	}

	/** Runs posted work and waits for the AsyncTasks until nothing is left. */
	private static void settle() throws Exception {
		// At most 1000 rounds of 10 ms each; the looper is idled again after the tasks end because
		// AsyncTask posts its results back to the main thread.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Both conditions are needed: a finished task may just have posted its result, and
			// idle work may start a new task.
			if (tasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle())
				return;
			Thread.sleep(10);
		}
		fail("tasks did not finish");
	}

	private chargeTabActivity chargeTab() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Tag "2" is the charge tab, and its activity is built from the spec's intent.
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("2")).getContentAsIntent();
		return Robolectric.buildActivity(chargeTabActivity.class, tab).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a product on the tab and opens the recharge screen with the intent the tab started. */
	private RechargeTypeActivity buy(chargeTabActivity tab, int position) throws Exception {
		shadowOf((ListView) tab.findViewById(R.id.listView_chargeproduct)).performItemClick(position);
		// peek leaves the started intent in the queue, so a test can later take it with
		// getNextStartedActivityForResult.
		Intent started = shadowOf(tab).peekNextStartedActivityForResult().intent;
		RechargeTypeActivity recharge = Robolectric.buildActivity(RechargeTypeActivity.class, started).setup().get();
		// Settles so the recharge screen's start-up work finishes before anything is paid.
		settle();
		return recharge;
	}

	private static void pay(RechargeTypeActivity recharge, int row) {
		shadowOf((ListView) recharge.findViewById(R.id.listView_paytypeitem)).performItemClick(row);
	}

	private static void assertDialog(String title, String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
	}

	@Test
	public void membershipTabToPaymentEndsUnpaid() throws Exception {
		startBackend();
		chargeTabActivity tab = chargeTab();
		// UserType 1 with ChargeDate 2000-01-01 is shown as expired.
		assertEquals("会员已到期，请续费", text(tab, R.id.tvchargestate));
		tab.findViewById(R.id.header_layout_rightview_container).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof UserShareDialog);
		ShadowDialog.getLatestDialog().dismiss();

		RechargeTypeActivity recharge = buy(tab, 1);
		Intent started = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals(RechargeTypeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(50, started.getIntExtra("rechargeMoney", 0));
		assertEquals("半年会员", text(recharge, R.id.tvchargeproduct));
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the carrier SDK set up
		ListView payTypes = (ListView) recharge.findViewById(R.id.listView_paytypeitem);
		// Two payment rows: 0 is 支付宝 and 1 is 移动话费.
		assertEquals(2, payTypes.getCount());

		pay(recharge, 0); // 支付宝: the order is fetched, the payment cancelled
		settle();
		// Each payment attempt fetches one order id from the backend, even when it ends unpaid.
		assertEquals(1, backend.getOrderIds().size());
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());

		pay(recharge, 1); // 移动话费
		settle();
		assertEquals(2, backend.getOrderIds().size());
		// The unpaid carrier payment ends in a 充值 dialog with the SDK's reason text; the screen
		// stays open and the stored date is unchanged.
		assertDialog("充值", Purchase.getReason(Purchase.ORDER_NOT_PAID));
		assertFalse(recharge.isFinishing());
		assertEquals("2000-01-01", ModelChargeInfo.LoadChargeInfo(app).ChargeDate);
	}

	@Test
	public void confirmedPaymentIsSavedAndShown() throws Exception {
		startBackend();
		PayTask.setTestPaid(true);
		Purchase.setTestPaid(true);
		chargeTabActivity tab = chargeTab();
		Calendar until = Calendar.getInstance();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Row 0 buys product 1 (6 months) with 支付宝 and row 1 buys product 0 (1 month) with 移动话费.
		// The expired date extends from today and the active one from its end, so the expected
		// date goes to today plus 6 months, then plus 7.
		int[] months = { 6, 1 };
		for (int row = 0; row < 2; row++) {
			RechargeTypeActivity recharge = buy(tab, 1 - row);
			List<String> orders = backend.getOrderIds();
			pay(recharge, row);
			// Waits up to 5 s for the new order to reach the backend, then marks that order, the
			// first one past the earlier count, as paid.
			for (int i = 0; i < 500 && backend.getOrderIds().size() == orders.size(); i++)
				Thread.sleep(10);
			backend.markPaid(backend.getOrderIds().get(orders.size()));
			settle();

			until.add(Calendar.MONTH, months[row]);
			ModelChargeInfo saved = ModelChargeInfo.LoadChargeInfo(app);
			assertEquals(day.format(until.getTime()), saved.ChargeDate);
			assertEquals(1, saved.UserType);
			assertTrue(saved.IsCanUse());
			assertTrue(recharge.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
			// The tab's request is replayed with RESULT_OK and the recharge result, so the tab
			// refreshes its state text.
			shadowOf(tab).receiveResult(shadowOf(tab).getNextStartedActivityForResult().intent,
					Activity.RESULT_OK, shadowOf(recharge).getResultIntent());
			assertEquals("会员有效期至 " + saved.ChargeDate, text(tab, R.id.tvchargestate));
		}
	}

	@Test
	public void unreachableBackendShowsRequestError() throws Exception {
		// No backend is started, so the order request fails and a 购买 dialog reports 请求数据出错.
		RechargeTypeActivity recharge = buy(chargeTab(), 0);
		pay(recharge, 0);
		settle();
		assertDialog("购买", "请求数据出错");
	}

	@Test
	public void answersAreParsed() {
		// Status and result are read from inside the braces after their keys; an empty answer
		// gives an empty status.
		AlipayResult full = new AlipayResult("resultStatus={9000};memo={处理成功};result={out_trade_no=\"7\"&success=\"true\"}");
		assertEquals("9000", full.getResultStatus());
		assertEquals("out_trade_no=\"7\"&success=\"true\"", full.getResult());
		assertEquals("", new AlipayResult("").getResultStatus());

		// A JSON answer without a msg field yields msg 1 and the parse-error text as msgbox, even
		// though the answer carries a msgbox of its own.
		HttpResult noMsg = new HttpResult("{\"msgbox\":\"ok\",\"otherContent\":{}}");
		assertEquals(1, noMsg.getMsg());
		assertEquals("解析数据出错", noMsg.getMsgbox());
	}
}
