/*
 * Adapter for the emoticon panel. Each page is built as a GridView of up to columns x rows icons
 * taken from the shared icon list. Tapping a cell inserts that icon's code into editText at the
 * cursor, as typing would.
 */
package com.garberia.community.emojicon.emotionicon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.garberia.community.util.PixelConvertUtil;

import java.util.List;

/**
 * Pages of the emoticon panel (a ViewFlow): each page is a grid of columns x rows icons; a tap
 * writes the icon's code into the EditText at the cursor.
 */
public class ViewFlowAdIconAdapter extends BaseAdapter {
	private Context context;
	private int columns;
	private int rows;
	private EditText editText;
	private List<EmotionIcon> icons;

	public ViewFlowAdIconAdapter(Context context, int columns, int rows, EditText editText) {
		this.context = context;
		// columns is raised to at least 1. rows is stored as given and multiplied in getCount and
		// getView.
		this.columns = columns > 0 ? columns : 1;
		this.rows = rows;
		this.editText = editText;
		this.icons = EmotionIconUtil.getIcons(context);
	}

	/** 表情页数 */
	@Override
	public int getCount() {
		int perPage = columns * rows;
		// The division rounds up. With 25 icons and 7x3 per page, (25 + 20) / 21 gives 2 pages.
		return (icons.size() + perPage - 1) / perPage;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int perPage = columns * rows;
		// This is a view onto the shared list, so page 1 of that example covers icons 21 to 24,
		// and the last page may be short.
		final List<EmotionIcon> page = icons.subList(position * perPage,
				Math.min(icons.size(), (position + 1) * perPage));
		GridView grid = new GridView(context);
		grid.setNumColumns(columns);
		grid.setVerticalSpacing(PixelConvertUtil.dip2px(context, 8));
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return page.size();
			}

			@Override
			public Object getItem(int i) {
				return page.get(i);
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				ImageView iv = new ImageView(context);
				// Every cell is 32 dp square, converted to pixels for this screen.
				int size = PixelConvertUtil.dip2px(context, 32);
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
				iv.setImageResource(EmotionIconUtil.getDrawableId(context, page.get(i)));
				return iv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// getSelectionStart returns -1 when there is no cursor, so the code is then
				// inserted at the start.
				int start = Math.max(editText.getSelectionStart(), 0);
				editText.getText().insert(start, page.get(i).getName());
			}
		});
		return grid;
	}
}
