/*
 * One cell of an imported sheet, which CheckCellDataType classifies from its text. The
 * classification looks at the cell above in the same column, so the caller must check rows top to
 * bottom, each cell after the one above it. getInt gives the number that is stored, and getType
 * maps it back. The merge fields only hold the range they were given.
 */
package cn.jalmerel.qytxl.model;

import java.io.Serializable;

import cn.jalmerel.qytxl.util.StringUtil;

/**
 * One cell of the sheet: its value, position, merge range and the type guessed from its content.
 */
public class ModelCellData implements Serializable {

	/**
	 * 单元格数据类型；getInt() 为 tb_UserInfo.FiledType 中保存的值
	 */
	public enum ModelExcelCellDataType {
		/**
		 * These numbers are saved values, so renumbering would misread stored rows.
		 */
		ModelExcelCellDataTypeXingmin(1, "姓名"),
		ModelExcelCellDataTypeBumen(2, "部门"),
		ModelExcelCellDataTypeDianhua(3, "电话"),
		ModelExcelCellDataTypeXuhao(4, "序号"),
		ModelExcelCellDataTypeQita(5, "其他"),
		ModelExcelCellDataTypeKong(0, "空");

		private int mValue;
		private String mName;

		private ModelExcelCellDataType(int value, String name) {
			mValue = value;
			mName = name;
		}

		public int getInt() {
			return mValue;
		}

		public String getName() {
			return mName;
		}

		/**
		 * An unknown value reads back as empty.
		 */
		public static ModelExcelCellDataType getType(int value) {
			for (ModelExcelCellDataType type : values()) {
				if (type.mValue == value)
					return type;
			}
			// 0 and any number not listed both read back as 空.
			return ModelExcelCellDataTypeKong;
		}
	}

	// 列标题用词（已去掉空格）
	private static final String[] TitleXingmin = { "姓名", "名字", "联系人", "人名" };
	private static final String[] TitleBumen = { "部门", "科室", "单位", "处室", "部室", "部门名称", "单位名称", "所在部门", "所属部门", "工作单位" };
	private static final String[] TitleDianhua = { "电话", "手机", "座机", "办公电话", "联系电话", "电话号码", "手机号", "手机号码", "移动电话", "固定电话", "固话", "宅电", "住宅电话", "家庭电话", "办公室电话", "分机", "分机号", "短号", "小号", "联系方式" };
	private static final String[] TitleXuhao = { "序号", "编号" };

	// 部门名称的结尾用词
	private static final String[] BumenEnds = { "部", "科", "室", "处", "办", "局", "院", "所", "中心", "组", "队", "厅", "委", "站", "司", "工会", "协会", "委员会", "馆", "校", "班", "股", "厂", "车间", "门诊", "病区" };

	public String cellValue;
	public int rowIndex;
	public int colIndex;
	/**
	 * Stays 空 until CheckCellDataType runs.
	 */
	public ModelExcelCellDataType cellDataType = ModelExcelCellDataType.ModelExcelCellDataTypeKong;
	/**
	 * True only when the whole cleaned text matched a title word.
	 */
	public boolean cellDataIsTitle = false;

	private int mergeCount;
	private int mergeRowBeginIndex;
	private int mergeColBeginIndex;
	private int mergeRowLastIndex;
	private int mergeColLastIndex;

	/**
	 * The value is kept as given (the same object), mergeCount is 0 for a cell that is not merged.
	 */
	public ModelCellData(String value, int rowIndex, int colIndex, int mergeCount,
			int mergeRowBegin, int mergeColBegin, int mergeRowLast, int mergeColLast) {
		this.cellValue = value;
		this.rowIndex = rowIndex;
		this.colIndex = colIndex;
		this.mergeCount = mergeCount;
		this.mergeRowBeginIndex = mergeRowBegin;
		this.mergeColBeginIndex = mergeColBegin;
		this.mergeRowLastIndex = mergeRowLast;
		this.mergeColLastIndex = mergeColLast;
	}

	public String getCellValue() {
		return cellValue;
	}

	public int getMergeCount() {
		return mergeCount;
	}

	public int getMergeColBeginIndex() {
		return mergeColBeginIndex;
	}

