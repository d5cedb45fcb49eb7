/*
 * Lets the user pick an Excel file and turns it into parsed data for the next screen. A button
 * opens BroserExcelFileActivity with request code 1. onActivityResult takes the returned "file"
 * extra and reads it on a background AsyncTask into a ModelExcelDatas. It then either shows an
 * error dialog, or stores the result on the application object and opens ExcelDataViewActivity.
 * The application object is where the data is handed from this fragment to the viewer.
 */
package cn.jalmerel.qytxl.maintabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.jalmerel.qytxl.BaseApplication;
import cn.jalmerel.qytxl.BaseFragment;
import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.importexcel.BroserExcelFileActivity;
import cn.jalmerel.qytxl.importexcel.ExcelDataViewActivity;
import cn.jalmerel.qytxl.model.ModelExcelDatas;

import java.io.File;

public class importFragment extends BaseFragment {

	Button btnSelectFile;

	public importFragment() {
		super();
	}

	public importFragment(BaseApplication application, Activity activity, Context context) {
		super(application, activity, context, R.layout.fragment_import_main);
	}

	@Override
	protected void initViews() {
		btnSelectFile = (Button)findViewById(R.id.btnSelectFile);
	}

	@Override
	protected void initEvents() {
		btnSelectFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 must match the case handled in onActivityResult.
				startActivityForResult(BroserExcelFileActivity.class, 1, null);
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; only a non-null Intent carrying a non-null "file" extra
		// starts the import.
		switch (requestCode) {
			case 1: {
				if (data != null) {
					Bundle bundle = data.getExtras();
					final File file = (File) bundle.get("file");
					if (file != null) {
						clearAsyncTask();
						putAsyncTask(new AsyncTask<Void, Void, Object>() {
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								showLoadingDialog("正在读取excel数据，请稍后...");
							}

							@Override
							protected Object doInBackground(Void... params) {
								// Parsing runs off the UI thread. The loading dialog shown in
								// onPreExecute stays up until onPostExecute dismisses it.
								ModelExcelDatas modelExcelDatas = new ModelExcelDatas();
								modelExcelDatas.readExcelFileData(file);
								return modelExcelDatas;
							}

							@Override
							protected void onPostExecute(Object obj) {
								super.onPostExecute(obj);
								dismissLoadingDialog();
								ModelExcelDatas modelExcelDatas = (ModelExcelDatas)obj;
								// Only ErrType 10 stops the import; any other error, or none,
								// still passes the data on to the viewer.
								if (modelExcelDatas.ErrInfo != null && modelExcelDatas.ErrInfo.ErrType == 10) {
									showCustomAlertDialog("出错了", modelExcelDatas.ErrInfo.ErrMessage);
								} else {
									mApplication.setModelExcelDatas(modelExcelDatas);
									startActivity(ExcelDataViewActivity.class);
								}
							}
						});
					}
				}
			}
			break;
		}
	}
}
