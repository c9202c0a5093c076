/*
 * Feeds a banner carousel of ads. getCount reports Integer.MAX_VALUE so the flow can scroll
 * without end, and getView maps each position onto dtos by modulo so the ads repeat. A tap logs an
 * analytics event and parses the ad's url string as JSON. A "url" key opens the page in
 * ComWebActivity or through startWeb, depending on open_mode. A "thread" object instead opens
 * DetailsActivity with the thread id.
 */
package com.garberia.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.garberia.community.ComWebActivity;
import com.garberia.community.DetailsActivity;
import com.garberia.community.entity.ad;
import com.garberia.fetalheart.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewFlowAdImageAdapter extends BaseAdapter {
	/**
	 * Read only by getItem, whose result is their count when dtos is null or empty.
	 */
	private final int[] ids = { R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher };
	private Context context;
	private List<ad> dtos;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ViewFlowAdImageAdapter(Context context) {
		this.context = context;
	}

	public ViewFlowAdImageAdapter(Context context, List<ad> dtos,
			DisplayImageOptions options, ImageLoader imageLoader) {
		this.context = context;
		this.dtos = dtos;
		this.options = options;
		this.imageLoader = imageLoader;

	}

	@Override
	public int getCount() {
		// An effectively endless count; getView wraps it back onto the real list with position %
		// dtos.size().
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns a count and ignores position: the size of dtos when it is non-empty, otherwise
		// the length of ids.
		return dtos != null && dtos.size() > 0 ? Integer.valueOf(dtos.size())
				: Integer.valueOf(ids.length);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView=LayoutInflater.from(context).inflate(R.layout.comm_item_image_flow, parent, false);
		}
		// E.g. three ads at position 7 give index 7 % 3 = 1, the second ad.
		imageLoader
		.displayImage(dtos.get(position % dtos.size()).getImg_url(), new ImageViewAware(
				(ImageView) convertView.findViewById(R.id.image), false), options);
		TextView title=(TextView) convertView.findViewById(R.id.title);
		title.setText(dtos.get(position % dtos.size()).getTitle());
		// A new listener per bind captures this call's final position, so a recycled view opens
		// the ad it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				MobclickAgent.onEvent(context, "FOURM_BANNER");
				
				ad dto = dtos.get(position
						% dtos.size());
				String url = dto.getUrl();
				try {
					if (url != null) {
						// The ad's url field holds JSON; e.g. {"thread":{"id":42}} opens
						// DetailsActivity with thread_id 42.
						JSONObject link = new JSONObject(dto.getUrl());
						if (link.has("url")) {
							String pageUrl = link.getString("url");
							// An absent open_mode counts as 0, the in-app web view.
							int openMode = 0;
							if (link.has("open_mode")) {
								openMode = link.getInt("open_mode");
							}
							switch (openMode) {
							case 0: {
								Intent intent = new Intent(context,
										ComWebActivity.class);
								intent.putExtra("URL", pageUrl);
								context.startActivity(intent);
								break;
							}
							// Any open_mode other than 0 hands the page to startWeb.
							default:
								startWeb(pageUrl);
								break;
							}
						} else if (link.has("thread")) {
							JSONObject thread = link.getJSONObject("thread");
							Bundle bundle = new Bundle();
							bundle.putInt("thread_id", thread.getInt("id"));
							Intent it = new Intent(context,
									DetailsActivity.class);
							it.putExtras(bundle);
							context.startActivity(it);
						}
					}
				} catch (JSONException e) {
				}
			}
		});
		return convertView;
	}

	/**
	 * Opens the url with an ACTION_VIEW intent; any exception, such as no activity able to handle
	 * it, is printed and the tap does nothing.
	 */
	public void startWeb(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
