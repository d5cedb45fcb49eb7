/*
 * Edits the user-chosen title and data type of one column of the imported Excel data kept by the
 * application. initViews reads "colIndex" from the intent extras and fetches that column's
 * ModelColInfo from the shared ModelExcelDatas, so the extra must be present. initData relies on
 * that object and those views to fill the spinner with six types and preselect the current type
 * and title. The header's right button checks the input, writes both values into the shared column
 * object, and returns result code 0 with "IsChangee" true. The setters run only on that button.
 */
package cn.jalmerel.qytxl.importexcel;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import cn.jalmerel.qytxl.BaseActivity;
import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.model.ModelCellData.ModelExcelCellDataType;
import cn.jalmerel.qytxl.model.ModelColInfo;
import cn.jalmerel.qytxl.model.ModelExcelDatas;
import cn.jalmerel.qytxl.view.HeaderLayout;

/**
 * 编辑导入数据中某一列的标题和列类型
 * 
 */
public class ExcelDataColInfoActivity extends BaseActivity {

	private HeaderLayout mHeaderLayout;
	private EditText mColTitle;
	private Spinner spinnerColType;
	/**
	 * Parallel arrays: spinner position i shows mColTypeName[i] and stands for mColTypeValues[i].
	 */
	private String[] mColTypeName;
	private int[] mColTypeValues;

	private int colIndex;
	private ModelColInfo colInfo;
	private ModelExcelDatas excelDatas;

	@Override
	protected void initViews() {
		excelDatas = mApplication.getModelExcelDatas();
		
		Intent intent = getIntent();
		colIndex = intent.getExtras().getInt("colIndex");
		colInfo = excelDatas.GetColInfo(colIndex);

		// 加载布局页面
		setContentView(R.layout.activity_import_colinfo);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.activity_header);

		mColTitle = (EditText) findViewById(R.id.etColTitle);
		spinnerColType = (Spinner) findViewById(R.id.spinnerColType);

	}

	@Override
	protected void initEvents() {
		mHeaderLayout.setTitle("编辑列");
		mHeaderLayout.setRightTitle("确定");

		mHeaderLayout.setRightClick(new HeaderLayout.onRightClickListener() {

			@Override
			public void onClick() {

				// Position 3 picks mColTypeValues[3], the Xuhao value, which getType turns back
				// into an enum constant.
				ModelExcelCellDataType selectDataType = ModelExcelCellDataType
						.getType(mColTypeValues[spinnerColType
								.getSelectedItemPosition()]);

				String newTitle = mColTitle.getText().toString().trim();
				// Xingmin, Bumen, Dianhua and Qita need a non-empty trimmed title, while Xuhao and
				// Kong accept an empty one. The dialog plus return keeps the screen open with
				// nothing saved.
				switch (selectDataType) {
				case ModelExcelCellDataTypeXingmin:
				case ModelExcelCellDataTypeBumen:
				case ModelExcelCellDataTypeDianhua:
				case ModelExcelCellDataTypeQita:
					if (newTitle.equals("")) {
						showCustomAlertDialog("提示", "您选择的列类型是"
								+ selectDataType.getName() + "，必须输入标题");
						return;
					}
					break;
				case ModelExcelCellDataTypeXuhao:
				case ModelExcelCellDataTypeKong:
				default:
					break;
				}

				// The shared column object is changed in place, and the result intent only signals
				// that a change happened.
				colInfo.setModelExcelCellDataTypeUser(selectDataType);
				colInfo.setTitleNameForUser(newTitle);

				// 返回结果，通知调用页面列信息已修改
				Intent intent = new Intent();
				intent.putExtra("IsChangee", true);
				setResult(0, intent);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// This order sets the spinner order and must stay aligned with ArrName below.
		int[] ArrValue = { ModelExcelCellDataType.ModelExcelCellDataTypeXingmin.getInt(),
				ModelExcelCellDataType.ModelExcelCellDataTypeBumen.getInt(),
				ModelExcelCellDataType.ModelExcelCellDataTypeDianhua.getInt(),
				ModelExcelCellDataType.ModelExcelCellDataTypeXuhao.getInt(),
				ModelExcelCellDataType.ModelExcelCellDataTypeQita.getInt(),
				ModelExcelCellDataType.ModelExcelCellDataTypeKong.getInt() };
		mColTypeValues = ArrValue;
		String[] ArrName = { ModelExcelCellDataType.ModelExcelCellDataTypeXingmin.getName(),
				ModelExcelCellDataType.ModelExcelCellDataTypeBumen.getName(),
				ModelExcelCellDataType.ModelExcelCellDataTypeDianhua.getName(),
				ModelExcelCellDataType.ModelExcelCellDataTypeXuhao.getName(),
				ModelExcelCellDataType.ModelExcelCellDataTypeQita.getName(),
				ModelExcelCellDataType.ModelExcelCellDataTypeKong.getName() };
		mColTypeName = ArrName;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mColTypeName);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerColType.setAdapter(adapter);
		// If the current type is not one of the six, the spinner keeps its default first item.
		for (int itemIdex = 0; itemIdex < ArrValue.length; itemIdex++) {
			if (colInfo.getModelExcelCellDataTypeUser().getInt() == mColTypeValues[itemIdex]) {
				spinnerColType.setSelection(itemIdex);
				break;
			}
		}

		// The field is prefilled with the user-facing title, not the one read from the file.
		mColTitle.setText(colInfo.getTitleNameForUser());
	}
}
