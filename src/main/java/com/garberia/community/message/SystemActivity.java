/*
 * Shows one of three message lists, picked by the "code" intent extra: 0 loads BBS notifications,
 * 1 loads received comments and 2 loads received likes. Each list is fetched in one request by its
 * own DataFactory and shown through its own adapter. Only the comment list can start a reply.
 * CommentAdapter posts the chosen MessageForLike to the handler, selectComment opens the input
 * bar, and the send button runs AddSubReviewTask, whose success message 6010 closes the bar again.
 * onCreate's order matters: code must be read before the views and lists are built, and the
 * handler must exist before ActivityResize gets it.
 */
package com.garberia.community.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garberia.community.DetailsActivity;
import com.garberia.community.emojicon.EmojiconEditText;
import com.garberia.community.emojicon.emotionicon.ViewFlowAdIconAdapter;
import com.garberia.community.entity.DataJson;
import com.garberia.community.entity.Review;
import com.garberia.community.entity.Subreviews;
import com.garberia.community.message.adapter.CommentAdapter;
import com.garberia.community.message.adapter.NoteAdapter;
import com.garberia.community.message.adapter.ZanAdapter;
import com.garberia.community.message.entity.BBSNotification;
import com.garberia.community.message.entity.MessageForLike;
import com.garberia.community.message.task.MessageIgnoreAllTask;
import com.garberia.community.message.web.AsyncTask;
import com.garberia.community.message.web.GetBBSNotification;
import com.garberia.community.message.web.GetMessageForLike;
import com.garberia.community.message.web.GetMessageForReview;
import com.garberia.community.task.AddSubReviewTask;
import com.garberia.community.util.ActivityResize;
import com.garberia.community.util.JsonBaseActivity;
import com.garberia.community.util.PixelConvertUtil;
import com.garberia.community.util.ResizeLayout;
import com.garberia.community.util.TitlebarUtil;
import com.garberia.community.util.data.MyDateUtil;
import com.garberia.community.util.omeview.CircleFlowIndicator;
import com.garberia.community.util.omeview.ViewFlow;
import com.garberia.community.util.xlist.BaseListView;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.util.others.OMEToast;

import java.util.HashMap;
import java.util.List;

public class SystemActivity extends JsonBaseActivity{

	/**
	 * Replaced in init() by the intent extra, which defaults to 0, so this initial 1 is never
	 * used.
	 */
	private int code=1;
	
	private Button thread_btn_sendComment;
	private EmojiconEditText thread_detail_comment;
	private RelativeLayout thread_comment_layout;
	/**
	 * Screen titles indexed directly by code in initTitleBar.
	 */
	private String[] message_string;
	
	private ViewFlow expression_viewflow;
	private CircleFlowIndicator expression_circleflowindicator;
	private ViewFlowAdIconAdapter mViewFlowAdIconAdapter;
	
	private ImageButton add_expression;
	private RelativeLayout expression_re;
	
	private ResizeLayout rl_main;
	
	private InputMethodManager manager;
	
