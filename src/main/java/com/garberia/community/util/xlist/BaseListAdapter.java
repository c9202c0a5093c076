/*
 * Holds the item list for a list view and offers mutations that each end with
 * notifyDataSetChanged, so the list redraws after every change. getView only returns convertView
 * unchanged, so rows must come from a subclass that overrides it. The image loader, options and
 * listener are stored for such subclasses.
 */
package com.garberia.community.util.xlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over datas; every change notifies the list.
 */
public class BaseListAdapter<T> extends BaseAdapter {
	protected Context ctx;
	protected LayoutInflater inflater;
	protected List<T> datas = new ArrayList<T>();
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener();

	public BaseListAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}

	public BaseListAdapter(Context ctx, DisplayImageOptions options, ImageLoader imageLoader) {
		this(ctx);
		this.options = options;
		this.imageLoader = imageLoader;
	}

	public void setDatas(List<T> datas) {
		// null becomes an empty list, so the mutators need no null checks; a non-null list is kept
		// by reference, so outside changes to it show up here.
		this.datas = datas == null ? new ArrayList<T>() : datas;
		notifyDataSetChanged();
	}

	public List<T> getDatas() {
		return datas;
	}

	/** 替换全部数据 (the list given may be datas itself) */
	public void updateAll(List<T> list) {
		// Copied first because list may be datas itself, and clearing datas would otherwise empty
		// the source before addAll runs.
		List<T> copy = new ArrayList<T>(list);
		datas.clear();
		datas.addAll(copy);
		notifyDataSetChanged();
	}

	public void updateItem(T item, int position) {
		datas.set(position, item);
		notifyDataSetChanged();
	}

	/** 移到新的位置并更新 */
	public void removeAndudate(T item, int from, int to) {
		// The remove happens before the add, so to is an index in the shortened list: moving from
		// 0 to 2 in [a,b,c,d] gives [b,c,item,d].
		datas.remove(from);
		datas.add(to, item);
		notifyDataSetChanged();
	}

	public void add(T item) {
		datas.add(item);
		notifyDataSetChanged();
	}

	public void add(T item, int position) {
		datas.add(position, item);
		notifyDataSetChanged();
	}

	/** 添加到末尾 */
	public void add2(T item) {
		datas.add(item);
		notifyDataSetChanged();
	}

	/** 添加到末尾 */
	public void addAll(List<T> list) {
		datas.addAll(list);
		notifyDataSetChanged();
	}

	/** 添加到顶部 */
	public void addAll3(List<T> list) {
		datas.addAll(0, list);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		datas.remove(position);
		notifyDataSetChanged();
	}

	public void remove(T item) {
		// Removes only the first element equal to item.
		datas.remove(item);
		notifyDataSetChanged();
	}

	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
