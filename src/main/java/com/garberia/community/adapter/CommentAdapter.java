/*
 * Binds each top-level reply of a thread to a row view: author name and avatar, time, text, a
 * nested list of sub-replies, the first attached picture, and like, reply and report controls.
 * Most actions are sent out instead of handled here: reply taps and touch positions go to the
 * shared Handler as REPLEY and SLIDE messages, and like changes run as background tasks that also
 * get the Handler. Like and report first call Login(), which sends a logged-out user to the login
 * screen. The report popup's mode depends on the current BBSThread's role, which setBBSThread can
 * replace at any time.
 */
package com.garberia.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garberia.community.ImageDetailsActivity;
import com.garberia.community.emojicon.EmojiconTextView;
import com.garberia.community.entity.BBSThread;
import com.garberia.community.entity.Review;
import com.garberia.community.entity.User;
import com.garberia.community.message.PersonalHomepageActivity;
import com.garberia.community.message.web.AsyncTask;
import com.garberia.community.pop.ReportDeletePopupwindow;
import com.garberia.community.task.AddLikeThreadReviewTask;
import com.garberia.community.task.DeleteLikeThreadReviewTask;
import com.garberia.community.util.PixelConvertUtil;
import com.garberia.community.util.omeview.ListViewForScrollView;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.community.util.xlist.ViewHolder;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.me.user.LoginActivity;
import com.garberia.fetalheart.util.UserSetting;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.util.omeview.OvalHollowImageView;

/**
 * Row adapter for Review items; datas, inflater, ctx, options and imageLoader come from
 * BaseListAdapter.
 */
