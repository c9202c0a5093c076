/*
 * Shows an array of picture URLs in a ViewPager, one full-screen ImageView per page, with a label
 * giving the page number and the total. init reads the URLs and builds the display options.
 * initView wires the adapter, the page listener and the starting page. The adapter and the label
 * both read imgUrls, so init must run before initView.
 */
package com.garberia.community;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garberia.fetalheart.R;

/**
 * 图片详情: the pictures (extra imgUrls) full screen, swiped, starting at extra image_position. A
 * tap closes it.
 */
public class ImageDetailsActivity extends MyActivity {
	private String[] imgUrls;
	private TextView image_index;
	/**
	 * Caching in memory and on disc lets a page that destroyItem dropped be shown again without
	 * another download.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_activity_image_details);
		init();
		initView();
	}

	@Override
	protected void init() {
		super.init();
		imgUrls = getIntent().getStringArrayExtra("imgUrls");
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	protected void initView() {
		image_index = (TextView) findViewById(R.id.image_index);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgUrls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page gets a new ImageView and no view is reused; destroyItem removes it
				// from the pager again.
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageLoader.displayImage(imgUrls[position], iv, options);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(iv);
				// The view itself is the page key, which is why isViewFromObject compares by
				// identity.
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int position = getIntent().getIntExtra("image_position", 0);
		pager.setCurrentItem(position);
		// Setting the label here fills it even when setCurrentItem changes no page, as for the
		// default position 0.
		showIndex(position);
	}

	private void showIndex(int position) {
		// For example, position 2 with 5 URLs passes 3 and 5 to the image_index format.
		image_index.setText(getString(R.string.image_index, position + 1, imgUrls.length));
	}
}
