/*
 * Tests the Excel model's rules without files or screens. sheet builds a ModelExcelDatas from
 * '|'-separated rows and runs its handler, and cell classifies one value against the cell above
 * it. The string helpers flatten column types, group sizes and titles for one-line assertions. The
 * cases cover cell classification, column typing and grouping, heading detection, and the error
 * codes and messages of CheckExcelData.
 */
package cn.jalmerel.qytxl.model;

import static cn.jalmerel.qytxl.model.ModelCellData.ModelExcelCellDataType.*;
import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

import cn.jalmerel.qytxl.model.ModelCellData.ModelExcelCellDataType;

public class ExcelDataRulesTest {

	/**
	 * Short aliases for the cell types, so the case tables fit on a line.
	 */
	static final ModelExcelCellDataType Kong = ModelExcelCellDataTypeKong, Xingmin = ModelExcelCellDataTypeXingmin,
			Bumen = ModelExcelCellDataTypeBumen, Dianhua = ModelExcelCellDataTypeDianhua,
			Xuhao = ModelExcelCellDataTypeXuhao, Qita = ModelExcelCellDataTypeQita;

	/** Sheet rows as read from a file (each text a new string), cells split on '|', then the app's handling. */
	static ModelExcelDatas sheet(String... rows) {
		ModelExcelDatas d = new ModelExcelDatas();
		d.ExcelArrayDatas = new ArrayList<ArrayList<ModelCellData>>();
		for (int r = 0; r < rows.length; r++) {
			ArrayList<ModelCellData> row = new ArrayList<ModelCellData>();
			// The -1 limit keeps trailing empty cells, so every row keeps its full width.
			String[] cells = rows[r].split("\\|", -1);
			for (int c = 0; c < cells.length; c++)
				row.add(new ModelCellData(new String(cells[c]), r, c, 0, 0, 0, 0, 0));
			d.ExcelArrayDatas.add(row);
		}
		// All typing, grouping and title finding happen in this one call; the helpers below only
		// read its results.
		d._ExcelDataHandler();
		return d;
	}

	static ModelCellData cell(String value, ModelCellData above) {
		// The cell sits at row 1, column 0; a null cell above means there is no earlier serial
		// number to count from.
		ModelCellData c = new ModelCellData(value, 1, 0, 0, 0, 0, 0, 0);
		c.CheckCellDataType(above);
		return c;
	}

	static String types(ModelExcelDatas d) {
		String s = "";
		for (ModelColInfo info : d.ExcelArrarColInfo)
			s += info.ModelExcelCellDataTypeUser.getName();
		return s;
	}

	static String groups(ModelExcelDatas d) {
		String s = "";
		for (ModelColGroup g : d.ExcelArrColGroup)
			s += g.ColInfoArr.size();
		return s;
	}

	static String titles(ModelExcelDatas d) {
		String s = "";
		for (ModelColInfo info : d.ExcelArrarColInfo)
			s += info.TitleNameForUser + ",";
		return s;
	}

	@Test
	public void classifiesCells() {
		// 1 alone is a serial number but 2 and 12 are not. A name needs two to four Chinese
		// characters, so 张 and 欧阳小明明 fall to 其他.
		Object[][] cases = { { "", Kong }, { " \n ", Kong }, { "13800138000", Dianhua },
				{ "电话：0571-88776655", Dianhua }, { "1", Xuhao }, { "2", Qita }, { "12", Qita },
				{ "财务部", Bumen }, { "信息中心", Bumen }, { "急诊科", Bumen }, { "张三", Xingmin },
				{ "欧阳小明", Xingmin }, { "张", Qita }, { "欧阳小明明", Qita }, { "Tom", Qita } };
		for (Object[] c : cases) {
			ModelCellData data = cell((String) c[0], null);
			assertEquals("" + c[0], c[1], data.getCellDataType());
			assertFalse(data.cellDataIsTitle);
		}
		// Headings are typed by their meaning and flagged as titles, with inner spaces ignored as
		// in 姓 名.
		Object[][] headings = { { "姓 名", Xingmin }, { "名字", Xingmin }, { "部门", Bumen }, { "科室", Bumen },
				{ "单位", Bumen }, { "手机", Dianhua }, { "办公电话", Dianhua }, { "座机", Dianhua },
				{ "序号", Xuhao }, { "编号", Xuhao } };
		for (Object[] c : headings) {
			ModelCellData data = cell((String) c[0], null);
			assertEquals("" + c[0], c[1], data.getCellDataType());
			assertTrue(data.cellDataIsTitle);
		}
		// serial numbers count on from the cell above
		ModelCellData two = cell("2", cell("1", null));
		assertEquals(Xuhao, two.cellDataType);
		assertEquals(Xuhao, cell("3", two).cellDataType);
		// A number must be exactly one more than the serial above it: 3 after 2 is a serial, while
		// 5 after 2, or 2 after 2, is 其他.
		assertEquals(Qita, cell("5", two).cellDataType);
		assertEquals(Qita, cell("2", cell("2", null)).cellDataType);
	}

