package com.garberia.fetalheart.util.omeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garberia.fetalheart.R;

/**
 * A ListView that asks its OnLoadListener for the next page when its last row comes into view.
 * The owner calls onLoadComplete() when the page is in and onLoadOver() when there are no more.
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	private OnLoadListener onLoadListener;
	private ProgressBar footerProgress;
	private TextView footerText;
	private boolean isLoading = false;
	private boolean isOver = false;

	public AutoLoadListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		View footer = LayoutInflater.from(context).inflate(R.layout.list_footer_autoload, null);
		footerProgress = (ProgressBar) footer.findViewById(R.id.autoload_progress);
		footerText = (TextView) footer.findViewById(R.id.autoload_text);
		// Not selectable. It is added in construction, before any adapter is set.
		addFooterView(footer, null, false);
		showFooter(false, "");
		setOnScrollListener(this);
	}

	private void showFooter(boolean progress, String text) {
		footerProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
		footerText.setText(text);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		this.onLoadListener = listener;
	}

	/** Starts paging again from the first page. */
	public void onLoadInit() {
		// Call this after a refresh, so paging resumes even after onLoadOver.
		isLoading = false;
		isOver = false;
		showFooter(false, "");
	}

	/** The page asked for has been added. */
	public void onLoadComplete() {
		isLoading = false;
		showFooter(false, "");
	}

	/** There are no more pages. */
	public void onLoadOver() {
		isLoading = false;
		isOver = true;
		// From here on isOver blocks every onLoad call until onLoadInit.
		showFooter(false, getContext().getString(R.string.base_load_over));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Header and footer views count in totalItemCount. An empty list with only the footer
		// gives 1 > 0 + 1, false, so it never asks for a page.
		boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		if (onLoadListener != null && !isLoading && !isOver && hasRows
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Set before onLoad, so the many scroll callbacks during a load do not ask again. Only
			// onLoadComplete, onLoadOver or onLoadInit clears it.
			isLoading = true;
			showFooter(true, getContext().getString(R.string.base_load_more));
			onLoadListener.onLoad();
		}
	}
}
