/*
 * Lists the saved import records with a checkbox each and deletes the checked ones on a background
 * task. loadUserData queries every ModelImportInfo, rebuilds arrayListChecked with one false entry
 * per record and sets a new adapter, so the two lists stay parallel by position. The header's
 * right button requires at least one checked entry and a confirmation; DeleteCheckedData then
 * deletes each checked record, reloads the list and broadcasts the change.
 */
package cn.jalmerel.qytxl.importexcel;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmerel.qytxl.BaseActivity;
import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.model.ModelImportInfo;
import cn.jalmerel.qytxl.util.UIUtils;
import cn.jalmerel.qytxl.view.HeaderLayout;

import java.util.ArrayList;

public class MagageUserListActivity extends BaseActivity {
	private ListView mListView;
	private HeaderLayout mHeaderLayout;
	/**
	 * arrayListImportInfo and arrayListChecked are parallel: the same index refers to the same
	 * record.
	 */
	private ArrayList<ModelImportInfo> arrayListImportInfo;
	/**
	 * Stays null until the first load finishes, which the delete button checks before reading it.
	 */
	private ArrayList<Boolean> arrayListChecked;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_import_manageuserlist);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.activity_header);
		mListView = (ListView) findViewById(R.id.lvFileList);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.setTitle("导入数据管理");
		mHeaderLayout.setRightTitle("删除");
		mHeaderLayout.setRightClick(new HeaderLayout.onRightClickListener() {

			@Override
			public void onClick() {
				// One checked entry is enough; a null or all-false list shows an alert instead of
				// the confirmation.
				boolean IsHaveCheckedData=false;
				if(arrayListChecked!=null)
				{
					for(boolean checked:arrayListChecked)
					{
						if(checked)
						{
							IsHaveCheckedData=true;
							break;
							
						}
					}
				}
				
				if(IsHaveCheckedData==false)
				{
					showCustomAlertDialog("删除", "您没有选择任何数据");
				}
				else
				{
					showAlertDialog("刪除","刪除后不可恢复，確定要刪除选中的所有导入数据吗？", "确定",new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							DeleteCheckedData();
							
						}					
					} , "取消", null);
				}
			}
		});
	}

	@Override
	protected void initData() {
		loadUserData();
	}

	private void loadUserData()
	{
		putAsyncTask(new AsyncTask<Void, Void, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog("正在加载导入数据，请稍后...");
			}

			@Override
			protected Object doInBackground(Void... params) {
				return ModelImportInfo.Query(MagageUserListActivity.this);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				dismissLoadingDialog();				
				// The result is the list returned by Query in doInBackground.
				arrayListImportInfo = (ArrayList<ModelImportInfo>) result;
				
				// A fresh all-false list is built on every load, so checks are cleared after each
				// reload, including the one after a delete.
				arrayListChecked=new ArrayList<Boolean>();
				for(int index=0;index<arrayListImportInfo.size();index++)
				{
					arrayListChecked.add(false);
				}
				
				mListView.setAdapter(new UserListAdapter());
				
				// The adapter is set even for an empty list, so stale rows are replaced before the
				// alert is shown.
				if(arrayListImportInfo.size()==0)
				{
					showCustomAlertDialog("导入数据", "当前导入数据为空");
				}
			}
		});
		
	}
	
	
	private class UserListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayListImportInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayListImportInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView. The checkbox
			// takes its stored state from arrayListChecked before the listener is set.
			View view = LayoutInflater.from(mApplication.getApplicationContext()).inflate(R.layout.listitem_importlist, null);

			ModelImportInfo modelImportInfo = arrayListImportInfo.get(position);
			
			CheckBox cbState = (CheckBox) view.findViewById(R.id.cbState);
			cbState.setBackgroundColor(Color.WHITE);
			cbState.setChecked(arrayListChecked.get(position));
			TextView tvimportdate = (TextView) view.findViewById(R.id.tvimportdate);
			TextView tvusercount = (TextView) view.findViewById(R.id.tvusercount);		
			// Dates are shown with the pattern yy年M月d日H时m分.
			tvimportdate.setText(UIUtils.getDateStr(modelImportInfo.getDatetime(),"yy年M月d日H时m分"));
			tvusercount.setText(""+modelImportInfo.getImportItemCount()+"条");
			
			final int itemPosition=position;
			cbState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(
						CompoundButton buttonView, boolean isChecked) {
					// Writes the new state back by position, which is what the delete button and
					// DeleteCheckedData read.
					arrayListChecked.set(itemPosition, isChecked);
				}
				
			});
			
			
			return view;
		}
	}

	
	private void DeleteCheckedData()
	{
		putAsyncTask(new AsyncTask<Void, Void, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog("正在删除数据，请稍后...");
			}

			@Override
			protected Object doInBackground(Void... params) {
				// Each checked index is used to look up the record at the same index in
				// arrayListImportInfo.
				for(int position=0;position<arrayListChecked.size();position++)
				{
					if(arrayListChecked.get(position)==true)
					{
						ModelImportInfo modelImportInfo = arrayListImportInfo.get(position);
						modelImportInfo.DeleteData(MagageUserListActivity.this);
					}
				}
				
				return 1;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				dismissLoadingDialog();		
				// Reloading starts another task that replaces both lists and the adapter.
				loadUserData();
				showCustomToast("删除成功");
				UIUtils.SendUserListChangeBoradcast(MagageUserListActivity.this);
			}
		});
	}
}