public class CommentAdapter extends BaseListAdapter<Review>{
	/**
	 * Avatar-only options: a stub drawable while loading, with memory and disc caching, separate
	 * from the picture options passed to the constructor.
	 */
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.comm_head_portrait_day)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.build();
	/**
	 * Member id of the thread owner; a review whose member id matches gets the owner badge, and
	 * the value is also passed to each SubreviewAdapter.
	 */
	private int owner_id;
	private Handler handler;
	/**
	 * Its role decides whether the report popup opens in admin mode; may be null.
	 */
	private BBSThread mBBSThread;
	private int screenWidth;
	/**
	 * Handler message codes. REPLEY carries the tapped Review, and SLIDE carries an int screen
	 * position computed in the touch listener.
	 */
	public static final int REPLEY = 20151106;
	public static final int SLIDE = 20151107;
	public CommentAdapter(Context context,DisplayImageOptions options,ImageLoader imageLoader,int owner_id,int screenWidth,Handler handler,BBSThread mBBSThread) {
		super(context,options,imageLoader);
		this.owner_id=owner_id;
		this.screenWidth=screenWidth;
		this.handler=handler;
		this.mBBSThread=mBBSThread;
	}
	/**
	 * Replaces the thread and rebinds every visible row.
	 */
	public void setBBSThread(BBSThread mBBSThread){
		this.mBBSThread=mBBSThread;
		this.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Review mReview=datas.get(position);
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.comm_thread_comm, parent,false);
		}
		OvalHollowImageView user_avatar=ViewHolder.findViewById(convertView,R.id.user_avatar);
		EmojiconTextView username=ViewHolder.findViewById(convertView, R.id.username);
		TextView comment_time=ViewHolder.findViewById(convertView, R.id.comment_time);
		EmojiconTextView comment_content=ViewHolder.findViewById(convertView, R.id.comment_content);
		ListViewForScrollView comment_subcomment=ViewHolder.findViewById(convertView, R.id.comment_subcomment);
		TextView comment_show_all_text = ViewHolder.findViewById(convertView, R.id.comment_show_all_text);
		ImageButton report=ViewHolder.findViewById(convertView, R.id.report);
		final TextView message=ViewHolder.findViewById(convertView, R.id.message);
		final TextView praise=ViewHolder.findViewById(convertView, R.id.praise);
		View official_mark=ViewHolder.findViewById(convertView, R.id.official_mark);
		/**点赞数*/
		praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login() returns false after opening the login screen, so logged-out users get
				// neither the animation nor a task.
				if(Login()){
					ScaleAnimation animation1 = RadioButtonAnimation(praise);
					praise.startAnimation(animation1);
					// The current like state picks the task: an already-liked review is unliked,
					// otherwise liked; both get the praise view and the Review.
					if(mReview.isIs_like()){
						new DeleteLikeThreadReviewTask(ctx, praise, mReview, mReview.getThread_id(), mReview.getId(), handler).executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR, new Void[]{});
					}else{
						new AddLikeThreadReviewTask(ctx, praise, mReview, mReview.getThread_id(), mReview.getId(), handler).executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR, new Void[]{});
					}
				}
			}
		});
		message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message=Message.obtain();
				message.what=REPLEY;
				message.obj=mReview;
				handler.sendMessage(message);
			}
		});
		// Runs on every touch event (down, move, up), posting one SLIDE message each time.
		// Returning false leaves the event unconsumed, so the click listener above still fires.
		// Example: rawY 800, getY 20, height 40, and 50dp converting to 150px gives 800 + 40 + 130
		// = 970.
		message.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Message msg=Message.obtain();
				msg.what=SLIDE;
				msg.obj=(int) (event.getRawY()+message.getHeight()+(PixelConvertUtil.dip2px(ctx, 50)-event.getY()));
				handler.sendMessage(msg);
				return false;
			}
		});
		
		username.setText(mReview.getUser_name());
		// Both branches set the drawables, so a recycled row never keeps a badge from an owner's
		// review.
		if (mReview.getMember_id()!=owner_id) {
			username.setCompoundDrawables(null, null, null, null);
		} else {
			username.setCompoundDrawables(null, null, getPhoto(ctx,R.drawable.comm_is_owner), null);
		}
		// Anonymous replies get no profile click listeners; one left on a recycled row by an
		// earlier, non-anonymous reply is removed here.
		if(mReview.isIs_anonymity()){
			user_avatar.setOnClickListener(null);
			username.setOnClickListener(null);
			official_mark.setVisibility(View.GONE);
		}else{
			user_avatar.setOnClickListener(new MyOnClickListener(ctx, mReview.getMember_id(), mReview.getUser_name(), mReview.getUser_avatar()));
			username.setOnClickListener(new MyOnClickListener(ctx, mReview.getMember_id(), mReview.getUser_name(), mReview.getUser_avatar()));
			if(mReview.isIs_official()){
				official_mark.setVisibility(View.VISIBLE);
			}else{
				official_mark.setVisibility(View.GONE);
			}
		}
		// A zero or negative count shows the text label instead of a number.
		if(mReview.getLike_count()<=0){
			praise.setText("赞");
		}else{
			praise.setText(mReview.getLike_count()+"");
		}
		// The placeholder is set as the background both when loading starts and when it fails, so
		// the oval view never shows empty.
		imageLoader.displayImage(mReview.getUser_avatar(), user_avatar, avatarOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				view.setBackgroundResource(R.drawable.comm_head_portrait_day);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				view.setBackgroundResource(R.drawable.comm_head_portrait_day);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
		comment_time.setText(mReview.getCreated_date());
		comment_content.setText(mReview.getContent());

		/**子评论*/
		if (mReview.getSubreviews()!=null) {
			comment_subcomment.setClickable(false);
			comment_subcomment.setPressed(false);
			comment_subcomment.setEnabled(false);
			comment_subcomment.setVisibility(View.VISIBLE);
			SubreviewAdapter mSubreviewAdapter=new SubreviewAdapter(ctx,owner_id,mReview.getMember_id(),false);
			mSubreviewAdapter.setDatas(mReview.getSubreviews());
			comment_subcomment.setAdapter(mSubreviewAdapter);
		}else {
			comment_subcomment.setVisibility(View.GONE);
		}
		// The show-all link appears only when the review has more than two sub-replies.
		if(mReview.getReview_count()>2){
			comment_show_all_text.setVisibility(View.VISIBLE);
		}else{
			comment_show_all_text.setVisibility(View.GONE);
		}
		/**举报or删除*/
		report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Login()){
					// Only a thread whose role is "admin" opens the popup with the thread and mode
					// 1. A null thread, a null role or any other role opens it without the thread.
					// ctx must be an Activity for the cast to its window.
					if(mBBSThread != null){
						if(mBBSThread.getRole() != null){
							if(mBBSThread.getRole().equals("admin")){
								ReportDeletePopupwindow.newInstance(ctx, mBBSThread, mReview, handler,1).showAtLocation(((Activity)ctx).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							}else{
								ReportDeletePopupwindow.newInstance(ctx, null, mReview, handler).showAtLocation(((Activity)ctx).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							}
						}else{
							ReportDeletePopupwindow.newInstance(ctx, null, mReview, handler).showAtLocation(((Activity)ctx).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					}else{
						ReportDeletePopupwindow.newInstance(ctx, null, mReview, handler).showAtLocation(((Activity)ctx).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			}
		});
		/**评论图片*/
		ImageView comment_item_image = ViewHolder.findViewById(convertView, R.id.comment_item_image);
		// Only the first picture is shown; a null or empty list hides the image view.
		if (mReview.getPics()!=null) {
			if (mReview.getPics().size()>0) {
				// Before loading, the view is pinned to screen width, with its height capped at
				// 1.5 × width and at least one screen width.
				ViewGroup.LayoutParams lp = comment_item_image.getLayoutParams();
				lp.width = screenWidth;
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				comment_item_image.setLayoutParams(lp);
				comment_item_image.setMaxWidth(screenWidth);
				comment_item_image.setMaxHeight((int) (screenWidth * 1.5));
				comment_item_image.setMinimumHeight(screenWidth);
				comment_item_image.setAdjustViewBounds(true);
				// ImageViewAware is built with false, so the loader does not measure the view's
				// actual size.
				imageLoader.displayImage(mReview.getPics().get(0).getUrl(),new ImageViewAware(comment_item_image,false), options, new ImageLoadingListener() {
					@Override
					 public void onLoadingStarted(String imageUri, View view) {
						// The view is sized from the server's width and height before the
						// download, to limit layout jumps. For example, screenWidth 1080 and a
						// 720x960 picture gives a ratio of 1.5 and a height of 1440. A stored
						// width of 0 leaves the size as it is.
						if(mReview.getPics().get(0).getWidth() != 0){
						LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) view.getLayoutParams();
						float ratio = (float) screenWidth / mReview.getPics().get(0).getWidth();
						para.height = (int) (((float)mReview.getPics().get(0).getHeight()) * ratio);
						para.width = screenWidth;
						view.setLayoutParams(para);
						}
					 }
					 @Override
					 public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						
					 }
					 @Override
					 public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						 // Resizes again from the decoded bitmap. Example: screenWidth 1080 and a
						 // 540×720 bitmap gives 1080 / 540 × 720 = 1440.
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
				comment_item_image.setVisibility(View.VISIBLE);
				// Opens the viewer with just this one URL at index 0.
				comment_item_image.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						UserSetting.showLog("tkz", "点击图片了："+"：：0");
						String[] imgUrls = {mReview.getPics().get(0).getUrl()};
						Intent intent = new Intent(ctx,ImageDetailsActivity.class);
						intent.putExtra("image_position", 0);
						intent.putExtra("imgUrls", imgUrls);
						ctx.startActivity(intent);
					}
				});
			}else{
				comment_item_image.setVisibility(View.GONE);
			}
		}else{
			comment_item_image.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Scales a drawable to the height of the textSizeMedium_lou dimension while keeping its aspect
	 * ratio. Example: height 42 and a 60×30 drawable gives width 84. A computed width of 0 falls
	 * back to the intrinsic width. Bounds must be set because setCompoundDrawables draws the
	 * drawable at its bounds.
	 */
	public static Drawable getPhoto(Context context,int id){
		int height = (int) context.getResources().getDimension(R.dimen.textSizeMedium_lou);
		Drawable d = context.getResources().getDrawable(id);
		int width = (int) (((float)height / (float)d.getIntrinsicHeight()) * (float)d.getIntrinsicWidth());
		if(width == 0){
			width = d.getIntrinsicWidth();
		}
		d.setBounds(0, 0, width, height);
		return d;
	}
	/**
	 * Opens the author's profile page, sending a User built from the captured id, name and avatar
	 * as the serializable "dto" extra.
	 */
	class MyOnClickListener implements View.OnClickListener{
		private Context context;
		private int userId;
		private String name;
		private String avatar;
		MyOnClickListener(Context context, int userId, String name, String avatar){
			this.context = context;
			this.userId = userId;
			this.name = name;
			this.avatar = avatar;
		}
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			User user = new User();
			user.setUserId(userId);
			user.setUserName(name);
			user.setAvatar(avatar);
			bundle.putSerializable("dto", user);
			Intent it = new Intent(context,PersonalHomepageActivity.class);
			it.putExtras(bundle);
			context.startActivity(it);
		}
	}
	/**
	 * A stored member id above 0 means logged in; otherwise it starts LoginActivity and returns
	 * false, so callers skip their action.
	 */
	protected boolean Login(){
		if(MySharedPreferencesUtil.getMemberId(ctx) > 0){
			return true;
		}
		Intent intent = new Intent(ctx,LoginActivity.class);
		ctx.startActivity(intent);
		return false;
	}
	/**
	 * Builds a two-stage pop around the view's centre and returns the first stage for the caller
	 * to start. After a 100ms delay it scales from 0.8 to 0.9 over 300ms with a strong overshoot.
	 * When that ends, the listener starts a second stage from 0.9 to 1.0 over 200ms. fillAfter
	 * keeps each stage's final scale.
	 */
	protected ScaleAnimation RadioButtonAnimation(final TextView textview){
		ScaleAnimation scale1= new ScaleAnimation(0.8f, 0.9f, 0.8f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale1.setDuration(300);
        scale1.setStartOffset(100);
        scale1.setFillAfter(true);
        scale1.setInterpolator(new OvershootInterpolator(20));
        final ScaleAnimation scale2=new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale2.setDuration(200);
        scale2.setStartOffset(100);
        scale2.setFillAfter(true);
        scale2.setInterpolator(new OvershootInterpolator(4));
        scale1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textview.startAnimation(scale2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
		return scale1;
	}
}
