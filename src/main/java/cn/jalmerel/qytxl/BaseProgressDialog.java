/*
 * Builds a full-screen progress dialog whose constructor sets the layout and stores its progress
 * bar in a field for getProgressBar. Back-key and outside-touch cancelling are turned off, so
 * callers must dismiss it themselves.
 */
package cn.jalmerel.qytxl;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class BaseProgressDialog extends Dialog {
	private ProgressBar progressBar;

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public BaseProgressDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		setContentView(R.layout.common_dialog_progress);
		initViews();
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private void initViews() {
		setProgressBar((ProgressBar) findViewById(R.id.progressBar1));
	}

}