	public int getMergeColLastIndex() {
		return mergeColLastIndex;
	}

	public ModelExcelCellDataType getCellDataType() {
		return cellDataType;
	}

	public static String GetModelExcelDataTitle(ModelExcelCellDataType type) {
		return type.getName();
	}

	/**
	 * 判断单元格的数据类型
	 * @param cellAbove 同列上一行的单元格，第一行为null
	 */
	public void CheckCellDataType(ModelCellData cellAbove) {
		// Reset so that a second check does not keep an earlier title flag.
		cellDataIsTitle = false;
		// Removes ASCII spaces, U+3000 spaces, CR, LF and tabs, so "姓 名" matches the title "姓名". A
		// null value counts as empty.
		String value = cellValue == null ? "" : cellValue.replace(" ", "").replace("\u3000", "")
				.replace("\r", "").replace("\n", "").replace("\t", "");

		if (value.length() == 0) {
			cellDataType = ModelExcelCellDataType.ModelExcelCellDataTypeKong;
			return;
		}

		// 列标题
		ModelExcelCellDataType titleType = GetTitleType(value);
		// Titles are checked first; otherwise "电话" would be taken as a name, since it is two Han
		// characters.
		if (titleType != null) {
			cellDataType = titleType;
			cellDataIsTitle = true;
			return;
		}

		// 电话、手机号码
		if (StringUtil.IsHavePhoneNumberString(value)) {
			// Checked before 序号, so whatever IsHavePhoneNumberString accepts never becomes 序号.
			cellDataType = ModelExcelCellDataType.ModelExcelCellDataTypeDianhua;
			return;
		}

		// 序号：1，或者接着上一行的序号
		if (value.matches("^[0-9]{1,5}$")) {
			// 1 to 5 digits. "1" is always 序号. "8" under a 序号 "7" is 序号, but "9" under "7" is not
			// and falls through. A number directly under the title "序号" counts only if it is 1.
			int num = StringUtil.ParseToInt(value);
			if (num == 1 || (cellAbove != null
					&& cellAbove.cellDataType == ModelExcelCellDataType.ModelExcelCellDataTypeXuhao
					&& !cellAbove.cellDataIsTitle
					&& StringUtil.ParseToInt(cellAbove.cellValue.trim()) + 1 == num)) {
				cellDataType = ModelExcelCellDataType.ModelExcelCellDataTypeXuhao;
				return;
			}
		}

		// 部门：以单位用词结尾
		if (value.length() >= 2) {
			for (String end : BumenEnds) {
				// Something must come before the ending: "部" alone is not a department, "财务部" is,
				// and "中心" needs at least three characters.
				if (value.endsWith(end) && value.length() > end.length()) {
					cellDataType = ModelExcelCellDataType.ModelExcelCellDataTypeBumen;
					return;
				}
			}
		}

		// 姓名：2到4个汉字
		if (value.matches("^[\u4e00-\u9fa5]{2,4}$")) {
			// Runs after the department check, so a two-character value such as "王处" counts as a
			// department, not a name.
			cellDataType = ModelExcelCellDataType.ModelExcelCellDataTypeXingmin;
			return;
		}

		// Every value that reaches this point is 其他.
		cellDataType = ModelExcelCellDataType.ModelExcelCellDataTypeQita;
	}

	/**
	 * When a word is in more than one list, the first list checked wins: 姓名, then 部门, 电话 and 序号.
	 */
	private static ModelExcelCellDataType GetTitleType(String value) {
		if (IsInArray(value, TitleXingmin))
			return ModelExcelCellDataType.ModelExcelCellDataTypeXingmin;
		if (IsInArray(value, TitleBumen))
			return ModelExcelCellDataType.ModelExcelCellDataTypeBumen;
		if (IsInArray(value, TitleDianhua))
			return ModelExcelCellDataType.ModelExcelCellDataTypeDianhua;
		if (IsInArray(value, TitleXuhao))
			return ModelExcelCellDataType.ModelExcelCellDataTypeXuhao;
		return null;
	}

	private static boolean IsInArray(String value, String[] arr) {
		for (String item : arr) {
			// Exact, whole-string comparison against the cleaned value.
			if (item.equals(value))
				return true;
		}
		return false;
	}
}