	@Test
	public void typesAndGroupsColumns() {
		ModelExcelDatas one = sheet("序号|姓名|部门|电话|邮箱", "1|张三|办公室|13800138000|zs@a.cn",
				"2|李四|办公室|0571-88776655|", "3|王五|财务科|13700137000|ww@a.cn", "4|赵六|财务科|13600136000|");
		// The email column matches no type, so it is typed 其他 but still kept in the single group
		// of five columns.
		assertEquals("序号姓名部门电话其他", types(one));
		assertEquals("5", groups(one));
		assertTrue(one.CheckExcelData());

		ModelExcelDatas two = sheet("序号|姓名|电话|序号|姓名|电话", "1|张三|13800138000|1|李四|13900139000",
				"2|王五|13700137000|2|赵六|13600136000");
		// The repeated 序号 starts a new group, giving two groups of three; row 2 of group 1 is a
		// data row, which GetRowType reports as 2.
		assertEquals("33", groups(two));
		assertTrue(two.CheckExcelData());
		assertEquals(2, two.GetRowType(2, 1));

		ModelExcelDatas three = sheet("张三|13800138000|李四|13900139000|王五|13700137000",
				"赵六|13600136000|钱七|13500135000|孙八|13300133000");
		// With no headings, each name-and-phone pair forms its own group.
		assertEquals("222", groups(three));
		assertEquals("姓名电话姓名电话姓名电话", types(three));
		// a later block that does not repeat every typed column stays in the group, as after the first
		ModelExcelDatas short3 = sheet("张三|办公室|13800138000|李四|办公室|13900139000|王五|13700137000",
				"赵六|财务科|13600136000|钱七|财务科|13500135000|孙八|13300133000");
		// 3 + 5 = 8 columns: the first block alone, then the second and third blocks together.
		assertEquals("35", groups(short3));

		// a leading empty column and an empty row are dropped; a mostly-name column with a few others is not names
		ModelExcelDatas mixed = sheet("|姓名|电话", "|张三|13800138000", "||", "|李四|13900139000", "|Tom|13700137000");
		// Of five rows the empty one goes, leaving 4; of the two columns left, 张三, 李四 and Tom make
		// the first column 其他.
		assertEquals("其他电话", types(mixed));
		assertEquals(2, mixed.ExcelArrarColInfo.size());
		assertEquals(4, mixed.GetExcelRowCount());
	}

	@Test
	public void findsTitleRows() {
		// heading row of a group → titles; a group without one takes the titles of the one before
		ModelExcelDatas d = sheet("姓 名|部门|手机|||", "张三|办公室|13800138000|李四|财务科|13900139000",
				"王五|财务科|13700137000|赵六|办公室|13600136000");
		assertEquals("33", groups(d));
		// The spaced heading 姓 名 comes back as 姓名. Row 0 of group 0 is the heading (1), row 0 of
		// group 1 is empty (0), and row 1 of group 0 is data (2).
		assertEquals("姓名,部门,手机,姓名,部门,手机,", titles(d));
		assertEquals(1, d.GetRowType(0, 0));
		assertEquals(0, d.GetRowType(0, 1));
		assertEquals(2, d.GetRowType(1, 0));
		assertTrue(d.CheckExcelData());

		// fewer than five rows, none a title or data row: no titles
		assertEquals(",,,", titles(sheet("张三||", "||13800138000")));
	}

	@Test
	public void checkReportsErrors() {
		ModelExcelDatas noTitle = sheet("张三|13800138000", "李四|13900139000");
		assertFalse(noTitle.CheckExcelData());
		assertEquals(1, noTitle.ErrInfo.ErrType);
		// ErrColIndex counts from zero while the message counts from one, so index 1 is 第2列.
		assertEquals(1, noTitle.ErrInfo.ErrColIndex);
		assertEquals("第2列数据类型为电话，必须设置标题才能继续", noTitle.ErrInfo.ErrMessage);

		// Group errors use ErrType 2 with a zero-based group index, which the message shows
		// one-based.
		assertCheck("第1分组中有多个姓名列，请检查", 0, sheet("姓名|名字|电话", "张三|李四|13800138000"));
		assertCheck("第1分组中没有电话列，请检查", 0, sheet("姓名|部门", "张三|办公室"));
		ModelExcelDatas noName = sheet("姓名|电话|姓名|电话", "张三|13800138000|李四|13900139000");
		// The third column's user type is changed to 其他 after handling, so the second group has no
		// name column and the error reports group index 1.
		noName.GetColInfo(2).ModelExcelCellDataTypeUser = Qita;
		assertCheck("第2分组中没有姓名列，请检查", 1, noName);
	}

	static void assertCheck(String message, int group, ModelExcelDatas d) {
		assertFalse(d.CheckExcelData());
		assertEquals(2, d.ErrInfo.ErrType);
		assertEquals(group, d.ErrInfo.ErrGroupIndex);
		assertEquals(message, d.ErrInfo.ErrMessage);
	}
}
