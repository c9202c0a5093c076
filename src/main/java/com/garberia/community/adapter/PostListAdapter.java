/*
 * Binds forum threads to post rows, showing for each row the author or forum name, counts, badge
 * icons before the title, and a grid of up to three pictures. Rows whose role is admin also get
 * delete, essence and recommend buttons. Their clicks open a popup or a confirmation dialog that
 * starts an admin task, and both are handed this adapter's main-thread handler. That handler finds
 * the row with the matching thread id and updates or removes it. The constructors cast the context
 * to Activity, so the adapter needs an Activity context.
 */
package com.garberia.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garberia.community.emojicon.EmojiconTextView;
import com.garberia.community.entity.BBSThread;
import com.garberia.community.message.web.AsyncTask;
import com.garberia.community.pop.ReportDeletePopupwindow;
import com.garberia.community.task.BBSAdminManageForThreadTask;
import com.garberia.community.util.PixelConvertUtil;
import com.garberia.community.util.omeview.MyGirdView;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.community.util.xlist.ViewHolder;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.dialog.MyDialog;

public class PostListAdapter extends BaseListAdapter<BBSThread> {
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	/**
	 * When true, rows show the forum name instead of the author name; only the constructor taking
	 * it as its last argument sets it.
	 */
	private boolean DisplayForum = false;
	/**
	 * When true, the first row's top spacer is hidden; it can be changed later through
	 * setFirstBlank.
	 */
	private boolean FirstBlank = false;
	/**
	 * Role strings a thread can carry; getView compares only against ADMIN.
	 */
	public static final String TOURISTS = "tourists";
	public static final String AVERAGE_USER = "average_user";
	public static final String BLACK = "black";
	public static final String ADMIN = "admin";
	/**
	 * Picture grid column width, using the same (screen width − 40dp) / 3 formula as
	 * PhotoGridViewAdapter's cells, so each column matches one square cell.
	 */
	private int columnWidth = 0;

	public PostListAdapter(Context context, DisplayImageOptions options,
			ImageLoader imageLoader, boolean DisplayForum) {
		// The other constructor sets the sizes, the grid width and the handler that the popup and
		// the admin task report to.
		this(context, false, options, imageLoader);
		this.DisplayForum = DisplayForum;
	}

