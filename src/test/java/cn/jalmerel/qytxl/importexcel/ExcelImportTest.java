/*
 * Runs the Excel contact import through its screens and model. writeXls builds .xls files with
 * JXL, and importTab and pickAndRead drive the import tab's file picker and read step.
 * ExcelDataViewActivity then previews and edits the columns, and save confirms and waits for the
 * result toast. The tests check the stored users, their pinyin and department fields and the
 * import records, the read-error path, and how a repeated import replaces an earlier one. All
 * asynchronous steps are awaited with waitFor, which idles the main looper between polls.
 */
package cn.jalmerel.qytxl.importexcel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalmerel.qytxl.BaseApplication;
import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.maintabs.MainTabActivity;
import cn.jalmerel.qytxl.maintabs.importTabActivity;
import cn.jalmerel.qytxl.model.ModelCellData.ModelExcelCellDataType;
import cn.jalmerel.qytxl.model.ModelExcelDatas;
import cn.jalmerel.qytxl.model.ModelImportInfo;
import cn.jalmerel.qytxl.model.ModelUser;
import cn.jalmerel.qytxl.model.ModelUserInfo;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

@RunWith(RobolectricTestRunner.class)
public class ExcelImportTest {

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls every 20 ms for up to 20 s, idling the main looper each round so that posted
		// results run; on timeout the assertion fails instead of returning.
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Rows of cells split on '|'; merges as {col, row, col, row}. */
	static File writeXls(File file, String[] rows, int[]... merges) throws Exception {
		// Cells with empty text are not written, so nothing between two '|' leaves a blank cell;
		// split also drops trailing empty strings, so trailing blanks never reach the loop.
		file.getParentFile().mkdirs();
		WritableWorkbook book = Workbook.createWorkbook(file);
		WritableSheet sheet = book.createSheet("s", 0);
		for (int r = 0; r < rows.length; r++) {
			String[] cells = rows[r].split("\\|");
			for (int c = 0; c < cells.length; c++)
				if (cells[c].length() > 0)
					sheet.addCell(new Label(c, r, cells[c]));
		}
		// Merges are applied after all labels are written: for example {0,0,2,0} spans row 0
		// across columns 0 to 2, and {1,2,1,3} joins rows 2 and 3 of column 1.
		for (int[] m : merges)
			sheet.mergeCells(m[0], m[1], m[2], m[3]);
		// The file holds the sheet only after write and close, so callers read it only after this
		// returns.
		book.write();
		book.close();
		return file;
	}

