/*
 * Shows one forum thread: a header with the author, the title with badge images, the body, the
 * pictures and the avatars of users who liked it, then a paged list of reviews, and a bottom bar
 * for liking, sharing and writing replies. The thread either comes serialized in the intent or is
 * known only by id, and it is always fetched again by id. Background tasks post their results to
 * one Handler, whose message codes drive every later change to the screen. The shared fields dto,
 * adapter, flag and selectedReview decide what is shown and where a reply goes.
 * Bimp.tempSelectBitmap is a static list that holds the picked reply picture.
 */
package com.garberia.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garberia.community.adapter.CommentAdapter;
import com.garberia.community.adapter.DetailsPictureAdapter;
import com.garberia.community.adapter.UserPhotoGridViewAdapter;
import com.garberia.community.adapter.VerticalImageSpan;
import com.garberia.community.emojicon.EmojiconEditText;
import com.garberia.community.emojicon.EmojiconTextView;
import com.garberia.community.emojicon.emotionicon.ViewFlowAdIconAdapter;
import com.garberia.community.entity.BBSThread;
import com.garberia.community.entity.DataJson;
import com.garberia.community.entity.Review;
import com.garberia.community.entity.Subreviews;
import com.garberia.community.entity.User;
import com.garberia.community.message.PersonalHomepageActivity;
import com.garberia.fetalheart.util.entity.FamilyDTO;
import com.garberia.community.message.web.AsyncTask;
import com.garberia.community.pictures.AlbumActivity;
import com.garberia.community.pictures.util.Bimp;
import com.garberia.community.pictures.util.ShareCallBack;
import com.garberia.community.pop.ReportDeletePopupwindow;
import com.garberia.community.pop.SelectPopupWindow;
import com.garberia.community.task.AddLikeThreadTask;
import com.garberia.community.task.AddReviewTask;
import com.garberia.community.task.AddSubReviewTask;
import com.garberia.community.task.DeleteLikeThreadTask;
import com.garberia.community.task.GetBBSThreadForShareTask;
import com.garberia.community.task.GetThreadInfoByIdTask;
import com.garberia.community.task.TaskReviewThreadTask;
import com.garberia.community.util.ActivityResize;
import com.garberia.community.util.Constant;
import com.garberia.community.util.JsonBaseActivity;
import com.garberia.community.util.PixelConvertUtil;
import com.garberia.community.util.ResizeLayout;
import com.garberia.community.util.TitlebarUtil;
import com.garberia.community.util.data.MyDateUtil;
import com.garberia.community.util.omeview.CircleFlowIndicator;
import com.garberia.community.util.omeview.ListViewForScrollView;
import com.garberia.community.util.omeview.MyGirdView;
import com.garberia.community.util.omeview.ViewFlow;
import com.garberia.community.util.xlist.BaseListView;
import com.garberia.community.web.GetBBSReviewsByThreadId;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.dao.FamilyIfc;
import com.garberia.fetalheart.util.dao.ifcImpl.FamilyIfcImpl;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.util.dailog.MyProgressBarDialogUtil;
import com.garberia.util.omeview.OvalHollowImageView;
import com.garberia.util.others.OMEToast;
import com.obratec.share.library.bean.ShareEntity;
import com.obratec.share.library.util.ShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Works with the inherited mListView, handler, imageLoader, options and loading views. Keyboard
 * resizes arrive in two ways: as OnResize calls and as handler messages.
 */
