/*
 * A non-cancelable loading dialog built on BaseDialog. It inflates common_dialog_loading and shows
 * text that can be changed later; BaseActivity and BaseFragment each keep one.
 */
package cn.jalmerel.qytxl.dialog;

import android.content.Context;
import android.widget.TextView;

import cn.jalmerel.qytxl.BaseDialog;
import cn.jalmerel.qytxl.R;

/**
 * Small loading dialog: a placeholder image beside the text.
 */
public class FlippingLoadingDialog extends BaseDialog {

	private TextView mHtvText;

	public FlippingLoadingDialog(Context context, String text) {
		super(context);
		setContentView(R.layout.common_dialog_loading);
		mHtvText = (TextView) findViewById(R.id.loadingdialog_htv_text);
		setText(text);
		// The back key cannot close it; only dismiss does.
		setCancelable(false);
	}

	public void setText(String text) {
		mHtvText.setText(text);
	}
}
