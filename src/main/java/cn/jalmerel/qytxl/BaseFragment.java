/*
 * Base for fragments, mirroring BaseActivity. The four-argument constructor stores the
 * application, activity, context and layout id. onCreateView inflates that layout into mView,
 * builds the loading dialog and calls the three hooks. findViewById searches mView, so views can
 * be found only after inflation. Tasks started through putAsyncTask are cancelled in onDestroy.
 */
package cn.jalmerel.qytxl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jalmerel.qytxl.dialog.FlippingLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment基类: inflates its layout, then runs initViews, initEvents and initData in that order.
 */
public abstract class BaseFragment extends Fragment {

	protected BaseApplication mApplication;
	protected Activity mActivity;
	protected Context mContext;
	protected View mView;
	/**
	 * Set only by the four-argument constructor.
	 */
	private int mLayoutId;
	protected FlippingLoadingDialog mLoadingDialog;
	private List<AsyncTask<Void, Void, Object>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, Object>>();

	public BaseFragment() {
		super();
	}

	public BaseFragment(BaseApplication application, Activity activity, Context context, int layoutId) {
		mApplication = application;
		mActivity = activity;
		mContext = context;
		mLayoutId = layoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(mLayoutId, container, false);
		// Uses the context given to the constructor, not one taken from the attached activity.
		mLoadingDialog = new FlippingLoadingDialog(mContext, "请求提交中");
		initViews();
		initEvents();
		initData();
		return mView;
	}

	@Override
	public void onDestroy() {
		// Pending tasks are cancelled before the fragment is torn down.
		clearAsyncTask();
		super.onDestroy();
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void initData();

	protected View findViewById(int id) {
		// Searches only this fragment's own inflated view, and mView is null until onCreateView
		// has run.
		return mView.findViewById(id);
	}

	protected void putAsyncTask(AsyncTask<Void, Void, Object> asyncTask) {
		// As in BaseActivity, the task returned by execute is stored so that clearAsyncTask can
		// cancel it later.
		mAsyncTasks.add(asyncTask.execute());
	}

	/**
	 * Protected, so subclasses can also stop their requests early. The list is emptied, so a
	 * second call does nothing.
	 */
	protected void clearAsyncTask() {
		for (AsyncTask<Void, Void, Object> task : mAsyncTasks) {
			task.cancel(true);
		}
		mAsyncTasks.clear();
	}

	protected void showLoadingDialog(String text) {
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	protected void showCustomAlertDialog(String title, String message) {
		// A single "确定" button that only closes the dialog.
		BaseDialog.getDialog(mContext, title, message, "确定", null).show();
	}

	protected void startActivity(Class<?> cls) {
		// Uses the fragment's own startActivity with an intent built from mContext.
		startActivity(new Intent(mContext, cls));
	}

	/**
	 * Started through the fragment itself, so onActivityResult of this fragment gets the answer.
	 */
	protected void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}
}