public class DetailsActivity extends JsonBaseActivity<Review> implements
		ResizeLayout.OnResizeListener {
	ResizeLayout re_main;// 监听键盘操作

	private RelativeLayout expression_re;
	private ViewFlow expression_viewflow;
	// 总共有几个界面
	private CircleFlowIndicator expression_circleflowindicator;
	private MyGirdView user_photos;// 点赞的用户头像
	private ListViewForScrollView details_picture;// 帖子图片
	private CommentAdapter adapter;
	/**
	 * Zero means no id was passed. In that case the thread must come from the "dto" extra, and
	 * loading() copies its id in here.
	 */
	private int thread_id = 0;
	private TextView thread_like;
	private TextView comment_num;// 评论数
	private EmojiconEditText et_comment; // 评论输入框
	private ImageButton add_expression, reply_picture;// 表情按钮、回复图片按钮
	private boolean is_desc = false;// 是否按逆向查看
	private int search_type = 0;// 排序类型
	private TextView reverse_view;// 排序
	private boolean is_view_owner = false;// 是否只看楼主
	private ImageButton ViewOwner;// 是否只看楼主
	private ImageButton delete;// 更多（举报/删除）
	private TextView topic;// 所属话题
	private TextView createtime;// 创建时间
	private ProgressBar review_loding;
	private EmojiconTextView title;
	private EmojiconTextView content;
	/**
	 * The reply-screen row that is open, already corrected for the two header rows. -1 means none
	 * is open, and the value is reset after a result of 1.
	 */
	private int currentItem = -1;
	private TextView sofa_tv;
	private View sofa;// 沙发
	private OvalHollowImageView icon;
	private DetailsPictureAdapter mDetailsPictureAdapter;
	private EmojiconTextView username;
	private UserPhotoGridViewAdapter mUserPhotoGridViewAdapter;
	private ViewFlowAdIconAdapter mViewFlowAdIconAdapter;
	private RelativeLayout add_pic_re;
	private ImageView add_comment_pic;
	private ImageButton delete_comment_pic;
	/**
	 * Set when the album opens, or from result 3. The next OnResize consumes it to reopen the
	 * comment input and show the picked image.
	 */
	private boolean ImmShow = false;
	private ShareEntity shareEntity;
	private SelectPopupWindow feedSelectPopupWindow;// 分享选择弹窗
	private View.OnClickListener selectItemsOnClick;

	private View official_mark;
	private BBSThread dto;
	private String role = "";

	/**
	 * Passed to setResult in finish(). It stays 1 until message 20151111 reports the thread
	 * deleted, which switches it to 2.
	 */
	private int ResultType = 1;// 结果回传
	private View kongbai;
	private TextView praise;
	private RelativeLayout praise_re;
	private InputMethodManager manager;
	private LinearLayout thread_comment_layout;
	private LinearLayout thread_like_layout;
	private Review selectedReview;// 当前回复的评论
	private Subreviews newSubreviews;// 新增的楼中楼回复
	/**
	 * The list y position reported by message 20151107. Message 20151108 uses it once to scroll
	 * the tapped row above the keyboard, then resets it.
	 */
	private int touch = 0;
	private int keyboardHeight = 0;
	private int flag = 0;// 0: 回复帖子, 1: 回复评论
	/**
	 * When true, the topic link in the header is hidden.
	 */
	private boolean isfourm = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_activity_details);
		// initHandler must run before ActivityResize gets the handler. initTitleBar must run
		// before initView, because initView reaches loading(), which sets the visibility of delete
		// and ViewOwner.
		init();
		initHandler();
		ActivityResize.assistActivity(this, handler);
		initTitleBar();
		initView();

	}

	@Override
	protected void init() {
		super.init();
		// The intent must carry extras; a null bundle would fail on the first getInt.
		Bundle bundle = getIntent().getExtras();
		thread_id = bundle.getInt("thread_id", 0);
		isfourm = bundle.getBoolean("isfourm", false);
		// A zero id needs a serialized thread, and its role is read at once. The role is later put
		// back onto each fetched thread and returned in finish().
		if (thread_id == 0) {
			dto = (BBSThread) bundle.getSerializable("dto");
			role = dto.getRole();
		}
		manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Every share button starts the share with request code 20112, which onActivityResult
		// checks. The popup is dismissed after any click, including clicks on ids the switch does
		// not list.
		selectItemsOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.mRlWechat:// 微信好友
					ShareUtil.startShare(DetailsActivity.this, ShareUtil.CHANNEL_WECHAT, shareEntity,
							20112);
					break;
				case R.id.mRlWeixinCircle:// 微信朋友圈
					ShareUtil.startShare(DetailsActivity.this, ShareUtil.CHANNEL_WECHAT_CIRCLE, shareEntity,
							20112);
					break;
				case R.id.mRlQQ:
					ShareUtil.startShare(DetailsActivity.this, ShareUtil.CHANNEL_QQ, shareEntity,
							20112);
					break;
				case R.id.mRlQzone:
					ShareUtil.startShare(DetailsActivity.this, ShareUtil.CHANNEL_QZONE, shareEntity,
							20112);
					break;
				default:
					break;
				}
				feedSelectPopupWindow.dismiss();
			}
		};

	}

	@Override
	protected void initHandler() {
		super.initHandler();
		// Each message code stands for one task result. Most cases reuse dto, so they assume the
		// thread has already been set.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				FamilyIfc ifc = new FamilyIfcImpl(context);
				switch (msg.what) {
				case 0:// 返回帖子详情
					delete.setVisibility(View.VISIBLE);
					ViewOwner.setVisibility(View.VISIBLE);
					showError(0, null, null);
					break;
				case Constant.TOTAL_NUMBER:// 返回评论总数
					review_loding.setVisibility(View.GONE);
					// msg.obj passes through String.valueOf, so either an Integer or a numeric
					// String parses. A total of zero shows the sofa placeholder.
					mTotal_number = Integer.parseInt(String.valueOf(msg.obj));
					setShowSofa(mTotal_number == 0);
					break;
				case 20151108:// 键盘弹出，调整位置
					keyboardHeight = (Integer) msg.obj;
					// Example: if the tap was at y=900 and the keyboard is 600 px high, the list
					// scrolls 300 px over 100 ms. touch then goes back to 0, so later resizes do
					// not scroll again.
					if (touch != 0) {
						mListView.smoothScrollBy(
								Math.round(touch - keyboardHeight), 100);
						touch = 0;
					}
					break;
				case 20151107:// 点了listivew的高度
					touch = (Integer) msg.obj;
					break;
				case 20151106:// 选中了楼层对应的评论
					// flag 1 sends the next submit to the sub-review path. Sub-replies offer no
					// picture, so the picture button is hidden.
					flag = 1;
					selectedReview = (Review) msg.obj;
					reply_picture.setVisibility(View.GONE);
					selectComment();
					break;
				case 201511301:
					ShowExpression(true);
					break;
				case 201511302:
					selectComment();
					break;
				case 201511:// 点赞返回
					// The liker is built from the local family record. If no record is found, the
					// User keeps its defaults. Example: a like_count of 4 becomes 5 and the label
					// shows 5. isHasUser keeps the user from being added twice. showLike then
					// rebuilds the avatar grid from dto.getLikes(), which replaces the adapter
					// that add2 just changed.
					dto.setIs_like(true);
					thread_like.setSelected(true);
					User user = new User();
					FamilyDTO family = ifc.CheckFamily(
							MySharedPreferencesUtil.getMemberId(context),
							MySharedPreferencesUtil.getFamilyId(context));
					if (family != null) {
						user.setNickName(family.getName());
						user.setUserId(family.getMemberID());
						user.setAvatar(family.getAvatar());
					}
					if (mUserPhotoGridViewAdapter != null) {
						mUserPhotoGridViewAdapter.add2(user);
					}
					count = dto.getLike_count() + 1;
					dto.setLike_count(count);
					praise.setText(count + "人点赞");
					boolean isHas = isHasUser(dto, user.getUserId());
					if (!isHas) {
						dto.getLikes().add(user);
					}
					showLike(dto, count);
					getGold("TaskLikeThread");
					break;
				case 201512:// 取消点赞返回
					// Example: a count of 1 becomes 0, so showLike hides the whole like area. The
					// user is removed from the grid adapter by a User filled from the family
					// record, if one exists.
					count = dto.getLike_count() - 1;
					thread_like.setSelected(false);
					dto.setIs_like(false);
					dto.setLike_count(count);
					praise.setText(dto.getLike_count() + "人点赞");
					User removedUser = new User();
					FamilyDTO myFamily = ifc
							.CheckFamily(MySharedPreferencesUtil
									.getMemberId(context),
									MySharedPreferencesUtil
											.getFamilyId(context));
					if (myFamily != null) {
						removedUser.setNickName(myFamily.getName());
						removedUser.setUserId(myFamily.getMemberID());
						removedUser.setAvatar(myFamily.getAvatar());
					}
					if (mUserPhotoGridViewAdapter != null) {
						mUserPhotoGridViewAdapter.deleteById(removedUser);
					}
					showLike(dto, count);
					break;
				case 6010:// 回复楼中楼返回
					// Handles the result of the sub-review sent from onClick. If the thread author
					// replies inside their own anonymous thread, the reply is shown as anonymous
					// and marked as the original poster. Only the first list row whose id matches
					// selectedReview is updated, and it is updated in place.
					ShowExpression(false);
					finishComment();
					thread_like_layout.setVisibility(View.VISIBLE);
					thread_comment_layout.setVisibility(View.GONE);
					et_comment.setText("");
					List<Subreviews> mSubreviews = selectedReview.getSubreviews();
					if (mSubreviews == null) {
						mSubreviews = new ArrayList<Subreviews>();
					}
					if (newSubreviews.getMember_id() == dto.getMember_id()
							&& dto.isIs_anonymity()) {
						newSubreviews.setName("匿名");
						newSubreviews.setIs_original_poster(true);
					}
					mSubreviews.add(newSubreviews);
					selectedReview.setSubreviews(mSubreviews);
					List<Review> reviews = adapter.getDatas();
					if (reviews != null) {
						int size = reviews.size();
						for (int i = 0; i < size; i++) {
							Review row = reviews.get(i);
							if (row.getId() == selectedReview.getId()) {
								adapter.updateItem(selectedReview, i);
								break;
							}
						}
					}
					break;
				case 6009:// 回复评论返回
					// The static picture list is reset so the sent picture is not reused. As in
					// the sub-review case, the author of an anonymous thread is shown anonymously
					// with an empty avatar. The new review is appended and the sofa is hidden.
					et_comment.setText("");
					Bimp.tempSelectBitmap = new ArrayList<>();
					Review review = (Review) msg.obj;
					if (MySharedPreferencesUtil.getMemberId(context) == dto
							.getMember_id() && dto.isIs_anonymity()) {
						review.setUser_name("匿名");
						review.setUser_avatar("");
						review.setIs_original_poster(true);
					}
					adapter.add2(review);

					ShowExpression(false);
					finishComment();
					thread_like_layout.setVisibility(View.VISIBLE);
					thread_comment_layout.setVisibility(View.GONE);
					setShowSofa(false);
					getGold("TaskReviewThread");
					break;
				// The row whose id matches the deleted review id is removed (the loop stops there,
				// the list has shrunk), and the sofa placeholder is shown again when no reviews remain.
				case 20151112:// 删除评论返回
					int review_id = (Integer) msg.obj;
					List<Review> mReviews = adapter.getDatas();
					if (mReviews != null) {
						int size = mReviews.size();
						for (int i = 0; i < size; i++) {
							if (review_id == mReviews.get(i).getId()) {
								adapter.remove(i);
								setShowSofa(adapter.getCount() <= 0);
								break;
							}
						}
					}
					break;
				case 3000:// 无网络连接
					// If reviews are already listed, a toast is enough. An empty or missing list
					// gets the full-screen retry error instead.
					if (adapter != null) {

						if (adapter.getDatas().size() > 0) {
							Toast.makeText(context, "没有网络连接", Toast.LENGTH_LONG)
									.show();
						} else {
							showError(2, "网络君出了点问题", "请轻触屏幕重新加载");
						}
					} else {
						showError(2, "网络君出了点问题", "请轻触屏幕重新加载");
					}
					break;
				case 2000:
					MyProgressBarDialogUtil.dismiss();
					OMEToast.show(context, R.string.toast_return_null);// 未读取到数据
					break;
				case 243:
					showError(2, "话题已被删除", null);
					break;
				case 20151110:
					// Refreshes only the header from the new thread. The review list stays as it
					// is.
					dto = (BBSThread) msg.obj;
					setShowHeader(dto, false);
					break;
				case 20151111:
					// The thread has been deleted: finish() will report ResultType 2, and the
					// title buttons are hidden.
					dto = (BBSThread) msg.obj;
					ResultType = 2;
					showError(2, "话题已被删除", null);
					ViewOwner.setVisibility(View.GONE);
					delete.setVisibility(View.GONE);

					break;
				case 201514:
					// The fetched thread replaces dto and gets the role read from the intent. The
					// comment adapter gets the new thread before the header is redrawn.
					dto = (BBSThread) msg.obj;
					dto.setRole(role);
					if (adapter != null) {
						adapter.setBBSThread(dto);

					}
					setShowHeader(dto, false);
					break;
				case 201513:
					// Removes the review by object rather than by id. The sofa shows when no rows
					// are left.
					Review removedReview = (Review) msg.obj;
					adapter.remove(removedReview);
					setShowSofa(adapter.getCount() <= 0);

					break;
				case 6014:
					break;
				// Case order does not change matching, so 6015 below is still handled by its own
				// case. Any other code closes the progress dialog and shows msg.obj as text when
				// there is one.
				default:
					MyProgressBarDialogUtil.dismiss();
					if (msg.obj != null) {
						OMEToast.show(context, (String) msg.obj);
					}
					break;
				case 6015:// 获取分享链接返回
					MyProgressBarDialogUtil.dismiss();
					// The share entity takes its text from the thread's title and content plus the
					// returned URL. The window is dimmed to alpha 0.5 while the popup is open and
					// restored to 1 when it is dismissed.
					String url = (String) msg.obj;
					shareEntity = new ShareEntity(dto.getTitle(),
							dto.getContent());
					shareEntity.setDrawableId(R.drawable.ic_launcher);
					shareEntity.setUrl(url);
					feedSelectPopupWindow = new SelectPopupWindow(
							DetailsActivity.this, selectItemsOnClick);
					feedSelectPopupWindow.showAtLocation(re_main,
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					backgroundAlpha(0.5f);
					feedSelectPopupWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									backgroundAlpha(1f);
								}
							});
					break;
				}
			}
		};
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, not of one view.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Holds the like count between the like and unlike handler cases.
	 */
	int count = 0;

	// 判断点赞列表中是否已有该用户
	private boolean isHasUser(BBSThread mBBSThread, int id) {
		// A linear scan by user id. It returns false for a null or empty like list.
		if (mBBSThread.getLikes() != null && mBBSThread.getLikes().size() > 0) {
			for (int i = 0; i < mBBSThread.getLikes().size(); i++) {
				if (mBBSThread.getLikes().get(i).getUserId() == id) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Example: on a 1080 px wide screen at density 3, 30 dp is 90 px and 40 dp is 120 px, so
	 * (1080-90)/120 gives 8 columns after integer division. A fresh grid adapter is built on every
	 * call.
	 */
	private void showLike(BBSThread mBBSThread, int count) {
		if (count > 0) {
			praise_re.setVisibility(View.VISIBLE);
			praise.setText(count + "人点赞");
			user_photos.setVisibility(View.VISIBLE);
			int width = PixelConvertUtil.getScreenWidth(this);
			width = width - PixelConvertUtil.dip2px(context, 30);
			int columns = width / (PixelConvertUtil.dip2px(context, 40));
			user_photos.setNumColumns(columns);
			mUserPhotoGridViewAdapter = new UserPhotoGridViewAdapter(context,
					options, imageLoader, columns);
			mUserPhotoGridViewAdapter.setDatas(mBBSThread.getLikes());
			user_photos.setAdapter(mUserPhotoGridViewAdapter); // 给gridview设置适配器
		} else {
			user_photos.setVisibility(View.GONE);
			praise_re.setVisibility(View.GONE);
		}
	}

	// 设置显示沙发
	private void setShowSofa(boolean is) {

		if (is) {
			sofa.setVisibility(View.VISIBLE);
			sofa_tv.setVisibility(View.VISIBLE);
		} else {
			sofa.setVisibility(View.GONE);
			sofa_tv.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		TitlebarUtil.showTitleName2(activity, R.string.topic_of_conversation);
		findViewById(R.id.my_titlebar).setBackgroundColor(
				getResources().getColor(R.color.title_bar_comm));
		// Both right-hand title buttons send their clicks to this activity's onClick.
		delete = TitlebarUtil.showIbRight(activity,
				R.drawable.comm_btn_more_normal_detials);
		delete.setOnClickListener(this);
		ViewOwner = TitlebarUtil.showIbRight4(activity,
				R.drawable.comm_sl_louzhu);
		ViewOwner.setOnClickListener(this);
		TitlebarUtil.DayNightTheme(activity);
	}

	@Override
	protected void initView() {
		expression_re = (RelativeLayout) findViewById(R.id.expression_re);
		expression_re.setVisibility(View.GONE);
		expression_viewflow = (ViewFlow) findViewById(R.id.expression_viewflow);
		expression_circleflowindicator = (CircleFlowIndicator) findViewById(R.id.expression_circleflowindicator);
		// mListView has to be set before initHeader adds the header view to it.
		mListView = (BaseListView) findViewById(R.id.listview);
		super.initView();
		re_main = (ResizeLayout) findViewById(R.id.forum_thread_parent);
		re_main.setOnResizeListener(this);
		thread_like = (TextView) findViewById(R.id.thread_like);
		thread_like.setOnClickListener(this);
		et_comment = (EmojiconEditText) findViewById(R.id.thread_detail_comment);
		findViewById(R.id.thread_comment).setOnClickListener(this);
		findViewById(R.id.thread_share).setOnClickListener(this);
		findViewById(R.id.thread_line).setVisibility(View.VISIBLE);
		thread_like_layout = (LinearLayout) findViewById(R.id.thread_like_layout);
		thread_like_layout.setVisibility(View.VISIBLE);
		thread_comment_layout = (LinearLayout) findViewById(R.id.thread_comment_layout);
		reply_picture = (ImageButton) findViewById(R.id.reply_picture);
		add_expression = (ImageButton) findViewById(R.id.add_expression);
		reply_picture.setOnClickListener(this);
		findViewById(R.id.thread_btn_sendComment).setOnClickListener(this);
		add_pic_re = (RelativeLayout) findViewById(R.id.add_pic_re);
		add_comment_pic = (ImageView) findViewById(R.id.add_comment_pic);
		delete_comment_pic = (ImageButton) findViewById(R.id.delete_comment_pic);
		delete_comment_pic.setOnClickListener(this);

		// initHeader ends by calling loading(), so the first thread fetch starts here.
		initHeader();

		mViewFlowAdIconAdapter = new ViewFlowAdIconAdapter(context,
				PixelConvertUtil.getIconCloum(this), 3, et_comment);
		expression_viewflow.setAdapter(mViewFlowAdIconAdapter);
		// The side buffer is set to the adapter's page count.
		expression_viewflow.setmSideBuffer(mViewFlowAdIconAdapter.getCount()); // 实际表情页数
		expression_viewflow.setFlowIndicator(expression_circleflowindicator);

		add_expression.setOnClickListener(this);

	}

	private void setIsObtain(boolean is) {
	}

	/**
	 * The header is added as a non-selectable list row, so item clicks report positions that
	 * include the header rows.
	 */
	private void initHeader() {
		View header = getLayoutInflater().inflate(
				R.layout.comm_details_header, null);
		kongbai = header.findViewById(R.id.kongbai);
		official_mark = header.findViewById(R.id.official_mark);
		official_mark.setVisibility(View.GONE);
		praise_re = (RelativeLayout) header.findViewById(R.id.praise_re);
		details_picture = (ListViewForScrollView) header
				.findViewById(R.id.details_picture);
		review_loding = (ProgressBar) header.findViewById(R.id.review_loding);
		praise = (TextView) header.findViewById(R.id.praise);
		icon = (OvalHollowImageView) header.findViewById(R.id.icon);
		username = (EmojiconTextView) header.findViewById(R.id.username);
		topic = (TextView) header.findViewById(R.id.topic);
		topic.setOnClickListener(this);
		title = (EmojiconTextView) header.findViewById(R.id.title);
		createtime = (TextView) header.findViewById(R.id.createtime);
		content = (EmojiconTextView) header.findViewById(R.id.content);
		comment_num = (TextView) header.findViewById(R.id.comment_num);
		user_photos = (MyGirdView) header.findViewById(R.id.user_photos);
		sofa_tv = (TextView) header.findViewById(R.id.sofa_tv);
		sofa = header.findViewById(R.id.sofa);
		reverse_view = (TextView) header.findViewById(R.id.reverse_view);
		reverse_view.setOnClickListener(this);
		header.findViewById(R.id.personal_page).setOnClickListener(this);
		mListView.addHeaderView(header, null, false);

		loading();
	}

	private void loading() {
		// Threads opened from the forum list hide the topic link back to that forum.
		if (isfourm) {
			topic.setVisibility(View.GONE);

		} else {
			topic.setVisibility(View.VISIBLE);
		}
		// A thread passed in the intent is drawn at once. Without one, the title buttons stay
		// hidden until message 0 or the header refresh brings data. The empty-error view also
		// calls this method again as a retry.
		if (dto != null) {
			thread_id = dto.getId();
			if (dto.isIs_like()) {

				thread_like.setSelected(true);
			}
			empty_json_error.setVisibility(View.GONE);
		} else {
			empty_json_error.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
			delete.setVisibility(View.GONE);
			ViewOwner.setVisibility(View.GONE);
		}
		// setShowHeader does nothing for a null thread. The fetch by id always runs and ends in
		// one of the handler's thread messages.
		setShowHeader(dto, true);
		new GetThreadInfoByIdTask(context, thread_id, handler).executeOnExecutor(AsyncTask.FULL_TASK_EXECUTOR);
	}

	/**
	 * Called both for the first draw and for each fetched thread. Parts that are created only
	 * once, such as the review list and the picture adapter, keep their first state.
	 */
	private void setShowHeader(BBSThread mBBSThread, boolean is) {
		if (mBBSThread != null) {
			topic.setText(mBBSThread.getForum_name());

			thread_like.setSelected(mBBSThread.isIs_like());
			if (mBBSThread.getLike_count() > 0) {
				praise_re.setVisibility(View.VISIBLE);
				praise.setText(mBBSThread.getLike_count() + "人点赞");

				user_photos.setVisibility(View.VISIBLE);
				int width = PixelConvertUtil.getScreenWidth(this);
				width = width - PixelConvertUtil.dip2px(context, 30);
				int columns = width / (PixelConvertUtil.dip2px(context, 40));
				user_photos.setNumColumns(columns);
				mUserPhotoGridViewAdapter = new UserPhotoGridViewAdapter(
						context, options, imageLoader, columns);
				mUserPhotoGridViewAdapter.setDatas(mBBSThread.getLikes());
				user_photos.setAdapter(mUserPhotoGridViewAdapter); // 给gridview设置适配器
			} else {
				user_photos.setVisibility(View.GONE);
				praise_re.setVisibility(View.GONE);
			}
			username.setText(mBBSThread.getUser_name());
			topic.setText(mBBSThread.getForum_name());

			int spanSize = context.getResources()
					.getDimensionPixelSize(R.dimen.textSizeMedium_lou3);
			// Each badge is a one-space SpannableString whose space is replaced by an image span,
			// sized to the medium text dimension.
			SpannableString essence_miniSS = new SpannableString(" ");
			VerticalImageSpan essenceImageSpan = new VerticalImageSpan(context,
					R.drawable.comm_essence_mini, spanSize);
			essence_miniSS.setSpan(essenceImageSpan, 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			SpannableString recommend_miniSS = new SpannableString(" ");
			VerticalImageSpan recommendImageSpan = new VerticalImageSpan(context,
					R.drawable.comm_recommend_mini, spanSize);
			recommend_miniSS.setSpan(recommendImageSpan, 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			title.setText(mBBSThread.getTitle());
			// Example: a thread that is extractive with recommend type 3 gets the title, a space,
			// the essence badge, a space and the recommend badge. Type 2 or 3 alone gives only the
			// recommend badge.
			if (mBBSThread.isIs_extractive()) {
				if ((mBBSThread.getRecommend_type() == 2)
						| (mBBSThread.getRecommend_type() == 3)) {
					title.append(" ");
					title.append(essence_miniSS);
					title.append(" ");
					title.append(recommend_miniSS);
				} else {
					title.append(" ");
					title.append(essence_miniSS);
				}
			} else {
				if ((mBBSThread.getRecommend_type() == 2)
						| (mBBSThread.getRecommend_type() == 3)) {
					title.append(" ");
					title.append(recommend_miniSS);
				}

			}

			createtime.setText(mBBSThread.getCreated_date());
			// Content that is empty after trimming is hidden, and the blank spacer view takes its
			// place.
			if (mBBSThread.getContent().trim().length() > 0) {
				content.setText(mBBSThread.getContent());
				content.setVisibility(View.VISIBLE);
				kongbai.setVisibility(View.GONE);
			} else {
				content.setVisibility(View.GONE);
				kongbai.setVisibility(View.VISIBLE);
			}

			comment_num.setText("评论 " + mBBSThread.getReview_count());
			imageLoader.displayImage(mBBSThread.getUser_avatar(), icon, options);
			// Reviews load only on the first header draw. Later thread refreshes leave the list
			// alone.
			if (adapter == null) {
				loadView(is_view_owner, is_desc);
			}
			// The picture adapter is set once, from the first non-empty picture list. A null list
			// hides the picture area; an empty list leaves it untouched.
			if (mBBSThread.getPics() != null) {
				if (mBBSThread.getPics().size() > 0
						&& mDetailsPictureAdapter == null) {
					mDetailsPictureAdapter = new DetailsPictureAdapter(context,
							options, imageLoader,
							PixelConvertUtil.getScreenWidth(this));

					mDetailsPictureAdapter.setDatas(mBBSThread.getPics());
					details_picture.setAdapter(mDetailsPictureAdapter);
				}

			} else {
				details_picture.setVisibility(View.GONE);
			}
			// Anonymous threads never show the official mark. Otherwise either the official flag
			// or the great-master flag shows it.
			if (mBBSThread.isIs_anonymity()) {
				official_mark.setVisibility(View.GONE);
			} else {
				if (mBBSThread.isIs_official() | mBBSThread.isIs_great_master()) {
					official_mark.setVisibility(View.VISIBLE);
				} else {
					official_mark.setVisibility(View.GONE);
				}
			}

		}

	}

	/**
	 * The parameters hide the fields of the same names, and the data factory captures these
	 * values. Each toggle therefore builds a new factory with the current settings.
	 */
	protected void loadView(final boolean is_view_owner, final boolean is_desc) {
		super.loadView();
		setShowSofa(false);
		BaseListView.DataFactory<Review> dataFactory = new BaseListView.DataFactory<Review>() {
			@Override
			public HashMap<String, Object> getDatasInBackground2(int skip,
					int limit, List<Review> currentDatas) throws Exception {
				// Example: a refresh calls with skip 0, so page 0 is requested with reviews_id 0.
				// If 20 rows come back, page_index becomes 1. The next call, with skip 20, also
				// sends the id of the last loaded row. An empty page leaves page_index where it
				// was.
				if (skip == 0) {
					page_index = 0;
				}
				int reviews_id = 0;
				if (adapter != null && skip != 0
						&& adapter.getDatas().size() > 0) {
					reviews_id = adapter.getDatas()
							.get(adapter.getCount() - 1).getId();
				}
				DataJson mDataJson = new DataJson(context, thread_id,
						page_index, is_desc, reviews_id, search_type,
						is_view_owner);
				GetBBSReviewsByThreadId mGetBBSReviewsByThreadId = new GetBBSReviewsByThreadId(
						context, "GetBBSReviewsByThreadId",
						mDataJson.getParam(), handler);
				HashMap<String, Object> map = mGetBBSReviewsByThreadId
						.getResult();

				if (((List<Review>) map.get("list"))
						.size() > 0) {
					page_index++;
				}
				map.put("page", page_index);
				return map;
			}
		};

		// The first call creates the adapter from dto's member id, so the thread must already be
		// set. Later calls clear the same adapter and give the list only the new factory.
		if (adapter == null) {
			adapter = new CommentAdapter(this, options, imageLoader,
					dto.getMember_id(), PixelConvertUtil.getScreenWidth(this),
					handler, dto);
			mListView.init(dataFactory, adapter);
		} else {
			adapter.clear();
			mListView.init2(dataFactory);
		}
		// Opens the reply screen with request code 2. The review comes back under "comment", and
		// onActivityResult acts on the result code.
		mListView.setItemListener(new BaseListView.ItemListener<Review>() {
			@Override
			public void onItemSelected(Review item, int position) {
				if (item != null) {
					Log.e("xx", "帖子详情-----");
					Intent intent = new Intent(DetailsActivity.this,
							CommentsReplyActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("comment", item);
					b.putInt("forumPost_memberId", dto.getMember_id());
					b.putInt("flag", 1);
					b.putString("role", role);
					b.putSerializable("dto", dto);
					intent.putExtras(b);
					// 减去列表头部的两项
					currentItem = position - 2;
					DetailsActivity.this.startActivityForResult(intent, 2);

				}
			}
		});

		// Loading more by pulling is off and no toast shows for an empty list. onRefresh starts
		// the first page at once.
		mListView.setToastIfEmpty(false);
		mListView.setPullLoadEnable(false);
		mListView.onRefresh();

	}

	private void ShowExpression(boolean isShow) {
		// Showing the emoji panel swaps the button icon to a keyboard and replaces the like bar
		// with the comment bar.
		if (isShow) {
			expression_re.setVisibility(View.VISIBLE);
			add_expression.setImageResource(R.drawable.comm_chat_keyboard);
			thread_like_layout.setVisibility(View.GONE);
			thread_comment_layout.setVisibility(View.VISIBLE);

		} else {
			expression_re.setVisibility(View.GONE);
			add_expression.setImageResource(R.drawable.comm_chat_expression);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ib_right:
			// 举报/删除帖子
			if (Login()) {
				// Roles ending in "admin" get the popup variant built with handler and 2. A null
				// role and all other roles get the other overload. Both open only after Login()
				// succeeds.
				if (role != null) {

					if (role.endsWith("admin")) {
						ReportDeletePopupwindow
								.newInstance(context, dto,
										handler, 2)
								.showAtLocation(getWindow().getDecorView(),
										Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

					} else {
						ReportDeletePopupwindow.newInstance(context, dto, null,
								handler).showAtLocation(
								getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				} else {
					ReportDeletePopupwindow.newInstance(context, dto, null,
							handler).showAtLocation(
							getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}

			}
			break;
		case R.id.title_ib_right4:
			// Switching to the author's reviews only reloads the list through loadView, keeping
			// the current sort order.
			is_view_owner = !is_view_owner;
			if (is_view_owner) {
				ViewOwner.setImageResource(R.drawable.comm_btn_landlord_selected);
			} else {

				ViewOwner.setImageResource(R.drawable.comm_btn_landlord_normal);
			}
			ViewOwner.setSelected(is_view_owner);
			loadView(is_view_owner, is_desc);
			review_loding.setVisibility(View.VISIBLE);
			break;
		case R.id.add_expression:
			// One input is hidden first, and the other is shown by a delayed message 100 ms later:
			// 201511301 opens the panel, 201511302 returns to the text field.
			if (expression_re.getVisibility() == View.GONE) {
				finishComment();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(201511301); // 显示表情面板
					}
				}, 100);
			} else {
				ShowExpression(false);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(201511302); // 显示输入框
					}
				}, 100);
			}
			break;
		case R.id.delete_comment_pic:
			// Clears the shared picked-picture list together with its preview.
			add_pic_re.setVisibility(View.GONE);
			Bimp.tempSelectBitmap = new ArrayList<>();
			break;
		case R.id.reply_picture:
			Intent intent = new Intent(this, AlbumActivity.class);
			// Request code 1 opens the album. ImmShow makes the resize that follows the return
			// reopen the input.
			this.startActivityForResult(intent, 1);
			ImmShow = true;
			break;
		case R.id.thread_btn_sendComment:// 提交评论
			// Empty text is ignored without a message. Example: "hello" has 5 chars and is sent,
			// while "hi" gets the too-short toast. Length is counted in UTF-16 chars.
			if (!et_comment.getText().toString().equals("")) {
				if (et_comment.getText().toString().length() >= 5) {
					// flag 0 replies to the thread. flag 1 replies to the review stored in
					// selectedReview.
					if (flag == 0) {
						Review review = new Review();
						review.setThread_id(thread_id);
						review.setContent(et_comment.getText().toString());
						new AddReviewTask(context, review, handler).executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
						finishComment();
						add_pic_re.setVisibility(View.GONE);

					} else {
						if (selectedReview != null) {
							// The sub-review is built here and kept in newSubreviews. When message
							// 6010 arrives, that same object is appended to the selected review's
							// list.
							newSubreviews = new Subreviews();
							newSubreviews.setMember_id(MySharedPreferencesUtil
									.getMemberId(context));
							newSubreviews.setName(MySharedPreferencesUtil
									.getUserName(context));
							newSubreviews.setTarget_member_id(selectedReview
									.getMember_id());
							newSubreviews.setContent(et_comment.getText()
									.toString());
							newSubreviews.setDate(MyDateUtil.getSystemDate3());
							newSubreviews
									.setTarget_name(selectedReview.getUser_name());
							new AddSubReviewTask(context, selectedReview,
									newSubreviews, handler).executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);

						}
					}
				} else {
					OMEToast.show(this, R.string.post_comment_no5);
				}
			}

			break;

		case R.id.thread_like:
			// 点赞 (once the thread info has arrived)
			if (dto != null && Login()) {
				ScaleAnimation animation = RadioButtonAnimation(thread_like);
				thread_like.startAnimation(animation);
				// Whether to add or remove the like depends on dto's like flag. The handler flips
				// that flag when the task returns, not here.
				if (dto.isIs_like()) {
					new DeleteLikeThreadTask(context, thread_id, handler).executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
				} else {

					new AddLikeThreadTask(context, thread_id, handler).executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
				}
			}
			break;
		case R.id.thread_comment:// 帖子回复
			if (Login()) {
				reply_picture.setVisibility(View.VISIBLE);
				// flag 0 sends the next submit to the thread itself, which allows a picture.
				flag = 0;
				selectComment();
			}
			break;
		case R.id.thread_share:
			// 分享 (once the thread info has arrived)
			if (dto != null && Login()) {
				// Makes sure the share request carries the id this screen is showing.
				dto.setId(thread_id);
				new GetBBSThreadForShareTask(context, handler, dto)
						.execute();
			}

			break;
		case R.id.personal_page:
			// The author page does not open for anonymous threads.
			if (!dto.isIs_anonymity()) {
				Bundle bundle = new Bundle();
				User user = new User();
				user.setUserId(dto.getMember_id());
				user.setUserName(dto.getUser_name());
				user.setAvatar(dto.getUser_avatar());
				bundle.putSerializable("dto", user);
				Intent it = new Intent(context, PersonalHomepageActivity.class);
				it.putExtras(bundle);
				startActivity(it);
			}
			break;
		case R.id.topic:
			Intent bbsit = new Intent(context, PostListActivity.class);
			Bundle bbsbundle = new Bundle();
			bbsbundle.putSerializable("id", dto.getForum_id());
			bbsit.putExtras(bbsbundle);
			startActivity(bbsit);
			break;
		case R.id.reverse_view:// 排序
			// Switching the sort order reloads the list with the current author-only setting. The
			// label then shows the order that the next tap would switch to.
			is_desc = !is_desc;
			loadView(is_view_owner, is_desc);
			review_loding.setVisibility(View.VISIBLE);
			if (is_desc) {
				reverse_view.setText(R.string.positive_view);
			} else {
				reverse_view.setText(R.string.reverse_view);
			}
			reverse_view.setSelected(is_desc);
			break;
		case R.id.empty_json_error:
			loading();
			break;
		}
	}

	/**
	 * Opens the comment bar with the keyboard. A touch on the bar hides the keyboard, and because
	 * the listener returns false the touch still reaches the views inside. The emoji panel is
	 * closed.
	 */
	private void selectComment() {
		thread_comment_layout.setVisibility(View.VISIBLE);
		thread_comment_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finishComment();
				return false;
			}
		});
		thread_like_layout.setVisibility(View.GONE);
		et_comment.requestFocus();
		// 显示软键盘
		manager.showSoftInput(et_comment,
				InputMethodManager.SHOW_IMPLICIT);

		expression_re.setVisibility(View.GONE);
	}

	/**
	 * Drops focus and hides the keyboard. It also hides the picture preview, though the picked
	 * picture stays in the list.
	 */
	private void finishComment() {
		et_comment.clearFocus();
		manager.hideSoftInputFromWindow(
				et_comment.getWindowToken(), 0);
		add_pic_re.setVisibility(View.GONE);
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// After returning from the album, the input reopens and the first picked bitmap is
		// previewed.
		if (ImmShow) {
			ImmShow = false;
			selectComment();
			if (Bimp.tempSelectBitmap.size() > 0) {
				add_pic_re.setVisibility(View.VISIBLE);
				add_comment_pic
						.setImageBitmap(Bimp.tempSelectBitmap.get(0).getBitmap());
			} else {
				add_pic_re.setVisibility(View.GONE);
			}
		} else {
			// Height that does not shrink is taken as the keyboard closing, so the like bar comes
			// back. Example: h 1200 with oldh 1800 is a shrink, so only the picture preview is
			// updated.
			if (h >= oldh) {
				finishComment();
				thread_like_layout.setVisibility(View.VISIBLE);
				thread_comment_layout.setVisibility(View.GONE);
			} else {
				if (Bimp.tempSelectBitmap.size() > 0) {
					add_pic_re.setVisibility(View.VISIBLE);
					add_comment_pic.setImageBitmap(Bimp.tempSelectBitmap.get(0)
							.getBitmap());
				} else {
					add_pic_re.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the static picked-picture list so the next screen does not see this screen's
		// picture.
		Bimp.tempSelectBitmap = new ArrayList<>();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share results carry the channel and status as extras. -1 stands for a missing extra.
		if (requestCode == 20112 && data != null) {
			Log.e("ShareConstant.EXTRA_SHARE_CHANNEL",
					"extra_show_channelextra_share_status");
			int channel = data.getIntExtra("extra_show_channel",
					-1);
			int status = data.getIntExtra(
					"extra_share_status", -1);
			Log.e("ShareConstant.EXTRA_SHARE_CHANNEL", "" + channel + status);
			onShareCallback(channel, status);
		}
		// This switch reads the result code whatever the request code was. Codes 1, 2 and 3 expect
		// data carrying extras.
		switch (resultCode) {
		case 1:// 回复评论
			// Result 1 replaces the row opened from the list with the updated review, and
			// currentItem goes back to -1.
			if (currentItem >= 0) {
				Review review = (Review) data.getExtras().getSerializable(
						"comment");
				adapter.updateItem(review, currentItem);
				currentItem = -1;
			}
			break;
		case 2:// 删除评论
			Review deletedReview = (Review) data.getExtras().getSerializable(
					"comment");
			// Result 2 removes the row at currentItem. The sofa shows again once no rows remain.
			adapter.remove(currentItem);
			setShowSofa(adapter.getCount() <= 0);
			break;
		case 3:
			// Result 3 sets the flag that the next OnResize reads.
			ImmShow = data.getExtras().getBoolean("ImmShow");
			break;
		}
	}

	/** 回调分享结果 */
	private void onShareCallback(int channel, int status) {
		// Passes the share channel and status to a new ShareCallBack.
		ShareCallBack callBack = new ShareCallBack();
		callBack.onShareCallback(channel, status);
	}

	@Override
	public void finish() {
		// The caller gets back the current thread, role included, together with ResultType. A
		// thread that never loaded sets no result.
		if (dto != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			dto.setRole(role);
			bundle.putSerializable("dto", dto);
			intent.putExtras(bundle);
			setResult(ResultType, intent);
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open emoji panel and brings back the like bar.
		if (expression_re.getVisibility() == View.VISIBLE) {
			expression_re.setVisibility(View.GONE);
			thread_like_layout.setVisibility(View.VISIBLE);
			thread_comment_layout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	private void getGold(String taskName) {
		// Starts the reward task for the given task name, using dto's id, so the thread must be
		// set.
		TaskReviewThreadTask mTaskReviewThreadTask = new TaskReviewThreadTask(
				context, taskName, dto.getId());
		mTaskReviewThreadTask.executeOnExecutor(AsyncTask.FULL_TASK_EXECUTOR);
	}
}
