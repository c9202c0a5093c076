/*
 * Shows a single-column WheelView of strings and mirrors the chosen entry into a TextView. The
 * wheel is hosted in one of two ways: in a PopupWindow centred over an anchor view, or in a
 * MyDialog with a Finish button. Each constructor inflates the same layout, fills the wheel from
 * either a List or a String array, sets the starting index, and registers scroll listeners. The
 * list path writes the entry plus unit, updates the dialog title and reveals a unit label. The
 * array path writes the entry and stores its index in the "user_setting" SharedPreferences under
 * key. dismiss closes the popup if one exists and otherwise the dialog.
 */
package com.garberia.fetalheart.util.omeview.wheel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.dialog.MyDialog;

import java.util.List;

public class MyWheel4 {

	public static boolean isScrolled = false;
	private TextView tv, tvUnit = null;
	private LayoutInflater inflater;
	private PopupWindow Popwheel;
	private List<String> list;
	private View layout;
	private WheelView wheelView;
	private String[] items;
	private Context context;
	/**
	 * Starting index for the wheel; it must be a valid index into list or items, because both the
	 * adapter setup and the first setText read it.
	 */
	private Integer position;
	private View view;
	/**
	 * Suffix appended to list entries shown in tv. It stays empty unless the dialog constructor
	 * that takes a unit sets it.
	 */
	private String unit = "";
	public MyDialog myWheelDialog;
	/**
	 * Last entry picked on the list path, without the unit; it feeds the dialog title.
	 */
	private String selectData = "";
	/**
	 * SharedPreferences key used by saveNewValue; only the array constructors assign it.
	 */
	private String key;

	/**
	 * Popup variant with no TextView: the caller's listener is the only reaction to scrolling.
	 * showDialogWheel must run first, because it assigns wheelView, which setListAdapter then
	 * uses.
	 */
	public MyWheel4(Context context, View view, List<String> list,
			OnWheelScrollListener clickListener, int currentItem) {
		this.context = context;
		this.view = view;
		this.list = list;
		this.position = currentItem;
		showDialogWheel();
		setListAdapter();
		wheelView.addScrollingListener(clickListener);
	}

	/**
	 * Popup list variant: tv mirrors each finished scroll, and tvUnit becomes visible after the
	 * first one.
	 */
	public MyWheel4(Context context, TextView tv, View view, List<String> list,
			int userItem, TextView tvUnit) {
		this.context = context;
		this.tv = tv;
		this.tvUnit = tvUnit;
		this.view = view;
		this.list = list;
		this.position = userItem;
		showDialogWheel();
		setListAdapter();
		onListClick();
	}

