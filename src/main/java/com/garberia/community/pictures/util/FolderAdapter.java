/*
 * Lists the device's picture folders for a picker and builds them from the media store.
 * getImageBuckets groups image paths by folder name, in order of each folder's newest picture, and
 * AlbumActivity also uses it for its own grid. This adapter loads the folders once in its
 * constructor and shows each folder's newest picture and its count. A tap returns the folder name
 * as the result of the activity that is its context.
 */
package com.garberia.community.pictures.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garberia.fetalheart.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册文件夹: the folders of the pictures on the device, each with its first picture and count.
 * A tap returns the folder's name ("folderName") to the album that opened the folder list.
 */
public class FolderAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImageBucket> buckets;

	public FolderAdapter(Context context) {
		mContext = context;
		buckets = getImageBuckets(context);
	}

	/** The pictures of the media store grouped by folder, newest first. */
	public static List<ImageBucket> getImageBuckets(Context context) {
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// If the query returns no cursor, the result is an empty list.
		if (cur != null) {
			while (cur.moveToNext()) {
				ImageItem item = new ImageItem();
				// Column 1 is DATA, the file path, and column 2 is the folder's display name, as
				// the projection lists them.
				item.setImagePath(cur.getString(1));
				String name = cur.getString(2);
				ImageBucket bucket = map.get(name);
				// A bucket is created only together with its first picture, so no bucket is ever
				// empty, and count equals imageList's size.
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					map.put(name, bucket);
				}
				bucket.imageList.add(item);
				bucket.count++;
			}
			cur.close();
		}
		return new ArrayList<ImageBucket>(map.values());
	}

	@Override
	public int getCount() {
		return buckets.size();
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.comm_plugin_camera_folder_item, parent, false);
		}
		final ImageBucket bucket = buckets.get(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.folder_cover);
		// get(0) is safe because every bucket holds at least one picture, and with the sort it is
		// the newest.
		ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).getImagePath(), cover);
		((TextView) convertView.findViewById(R.id.folder_name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.folder_count)).setText(String.valueOf(bucket.count));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// mContext must be the activity showing this list. AlbumActivity reads this extra
				// when the result is RESULT_OK.
				intent.putExtra("folderName", bucket.bucketName);
				((Activity) mContext).setResult(Activity.RESULT_OK, intent);
				((Activity) mContext).finish();
			}
		});
		return convertView;
	}
}
