/*
 * Picture picker for a review. The grid starts with the pictures of every folder, and the title
 * bar button opens ImageFileActivity for a folder. The folder name that comes back through
 * onActivityResult reloads the grid with that folder only. Picking a picture stores it as the only
 * entry of the shared Bimp selection and ends with RESULT_OK.
 */
package com.garberia.community.pictures;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garberia.community.MyActivity;
import com.garberia.community.pictures.util.Bimp;
import com.garberia.community.pictures.util.FolderAdapter;
import com.garberia.community.pictures.util.ImageBucket;
import com.garberia.community.pictures.util.ImageItem;
import com.garberia.community.util.TitlebarUtil;
import com.garberia.fetalheart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: the pictures on the device (all, or one folder chosen in ImageFileActivity). A tap puts
 * that one picture into Bimp.tempSelectBitmap and closes with RESULT_OK.
 */
public class AlbumActivity extends MyActivity {
	/**
	 * Request code used to recognise the folder list's result in onActivityResult.
	 */
	private static final int FOLDER_CODE = 1;
	/**
	 * Refilled in place by loadView, because the grid adapter reads this same list.
	 */
	private List<ImageItem> images = new ArrayList<ImageItem>();
	private BaseAdapter gridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_plugin_camera_album);
		init();
		initTitleBar();
		initView();
		// loadView calls notifyDataSetChanged on gridAdapter, so it has to follow initView, which
		// creates the adapter.
		loadView(null);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		TitlebarUtil.DayNightTheme(activity);
		TitlebarUtil.showTitleName2(activity, R.string.photo);
		TitlebarUtil.showBtnRight2(activity, R.string.comm_album_folders).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(context, ImageFileActivity.class), FOLDER_CODE);
			}
		});
	}

	@Override
	protected void initView() {
		GridView grid = (GridView) findViewById(R.id.album_grid);
		gridAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Object getItem(int position) {
				return images.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// The item layout's root is cast straight to ImageView below, so that layout
					// must consist of an ImageView alone.
					convertView = getLayoutInflater().inflate(R.layout.comm_plugin_camera_album_item, parent, false);
				}
				imageLoader.displayImage("file://" + images.get(position).getImagePath(), (ImageView) convertView);
				return convertView;
			}
		};
		grid.setAdapter(gridAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 评论只带一张图
				Bimp.tempSelectBitmap = new ArrayList<ImageItem>();
				// A new list replaces the old selection instead of adding to it, so exactly one
				// picture is ever selected.
				Bimp.tempSelectBitmap.add(images.get(position));
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/** The pictures of that folder, or of all folders for null. */
	private void loadView(String folderName) {
		images.clear();
		// Buckets arrive ordered by their newest picture, so "all" is grouped by folder and not
		// one global newest-first list.
		for (ImageBucket bucket : FolderAdapter.getImageBuckets(context)) {
			// Matching is by exact name. For a non-null name, a bucket whose name is null never
			// matches.
			if (folderName == null || folderName.equals(bucket.bucketName)) {
				images.addAll(bucket.imageList);
			}
		}
		gridAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the folder list without choosing returns no OK result, so the grid keeps what it
		// already shows.
		if (requestCode == FOLDER_CODE && resultCode == RESULT_OK && data != null) {
			loadView(data.getStringExtra("folderName"));
		}
	}
}