	/**
	 * Dialog variant: the wheel is inflated without a popup and hosted in a MyDialog. wheelView
	 * must be assigned before setListAdapter and onListClick use it. unit is appended to every
	 * value written to tv.
	 */
	public MyWheel4(Context context, TextView tv, List<String> list,
			int userItem, ScrollView sc, String weightUnit, String unit) {
		this.context = context;
		this.tv = tv;
		this.view = tv;
		this.list = list;
		this.position = userItem;
		this.unit = unit;
		wheelView = getWheelView();
		setListAdapter();
		onListClick();
		showDialog(weightUnit);
		tv.setText(list.get(userItem)+unit);
		// A null sc skips the delayed scroll here, while the other constructors that post a scroll
		// need a non-null sc.
		if(sc != null){
			// The scroll to the bottom is posted on the calling thread's Handler with a 100 ms
			// delay instead of running at once.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					sc.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 100);
		}
	}
	
	
	public MyWheel4(Context context, TextView tv, List<String> list,
			int userItem, TextView unit, View view2,ScrollView sc, String weightUnit) {
		this.context = context;
		this.tv = tv;
		this.view = tv;
		this.list = list;
		this.tvUnit = unit;
		this.position = userItem;
		// Dialog list variant: unit stays empty, so tv shows bare entries, and the separate tvUnit
		// label is made visible at once.
		wheelView = getWheelView();
		setListAdapter();
		onListClick();
		showDialog(weightUnit);
		unit.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				sc.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 100);
	}

	/**
	 * Popup array variant: v is shown now and hidden again when the popup closes (setOnClick). tv
	 * only gets the starting entry here, and later changes are left to the caller's listener.
	 */
	public MyWheel4(Context context, TextView tv, String[] items, String key,
			int position, OnWheelScrollListener clickListener, View v,
			ScrollView sc) {
		this.context = context;
		this.tv = tv;
		this.view = tv;
		this.items = items;
		this.key = key;
		this.position = position;
		v.setVisibility(View.VISIBLE);
		tv.setText(items[position]);
		showDialogWheel();
		setArrayAdapter();
		setOnClick(v);
		wheelView.addScrollingListener(clickListener);
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				sc.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 100);
	}

	public MyWheel4(Context context, TextView tv, String[] items, String key,
			int userItem, OnWheelScrollListener clickListener, ScrollView sc) {
		this.context = context;
		this.tv = tv;
		this.view = tv;
		this.items = items;
		this.key = key;
		this.position = userItem;
		// No onItemsClick here, so tv and the stored preference change only through clickListener.
		tv.setText(items[userItem]);
		showDialogWheel();
		setArrayAdapter();
		wheelView.addScrollingListener(clickListener);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				sc.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 100);

	}

	// 数组
	public MyWheel4(Context context, TextView tv, String[] items, String key,
			Integer userItem) {
		this.context = context;
		this.tv = tv;
		this.view = tv;
		this.items = items;
		this.key = key;
		this.position = userItem;
		// The array variant that both mirrors the entry into tv and persists the index through
		// onItemsClick.
		showDialogWheel();
		setArrayAdapter();
		onItemsClick();
	}

	private void showDialogWheel() {
		// Inflates the wheel layout and shows it at once as a focusable popup centred over view,
		// before the adapter is attached.
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(
				R.layout.dialog_more_wheel_layout2, null);

		Popwheel = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so the popup can close on an outside touch or Back.
		Popwheel.setBackgroundDrawable(new BitmapDrawable());
		Popwheel.showAtLocation(view, Gravity.CENTER, 0, 0);
		wheelView = (WheelView) layout.findViewById(R.id.measure_wheel_food_name);
		wheelView.setVisibleItems(5);
	}
	
	/**
	 * Same inflation as showDialogWheel but without a popup, so Popwheel stays null. dismiss
	 * relies on that to choose the dialog.
	 */
	private WheelView getWheelView() {
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(
				R.layout.dialog_more_wheel_layout2, null);
		wheelView = (WheelView) layout.findViewById(R.id.measure_wheel_food_name);
		wheelView.setVisibleItems(5);
		return wheelView;
	}
	
	private MyDialog getWheelViewDialog(String weightUnit) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		Log.v("MyWheel4::getWheelViewDialog", "selectData="+selectData);
		// selectData is still "" when the dialog is built, so the first title is weightUnit alone
		// until updateTitleData replaces the data part.
		builder.setMyViewTitle(weightUnit+selectData);
		builder.setView(wheelView);
		String text = context.getString(R.string.btn_finish);
		builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Finish only closes the dialog, because tv was already updated on each finished
				// scroll.
				myWheelDialog.dismiss();
			}
		});
		builder.setView(layout);
		builder.isShowLine(false);
		return builder.create();
	}

	private void showDialog(String weightUnit) {
		myWheelDialog = getWheelViewDialog(weightUnit);
		myWheelDialog.show();
	}

	public void setListAdapter() {
		// 绑定适配器
		wheelView.setAdapter(new ArrayWheelAdapter<String>(list));
		// The index is applied after the adapter so it refers to these entries.
		wheelView.setCurrentItem(position);
	}

	public void setArrayAdapter() {
		// 绑定适配器
		wheelView.setAdapter(new ArrayWheelAdapter<String>(items));
		wheelView.setCurrentItem(position);
	}

	public void onItemsClick() {
		// 设置默认值
		tv.setText(items[position]+unit);
		// 改变后的值
		wheelView.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				int newValue = wheel.getCurrentItem();
				// For example, stopping on index 3 writes items[3] to tv and stores 3 under key.
				tv.setText(items[newValue]);
				saveNewValue(newValue);
			}
		});

	}

	public void onListClick() {
		// 设置默认值
		tv.setText(list.get(position) + unit);
		// 改变后的值
		wheelView.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {

			}

			public void onScrollingFinished(WheelView wheel) {
				int newValue = wheel.getCurrentItem();
				// For example, entry "65" with unit "kg" shows "65kg" in tv, while selectData
				// keeps "65" for the title.
				tv.setText(list.get(newValue) + unit);
				selectData = list.get(newValue);
				Log.v("MyWheel4::onListClick", "selectData="+selectData);
				Log.v("MyWheel4::onListClick", tv.getText().toString());
				saveNewValue(newValue);
				// myWheelDialog is null in the popup variants, so the title is only updated in the
				// dialog variants.
				if (myWheelDialog != null) {
					myWheelDialog.updateTitleData(selectData);
				}
				if (tvUnit != null) {
					tvUnit.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	// 保存数据
	public void saveNewValue(int newValue) {
		// commit writes synchronously on the calling thread and stores the index, not the text.
		SharedPreferences sp = context.getSharedPreferences("user_setting",
				Context.MODE_PRIVATE);
		sp.edit().putInt(key, newValue).commit();
	}

	// 消失
	public void dismiss() {
		if (Popwheel != null) {
			Popwheel.dismiss();
		} else {
			myWheelDialog.dismiss();
		}
	}

	// dismiss监听
	public void setOnClick(final View view) {
		// Popwheel must exist, so this only works after a popup constructor. Any dismissal,
		// including an outside touch, hides view.
		Popwheel.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				view.setVisibility(View.GONE);
			}
		});

	}

}
