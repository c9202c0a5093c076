/*
 * Wraps a Dialog built from the material layout. Its top text view serves both as the title and as
 * a live length counter, and two buttons run listeners the caller supplies. Chainable setters
 * configure it before show.
 */
package com.garberia.fetalheart.util.omeview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garberia.fetalheart.R;

/**
 * The remark editor of a fetal-heart session: a text field of up to 70 characters under an "n/70"
 * counter, with two buttons. The setters return this so they can be chained.
 */
public class MaterialDialog {
	/**
	 * Used only to build the counter text.
	 */
	private static final int MAX_LENGTH = 70;
	private Dialog dialog;
	private TextView titleView;
	private EditText editText;
	private Button positiveButton, negativeButton;

	public MaterialDialog(Context context) {
		dialog = new Dialog(context, R.style.myDialog);
		dialog.setContentView(R.layout.dialog_material);
		titleView = (TextView) dialog.findViewById(R.id.material_title);
		editText = (EditText) dialog.findViewById(R.id.material_edit);
		positiveButton = (Button) dialog.findViewById(R.id.material_positive);
		negativeButton = (Button) dialog.findViewById(R.id.material_negative);
		// The counter replaces whatever setTitle put there on every edit, setTextMsg included, so
		// call setTitle after setTextMsg to keep a title until the user types.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For the text abc this shows 3/70.
				titleView.setText(s.length() + "/" + MAX_LENGTH);
			}
		});
	}

	public MaterialDialog setTextMsg(String msg) {
		editText.setText(msg);
		return this;
	}

	public String getTextMsg() {
		return editText.getText().toString();
	}

	public MaterialDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	/** A blank text keeps the button's own label. */
	public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(positiveButton, text, listener);
		return this;
	}

	public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(negativeButton, text, listener);
		return this;
	}

	private void setButton(Button button, String text, View.OnClickListener listener) {
		// Spaces are trimmed only for the blankness check, so a label such as " OK " is set
		// untrimmed.
		if (text.trim().length() > 0) {
			button.setText(text);
		}
		// The listener is set even when the label is kept. Nothing here dismisses the dialog, so a
		// listener must call dismiss itself.
		button.setOnClickListener(listener);
	}

	public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
		// Set on the wrapped dialog, so it also runs when the dialog is cancelled by the back key
		// or by a tap outside.
		dialog.setOnDismissListener(listener);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
