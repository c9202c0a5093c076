/*
 * Feeds a post's picture list to a thumbnail grid, showing at most the first three pictures as
 * square cells sized to a third of the screen width less a margin. Each cell loads its preview
 * through the shared image loader. When the loaded bitmap is larger than the cell in both
 * directions, it is replaced with a cell-sized crop from its top-left corner. The third cell
 * carries a total-count label when the list holds more than three pictures.
 */
package com.garberia.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garberia.community.entity.Pic;
import com.garberia.community.util.PixelConvertUtil;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.community.util.xlist.ViewHolder;
import com.garberia.fetalheart.R;

public class PhotoGridViewAdapter extends BaseListAdapter<Pic> {

	private int mItemHeight;
	private int width = 0;

	public PhotoGridViewAdapter(Context context, DisplayImageOptions options,
			ImageLoader imageLoader) {
		super(context, options, imageLoader);
		mItemHeight = context.getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		// Cell side in pixels is (screen width − 40dp in pixels) / 3; for a 1080 px screen where
		// 40dp is 120 px, that is 960 / 3 = 320.
		width = (PixelConvertUtil.getScreenWidth((Activity) context) - PixelConvertUtil
				.dip2px(context, 40.0F)) / 3;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (datas != null) {
			// Caps the grid at three cells even when more pictures exist; for example, 5 pictures
			// give 3 cells, and a null list gives 0.
			count = datas.size() > 3 ? 3 : datas.size();
		}
		return count;
	}

	@Override
	public boolean isEnabled(int position) {
		// No cell responds as a clickable item.
		return false;
	}

	public void setItemHeight(int height) {
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Pic mPic = datas.get(position);
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.comm_photo_layout, parent,
					false);
		}
		final ImageView iv_photo = ViewHolder.findViewById(
				convertView, R.id.photo);
		final TextView tv_total = ViewHolder.findViewById(
				convertView, R.id.photo_gridview_item_tv_total);
		iv_photo.setMinimumWidth(width);
		iv_photo.setMinimumHeight(width);
		imageLoader.displayImage(mPic.getIcon_preview(),
				new ImageViewAware(iv_photo, false), options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						int w = loadedImage.getWidth();
						int h = loadedImage.getHeight();
						// A bitmap no larger than the cell in either direction keeps the loader's
						// own display. With 320 px cells, a 640×480 bitmap becomes its top-left
						// 320×320 square.
						if (w > width && h > width) {
							Bitmap bitmap = Bitmap
									.createBitmap(loadedImage, 0, 0,
											width,
											width, null, true);
							iv_photo.setImageBitmap(bitmap);
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		// Only the last visible cell shows the total, for example "共5张 " for five pictures. Every
		// other cell hides the label, since a recycled cell may still be showing it.
		if (position == 2 ) {
				//如果照片超过三张 就显示  几张照片
			if (datas.size() > 3) {
				tv_total.setVisibility(View.VISIBLE);
				tv_total.setText("共" + datas.size() + "张 ");
			} else {
				tv_total.setVisibility(View.GONE);
			}

		} else {
			tv_total.setVisibility(View.GONE);
		}

		return convertView;
	}
}