	static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** The import tab as MainTabActivity makes it. */
	static importTabActivity importTab() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Tag "1" holds the import tab's intent, and the activity is built from that intent
		// because the shadow TabHost starts no tab content.
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("1")).getContentAsIntent();
		main.getTabHost().setCurrentTab(1);
		return Robolectric.buildActivity(importTabActivity.class, tab).setup().get();
	}

	/** 选择文件, then the picked file comes back to the fragment and the read task ends. */
	static Intent pickAndRead(final importTabActivity tab, File file) throws Exception {
		tab.findViewById(R.id.btnSelectFile).performClick();
		// Both started-activity queues are consumed here, so the later getNextStartedActivity sees
		// only what the read step starts.
		IntentForResult pick = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(pick.intent, shadowOf(tab).getNextStartedActivity());
		assertEquals(BroserExcelFileActivity.class.getName(), pick.intent.getComponent().getClassName());
		Intent result = new Intent().putExtra("file", file);
		// Files directly under external storage are picked through the real browser screen; other
		// files, such as the cache file in the error test, are handed back directly in the
		// result's file extra.
		if (file.getParentFile().equals(Environment.getExternalStorageDirectory())) {
			// browse: the storage root, then the file in it (row 0 is 返回上级目录..)
			BroserExcelFileActivity browser = Robolectric.buildActivity(BroserExcelFileActivity.class, pick.intent).setup().get();
			ListView lv = (ListView) browser.findViewById(R.id.lvFileList);
			lv.performItemClick(null, 0, 0);
			assertEquals(file.getName(), ((java.util.Map<?, ?>) lv.getAdapter().getItem(1)).get("title"));
			lv.performItemClick(null, 1, 1);
			assertTrue(browser.isFinishing());
			// The browser's own result replaces the hand-built one, so the tab reads the file
			// extra the browser set.
			result = shadowOf(browser).getResultIntent();
		}
		// The result is delivered with result code 0, and the import goes on from the file extra
		// the intent carries.
		shadowOf(tab).receiveResult(pick.intent, 0, result);
		// The read ends either in a started preview activity or in an error dialog that has a
		// message view; && binds tighter than ||, so the null check guards the findViewById.
		waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
		// Null when the read failed and only the error dialog appeared.
		return shadowOf(tab).getNextStartedActivity();
	}

	static String text(Activity a, int index, int id) {
		LinearLayout content = (LinearLayout) a.findViewById(R.id.excelview_content);
		// Each child of excelview_content is one column of the preview; index picks the column and
		// id picks its title, type or value view.
		return ((TextView) content.getChildAt(index).findViewById(id)).getText().toString();
	}

	/** 确定 on the preview, then wait for 成功导入. */
	static void save(final ExcelDataViewActivity view) throws Exception {
		// Toasts are reset first so an earlier toast cannot end the wait; any toast ends it, and
		// callers check the text.
		ShadowToast.reset();
		view.findViewById(R.id.header_layout_rightview_container).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void importsSheetThroughTheScreens() throws Exception {
		// Row 0 is a title merged over columns 0 to 2 and row 1 holds the headings. 李四's
		// department cell is empty but merged with 张三's 办公室 above it, so the preview must fill it
		// in.
		File xls = writeXls(new File(Environment.getExternalStorageDirectory(), "txl.xls"), new String[] {
				"某公司通讯录", "姓名|部门|电话", "张三|办公室|13800138000", "李四||13900139000", "王五|财务科|010-12345678" },
				new int[] { 0, 0, 2, 0 }, new int[] { 1, 2, 1, 3 });
		importTabActivity tab = importTab();
		Intent started = pickAndRead(tab, xls);
		assertEquals(ExcelDataViewActivity.class.getName(), started.getComponent().getClassName());

		ExcelDataViewActivity view = Robolectric.buildActivity(ExcelDataViewActivity.class, started).setup().get();
		// One column per heading, and the merged title row does not become a column.
		assertEquals(3, ((LinearLayout) view.findViewById(R.id.excelview_content)).getChildCount());
		assertEquals("姓名", text(view, 0, R.id.tvColTitle));
		assertEquals("类型:部门", text(view, 1, R.id.tvColType));
		assertEquals("李四", text(view, 0, R.id.tvColValue3));
		assertEquals("办公室", text(view, 1, R.id.tvColValue3)); // merged cell
		assertEquals("类型:电话", text(view, 2, R.id.tvColType));

		// header tap → column editor: rename the department column
		((LinearLayout) view.findViewById(R.id.excelview_content)).getChildAt(1)
				.findViewById(R.id.layoutColHeader).performClick();
		// The column header opens ExcelDataColInfoActivity for a result, and its answer is
		// replayed by hand into the preview.
		IntentForResult edit = shadowOf(view).getNextStartedActivityForResult();
		ExcelDataColInfoActivity colInfo = Robolectric.buildActivity(ExcelDataColInfoActivity.class, edit.intent).setup().get();
		EditText title = (EditText) colInfo.findViewById(R.id.etColTitle);
		assertEquals("部门", title.getText().toString());
		assertEquals("部门", ((Spinner) colInfo.findViewById(R.id.spinnerColType)).getSelectedItem());
		title.setText("科室");
		colInfo.findViewById(R.id.header_layout_rightview_container).performClick();
		assertTrue(colInfo.isFinishing());
		shadowOf(view).receiveResult(edit.intent, 0, shadowOf(colInfo).getResultIntent());
		assertEquals("科室", text(view, 1, R.id.tvColTitle));

		save(view);
		// All three data rows are saved, including 李四, whose department comes from the merged
		// cell.
		assertEquals("成功导入3条记录", ShadowToast.getTextOfLatestToast());
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
		ArrayList<ModelUser> users = ModelUser.QueryUser("", view);
		assertEquals(3, users.size());
		ModelUser li = users.get(0); // sorted by pinyin: lisi, wangwu, zhangsan
		assertEquals("李四", li.UserName);
		assertEquals("lisi", li.UserNamePinYin);
		assertEquals("办公室", li.BumenName);
		assertEquals("13900139000", li.DianHuaHaoMa);
		li.LoadUserInfoData(view);
		// Index 1 is the department field of this user; it keeps the renamed title but the
		// detected department type.
		ModelUserInfo dept = li.modelUserInfos.get(1);
		assertEquals("科室", dept.FiledName);
		assertEquals(ModelExcelCellDataType.ModelExcelCellDataTypeBumen, dept.FiledType);
		assertEquals(1, ModelUser.QueryUser("ww", view).size()); // pinyin letters search
		assertEquals(3, ModelImportInfo.Query(view).get(0).ImportItemCount);
		// After saving, the application's TabHost is back on tab 0, the contact list, and the
		// preview has finished.
		TabHost tabHost = app().getTabHost();
		assertEquals(0, tabHost.getCurrentTab());
		assertTrue(view.isFinishing());
	}

	@Test
	public void unreadableFileShowsReadError() throws Exception {
		// The bad file lies in the cache directory rather than under external storage, so
		// pickAndRead hands it back without the browser.
		File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.xls");
		FileOutputStream out = new FileOutputStream(bad);
		out.write("not a workbook".getBytes());
		out.close();
		importTabActivity tab = importTab();
		assertNull(pickAndRead(tab, bad));
		assertEquals("出错了", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("读取excel文件出错", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());

		// a sheet with no data
		ModelExcelDatas empty = new ModelExcelDatas();
		empty.readExcelFileData(writeXls(new File(bad.getParent(), "empty.xls"), new String[0]));
		// An empty sheet is read straight through the model, without screens, and reports ErrType
		// 10.
		assertEquals(10, empty.ErrInfo.ErrType);
	}

	/**
	 * Each call reads a new temporary workbook into the application's shared ModelExcelDatas and
	 * saves through a preview built without an intent, so that preview finds its data on the
	 * application.
	 */
	static void importRows(String... rows) throws Exception {
		ModelExcelDatas datas = new ModelExcelDatas();
		datas.readExcelFileData(writeXls(File.createTempFile("txl", ".xls"), rows));
		app().setModelExcelDatas(datas);
		save(Robolectric.buildActivity(ExcelDataViewActivity.class).setup().get());
	}

	@Test
	public void repeatedImportReplacesTheEarlierOne() throws Exception {
		// No MainTabActivity runs in this test, so a plain TabHost is set on the application for
		// the save to use.
		app().setTabHost(new TabHost(app()));
		importRows("姓名|部门|电话", "张三|办公室|13800138000", "李四|办公室|13900139000", "王五|财务科|13700137000");
		importRows("姓名|电话", "赵六|13600136000", "钱七|13500135000");
		// the first list again, one contact changed: 2 of 3 repeat, more than half
		importRows("姓名|部门|电话", "张三|办公室|13800138001", "李四|办公室|13900139000", "孙八|财务科|13300133000");
		// The third import repeats 2 of the first's 3 contacts, so it replaces the first: two
		// import records remain with 2 + 3 = 5 users, and 王五, who was only in the first list, is
		// gone.
		ArrayList<ModelImportInfo> imports = ModelImportInfo.Query(app());
		assertEquals(2, imports.size());
		assertEquals(5, imports.get(0).ImportItemCount + imports.get(1).ImportItemCount);
		assertEquals(5, ModelUser.QueryUser("", app()).size());
		assertEquals(0, ModelUser.QueryUser("王五", app()).size());
		// one repeat in 3 is not a repeat import
		importRows("姓名|电话", "赵六|13600136000", "周九|13200132000", "吴十|13100131000");
		// A third record is added, because 1 repeat in 3 is not more than half.
		assertEquals(3, ModelImportInfo.Query(app()).size());
	}
}
