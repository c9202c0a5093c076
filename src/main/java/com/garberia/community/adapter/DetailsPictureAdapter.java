/*
 * Lists a post's pictures one per row at full screen width, each showing as a square until its
 * real size is known. The height is first set from the stored picture size when loading starts,
 * then from the decoded bitmap when loading ends. Tapping any picture opens the full-screen viewer
 * with every URL in the list and the tapped index.
 */
package com.garberia.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garberia.community.ImageDetailsActivity;
import com.garberia.community.entity.Pic;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.community.util.xlist.ViewHolder;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.UserSetting;

public class DetailsPictureAdapter extends BaseListAdapter<Pic>{
	/**
	 * Pixel width that every picture is scaled to.
	 */
	private int screenWidth;
	public DetailsPictureAdapter(Context ctx, DisplayImageOptions options, ImageLoader imageLoader,int screenWidth) {
		super(ctx, options, imageLoader);
		this.screenWidth=screenWidth;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Pic mPic = datas.get(position);
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.comm_details_pic_item, parent,false);
		}
		View line=ViewHolder.findViewById(convertView, R.id.line);
		// The first row has no divider above it; every other row shows one.
		if (position==0) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		ImageView dynamic_item_image = ViewHolder.findViewById(convertView, R.id.dynamic_item_image);
		// Writes a square size into the view's current layout params as a placeholder before any
		// load.
		ViewGroup.LayoutParams lp = dynamic_item_image.getLayoutParams();
		lp.width = screenWidth;
		lp.height = screenWidth;
		imageLoader.displayImage(mPic.getUrl(),new ImageViewAware(dynamic_item_image,false), options, new ImageLoadingListener() {
			@Override
			 public void onLoadingStarted(String imageUri, View view) {
				// A stored width of 0 keeps the square placeholder. For example, 1080 / 720 * 960
				// = 1440.
				if(mPic.getWidth() != 0){
				LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) view.getLayoutParams();
				para.height = (int) ((float) screenWidth / mPic.getWidth() * mPic.getHeight());
				para.width = screenWidth;
				view.setLayoutParams(para);
				}
			 }
			 @Override
			 public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				
			 }
			 @Override
			 public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				// Resizes from the decoded bitmap, skipping a zero-sized one to avoid dividing by
				// zero.
				if(loadedImage.getWidth() != 0 && loadedImage.getHeight() !=0){
					LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) view.getLayoutParams();
					para.height = (int) ((float) screenWidth / (float)loadedImage.getWidth() * (float)loadedImage.getHeight());
					para.width = screenWidth;
					view.setLayoutParams(para);
				}
			 }
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			} 
		 });
		dynamic_item_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserSetting.showLog("tkz", "点击图片了："+"："+"："+position);
				// The URL array is rebuilt from datas at tap time, so it matches the list as it is
				// then.
				int size = datas.size();
				String[] imgUrls = new String[size];
				for(int i = 0;i<size;i++){
					imgUrls[i] = datas.get(i).getUrl();
				}
				Intent intent = new Intent(ctx,ImageDetailsActivity.class);
				intent.putExtra("image_position", position);
				intent.putExtra("imgUrls", imgUrls);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}
}
