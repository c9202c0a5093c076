/*
 * Shows a full-width bottom menu for a forum thread or one of its reviews, offering report,
 * delete, delete-and-blacklist, essence and recommend actions according to a mode. Each of the
 * three static factories writes the context, thread, handler, mode and review id into static
 * fields and then builds a new popup. The constructor reads those fields through init and then
 * initView, so a later factory call changes the state any earlier popup uses on click. onClick
 * starts the matching task on AsyncTask.SINGLE_TASK_EXECUTOR with the stored handler and then
 * dismisses.
 */
package com.garberia.community.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garberia.community.entity.BBSThread;
import com.garberia.community.entity.Review;
import com.garberia.community.message.web.AsyncTask;
import com.garberia.community.task.BBSAdminManageForThreadTask;
import com.garberia.community.task.BBSReportTask;
import com.garberia.community.task.DeleteThreadReviewTask;
import com.garberia.community.task.DeleteThreadTask;
import com.garberia.community.task.SetBBSForumBlackNameTask;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;

public class ReportDeletePopupwindow extends PopupWindow implements
	View.OnClickListener {
	/**
	 * Holds the popup built by the most recent factory call, replaced on every call.
	 */
	private static ReportDeletePopupwindow instance = null;

	/**
	 * Static like the other inputs, so it is shared by every instance and set only through the
	 * factories.
	 */
	private static BBSThread mBBSThread;
	private static Review mReview;
	private static Context context;
	private View view;
	private TextView preport_delete;
	private View line;
	
	private TextView essence;
	private TextView recommend;
	private View line_essence;
	private View line_recommend;
	
	private TextView preport_delete_and_black;
	/**
	 * Passed unchanged to every task started from onClick.
	 */
	private static Handler handler;
	/**
	 * True when the current member id equals the owner's id. It stays at its previous value when
	 * neither thread nor review is set.
	 */
	private static boolean isDelete = false;

	/**
	 * which: 0 means report or delete, 1 means the owner-only view with blacklisting, and 2 means
	 * the admin menu with essence and recommend.
	 */
	private static int which = 0; // 	0是举报和直接删除  1 是只看楼主   2是点击论坛帖子
	
	/**
	 * Non-zero only after the five-argument factory. onClick tests review_id > 0 to act on the
	 * review's author and to send "DeleteReview" instead of "D".
	 */
	private static int review_id = 0;//评论ID
	/**
	 * Clears which and review_id but keeps mReview as given, so the report and delete branch sees
	 * the review passed here.
	 */
	public static ReportDeletePopupwindow newInstance(Context context, BBSThread mBBSThread, Review mReview, Handler handler) { // 举报和删除用的实例
		ReportDeletePopupwindow.context = context;
		ReportDeletePopupwindow.mBBSThread = mBBSThread;
		ReportDeletePopupwindow.mReview = mReview;
		ReportDeletePopupwindow.handler = handler;
		ReportDeletePopupwindow.which = 0;
		ReportDeletePopupwindow.review_id = 0;
		instance = new ReportDeletePopupwindow(context);
		return instance;
	}
	
	/**
	 * Leaves mReview at whatever an earlier factory call stored, while review_id is cleared to 0.
	 */
	public static ReportDeletePopupwindow newInstance(Context context, BBSThread mBBSThread, Handler handler,int which) { // 只看楼主和举报、删除、关闭 用的实例
		ReportDeletePopupwindow.context = context;
		ReportDeletePopupwindow.mBBSThread = mBBSThread;
		ReportDeletePopupwindow.which = which;
		ReportDeletePopupwindow.handler = handler;
		ReportDeletePopupwindow.review_id = 0;
		instance = new ReportDeletePopupwindow(context);
		return instance;
	}
	/**
	 * mReview must not be null, since getId is called on it. A positive id then routes
	 * blacklisting and admin deletion to the review.
	 */
	public static ReportDeletePopupwindow newInstance(Context context, BBSThread mBBSThread, Review mReview, Handler handler,int which) { // 只看楼主和举报、删除、关闭 用的实例
		ReportDeletePopupwindow.context = context;
		ReportDeletePopupwindow.mBBSThread = mBBSThread;
		ReportDeletePopupwindow.which = which;
		ReportDeletePopupwindow.handler = handler;
		ReportDeletePopupwindow.mReview = mReview;
		ReportDeletePopupwindow.review_id = mReview.getId();
		instance = new ReportDeletePopupwindow(context);
		return instance;
	}
	
	
	private ReportDeletePopupwindow(Context context) {
		super(context);
		// The inflated layout is kept in this instance.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.comm_preport_delete_pop, null);
		}
		setContentView(view);
		// init must run before initView, because initView reads isDelete to pick the delete or
		// report label.
		init();
		initView();
		loadView();
	}
	
	private void init() {		
		// When both a thread and a review are set, the review check runs last and decides. For
		// example, a thread by member 5 and a review by member 7, seen by member 5, gives false.
		if (mBBSThread != null) {
			if( mBBSThread.getMember_id() == MySharedPreferencesUtil.getMemberId(context)){
				isDelete = true;
			}else {
				isDelete = false;
			}
		}
		if (mReview != null) { // 如果是 删除评论的一系列操作
			if( mReview.getMember_id() == MySharedPreferencesUtil.getMemberId(context)){
				isDelete = true;
			}else {
				isDelete = false;
			}
		}
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// ARGB colour with alpha 0xb0 over black, a translucent dark background.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		
		view.setOnTouchListener(new View.OnTouchListener()
		{
			// Only a release above the top edge of the report/delete row dismisses. For example,
			// with that row's top at 400, a release at y 120 closes the popup. Every touch is
			// consumed by returning true.
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(R.id.preport_delete).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	private void initView() {
		view.findViewById(R.id.cancle).setOnClickListener(this);
		preport_delete = (TextView) view.findViewById(R.id.preport_delete);
		line = view.findViewById(R.id.line);
		preport_delete_and_black = (TextView) view.findViewById(R.id.preport_delete_and_black);
		// The label set here is overwritten below when which is 1 or 2.
		if (isDelete) {
			preport_delete.setText(R.string.to_delete);
		} else {
			preport_delete.setText(R.string.to_report);
		}
		preport_delete.setOnClickListener(this);
		
		if (which == 1) { // 只看楼主有拉黑功能
			preport_delete_and_black.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			preport_delete_and_black.setText("删除并拉黑用户");
			preport_delete_and_black.setOnClickListener(this);
			preport_delete.setText("只删除不拉黑");
		} else {
			line.setVisibility(View.GONE);
			preport_delete_and_black.setVisibility(View.GONE);
		}
		
		essence = (TextView) view.findViewById(R.id.essence);
		recommend = (TextView) view.findViewById(R.id.recommend);
		line_essence = view.findViewById(R.id.line_essence);
		line_recommend = view.findViewById(R.id.line_recommend);
		// Shows the blacklist row as well as the essence and recommend rows, with the same delete
		// labels as mode 1.
		if (which == 2) { // 点击进来的有帖子的加精和推荐
			preport_delete_and_black.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			
			essence.setVisibility(View.VISIBLE);
			recommend.setVisibility(View.VISIBLE);
			line_essence.setVisibility(View.VISIBLE);
			line_recommend.setVisibility(View.VISIBLE);
			
			preport_delete_and_black.setText("删除并拉黑用户");
			preport_delete_and_black.setOnClickListener(this);
			preport_delete.setText("只删除不拉黑");
			
			if (mBBSThread != null) {
				// The label reflects the current state, so tapping reads as add or cancel.
				if (mBBSThread.isIs_extractive()) {
					essence.setText("取消精华");
				} else {
					essence.setText("话题加精");
				}
				// A recommend_type of 2 or 3 counts as already recommended. The non-short-circuit
				// | calls the getter twice but gives the same result as ||.
				if (mBBSThread.getRecommend_type()==2 | mBBSThread.getRecommend_type()==3) {
					recommend.setText("取消推荐");
				} else {
					recommend.setText("话题推荐");
				}
			}
			
			essence.setOnClickListener(this);
			recommend.setOnClickListener(this);
		} else {
			essence.setVisibility(View.GONE);
			recommend.setVisibility(View.GONE);
			line_essence.setVisibility(View.GONE);
			line_recommend.setVisibility(View.GONE);
		}
		
	}

	private void loadView() {

	}

	@Override
	public void onClick(View v) {
		// Declared once because several cases assign it.
		BBSAdminManageForThreadTask mBBSAdminManageForThreadTask;
		switch (v.getId()) {
		case R.id.cancle:
			dismiss();
			break;
		case R.id.preport_delete_and_black: // 删除并拉黑用户
			int memberId = 0;
			// A review id selects the review's author for blacklisting; otherwise the thread's
			// author is used.
			if(review_id>0){//删除并拉黑 用户
				memberId = mReview.getMember_id();
			}else {
				memberId = mBBSThread.getMember_id();
			}
			// The blacklist applies in the thread's forum, so mBBSThread must be set even when a
			// review is targeted.
			SetBBSForumBlackNameTask mSetBBSForumBlackNameTask = new SetBBSForumBlackNameTask(context, mBBSThread.getForum_id(), memberId, handler);
			mSetBBSForumBlackNameTask.executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
			
			// The blacklist task is followed by an admin delete of the thread ("D") or of the
			// review ("DeleteReview").
			String deleteAction = "D";
			if(review_id>0){
				deleteAction = "DeleteReview";// 删除评论
			}
			mBBSAdminManageForThreadTask = new BBSAdminManageForThreadTask(context, mBBSThread, deleteAction,review_id, handler);
			mBBSAdminManageForThreadTask.executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
			dismiss();
			break;
		case R.id.preport_delete: // 如果是举报直接删除
			// Modes 1 and 2 always delete through the admin task, whatever isDelete says. Mode 0
			// deletes the member's own item, and otherwise files a report.
			if (which==1|which==2) {
				String action = "D";
				if(review_id>0){
					action = "DeleteReview";// 删除评论
				}
				mBBSAdminManageForThreadTask = new BBSAdminManageForThreadTask(context, mBBSThread, action,review_id, handler);
				mBBSAdminManageForThreadTask.executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
			} else if (isDelete) { // 如果是删除，执行删除操作
				// If the first factory received both a thread and a review, both delete tasks
				// start.
				if (mBBSThread != null) {
					new DeleteThreadTask(context, mBBSThread, handler)
							.executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
				}
				if (mReview != null) {
					new DeleteThreadReviewTask(context, mReview, handler)
							.executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
				}
			} else {
				new BBSReportTask(context, mBBSThread, mReview, handler)
						.executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
			}
			dismiss();
			break;
		case R.id.essence: // 论坛帖子作中显示的 加精
			// Sends "J" whether the label reads add or cancel essence.
			mBBSAdminManageForThreadTask = new BBSAdminManageForThreadTask(context, mBBSThread, "J", handler);
			mBBSAdminManageForThreadTask.executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
			dismiss();
			break;
		case R.id.recommend: // 论坛帖子作中显示的 推荐
			// Same recommended test as in initView: "M" is sent when the thread is already
			// recommended (type 2 or 3), and "T" otherwise.
			if (mBBSThread.getRecommend_type()==2 | mBBSThread.getRecommend_type()==3) {
				mBBSAdminManageForThreadTask = new BBSAdminManageForThreadTask(context, mBBSThread, "M", handler);
				mBBSAdminManageForThreadTask.executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
			} else {
				mBBSAdminManageForThreadTask = new BBSAdminManageForThreadTask(context, mBBSThread, "T", handler);
				mBBSAdminManageForThreadTask.executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
			}
			dismiss();
			break;
		default:
			break;
		}
	}
}
