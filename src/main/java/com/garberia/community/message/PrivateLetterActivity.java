/*
 * Shows a private-message conversation with the one user passed in through the launching intent,
 * lets the user type text or emoji and send it, and offers to block that user. onCreate runs init,
 * initHandler, initView, initTitleBar and loadView in that order; init must run first because the
 * targetUser it reads is used by the title bar, the data factory and the send button. One Handler
 * is shared by the list, the send task and the emoji toggle, and it scrolls the list or switches
 * between the emoji panel and the keyboard. Paging state lives in the time and is_history fields,
 * which each background fetch reads and then advances. When the screen closes with messages shown,
 * the newest one goes back to the caller with result code 2.
 */
package com.garberia.community.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garberia.community.emojicon.EmojiconEditText;
import com.garberia.community.emojicon.emotionicon.ViewFlowAdIconAdapter;
import com.garberia.community.entity.DataJson;
import com.garberia.community.entity.User;
import com.garberia.community.message.adapter.PrivateLetterAdapter;
import com.garberia.community.message.entity.PrivateList;
import com.garberia.community.message.task.AddPrivateLetterTask;
import com.garberia.community.message.task.ShieldingPrivateLetterTask;
import com.garberia.community.message.web.AsyncTask;
import com.garberia.community.message.web.GetPrivateLetter;
import com.garberia.community.util.ActivityResize;
import com.garberia.community.util.JsonBaseActivity;
import com.garberia.community.util.PixelConvertUtil;
import com.garberia.community.util.ResizeLayout;
import com.garberia.community.util.TitlebarUtil;
import com.garberia.community.util.data.MyDateUtil;
import com.garberia.community.util.omeview.CircleFlowIndicator;
import com.garberia.community.util.omeview.ViewFlow;
import com.garberia.community.util.xlist.BaseListViewLetter;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.dialog.MyDialog;
import com.garberia.util.others.OMEToast;

import java.util.HashMap;
import java.util.List;

/**
 * The adapter, handler, options, imageLoader, page_index, context, activity and empty_json_error
 * fields used below are not declared here, so they come from JsonBaseActivity.
 */
public class PrivateLetterActivity extends JsonBaseActivity<PrivateList> {
	private BaseListViewLetter<PrivateList> mListView;// 列表
	private EmojiconEditText comment;
	private ImageButton add_expression;//添加表情按钮
	private Button chat_send;//发送按钮
	private RelativeLayout expression_re;//表情列表
	private ViewFlow expression_viewflow;//表情结合容器
	private CircleFlowIndicator expression_circleflowindicator;
	
	private ViewFlowAdIconAdapter mViewFlowAdIconAdapter;
	private InputMethodManager manager;
	private User targetUser;
	/**
	 * Copied from targetUser in init and read only by the block dialog's task.
	 */
	private int target_member_id;
	
	/**
	 * Paging cursor: the first fetch sends false and an empty time, and after any non-empty page
	 * both are replaced so the next request carries the created date of that page's last item.
	 */
	private boolean is_history=false;
	private String time="";
	
