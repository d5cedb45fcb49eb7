/*
 * An untitled dialog used for alerts and as the base of the loading dialog. getDialog inflates
 * common_dialog_generic, fills in the title and message, and calls bindButton for each of the two
 * buttons. A button click dismisses the dialog first and then calls its listener with the dialog
 * and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package cn.jalmerel.qytxl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog基类; getDialog builds a message dialog with one or two buttons.
 */
public class BaseDialog extends Dialog {

	protected Context mContext;

	public BaseDialog(Context context) {
		super(context);
		mContext = context;
		// requestWindowFeature must come before setContentView, which is why subclasses and
		// getDialog set their content only after this constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static BaseDialog getDialog(Context context, String title, String message,
			String buttonText, DialogInterface.OnClickListener listener) {
		// The one-button form passes a null negative text, so the negative button is hidden.
		return getDialog(context, title, message, buttonText, listener, null, null);
	}

	/**
	 * A null listener just closes the dialog; a null negative text leaves that button out.
	 */
	public static BaseDialog getDialog(Context context, String title, String message,
			String positiveText, DialogInterface.OnClickListener positiveListener,
			String negativeText, DialogInterface.OnClickListener negativeListener) {
		BaseDialog dialog = new BaseDialog(context);
		// The later findViewById casts need this layout to hold the title, message and both button
		// ids; a missing id gives a NullPointerException.
		dialog.setContentView(R.layout.common_dialog_generic);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
		dialog.bindButton(R.id.dialog_btn_positive, positiveText, positiveListener,
				DialogInterface.BUTTON_POSITIVE);
		dialog.bindButton(R.id.dialog_btn_negative, negativeText, negativeListener,
				DialogInterface.BUTTON_NEGATIVE);
		return dialog;
	}

	private void bindButton(int id, String text, final DialogInterface.OnClickListener listener,
			final int which) {
		// Looks the button up in the dialog's content, so setContentView must already have run.
		Button button = (Button) findViewById(id);
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the listener runs, so it is gone even if the
				// listener throws.
				dismiss();
				if (listener != null) {
					listener.onClick(BaseDialog.this, which);
				}
			}
		});
	}
}
