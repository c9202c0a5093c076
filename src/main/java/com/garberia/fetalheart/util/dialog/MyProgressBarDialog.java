package com.garberia.fetalheart.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garberia.fetalheart.R;

/**
 * A small dialog with a spinner and a line of text ("Loading…" until setMsg).
 */
public class MyProgressBarDialog extends Dialog {
	private TextView msgView;

	public MyProgressBarDialog(Context context) {
		super(context, R.style.myDialog);
		setContentView(R.layout.dialog_progress_bar);
		msgView = (TextView) findViewById(R.id.dialog_progress_msg);
		// A tap outside leaves the dialog open. The back key still cancels it, because
		// setCancelable is not changed.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * msg is a string resource id. The String overload sets the text as given.
	 */
	public void setMsg(int msg) {
		msgView.setText(msg);
	}

	public void setMsg(String msg) {
		msgView.setText(msg);
	}
}
