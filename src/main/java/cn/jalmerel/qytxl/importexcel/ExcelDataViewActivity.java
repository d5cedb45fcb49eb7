/*
 * Previews the Excel data held by the application, one ExcelColView per column, and saves it as
 * user records when the header's right button is pressed. Tapping a column header opens
 * ExcelDataColInfoActivity for that column; if it returns IsChangee true, the error info is
 * cleared, column groups are recognized again and every column view redraws. Saving first
 * validates with CheckExcelData, then BeginSaveData saves one import record and a ModelUser for
 * each row whose type in a group is 2. When that succeeds, handlerImportedData deletes older
 * imports that IsRepeatImport reports as repeats, resets the user count, broadcasts the change and
 * shows the user list tab.
 */
package cn.jalmerel.qytxl.importexcel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.jalmerel.qytxl.BaseActivity;
import cn.jalmerel.qytxl.BaseProgressDialog;
import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.model.ModelCellData;
import cn.jalmerel.qytxl.model.ModelColGroup;
import cn.jalmerel.qytxl.model.ModelColInfo;
import cn.jalmerel.qytxl.model.ModelExcelDatas;
import cn.jalmerel.qytxl.model.ModelImportInfo;
import cn.jalmerel.qytxl.model.ModelUser;
import cn.jalmerel.qytxl.model.ModelUserInfo;
import cn.jalmerel.qytxl.util.StringUtil;
import cn.jalmerel.qytxl.util.UIUtils;
import cn.jalmerel.qytxl.view.ExcelColView;
import cn.jalmerel.qytxl.view.HeaderLayout;

import java.util.ArrayList;
import java.util.Date;

public class ExcelDataViewActivity extends BaseActivity {

	private HeaderLayout mHeaderLayout;
	private ModelExcelDatas excelDatas;
	private LinearLayout mLayout_excelview_content;
	private ArrayList<ExcelColView> arrayListColView;
	private BaseProgressDialog progressDialog;
	private ProgressBar savedataProgressBar;

	/**
	 * saveDataCount counts users whose SaveData returned true; handlerDataCount counts every
	 * row-and-group pair visited and drives the progress bar. Both are written on the background
	 * thread and read on the main thread.
	 */
	private int saveDataCount;
	private int handlerDataCount;

	/**
	 * Totals are read once in onPreExecute, before the background loop starts; totalDataCount
	 * becomes the progress bar maximum.
	 */
	private int totalDataCount;
	private int rowCount;
	private int goupCount;

	/**
	 * Request code for the column info screen, matched again in onActivityResult.
	 */
	private final int requeatCodeColInfo=1;
	