	/**
	 * The message being replied to, set only by the REPLEY message. selectComment and
	 * addSubComment both read it, so one of those messages must arrive before either runs.
	 */
	private MessageForLike mMessageForLike;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_activity_system);
		init();
		initHandler();
		ActivityResize.assistActivity(this,handler);
		initView();
		initTitleBar();
		loadView();
	}
	@Override
	protected void init() {
		super.init();
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		code = this.getIntent().getIntExtra("code", 0);
		// The category passed to MessageIgnoreAllTask is code+1, so for code 2 (likes) the task
		// gets 3.
		MessageIgnoreAllTask mMessageIgnoreAllTask=new MessageIgnoreAllTask(context, code+1, null);
		mMessageIgnoreAllTask.executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
		message_string=this.getResources().getStringArray(R.array.message_name);
		
		NOT_NET="请轻触屏幕重新加载";
		// 显示加载中
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.comm_head_portrait_day) // 资源文件
				.cacheInMemory(true) // 在内存中缓存
				.cacheOnDisc(true) // 在磁盘中缓存
				.build();
	}
	
	/**
	 * Back first closes an open expression panel together with the comment bar, and only leaves
	 * the screen when the panel is already hidden.
	 */
	@Override
	public void onBackPressed() {
		if(expression_re.getVisibility() == RelativeLayout.VISIBLE){
			expression_re.setVisibility(RelativeLayout.GONE);
			thread_comment_layout.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}
	/**
	 * Row position sent by CommentAdapter.SLIDE. 0 means no scroll is pending.
	 */
	private int touchY=0;
	/**
	 * Keyboard position from ActivityResize.KEYBORAD, compared with touchY to decide how far to
	 * scroll.
	 */
	private int keyboardTop=0;
	@Override
	protected void initHandler() {
		super.initHandler();
		handler =new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent by AddSubReviewTask, which receives this handler. The input is cleared only
				// after the bar and keyboard are hidden.
				case 6010:
					OMEToast.showView(context,"回复成功");
					finishComment();
					thread_detail_comment.setText("");
					break;
					
				case CommentAdapter.REPLEY:
					mMessageForLike=(MessageForLike) msg.obj;
					selectComment();
					break;
					
				// touchY and keyboardTop arrive as two messages; the scroll only happens once a
				// nonzero touchY has been stored, then touchY is reset so one keyboard event scrolls
				// once.
				case CommentAdapter.SLIDE:
					touchY=(Integer)msg.obj;
					break;
				case ActivityResize.KEYBORAD:
					keyboardTop=(Integer)msg.obj;
					if(touchY!=0){
						// Example: touchY 900 and keyboardTop 600 scroll the list 300 px over 100
						// ms, so the touched row ends up above the keyboard.
						mListView.smoothScrollBy(Math.round(touchY - keyboardTop), 100);
						touchY=0;
					}
					break;
					
				// Posted 100 ms after onClick hides the keyboard, so the panel opens only after
				// the keyboard has gone.
				case 201511301:
					showExpression(true);
					break;
				// Posted 100 ms after the panel is hidden, so the keyboard reopens through
				// selectComment.
				case 201511302:
					selectComment();
					
					break;
				}
			}
			
		};
	}

	//回复点击后
	private void finishComment(){
		thread_comment_layout.setVisibility(View.GONE);
		thread_detail_comment.clearFocus();
		// Removing focus and hiding the soft keyboard together keeps the IME from opening again on
		// the field.
		manager.hideSoftInputFromWindow(thread_detail_comment.getWindowToken(), 0);  
	}
	private void selectComment(){
		thread_comment_layout.setVisibility(View.VISIBLE);
		thread_detail_comment.requestFocus();
		thread_detail_comment.setHint("回复@"+mMessageForLike.getUser_name()+":");
		// Flag 1 is InputMethodManager.SHOW_IMPLICIT.
		manager.showSoftInput(thread_detail_comment, 1);
	}
	/**
	 * 头部标题初始化
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		TitlebarUtil.showTitleNameStr(activity,message_string[code]);
		TitlebarUtil.DayNightTheme(activity);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		thread_detail_comment = (EmojiconEditText) findViewById(R.id.thread_detail_comment);
		add_expression=( ImageButton ) findViewById(R.id.add_expression);
		add_expression.setOnClickListener(this);
		
		expression_re=( RelativeLayout ) findViewById(R.id.expression_re);
		expression_re.setVisibility(RelativeLayout.GONE);
		expression_viewflow=(ViewFlow)findViewById(R.id.expression_viewflow);
		expression_circleflowindicator=(CircleFlowIndicator)findViewById(R.id.expression_circleflowindicator);
		// The adapter is given the comment field, so picked icons go into the text being typed.
		mViewFlowAdIconAdapter=new ViewFlowAdIconAdapter(context, PixelConvertUtil.getIconCloum(this),3,thread_detail_comment);
		expression_viewflow.setAdapter(mViewFlowAdIconAdapter);
		// Sets the side buffer to the adapter's page count, which keeps all expression pages
		// loaded.
		expression_viewflow.setmSideBuffer(mViewFlowAdIconAdapter.getCount());
		expression_viewflow.setFlowIndicator(expression_circleflowindicator);
		
		// mListView must be assigned before the base initView runs. For a code other than 0 to 2
		// it is left unset.
		switch (code) {
		case 0:
			mListView= (BaseListView<BBSNotification>) findViewById(R.id.listview);
			break;
			
		case 1:
		case 2:
			mListView= (BaseListView<MessageForLike>) findViewById(R.id.listview);
			break;

		default:
			break;
		}
		super.initView();
		
		thread_comment_layout=(RelativeLayout) findViewById(R.id.thread_comment_layout);
		thread_btn_sendComment=(Button) findViewById(R.id.thread_btn_sendComment);
		thread_btn_sendComment.setOnClickListener(this);
		
		rl_main=(ResizeLayout) findViewById(R.id.forum_thread_parent);
		rl_main.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A height that grows or stays the same means the keyboard closed, so the bar is
				// hidden. Example: oldh 1800 and h 1100 mean it opened, so the bar is shown.
				if (h >= oldh) {
					thread_comment_layout.setVisibility(View.GONE);
				} else {
					thread_comment_layout.setVisibility(View.VISIBLE);
				}
			}
		});		
	}
	
	@Override
	protected void loadView() {
		super.loadView();
		// oneError and twoError are the two lines shown when the chosen list comes back empty.
		switch (code) {
		case 0:
			oneError="您还没有收到通知哦";
			twoError="先去圈子里互动下吧";
			loadView1();
			break;
		case 1:
			oneError="您还没有收到评论哦";
			twoError="先去圈子里互动下吧";
			loadView2();
			break;
		case 2:
			oneError="您还没有收到赞哦";
			twoError="先去圈子里互动下吧";
			loadView3();
			break;

		default:
			break;
		}	
	}
	
	
	
	/**
	 * 绑定控件的单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_expression://表情添加
			// While the panel is hidden, the tap swaps the keyboard for expressions. Otherwise it
			// swaps expressions back to the keyboard. Either way the second step waits 100 ms.
			if (expression_re.getVisibility() == RelativeLayout.GONE) {//打开表情需要先收起键盘
				//需要收起键盘
				finishComment();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(201511301);
					}
				}, 100);
			} else {//需要收起表情，然后再选键盘显示
				showExpression(false);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(201511302);
					}
				}, 100);
			}
			
			break;
		case R.id.thread_btn_sendComment:
			// Input that is empty after trimming is refused here. Other input still faces the
			// length check in addSubComment.
			if (!thread_detail_comment.getText().toString().trim().equals("")) {
				addSubComment();
			}else{
				OMEToast.show(context,"请您输入的内容");
			}
			break;
		// The retry view was tapped: it shows the loading state, hides the error texts and reloads
		// the same category.
		case R.id.empty_json_error:
			empty_json_error.setVisibility(RelativeLayout.VISIBLE);
			loading.setVisibility(View.VISIBLE);
			error_describe.setVisibility(View.GONE);
			error_describe2.setVisibility(View.GONE);
			owls_cry.setVisibility(View.GONE);
         	loadView();
			break;
		default:
			break;
		}
	}
	

	//显示表情或者键盘
		private void showExpression(boolean isShow){
			if(isShow){
				Log.e("tkz"," expression_re.setVisibility(View.VISIBLE);");
				expression_re.setVisibility(View.VISIBLE);
				thread_comment_layout.setVisibility(View.VISIBLE);
				add_expression.setImageResource(R.drawable.comm_chat_keyboard);
			}else{
				Log.e("tkz"," expression_re.setVisibility(View.GONE);");
				expression_re.setVisibility(View.GONE);
				add_expression.setImageResource(R.drawable.comm_chat_expression);
			}
		}
	

	private void addSubComment() {
		String commentString = thread_detail_comment.getText().toString();
		// The check uses the untrimmed length, so spaces count. "ok" (2 characters) is refused,
		// while " ok  " (5 characters) is sent.
		if (commentString.length() < 5) {
			OMEToast.show(context, R.string.comment_reply_no5);
		} else {
			Subreviews newSubreviews = new Subreviews();
			newSubreviews.setMember_id(MySharedPreferencesUtil.getMemberId(context));
			newSubreviews.setName(MySharedPreferencesUtil.getUserName(context));
			// The reply targets the member who sent the message, and it is attached to that
			// message's review and thread.
			newSubreviews.setTarget_member_id(mMessageForLike.getMember_id());
			newSubreviews.setContent(commentString);
			newSubreviews.setDate(MyDateUtil.getSystemDate3());

			Review mReview = new Review();
			mReview.setId(mMessageForLike.getReview_id());
			mReview.setThread_id(mMessageForLike.getThread_id());
			mReview.setMember_id(mMessageForLike.getMember_id());

			AddSubReviewTask mAddSubReviewTask = new AddSubReviewTask(context,
					mReview, newSubreviews, handler);

			// Runs on the single-task executor, the same one used for MessageIgnoreAllTask.
			mAddSubReviewTask.executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);

		}
	}

	// 0
	protected void loadView1() {
		// The request ignores page, size and currentDatas and always fetches everything at once.
		// Pull-to-load is also switched off, so only one page ever loads.
		BaseListView.DataFactory<BBSNotification> dataFactory=new BaseListView.DataFactory<BBSNotification>() {
			@Override
			public HashMap<String, Object> getDatasInBackground2(int page,int size, List<BBSNotification> currentDatas) throws Exception {
				GetBBSNotification mGetBBSNotification = new GetBBSNotification(
						SystemActivity.this.context, "GetBBSNotification", new DataJson(
								SystemActivity.this.context, null).getParam(), json_handler);
				HashMap<String, Object> map = mGetBBSNotification.getResult();
				// The result is always marked as page 1.
				map.put("page", 1);
				return map;
			}
		};

		adapter= new NoteAdapter(this, options, imageLoader);
		mListView.init(dataFactory, adapter);
		mListView.setItemListener(new BaseListView.ItemListener<BBSNotification>() {
			@Override
			public void onItemSelected(BBSNotification item, int position) {
				// A tapped notification with no item does nothing. Otherwise it opens
				// DetailsActivity for the item's thread_id.
				if (item != null) {
					Bundle bundle=new Bundle();
					bundle.putInt("thread_id",item.getThread_id());
					Intent it=new Intent(context,DetailsActivity.class);
					it.putExtras(bundle);
					startActivity(it);
				} 
			}
		});
		mListView.setToastIfEmpty(false);
		mListView.setPullLoadEnable(false);
		// Starts the first and only load.
		mListView.onRefresh();
	}

	// 1
	protected void loadView2() {
		BaseListView.DataFactory<MessageForLike> dataFactory=new BaseListView.DataFactory<MessageForLike>() {
			@Override
			public HashMap<String, Object> getDatasInBackground2(int page,int size, List<MessageForLike> currentDatas) throws Exception {
				GetMessageForReview mGetMessageForReview = new GetMessageForReview(
						SystemActivity.this.context, "GetMessageForReview",
						new DataJson(SystemActivity.this.context, null).getParam(), json_handler);
				HashMap<String, Object> map = mGetMessageForReview.getResult();
				map.put("page", 1);
				return map;
			}
		};

		// Only this adapter gets the handler, which processes its REPLEY and SLIDE messages. That
		// makes the comment list the only one that can open the reply bar.
		adapter= new CommentAdapter(this, options, imageLoader,handler);
		mListView.init(dataFactory, adapter);
		mListView.setToastIfEmpty(false);
		mListView.setPullLoadEnable(false);
		mListView.onRefresh();

	}
	
	// 2
	protected void loadView3() {
		BaseListView.DataFactory<MessageForLike> dataFactory=new BaseListView.DataFactory<MessageForLike>() {
			@Override
			public HashMap<String, Object> getDatasInBackground2(int page,int size, List<MessageForLike> currentDatas) throws Exception {
				GetMessageForLike mGetMessageForLike = new GetMessageForLike(SystemActivity.this.context, 
						"GetMessageForLike", new DataJson(SystemActivity.this.context, null).getParam(), json_handler);
				HashMap<String, Object> map = mGetMessageForLike.getResult();
				map.put("page", 1);
				return map;
			}
		};

		// ZanAdapter gets no handler, so rows in the likes list cannot start a reply.
		adapter= new ZanAdapter(this, options, imageLoader);
		mListView.init(dataFactory, adapter);
		mListView.setToastIfEmpty(false);
		mListView.setPullLoadEnable(false);
		mListView.onRefresh();
	}
}
