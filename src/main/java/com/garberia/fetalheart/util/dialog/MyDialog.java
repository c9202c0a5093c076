package com.garberia.fetalheart.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.fetalheart.R;

/**
 * The app's question dialog: a title, an optional message or custom view (the wheels), and up to
 * two buttons. Built with MyDialog.Builder.
 */
public class MyDialog extends Dialog {
	private TextView titleView;
	/**
	 * Starts empty, so without setMyViewTitle updateTitleData replaces the title with data alone.
	 */
	private String viewTitle = "";

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Shows the title given by setMyViewTitle followed by data (the wheel's current value).
	 */
	public void updateTitleData(String data) {
		// titleView is set only in Builder.create, so this works only on dialogs made there.
		titleView.setText(viewTitle + data);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String myViewTitle;
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;
		private View contentView;
		/**
		 * The line above the buttons is shown unless isShowLine(false) is called.
		 */
		private boolean showLine = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// The resource is resolved at once with the builder's context.
			this.title = context.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** Title of a dialog that holds a custom view; updateTitleData appends to it. */
		public Builder setMyViewTitle(String title) {
			this.myViewTitle = title;
			return this;
		}

		/** The custom view; only the last one set is shown. */
		public Builder setView(View view) {
			this.contentView = view;
			return this;
		}

		/** Shows or hides the line above the buttons. */
		public Builder isShowLine(boolean show) {
			this.showLine = show;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(text), listener);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(text), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Builds a new dialog from what has been set so far. The buttons call their listeners,
		 * which dismiss the dialog themselves.
		 */
		public MyDialog create() {
			// Each call makes a new dialog and inflates a fresh layout.
			final MyDialog dialog = new MyDialog(context, R.style.myDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_my, null);
			dialog.titleView = (TextView) layout.findViewById(R.id.dialog_title);
			// myViewTitle wins over title when both are set.
			if (myViewTitle != null) {
				dialog.viewTitle = myViewTitle;
				dialog.titleView.setText(myViewTitle);
			} else {
				dialog.titleView.setText(title);
			}
			if (message != null) {
				TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
				messageView.setText(message);
				messageView.setVisibility(View.VISIBLE);
			}
			if (contentView != null) {
				LinearLayout content = (LinearLayout) layout.findViewById(R.id.dialog_content);
				// A view can have only one parent; detaching it first lets the same view go into a
				// second dialog built from this builder, where addView would otherwise throw.
				if (contentView.getParent() != null) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				content.addView(contentView, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				content.setVisibility(View.VISIBLE);
			}
			layout.findViewById(R.id.dialog_line).setVisibility(showLine ? View.VISIBLE : View.GONE);
			setButton(dialog, (Button) layout.findViewById(R.id.dialog_positive), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.dialog_negative), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void setButton(final MyDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// No text, no button setup: it stays as the layout defines it and gets no listener.
			if (text == null) {
				return;
			}
			button.setText(text);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener the click just dismisses; with one, closing the dialog is
					// the listener's job.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}

		/** Builds the dialog from the current settings and shows it. */
		public MyDialog show() {
			MyDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
