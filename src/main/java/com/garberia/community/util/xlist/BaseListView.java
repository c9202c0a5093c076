/*
 * Connects an XListView to a DataFactory. init sets the listeners and calls start; pull-to-refresh
 * reloads from offset 0, and load-more requests the next page at the current row count. Each load
 * runs as a GetDataTask: its doInBack fills datas, total and page from the factory's map, and
 * onDataReady updates the adapter on success. The isLoading flag drops refresh and load-more
 * requests while a load is running.
 */
package com.garberia.community.util.xlist;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.garberia.community.message.web.AsyncTask;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.AppConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Paged list that loads through a DataFactory: a refresh replaces the rows (when it brings any),
 * load-more appends them and stays enabled while fewer rows than "total" are shown. Only one load
 * runs at a time.
 */
public class BaseListView<T> extends XListView implements XListView.IXListViewListener,
		OnItemClickListener, OnItemLongClickListener {
	public static final int ONREFRESH = 0;
	public static final int DOWNLOAD_COMPLETE = 1;
	public static final int ONE_PAGE_SIZE = AppConstant.PAGE_SIZE;

	private DataFactory<T> dataFactory = new DataFactory<T>();
	private BaseListAdapter<T> adapter;
	private boolean toastIfEmpty = true;
	private ItemListener<T> itemListener = new ItemListener<T>();
	/**
	 * Shared by refresh and load-more, so a pull during a load is ignored rather than mixing
	 * pages.
	 */
	private AtomicBoolean isLoading = new AtomicBoolean(false);
	/** 当前已加载的页数 */
	private int page = 0;
	/** 总条数 */
	private int total = 0;
	private boolean isInit = false;
	private Handler handler;
	// 浮在列表上的标签栏, shown once the tab header in the list has scrolled off
	private View indicator;

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** 是否已经初始化 */
	public boolean isInit() {
		return isInit;
	}

	public void init(DataFactory<T> dataFactory, BaseListAdapter<T> adapter) {
		isInit = true;
		this.dataFactory = dataFactory;
		this.adapter = adapter;
		this.setAdapter(adapter);
		this.setXListViewListener(this);
		this.setOnItemClickListener(this);
		this.setOnItemLongClickListener(this);
		this.setPullRefreshEnable(true);
		start();
	}

	public void init2(DataFactory<T> dataFactory) {
		this.dataFactory = dataFactory;
		this.setXListViewListener(this);
		this.setOnItemClickListener(this);
		this.setOnItemLongClickListener(this);
		this.setPullRefreshEnable(true);
		start();
	}

	public void setItemListener(ItemListener<T> itemListener) {
		this.itemListener = itemListener;
	}

	public void setIndicator(View indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onRefresh() {
		loadWhenInit();
		if (handler != null) {
			handler.sendEmptyMessage(ONREFRESH);
		}
	}

	public void loadWhenInit() {
		if (isLoading.get()) {
			return;
		}
		// Set before the task starts; onPost below clears it whether or not an exception occurred.
		isLoading.set(true);
		new GetDataTask(getContext(), 0) {
			@Override
			void onDataReady(List<T> datas) {
				stopRefresh();
				// 没有返回数据(如网络失败)时保留已显示的行
				if (datas.size() > 0)
					adapter.setDatas(datas);
				// With total 45 and 20 rows shown, load-more turns on; a total of 0 keeps it off.
				setPullLoadEnable(total != 0 && adapter.getDatas().size() < total);
			}

			@Override
			protected void onPost(Exception e) {
				super.onPost(e);
				if (e != null)
					stopRefresh();
				isLoading.set(false);
			}
		}.executeOnExecutor(AsyncTask.LIMITED_TASK_EXECUTOR);
	}

	@Override
	public void onLoadMore() {
		if (isLoading.get()) {
			return;
		}
		isLoading.set(true);
		// 已显示的条数作为偏移
		int skip = adapter.getDatas().size();
		new GetDataTask(this.getContext(), skip) {
			@Override
			void onDataReady(List<T> datas) {
				stopLoadMore();
				adapter.addAll(datas);
				// An empty page also turns load-more off, so a total larger than the rows actually
				// returned does not keep requesting.
				if (datas.size() == 0 || adapter.getDatas().size() >= total) {
					setPullLoadEnable(false);
				}
			}

			@Override
			protected void onPost(Exception e) {
				super.onPost(e);
				if (e != null)
					stopLoadMore();
				isLoading.set(false);
			}
		}.executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// With three headers, the floating bar shows once the first visible position reaches 2,
		// the last header.
		if (indicator != null) {
			// 最后一个头部(标签栏)滚出顶部后显示悬浮的标签栏
			indicator.setVisibility(firstVisibleItem >= getHeaderViewsCount() - 1 ? View.VISIBLE
					: View.GONE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position includes header views, so the item is taken from the parent's adapter rather
		// than by indexing datas directly.
		T item = (T) parent.getAdapter().getItem(position);
		itemListener.onItemSelected(item, position);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		T item = (T) parent.getAdapter().getItem(position);
		itemListener.onItemLongPressed(item);
		// Returning false reports the long press as unhandled.
		return false;
	}

	public boolean isToastIfEmpty() {
		return toastIfEmpty;
	}

	public void setToastIfEmpty(boolean toastIfEmpty) {
		this.toastIfEmpty = toastIfEmpty;
	}

	public static class DataFactory<T> {
		/** 返回 "list", "total", "page" */
		public HashMap<String, Object> getDatasInBackground2(int skip, int limit,
				List<T> currentDatas) throws Exception {
			// The default factory returns an empty page with total 0, so a view used before init
			// loads nothing.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list", new ArrayList<T>());
			map.put("total", 0);
			map.put("page", 0);
			return map;
		}
	}

	public static class ItemListener<T> {
		public void onItemSelected(T item, int position) {
		}

		public void onItemLongPressed(T item) {
		}
	}

	abstract class GetDataTask extends SimpleNetTask {
		List<T> datas;
		int skip;

		public GetDataTask(Context cxt, int skip) {
			super(cxt, false);
			this.skip = skip;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void doInBack() throws Exception {
			// skip is 0 for a refresh and the shown row count for load-more; the limit is always
			// ONE_PAGE_SIZE.
			HashMap<String, Object> map = dataFactory.getDatasInBackground2(skip, ONE_PAGE_SIZE,
					adapter.getDatas());
			datas = (List<T>) map.get("list");
			// total and page are written into the view's fields here; the map must hold Integer
			// values under these keys, or the casts throw.
			total = (Integer) map.get("total");
			page = (Integer) map.get("page");
		}

		@Override
		protected void onSucceed() {
			// onDataReady runs only through onSucceed, so a failed load leaves the shown rows
			// untouched.
			onDataReady(datas);
		}

		abstract void onDataReady(List<T> datas);
	}
}
