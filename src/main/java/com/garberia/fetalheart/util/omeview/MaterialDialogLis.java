package com.garberia.fetalheart.util.omeview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.main.adapter.HeartBleAdapter;
import com.garberia.fetalheart.util.entity.BleInfo;

import java.util.List;

/**
 * The device search dialog: mode 1 shows a spinner while searching, mode 2 the devices found
 * (tap one to choose it) with a Connect button; setErrorView shows a message and a retry button.
 * The setters return this so they can be chained.
 */
public class MaterialDialogLis {
	/**
	 * The setters only change views of this one dialog; show() and dismiss() go straight to it.
	 */
	private Context context;
	private Dialog dialog;
	private ProgressBar progressBar;
	private TextView titleView;
	private ListView listView;
	private Button bleButton;
	private HeartBleAdapter adapter;

	public MaterialDialogLis(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.myDialog);
		dialog.setContentView(R.layout.dialog_material_lis);
		progressBar = (ProgressBar) dialog.findViewById(R.id.lis_progress);
		titleView = (TextView) dialog.findViewById(R.id.lis_title);
		listView = (ListView) dialog.findViewById(R.id.lis_list);
		bleButton = (Button) dialog.findViewById(R.id.lis_button);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is assigned only in setAdapter, so setAdapter has to run before a
				// row can be tapped.
				adapter.update_blecountState(position);
			}
		});
	}

	/** mode 1: searching (spinner, no button); mode 2: the device list and Connect. */
	public MaterialDialogLis setTitle(int mode, String title) {
		titleView.setText(title);
		progressBar.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		listView.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		bleButton.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		// Resets the label because setErrorView may have replaced it with the retry text.
		bleButton.setText(R.string.base_ble_connect);
		return this;
	}

	public MaterialDialogLis setAdapter(List<BleInfo> list, boolean[] states) {
		// Each call builds a new adapter over list and states; getAdapter returns the most recent
		// one.
		adapter = new HeartBleAdapter(context, list, states);
		listView.setAdapter(adapter);
		return this;
	}

	public HeartBleAdapter getAdapter() {
		return adapter;
	}

	/** Nothing found: the message and a button (e.g. search again). */
	public MaterialDialogLis setErrorView(String btnText, String title) {
		titleView.setText(title);
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		// The click listener stays as it was; callers swap the Connect and retry actions through
		// setBleButton.
		bleButton.setText(btnText);
		bleButton.setVisibility(View.VISIBLE);
		return this;
	}

	public MaterialDialogLis setBleButton(View.OnClickListener listener) {
		bleButton.setOnClickListener(listener);
		return this;
	}

	public MaterialDialogLis setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public MaterialDialogLis setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
		return this;
	}

	public MaterialDialogLis setmOnKeyListener(DialogInterface.OnKeyListener listener) {
		dialog.setOnKeyListener(listener);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
