/*
 * Base for the app's screens. onCreate registers the activity with the shared BaseApplication (tab
 * screens excepted), builds one loading dialog, then calls the subclass hooks. Async tasks started
 * through putAsyncTask are kept in a list and cancelled in onDestroy, which also dismisses the
 * loading dialog. The other methods wrap toasts, BaseDialog alerts and starting activities by
 * class, and UserShare posts to the backend through HttpUtils on a plain thread.
 */
package cn.jalmerel.qytxl;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.jalmerel.qytxl.dialog.FlippingLoadingDialog;
import cn.jalmerel.qytxl.maintabs.TabItemActivity;
import cn.jalmerel.qytxl.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity基类: sets mApplication, then runs initViews, initEvents and initData in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Cast from getApplication, so the running application object must be a BaseApplication or
	 * onCreate throws ClassCastException.
	 */
	protected BaseApplication mApplication;
	/**
	 * One dialog per activity; showLoadingDialog reuses it and only swaps its text.
	 */
	protected FlippingLoadingDialog mLoadingDialog;
	/**
	 * Holds each task that execute returned. Entries stay until onDestroy cancels and clears them,
	 * whether or not the task has finished.
	 */
	private List<AsyncTask<Void, Void, Object>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		// A tab's own screen is not registered: finishing it would end MainTabActivity.
		if (!(this instanceof TabItemActivity)) {
			mApplication.AddAcitivity(this);
		}
		// Built after mApplication and before the hooks, so initViews, initEvents and initData can
		// already show it.
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
		initViews();
		initEvents();
		initData();
	}

	@Override
	protected void onDestroy() {
		for (AsyncTask<Void, Void, Object> task : mAsyncTasks) {
			// cancel(true) may interrupt a task whose background work is still running; cancelling
			// a finished task has no effect.
			task.cancel(true);
		}
		mAsyncTasks.clear();
		// Runs before super.onDestroy so the dialog is not left showing on a destroyed activity.
		dismissLoadingDialog();
		super.onDestroy();
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void initData();

	protected void putAsyncTask(AsyncTask<Void, Void, Object> asyncTask) {
		// execute returns the same task, and that is what is stored. Passing a task that has
		// already been executed throws IllegalStateException.
		mAsyncTasks.add(asyncTask.execute());
	}

	protected void showLoadingDialog(String text) {
		// A null text keeps whatever text the dialog last had, at first "请求提交中".
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		// The isShowing check lets this be called when nothing is shown, as onDestroy does.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public void showCustomToast(String text) {
		showCustomToast(text, Toast.LENGTH_SHORT);
	}

	public void showCustomToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	public void showCustomAlertDialog(String title, String message) {
		showAlertDialog(title, message);
	}

	public void showAlertDialog(String title, String message) {
		// A null listener gives a single "确定" button that only closes the dialog.
		BaseDialog.getDialog(this, title, message, "确定", null).show();
	}

	public void showAlertDialog(String title, String message, String positiveText,
			DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		BaseDialog.getDialog(this, title, message, positiveText, positiveListener, negativeText,
				negativeListener).show();
	}

	protected void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	protected void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// A null bundle starts the activity with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Records a share with the backend off the UI thread; a failed request is only printed.
	 */
	public void UserShare(final int shareType, final String openId, final int state) {
		// Read on the calling thread before the worker starts; the worker only uses the captured
		// string.
		final String url = getResources().getString(R.string.web_url_share);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> parms = new HashMap<String, String>();
				// The ints are sent as decimal strings, for example 2 becomes "2".
				parms.put("shareType", shareType + "");
				parms.put("openId", openId);
				parms.put("state", state + "");
				try {
					// HttpUtils adds the device id and version code. The reply body is ignored.
					HttpUtils.DoHttpPost(mApplication, url, parms);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