	private ResizeLayout resizelayout_parent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_activity_private_letter);
		ActivityResize.assistActivity(this);
		init();
		initHandler();
		
		initView();
		initTitleBar();
		loadView();
	}
	

	@Override
	protected void init() {
		super.init();
		manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getIntent()!=null) {
			// The launching intent must carry a User serialized under "dto", because later steps
			// read targetUser without a null check.
			targetUser=(User)getIntent().getExtras().getSerializable("dto");
			target_member_id=targetUser.getUserId();
		}
		// Avatars show a stub head image while loading and are cached in memory and on disk; the
		// adapter receives these options in loadView.
		options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.comm_head_portrait_day).cacheInMemory(true)
		.cacheOnDisc(true).build();
		
	}

	

	@Override
	public void finish(){
		// A result is set only when at least one row exists; the last row is the most recent
		// message, including one just sent locally.
		if (adapter!=null&&adapter.getCount()>0) {
			PrivateList dto=(PrivateList)adapter.getItem(adapter.getCount()-1);
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putSerializable("dto", dto);
			intent.putExtras(bundle);
			setResult(2,intent);
		}
		super.finish();
	
	}
	@Override
	protected void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// msg.obj must be an Integer, and the selection is posted so it runs after the
				// list's pending layout.
				case 2:// 滚动到指定位置

					int position = (Integer) msg.obj;

					mListView.post(new Runnable() {

						@Override
						public void run() {
							// 选择ListView
							mListView.setSelection(position);
						}
					});

					break;
				// Both this code and the next arrive from onClick about 100 ms after the keyboard
				// or panel was hidden, so that one is gone before the other appears.
				case 201511301:// 显示表情
					showExpression(true);
					break;
				case 201511302:// 弹出软键盘
					selectComment();
					break;
				default:
					
					break;

				}

			}
		};
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		TitlebarUtil.showTitleNameStr(activity, targetUser.getUserName());//显示标题
		TitlebarUtil.DayNightTheme(activity);
		TitlebarUtil.showBtnRight2(this, R.string.shield).setOnClickListener(this);//屏蔽按钮
	}

	@Override
	protected void initView() {
		comment=(EmojiconEditText)findViewById(R.id.comment);
		add_expression=(ImageButton)findViewById(R.id.add_expression);
		add_expression.setOnClickListener(this);
		expression_re = (RelativeLayout) findViewById(R.id.expression_re);
		expression_re.setVisibility(View.GONE);
		expression_viewflow = (ViewFlow) findViewById(R.id.expression_viewflow);
		expression_circleflowindicator = (CircleFlowIndicator) findViewById(R.id.expression_circleflowindicator);
		mViewFlowAdIconAdapter = new ViewFlowAdIconAdapter(context,
				PixelConvertUtil.getIconCloum(this), 3, comment);
		expression_viewflow.setAdapter(mViewFlowAdIconAdapter);
		expression_viewflow.setmSideBuffer(mViewFlowAdIconAdapter.getCount());
		expression_viewflow
				.setFlowIndicator(expression_circleflowindicator);
		
		chat_send=(Button)findViewById(R.id.chat_send);//发送
		comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the send button enabled only while there is text, so clearing the field
				// after a send disables it again.
				if (comment.getText().toString().length() > 0) {
					chat_send.setSelected(true);
					chat_send.setEnabled(true);

				} else {
					chat_send.setSelected(false);
					chat_send.setEnabled(false);
				}
			}
		});
		chat_send.setOnClickListener(this);
		mListView=(BaseListViewLetter<PrivateList>)findViewById(R.id.listview);
		
		super.initView();
		// The base view's empty and error placeholder is hidden so an empty conversation shows
		// just the list and input bar.
		empty_json_error.setVisibility(View.GONE);
		
		
		resizelayout_parent=(ResizeLayout) findViewById(R.id.resizelayout_parent);
		resizelayout_parent.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
						
				
			}
		});
		
		
	}


	private void selectComment() {
		comment.requestFocus();
		// Flag 1 is InputMethodManager.SHOW_IMPLICIT, a request the system may decline.
		manager.showSoftInput(comment, 1);

	}

	/**
	 * 收起软键盘
	 */
	private void finishComment() {
		comment.clearFocus();
		// Flag 0 hides the keyboard no matter how it was opened.
		manager.hideSoftInputFromWindow(comment.getWindowToken(), 0);

	}


	/**
	 * 是否显示表情
	 * 
	 * @param isShow
	 */
	private void showExpression(boolean isShow) {
		// The button icon shows the input the next tap switches to: the keyboard icon while the
		// panel is open, the emoji icon while it is closed.
		if (isShow) {
			expression_re.setVisibility(View.VISIBLE);
			
			add_expression.setImageResource(R.drawable.comm_chat_keyboard);
		} else {
			expression_re.setVisibility(View.GONE);
			
			add_expression.setImageResource(R.drawable.comm_chat_expression);
		}

	}
	public void onBackPressed() {
		// With the emoji panel open, the first back press only closes it and the activity stays
		// open.
		if (expression_re.getVisibility() == View.VISIBLE) {
		
			expression_re.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	};
	@Override
	protected void loadView() {
		super.loadView();
		  // 数据处理
	        BaseListViewLetter.DataFactory<PrivateList> dataFactory = new BaseListViewLetter.DataFactory<PrivateList>() {
	            @Override
	            public HashMap<String, Object> getDatasInBackground2(int skip,
	                                                                 int limit, List<PrivateList> currentDatas) throws Exception {
	            	DataJson mDataJson=new DataJson(context);
	            	mDataJson.setPrivateLetter(targetUser.getUserId(),time,is_history);//设置请求参数
					GetPrivateLetter mGetPrivateLetter=new GetPrivateLetter(context, "GetPrivateLetter", mDataJson.getParam(), handler);
					
					HashMap<String, Object> map = mGetPrivateLetter.getResult();
	                List<PrivateList> dtos = (List<PrivateList>) map.get("list");//获取集合 
	                if (dtos.size()>0) {
	                	page_index++;
						is_history=true;
						time=dtos.get(dtos.size()-1).getCreated_date();
					}
	                // The page value is fixed at 1 whatever the list size.
	                map.put("page", 1);// page这个kay对应的值是上面kay对应内容所占的页数。
	                return map;
				}
	        };
	        adapter = new PrivateLetterAdapter(this,targetUser,options,imageLoader);//适配器
	        
	       
	        
	        // The data factory must exist before the list is initialised, since the list runs it
	        // for each load.
	        mListView.init(dataFactory, adapter);

	        mListView.setItemListener(new BaseListViewLetter.ItemListener<PrivateList>() {
				@Override
				public void onItemSelected(PrivateList item, int position){
				}
			});
	       
	        mListView.setHandler(handler);
	        mListView.setToastIfEmpty(false);//没有就不提示
	        mListView.setPullLoadEnable(false);//是否上拉刷新
	        // Starts the first background fetch through the data factory.
	        mListView.onRefresh();//刷新
	        // This first selection runs before layout, and the posted repeat runs after the list
	        // has been laid out. Both select the last row, where the newest message is.
	        mListView.setSelection(mListView.getCount() - 1);
	        mListView.post(new Runnable()   
	          {   
	              @Override  
	              public void run()   
	              {   
	                  // 选择ListView
	            	  mListView.setSelection(mListView.getCount() - 1);
	              }   
	          });        
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_right2://屏蔽
			// Blocking happens only after the user confirms in the dialog.
			showDialog(context,context.getString(R.string.shield_title));
			break;
		case R.id.add_expression://表情
			// Hides the keyboard first, then opens the panel after the delay; the other branch
			// closes the panel and then raises the keyboard.
			if (expression_re.getVisibility() == View.GONE) {
				finishComment();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler
								.sendEmptyMessage(201511301);
					}
				}, 100);

			} else {
				showExpression(false);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler
								.sendEmptyMessage(201511302);
					}
				}, 100);
			}
			break;
		case R.id.chat_send://发送私信
			// The message is added to the list right away with the current date and the user's own
			// member id, without waiting for the server task to finish.
			if (comment.getText().toString().length()>0) {
				// The text is read here and on the next lines before setText("") clears it;
				// clearing first would send and show an empty message.
				AddPrivateLetterTask mAddPrivateLetterTask=new AddPrivateLetterTask(context, comment.getText().toString(), targetUser.getUserId(), handler);
				mAddPrivateLetterTask.executeOnExecutor(AsyncTask.FULL_TASK_EXECUTOR);
				PrivateList newPrivateList=new PrivateList();
				newPrivateList.setContent(comment.getText().toString());
				newPrivateList.setCreated_date(MyDateUtil.getDateFormatToString(null));
				newPrivateList.setMember_id(MySharedPreferencesUtil.getMemberId(context));
				newPrivateList.setTarget_member_id(targetUser.getUserId());
				adapter.add(newPrivateList);
				// Clearing the field fires afterTextChanged, which disables the send button until
				// the user types again.
				comment.setText("");
			}else{
				// Kept as a fallback, since the send button is disabled while the field is empty.
				OMEToast.show(context,"请输入内容");
			}
			break;
		}
		
	}
	
	
	
	
	
	private void showDialog(final Context context, String title) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setTitle(title);
		builder.setPositiveButton(context.getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 确定
						ShieldingPrivateLetterTask mShieldingPrivateLetterTask=new ShieldingPrivateLetterTask(context, target_member_id, null);
						mShieldingPrivateLetterTask.executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
						dialog.dismiss();
					}
				});
		// Cancel just closes the dialog and starts no task.
		builder.setNegativeButton(context.getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

}