	/**
	 * Created in BeginSaveData's background step; handlerImportedData needs its ImportInfoId to
	 * skip this record while deleting repeats, so it must run afterwards.
	 */
	private ModelImportInfo importInfo;
	@Override
	protected void initViews() {
		excelDatas = mApplication.getModelExcelDatas();

		setContentView(R.layout.activity_import_exceldata_view);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.activity_header);
		mLayout_excelview_content = (LinearLayout) findViewById(R.id.excelview_content);
		arrayListColView = new ArrayList<ExcelColView>();
		// Each view gets its column index and the shared excelDatas, so it reads its own column
		// from the same data the save loop uses.
		for (int i = 0; i < excelDatas.ExcelArrarColInfo.size(); i++) {
			ExcelColView colView = new ExcelColView(this, i, excelDatas);
			arrayListColView.add(colView);
			
			colView.setmHeaderClickListener(new ExcelColView.onHeaderClickListener() {
				
				@Override
				public void onClick(int colIndex) {
					Bundle bundle=new Bundle();
					bundle.putInt("colIndex", colIndex);
					startActivityForResult(ExcelDataColInfoActivity.class, requeatCodeColInfo,bundle);
				}
			});
			
			mLayout_excelview_content.addView(colView);
		}
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.setTitle("数据预览");
		mHeaderLayout.setRightTitle("确定");
		mHeaderLayout.setRightClick(new HeaderLayout.onRightClickListener() {

			@Override
			public void onClick() {
				daoruData();
			}
		});
	}

	@Override
	protected void initData() {

	}
	
	
	/**
	 * On a failed check the error message is shown, then groups are recomputed and every column
	 * view redraws.
	 */
	private void daoruData()
	{
		if(excelDatas.CheckExcelData())
		{
			BeginSaveData();
		}else{
			showCustomAlertDialog("提示", excelDatas.ErrInfo.ErrMessage);
			_handlerChangedData();
		}
	}
	
	private void _handlerChangedData()
	{
		// Groups are recomputed before the views redraw.
		excelDatas.RecognizeExcelColGroup(false);
		for(ExcelColView colView:arrayListColView)
		{
			colView.showdata();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
		case requeatCodeColInfo:
			// A missing result intent or a false flag leaves the data and the views untouched.
			if(data!=null && data.getBooleanExtra("IsChangee",false))
			{
				excelDatas.setErrInfo(null);
				_handlerChangedData();
			}
			break;
		default:
			break;
		}
	}

	public void BeginSaveData() {
		progressDialog = new BaseProgressDialog(this);
		progressDialog.show();
		savedataProgressBar = progressDialog.getProgressBar();

		putAsyncTask(new AsyncTask<Void, Void, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				rowCount = excelDatas.GetExcelRowCount();
				goupCount = excelDatas.GetExcelGroupCount();
				totalDataCount = excelDatas.GetExcelDataCount();
				saveDataCount = 0;
				handlerDataCount = 0;
				savedataProgressBar.setProgress(0);
				savedataProgressBar.setMax(totalDataCount);
			

			}

			@Override
			protected Object doInBackground(Void... params) {

				// The import record is saved first with an empty file name and a count of zero; if
				// that save fails, 0 is returned and no user is written. The count is set later by
				// ResetUserCount.
				importInfo=new ModelImportInfo();
				importInfo.setDatetime(new Date());
				importInfo.setFileName("");
				importInfo.setImportItemCount(0);
				boolean ok=importInfo.SaveData(ExcelDataViewActivity.this);		
				if(ok==true)
				{
					// Groups form the outer loop and rows the inner one, so handlerDataCount ends
					// at goupCount times rowCount, e.g. 2 groups of 50 rows give 100 steps.
					for (int groupIndex = 0; groupIndex < goupCount; groupIndex++) {
						int beginColIndex = excelDatas.GetGroupBeginColIndex(groupIndex);
						ModelColGroup curGroup = excelDatas.GetColGroup(groupIndex);
						for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
							handlerDataCount++;
							// Only rows of type 2 in this group become users; other rows still
							// advance the progress.
							if (excelDatas.GetRowType(rowIndex, groupIndex) == 2) {
								ModelUser modelUser = new ModelUser();
								modelUser.Usertype = 0;
								// UserOrder is the number of users saved so far, so order follows
								// the save sequence across all groups; after a failed save the
								// next user gets the same order.
								modelUser.UserOrder = saveDataCount;
								modelUser.ImportInfoId=importInfo.ImportInfoId;
								// A group's columns are the contiguous range from beginColIndex
								// with ColInfoArr.size() entries, e.g. begin 3 and size 4 give
								// columns 3 to 6.
								for (int colIndex = beginColIndex; colIndex < (beginColIndex + curGroup.ColInfoArr.size()); colIndex++) {
									ModelColInfo colInfo = excelDatas.GetColInfo(colIndex);
									ModelCellData cellData = excelDatas.GetCellData(rowIndex, colIndex);
	
									String title = colInfo.getTitleNameForUser();
									title = title.replace(" ", "");
	
									if (colInfo.ModelExcelCellDataTypeUser == ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeDianhua) 
									{
										// A phone cell is split by GetNumArray and each piece is
										// kept only if it passes the phone or mobile check; every
										// kept piece becomes its own field with the same order and
										// name, and a cell with no valid number adds none.
										ArrayList<String> phoneArr = StringUtil.GetNumArray(cellData.cellValue);
										for (String phoneItem : phoneArr) {
											if (StringUtil.IsPhoneNumberString(phoneItem)|| StringUtil.IsMobileNumberString(phoneItem)) 
											{
												ModelUserInfo userInfo = new ModelUserInfo();
												userInfo.FiledType = colInfo.ModelExcelCellDataTypeUser;
												userInfo.FiledOrder = colIndex;
												userInfo.FiledName = title;
												userInfo.FiledContent = phoneItem;
												modelUser.AddModelUserInfo(userInfo);
											}
										}
	
									} else 
									{
										ModelUserInfo userInfo = new ModelUserInfo();
										userInfo.FiledType = colInfo.ModelExcelCellDataTypeUser;
										userInfo.FiledOrder = colIndex;
										userInfo.FiledName = title;
										// Spaces are stripped from the content only for the
										// Xingmin type; other types keep the cell value as it is.
										if (colInfo.ModelExcelCellDataTypeUser == ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeXingmin) 
										{
											userInfo.FiledContent = cellData.cellValue.replace(" ", "");
										} else 
										{
											userInfo.FiledContent = cellData.cellValue;
										}
										
										modelUser.AddModelUserInfo(userInfo);
									}
	
								}
								// A user whose save returns false is not counted, though its row
								// has already been counted in handlerDataCount.
								if(modelUser.SaveData(ExcelDataViewActivity.this)==true)
								{
									saveDataCount++;
								}
							}
	
							// Published once per row-and-group pair, including rows that were not
							// saved.
							publishProgress();
						}
	
					}	
					return 1;
				}
				else
				{
					return 0;
				}
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
				savedataProgressBar.setProgress(handlerDataCount);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// A failed save of the import record (result 0) is reported and skips the cleanup.
				dismissLoadingDialog();
				progressDialog.dismiss();
				// The result is a boxed Integer 1 or 0, so equals(0) matches only the failure
				// value.
				if (result.equals(0)) {
					showCustomAlertDialog("提示", "保存导入数据出错");
					return;
				}
				
				handlerImportedData();

			}
		});
	}

	
	private void handlerImportedData()
	{
		putAsyncTask(new AsyncTask<Void, Void, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog("正在处理导入数据，请稍后...");
			}

			@Override
			protected Object doInBackground(Void... params) {
				
				// remove earlier imports that the current import repeats
				ArrayList<ModelImportInfo> importInfos=ModelImportInfo.Query(ExcelDataViewActivity.this);
				for(ModelImportInfo item:importInfos)
				{
					// The new record is skipped by its id; each other record is checked against
					// the new id and saveDataCount.
					if(item.ImportInfoId!=importInfo.ImportInfoId && item.IsRepeatImport(importInfo.ImportInfoId,saveDataCount,ExcelDataViewActivity.this))
					{
						item.DeleteData(ExcelDataViewActivity.this);
					}
				}
				// Runs after the deletions.
				importInfo.ResetUserCount(ExcelDataViewActivity.this);
				return 0;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				dismissLoadingDialog();
				UIUtils.SendUserListChangeBoradcast(ExcelDataViewActivity.this);
				// saveDataCount is the number of users whose save returned true.
				showCustomToast("成功导入" + saveDataCount+ "条记录");
				mApplication.ShowUserListTab();
			}
		});
	}
	
}
