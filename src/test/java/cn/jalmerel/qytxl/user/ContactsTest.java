package cn.jalmerel.qytxl.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jalmerel.qytxl.BaseApplication;
import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.help.UserGuiDeActivity;
import cn.jalmerel.qytxl.importexcel.MagageUserListActivity;
import cn.jalmerel.qytxl.maintabs.MainTabActivity;
import cn.jalmerel.qytxl.maintabs.userListTabActivity;
import cn.jalmerel.qytxl.model.ModelCellData.ModelExcelCellDataType;
import cn.jalmerel.qytxl.model.ModelImportInfo;
import cn.jalmerel.qytxl.model.ModelUser;
import cn.jalmerel.qytxl.model.ModelUserInfo;
import cn.jalmerel.qytxl.util.TxlSQLiteOpenHelper;
import cn.jalmerel.qytxl.util.UIUtils;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** Saves the membership state: UserType 0 is a trial user, a past date has run out. */
	public static void charge(String userType, String chargeDate) {
		ctx().getSharedPreferences("CharInfo", 0).edit().putString("UserType", userType)
				.putString("ChargeDate", chargeDate).commit();
	}

	public static ModelImportInfo newImport() {
		return newImport(new Date());
	}

	static ModelImportInfo newImport(Date date) {
		ModelImportInfo info = new ModelImportInfo();
		info.setDatetime(date);
		info.setFileName("");
		info.SaveData(ctx());
		return info;
	}

	/** A contact saved the way the import saves one: name, department, then phone fields. */
	public static ModelUser contact(int importId, String name, String dep, String... phones) {
		ModelUser user = new ModelUser();
		user.ImportInfoId = importId;
		field(user, ModelExcelCellDataType.ModelExcelCellDataTypeXingmin, "姓名", name);
		field(user, ModelExcelCellDataType.ModelExcelCellDataTypeBumen, "部门", dep);
		for (String phone : phones)
			field(user, ModelExcelCellDataType.ModelExcelCellDataTypeDianhua, "电话", phone);
		assertTrue(user.SaveData(ctx()));
		return user;
	}

	static void field(ModelUser user, ModelExcelCellDataType type, String name, String content) {
		ModelUserInfo info = new ModelUserInfo();
		info.FiledType = type;
		info.FiledName = name;
		info.FiledOrder = user.modelUserInfos == null ? 0 : user.modelUserInfos.size();
		info.FiledContent = content;
		user.AddModelUserInfo(info);
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Each shown row as "letter|name|department|phone", the letter empty where it is hidden. */
	static ArrayList<String> rows(Activity tab) {
		idle();
		ListView lv = (ListView) tab.findViewById(R.id.lvUserList);
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			String zimu = row.findViewById(R.id.tvZimu).getVisibility() == View.VISIBLE ? text(row, R.id.tvZimu) : "";
			rows.add(zimu + "|" + text(row, R.id.tvUserName) + "|" + text(row, R.id.tvDepName) + "|"
					+ text(row, R.id.tvDianHuaHaoMa));
		}
		return rows;
	}

	static void search(Activity tab, String keyword) {
		((EditText) tab.findViewById(R.id.etSearch)).setText(keyword);
	}

	/** Taps row 'position' of the list and returns the activity it started, or null. */
	static Intent tap(Activity tab, int position) {
		ListView lv = (ListView) tab.findViewById(R.id.lvUserList);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return shadowOf(tab).getNextStartedActivity();
	}

	static View dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	static String dialogText(int id) {
		return ((TextView) dialogView(id)).getText().toString();
	}

	@Test
	public void listSearchDetailsAndManageImports() throws Exception {
		charge("1", "2099-12-31");
		ModelImportInfo first = newImport();
		contact(first.ImportInfoId, "张三", "技术部", "010-87654321", "13812345678");
		contact(first.ImportInfoId, "李四", "销售部", "13900001111");
		first.ResetUserCount(ctx());
		contact(newImport().ImportInfoId, "刘六", "财务部", "13700002222");
		userListTabActivity tab = Robolectric.buildActivity(userListTabActivity.class).setup().get();
		assertEquals("通讯录", ((TextView) tab.findViewById(R.id.header_tv_title)).getText());
		assertEquals("[L|李四|销售部|13900001111, |刘六|财务部|13700002222, Z|张三|技术部|13812345678]",
				rows(tab).toString());
		tab.findViewById(R.id.header_layout_rightview_container).performClick();
		assertEquals(UserGuiDeActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		search(tab, "zs");
		assertEquals("[Z|张三|技术部|13812345678]", rows(tab).toString());
		Intent intent = tap(tab, 0);
		assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		assertEquals("张三", text(info.findViewById(android.R.id.content), R.id.tvUserName));
		assertEquals("技术部", text(info.findViewById(android.R.id.content), R.id.tvDepName));
		ListView fields = (ListView) info.findViewById(R.id.listView_userinfo);
		assertEquals(2, fields.getAdapter().getCount());
		View landline = fields.getAdapter().getView(0, null, fields);
		View mobile = fields.getAdapter().getView(1, null, fields);
		assertEquals("电话 010-87654321", text(landline, R.id.tvFiledName) + " " + text(landline, R.id.tvFiledContent));
		assertEquals(View.GONE, landline.findViewById(R.id.ivUserInfoMessages).getVisibility());
		fields.performItemClick(landline, 0, 0);
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:010-87654321", call.getAction() + " " + call.getData());
		mobile.findViewById(R.id.ivUserInfoMessages).performClick();
		assertEquals("smsto:13812345678", shadowOf(info).getNextStartedActivity().getData().toString());
		mobile.findViewById(R.id.ivUserInfoSend).performClick();
		assertEquals("张三 电话:13812345678", shadowOf(info).getNextStartedActivity().getStringExtra("sms_body"));

		// 管理: check the first import and delete it; the tab then lists what is left.
		search(tab, "");
		final MagageUserListActivity manage = Robolectric.buildActivity(MagageUserListActivity.class).setup().get();
		final ListView imports = (ListView) manage.findViewById(R.id.lvFileList);
		waitFor(() -> imports.getAdapter() != null);
		View row = imports.getAdapter().getView(0, null, imports);
		assertEquals("2条", text(row, R.id.tvusercount));
		((CheckBox) row.findViewById(R.id.cbState)).setChecked(true);
		manage.findViewById(R.id.header_layout_rightview_container).performClick();
		dialogView(R.id.dialog_btn_positive).performClick();
		waitFor(() -> imports.getAdapter().getCount() == 1);
		assertEquals("[L|刘六|财务部|13700002222]", rows(tab).toString());
	}

	@Test
	public void searchMatchesEveryWordByFieldOrPinyinInitials() {
		int id = newImport().ImportInfoId;
		contact(id, "张三", "技术部", "13812345678");
		contact(id, "赵松", "销售部", "13900001111");
		contact(id, "李四", "技术部", "13700002222");
		String[][] cases = { { "zs", "[张三, 赵松]" }, { "ZS", "[张三, 赵松]" }, { "技术", "[李四, 张三]" },
				{ "技术 zs", "[张三]" }, { "zs 1111", "[赵松]" }, { "139", "[赵松]" }, { "sz", "[]" }, { "", "[李四, 张三, 赵松]" } };
		for (String[] c : cases) {
			ArrayList<String> names = new ArrayList<String>();
			for (ModelUser user : ModelUser.QueryUser(c[0], ctx()))
				names.add(user.UserName);
			assertEquals(c[0], c[1], names.toString());
		}
	}

	@Test
	public void trialOpensOnlyTheFirstThirtyContacts() {
		BaseApplication app = (BaseApplication) ctx();
		Robolectric.buildActivity(MainTabActivity.class).setup();
		int id = newImport().ImportInfoId;
		for (int i = 10; i < 40; i++)
			contact(id, "a" + i, "部", "138123456" + i);
		contact(id, "张三", "技术部", "13812345678");
		userListTabActivity tab = Robolectric.buildActivity(userListTabActivity.class).setup().get();

		charge("0", "2000-01-01");
		assertNotNull(tap(tab, 0));
		assertNotNull(tap(tab, 29));
		assertNull(tap(tab, 30));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		dialogView(R.id.dialog_btn_positive).performClick();
		assertEquals(2, app.getTabHost().getCurrentTab());

		charge("1", "2000-01-01");
		assertNull(tap(tab, 30));
		assertNotNull(tap(tab, 0));

		charge("1", "2099-12-31");
		Intent intent = tap(tab, 30);
		assertEquals(ModelUser.QueryUser("zs", ctx()).get(0).UserId, intent.getIntExtra("UserId", 0));
	}

	@Test
	public void detailsOfExpiredMemberAndTrialUser() {
		BaseApplication app = (BaseApplication) ctx();
		Robolectric.buildActivity(MainTabActivity.class).setup();
		ModelUser user = contact(newImport().ImportInfoId, "张三", "技术部", "13812345678");
		Intent intent = new Intent(ctx(), UserInfoActivity.class).putExtra("UserId", user.UserId);

		charge("1", "2000-01-01");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		assertEquals("立即续费", dialogText(R.id.dialog_btn_positive));
		assertNull(((ListView) info.findViewById(R.id.listView_userinfo)).getAdapter());
		dialogView(R.id.dialog_btn_positive).performClick();
		assertEquals(2, app.getTabHost().getCurrentTab());
		assertTrue(info.isFinishing());

		charge("0", "2000-01-01");
		info = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("购买会员", dialogText(R.id.dialog_btn_positive));
		assertEquals(1, ((ListView) info.findViewById(R.id.listView_userinfo)).getAdapter().getCount());
		prompt.findViewById(R.id.dialog_btn_negative).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void manageImportsNeedsACheckAndDeletesContactsWithDetails() throws Exception {
		// saved on a Monday, then one made on the Saturday before: listed by date
		int gone = newImport(UIUtils.getDate("2026-12-14 09:00", "yyyy-MM-dd HH:mm")).ImportInfoId;
		int kept = newImport(UIUtils.getDate("2026-12-12 09:00", "yyyy-MM-dd HH:mm")).ImportInfoId;
		assertEquals(kept, ModelImportInfo.Query(ctx()).get(0).ImportInfoId);
		ModelUser a = contact(gone, "张三", "技术部", "13812345678");
		ModelUser b = contact(kept, "李四", "销售部", "13900001111");
		final MagageUserListActivity manage = Robolectric.buildActivity(MagageUserListActivity.class).setup().get();
		final ListView imports = (ListView) manage.findViewById(R.id.lvFileList);
		waitFor(() -> imports.getAdapter() != null);
		// a row checked, scrolled off and back, then unchecked
		((CheckBox) imports.getAdapter().getView(0, null, imports).findViewById(R.id.cbState)).setChecked(true);
		CheckBox again = (CheckBox) imports.getAdapter().getView(0, null, imports).findViewById(R.id.cbState);
		assertTrue(again.isChecked());
		again.setChecked(false);
		manage.findViewById(R.id.header_layout_rightview_container).performClick();
		assertEquals("您没有选择任何数据", dialogText(R.id.dialog_message));

		for (ModelImportInfo info : ModelImportInfo.Query(ctx()))
			if (info.ImportInfoId == gone)
				info.DeleteData(ctx());
		assertNull(ModelUser.GetModel(a.UserId, ctx()));
		assertNotNull(ModelUser.GetModel(b.UserId, ctx()));
		android.database.Cursor c = new TxlSQLiteOpenHelper(ctx()).getReadableDatabase()
				.rawQuery("select distinct UserId from tb_UserInfo", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(b.UserId, c.getInt(0));
		c.close();
	}
}