	public PostListAdapter(Context context, boolean FirstBlank,
			DisplayImageOptions options, ImageLoader imageLoader) {
		super(context, options, imageLoader);
		mImageThumbSize = context.getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mImageThumbSpacing = context.getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);
		this.FirstBlank = FirstBlank;
		// The handler updates or removes a row when the popup or the admin task reports back.
		handler = new Handler(ctx.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				BBSThread mBBSThread;
				// Both cases compare the message's thread id with each row in turn and act only on
				// the first match; a thread that is not in datas is ignored.
				switch (msg.what) {
				case 20151110:// 帖子已更新
					mBBSThread = (BBSThread) msg.obj;
					if (datas != null) {
						int size = datas.size();
						for (int i = 0; i < size; i++) {
							if (mBBSThread.getId() == datas.get(i).getId()) {
								updateItem(mBBSThread, i);
								break;
							}
						}
					}
					break;
				case 20151111:// 帖子已删除
					mBBSThread = (BBSThread) msg.obj;
					if (datas != null) {
						int size = datas.size();
						for (int i = 0; i < size; i++) {
							if (mBBSThread.getId() == datas.get(i).getId()) {
								remove(i);
								break;
							}
						}
					}
					break;
				default:
					break;
				}
			}
		};
		columnWidth = (PixelConvertUtil.getScreenWidth((Activity) context) - PixelConvertUtil
				.dip2px(context, 40.0F)) / 3;
		init();
	}

	/**
	 * Pixel size of both badge spans, read from the textSizeMedium_lou3 dimension.
	 */
	private int badgeSize;
	private SpannableString essence_miniSS;// 精华
	private SpannableString recommend_miniSS;// 推荐
	private Handler handler;

	/**
	 * Builds the two badge prefixes once. Each is a single-space string whose one character is
	 * covered by a VerticalImageSpan, and the same instances are appended to every row's title.
	 */
	private void init() {
		badgeSize = ctx.getResources().getDimensionPixelSize(
				R.dimen.textSizeMedium_lou3);

		essence_miniSS = new SpannableString(" ");
		VerticalImageSpan badgeSpan = new VerticalImageSpan( ctx,R.drawable.comm_essence_mini,
				badgeSize);
		essence_miniSS.setSpan(badgeSpan, 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		recommend_miniSS = new SpannableString(" ");
		 badgeSpan = new VerticalImageSpan	(ctx,R.drawable.comm_recommend_mini,
				badgeSize);
		recommend_miniSS.setSpan(badgeSpan, 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	}

	public void setFirstBlank(boolean FirstBlank) {
		this.FirstBlank = FirstBlank;
	}

	/**
	 * Each instance captures the thread of the row it was attached to, so getView attaches fresh
	 * listeners whenever a row is bound or recycled.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private Context context;
		private BBSThread mBBSThread;

		MyOnClickListener(Context context, BBSThread mBBSThread) {
			this.context = context;
			this.mBBSThread = mBBSThread;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete:// 帖子删除
				ReportDeletePopupwindow remindPw = ReportDeletePopupwindow
						.newInstance(ctx, mBBSThread, handler, 1);
				remindPw.showAtLocation(((Activity) ctx).getWindow()
						.getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.essence:// 加精华&取消精华
				// Adding and removing essence both send the code J; only the dialog prompt
				// differs.
				if (mBBSThread.isIs_extractive()) {
					showDialog(context, mBBSThread, "J", "确定取消精华？");
				} else {
					showDialog(context, mBBSThread, "J", "确定添加精华？");
				}
				break;
			case R.id.recommend:// 加推荐&取消推荐
				// Recommend types 2 and 3 count as recommended and send M to cancel; any other
				// type sends T. The non-short-circuit | gives the same result as || here.
				if (mBBSThread.getRecommend_type() == 2 | mBBSThread.getRecommend_type() == 3) {
					showDialog(context, mBBSThread, "M", "确定取消推荐？");
				} else {
					showDialog(context, mBBSThread, "T", "确定推荐？");
				}
			}
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BBSThread mBBSThread = datas.get(position);
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.comm_post_item_new, parent,
					false);
		}
		EmojiconTextView title = ViewHolder
				.findViewById(convertView, R.id.title);
		EmojiconTextView commect = ViewHolder.findViewById(convertView,
				R.id.commect);
		EmojiconTextView name = ViewHolder.findViewById(convertView, R.id.name);
		TextView message = ViewHolder.findViewById(convertView, R.id.message);// 评论
		TextView read = ViewHolder.findViewById(convertView, R.id.read);// 阅读
		View firstblank = ViewHolder.findViewById(convertView, R.id.firstblank);

		TextView delete = ViewHolder.findViewById(convertView, R.id.delete);
		TextView essence = ViewHolder.findViewById(convertView, R.id.essence);
		TextView recommend = ViewHolder
				.findViewById(convertView, R.id.recommend);
		// Only a role equal to admin shows the three manage buttons. Any other role, or a null
		// one, hides them, which a recycled admin row needs.
		if (mBBSThread.getRole() != null) {
			if (mBBSThread.getRole().equals(ADMIN)) {// ADMIN
				delete.setOnClickListener(new MyOnClickListener(ctx,
						mBBSThread));
				essence.setOnClickListener(new MyOnClickListener(ctx,
						mBBSThread));
				recommend.setOnClickListener(new MyOnClickListener(ctx,mBBSThread));
				delete.setVisibility(View.VISIBLE);
				essence.setVisibility(View.VISIBLE);
				recommend.setVisibility(View.VISIBLE);
				if (mBBSThread.isIs_extractive()) {
					essence.setText(R.string.delete_essence);
				} else {
					essence.setText(R.string.add_essence);
				}
				if (mBBSThread.getRecommend_type() == 2
						| mBBSThread.getRecommend_type() == 3) {
					recommend.setText(R.string.delete_recommend);
				} else {
					recommend.setText(R.string.add_recommend);
				}

			} else {
				delete.setVisibility(View.GONE);
				essence.setVisibility(View.GONE);
				recommend.setVisibility(View.GONE);
			}
		} else {
			delete.setVisibility(View.GONE);
			essence.setVisibility(View.GONE);
			recommend.setVisibility(View.GONE);
		}

		// Hides the spacer above the first row only when FirstBlank is set; every other row shows
		// it.
		if (FirstBlank && position == 0) {
			firstblank.setVisibility(View.GONE);
		} else {
			firstblank.setVisibility(View.VISIBLE);
		}

		MyGirdView post_photos = ViewHolder.findViewById(convertView,
				R.id.post_photos);
		post_photos.setEnabled(false);
		if (mBBSThread.getContent().trim().length() > 0) {
			commect.setText(mBBSThread.getContent());
			commect.setVisibility(View.VISIBLE);
		} else {
			commect.setVisibility(View.GONE);
		}
		if (DisplayForum) {
			name.setText(mBBSThread.getForum_name());
		} else {
			name.setText(mBBSThread.getUser_name());
		}
		message.setText(mBBSThread.getReview_count() + "");
		read.setText(mBBSThread.getView_count() + "");
		// The title is cleared and rebuilt on each bind: essence badge first, then recommend
		// badge, each followed by a space, then the title text. For example, an extractive thread
		// of type 3 reads essence, space, recommend, space, title.
		title.setText("");
		if (mBBSThread.isIs_extractive()) {
			if (mBBSThread.getRecommend_type() == 2
					| mBBSThread.getRecommend_type() == 3) {
				title.append(essence_miniSS);
				title.append(" ");
				title.append(recommend_miniSS);
				title.append(" ");
			} else {
				title.append(essence_miniSS);
				title.append(" ");
			}
		} else {
			if (mBBSThread.getRecommend_type() == 2
					| mBBSThread.getRecommend_type() == 3) {
				title.append(recommend_miniSS);
				title.append(" ");
			}
		}
		title.append(mBBSThread.getTitle());
		title.setText(title.getText());
		// A null or empty picture list hides the grid. Otherwise a new PhotoGridViewAdapter is
		// bound on each call, and it shows at most three cells.
		if (mBBSThread.getPics() != null) {
			if (mBBSThread.getPics().size() > 0) {
				post_photos.setVisibility(View.VISIBLE);
				post_photos.setColumnWidth(columnWidth);
				PhotoGridViewAdapter mPhotoGridViewAdapter = new PhotoGridViewAdapter(
						ctx, options, imageLoader);
				mPhotoGridViewAdapter.setDatas(mBBSThread.getPics());
				post_photos.setAdapter(mPhotoGridViewAdapter);
				// Both the grid and its adapter's cells are disabled, so the pictures do not
				// respond to touches as items.
				post_photos.setClickable(false);
				post_photos.setPressed(false);
				post_photos.setEnabled(false);
			} else {
				post_photos.setVisibility(View.GONE);
			}
		} else {
			post_photos.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 改变图片大小
	 */
	public static Drawable getPhoto(Context context, int id) {
		// Scales the drawable to the height of the textSizeMedium dimension, keeping its aspect
		// ratio. For example, a height of 30 with an intrinsic 60×90 drawable gives a width of 30
		// / 60 × 90 = 45.
		int height = (int) context.getResources().getDimension(
				R.dimen.textSizeMedium);// 得到字体高度
		Drawable d = context.getResources().getDrawable(id);// 从res里面获得drawable
		int width = (int) (((float) height / d.getIntrinsicHeight()) * d
				.getIntrinsicWidth());
		// A zero result, such as from an intrinsic width of 0 or a product below 1 that truncates,
		// falls back to the intrinsic width.
		if (width == 0) {
			width = d.getIntrinsicWidth();
		}
		d.setBounds(0, 0, width, height);
		return d;
	}
	/**
	 * Same scaling as getPhoto, but to the textSizeMedium_lou2 height.
	 */
	public static Drawable getPhoto2(Context context, int id) {
		int height = (int) context.getResources().getDimension(
				R.dimen.textSizeMedium_lou2);// 得到字体高度
		Drawable d = context.getResources().getDrawable(id);// 从res里面获得drawable
		int width = (int) (((float) height / d.getIntrinsicHeight()) * d
				.getIntrinsicWidth());
		if (width == 0) {
			width = d.getIntrinsicWidth();
		}
		d.setBounds(0, 0, width, height);
		return d;
	}

	/**
	 * manage is the code the admin task receives (J, M or T from the click listener), and title is
	 * the dialog's prompt.
	 */
	private void showDialog(final Context context, final BBSThread mBBSThread,
			final String manage, final String title) {
		MyDialog.Builder builder = new MyDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setPositiveButton(ctx.getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The task runs on SINGLE_TASK_EXECUTOR and is given this adapter's
						// handler, the one whose handleMessage updates or removes rows.
						BBSAdminManageForThreadTask mBBSAdminManageForThreadTask = new BBSAdminManageForThreadTask(
								context, mBBSThread, manage, handler);
						mBBSAdminManageForThreadTask
								.executeOnExecutor(
										AsyncTask.SINGLE_TASK_EXECUTOR,
										new Void[] {});
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(ctx.getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
