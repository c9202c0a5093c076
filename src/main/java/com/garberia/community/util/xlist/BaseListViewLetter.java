/*
 * List view that fills a BaseListAdapter page by page from a pluggable DataFactory, running the
 * fetch in a background GetDataTask. Pull-to-refresh fetches from offset 0, reverses the result,
 * and either prepends it to existing rows or replaces an empty adapter. Load-more fetches from the
 * current row count and appends. The isLoading flag lets only one fetch start at a time. The fetch
 * also stores the server's page and total, which decide when load-more is switched off. An
 * optional Handler is notified of refreshes and of how many rows were prepended.
 */
package com.garberia.community.util.xlist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.garberia.community.message.web.AsyncTask;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.AppConstant;
import com.garberia.community.util.xlist.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseListViewLetter<T> extends XListView implements IXListViewListener,OnItemClickListener,OnItemLongClickListener{
	public static final int ONREFRESH = 0;
	public static final int DOWNLOAD_COMPLETE = 1 ;
	/** 加载私信对话*/
	public static final int LOAD_PRIVATE_LETTER = 2 ;
	//知识库每页加载数据的上限
	public static final int ONE_PAGE_SIZE = AppConstant.PAGE_SIZE;

	/**
	 * Default instance returns an empty map, which lacks the total and page entries GetDataTask
	 * unboxes. Callers are expected to supply their own through init or init2.
	 */
	private DataFactory<T> dataFactory = new DataFactory<T>();
	private BaseListAdapter<T> adapter;

	private boolean toastIfEmpty = true;
	
	private ItemListener<T> itemListener = new ItemListener<T>();

	/**
	 * Set before a GetDataTask starts and cleared in its onPost, so refresh and load-more never
	 * overlap.
	 */
	private AtomicBoolean isLoading = new AtomicBoolean(false);

	
	/** 当前已加载的页数 */
	private int page = 0;

	/** 帖子总条数 */
	private int total = 0;
	
	private boolean isInit = false ;
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	private Handler handler ;
	public boolean isInit(){
		return isInit ;
	}

	public BaseListViewLetter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Wires the adapter and all listeners, then calls start(). Only this path sets isInit.
	 */
	public void init(DataFactory<T> dataFactory, BaseListAdapter<T> adapter) {
		isInit = true ;
		this.dataFactory = dataFactory;
		this.adapter = adapter;
		this.setAdapter(adapter);
		this.setXListViewListener(this);
		this.setOnItemClickListener(this);
		this.setOnItemLongClickListener(this);
		this.setPullRefreshEnable(true);
		start();
	}
	/**
	 * Does not set an adapter. GetDataTask and both load callbacks dereference adapter, so init
	 * must have supplied one earlier.
	 */
	public void init2(DataFactory<T> dataFactory) {
		this.dataFactory = dataFactory;
		this.setXListViewListener(this);
		this.setOnItemClickListener(this);
		this.setOnItemLongClickListener(this);
		this.setPullRefreshEnable(true);
		start();
	}

	/**
	 * 如果需要使用到item中的内容，通过这个监听器
	 * 
	 * @param itemListener
	 */
	public void setItemListener(ItemListener<T> itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public void onRefresh() {
		// The load is asynchronous, so ONREFRESH reaches the handler before the data arrives,
		// including when a load was already running.
		loadWhenInit();
		if(handler!=null){
			handler.sendEmptyMessage(ONREFRESH);
		}
		
		
	}

	public void loadWhenInit() {
		// While another fetch runs, the pull header is stopped at once so it does not stay open
		// waiting for a load that was never started.
		if (isLoading.get()) {
			stopRefresh();
			return;
		}
		isLoading.set(true);
		new GetDataTask(getContext(), 0) {
			@Override
			void onDataReady(List<T> datas) {
				stopRefresh();
				// Reverses the fetched order, e.g. [c, b, a] becomes [a, b, c].
				if(datas.size()!=0){
					//知识库问答反序显示
					Collections.reverse(datas);
				}
				// When rows already exist, the batch goes through addAll3 and the handler gets
				// LOAD_PRIVATE_LETTER with the batch size as an Integer. An empty adapter instead
				// receives the batch as its whole data set.
				if (adapter.getCount()>0){
					//知识库问答滚屏添加到顶部
					adapter.addAll3(datas);
					Message msg = Message.obtain();
					msg.what = LOAD_PRIVATE_LETTER ;
					msg.obj = datas.size() ;
					if(handler!=null){
						handler.sendMessage(msg);
					}
				}
				else{
					adapter.setDatas(datas);
					adapter.notifyDataSetChanged();
				}
				Log.v("listview", "\u672c\u6b21\u83b7\u53d6\u5230\u7684\u6570\u636e\u91cf\uff1a\uff1a"+datas.size()+"::\u4e00\u9875\u7684\u957f\u5ea6\u662f::"+ONE_PAGE_SIZE);
				Log.v("tkz", "page::"+page);
				Log.v("tkz", "total::"+total);
				// Load-more is switched off when the total is unknown (0) or the pages fetched
				// cover it. For example, with a page size of 20, page 2 and total 35 give 40 ≥ 35.
				if (total != 0) {
					if (page * ONE_PAGE_SIZE >= total) {
						setPullLoadEnable(false);
					}
				}else{
					setPullLoadEnable(false);
				}

			}

			@Override
			protected void onPost(Exception e) {
				super.onPost(e);
				if (e != null)
					stopRefresh();
				// Cleared whether the fetch succeeded or failed; on failure the refresh header is
				// also stopped here.
				isLoading.set(false);
			}

		}.executeOnExecutor(AsyncTask.LIMITED_TASK_EXECUTOR);
	}

	@Override
	public void onLoadMore() {
		if (isLoading.get()) {
			Log.v("tkz", "\u52a0\u8f7d\u66f4\u591a\uff1a\uff1a");
			return;
		}
		isLoading.set(true);
		// The skip offset is the number of rows already shown, so the next fetch continues after
		// them.
		int skip = adapter.getCount();
		new GetDataTask(this.getContext(), skip) {

			@Override
			void onDataReady(List<T> datas) {
				stopLoadMore();
				adapter.addAll(datas);
				Log.v("listview", "\u52a0\u8f7d\u6570\u636e\u4e2d\uff1a\uff1a"+datas.size());
				// An empty batch ends paging even when page and total would still allow more.
				if (datas.size() == 0) {
					setPullLoadEnable(false);
				} else if (page * ONE_PAGE_SIZE >= total) {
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

	/**
	 * Hands the tapped row's item and position to itemListener; the default listener does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		T item = (T) parent.getAdapter().getItem(position);
		itemListener.onItemSelected(item,position);
	}

	/**
	 * Returning false leaves the long press reported as not consumed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		T item = (T) parent.getAdapter().getItem(position);
		itemListener.onItemLongPressed(item);
		return false;
	}

	public boolean isToastIfEmpty() {
		return toastIfEmpty;
	}

	public void setToastIfEmpty(boolean toastIfEmpty) {
		this.toastIfEmpty = toastIfEmpty;
	}
	/**
	 * Base implementations return empty results. GetDataTask calls only getDatasInBackground2,
	 * which must return a map with "list", "total" (Integer) and "page" (Integer) entries.
	 */
	public static class DataFactory<T> {
		public List<T> getDatasInBackground(int skip, int limit,
				List<T> currentDatas) throws Exception {
			return new ArrayList<T>();
		}
		public HashMap<String ,Object> getDatasInBackground2(int skip, int limit,
				List<T> currentDatas) throws Exception {
			return new HashMap<String ,Object>();
		}
	}
	
	public static class ItemListener<T> {
		public void onItemSelected(T item,int position) {

		}

		public void onItemLongPressed(T item) {

		}
	}

	/**
	 * Subclasses supply onDataReady; the shared doInBack fetches one page starting at skip,
	 * passing the adapter's current data to the factory.
	 */
	abstract class GetDataTask extends SimpleNetTask {
		List<T> datas;
		int skip;

		public GetDataTask(Context cxt, int skip) {
			// dialog设置为false
			super(cxt, false);
			this.skip = skip;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void doInBack() throws Exception {
			if (dataFactory != null)
				{
					HashMap<String,Object> map = dataFactory.getDatasInBackground2(skip, ONE_PAGE_SIZE,adapter.getDatas());
					datas = (List<T>) map.get("list");
					total = (Integer) map.get("total");
					page = (Integer) map.get("page");
					
				}
			
			else datas = new ArrayList<T>();
		}

		/**
		 * Runs only after doInBack finished without an exception and forwards the fetched list to
		 * the subclass.
		 */
		@Override
		protected void onSucceed() {
			onDataReady(datas);
		}

		// 在加载数据完成后，可以做进一步修改的余地
		abstract void onDataReady(List<T> datas);
	}
}
