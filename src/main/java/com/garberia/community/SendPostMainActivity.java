/*
 * Runs the screen for writing a new post in one forum circle and sending it to a web service. The
 * forum comes in the launching intent, and edits to either text field switch the title-bar send
 * button between clickable and greyed. A send first checks length, then disables the button and
 * posts the request on a worker thread. The result comes back to the main-thread handler as a
 * message code: success returns the new BBSThread to the caller, and a failure shows an error and
 * re-enables sending. Back presses go through a confirm dialog whenever any text has been typed.
 */
package com.garberia.community;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.garberia.community.emojicon.EmojiconEditText;
import com.garberia.community.entity.BBSForumInfo;
import com.garberia.community.entity.BBSThread;
import com.garberia.fetalheart.util.entity.FamilyDTO;
import com.garberia.util.json.ReErrorCode;
import com.garberia.community.util.TitlebarUtil;
import com.garberia.community.util.data.MyDateUtil;
import com.garberia.community.web.AppConstant;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.dao.FamilyIfc;
import com.garberia.fetalheart.util.dao.ifcImpl.FamilyIfcImpl;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.myweb.CheckNetwork;
import com.garberia.fetalheart.util.myweb.WebServiceUtils;
import com.garberia.util.MyThread;
import com.garberia.fetalheart.util.dialog.MyDialog;
import com.garberia.util.dailog.MyProgressBarDialogUtil;
import com.garberia.util.others.OMEToast;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered as the TextWatcher of both text fields, so every edit re-checks whether the send
 * button may be used.
 */
public class SendPostMainActivity extends MyActivity implements TextWatcher {
	/** 选声音 */
	public static final int SELECT_SOUND_CODE 		= 1;
	/** 选监测 */
	public static final int SELECT_MONITOR_CODE		= 2;
	/** 选图片 */
	public static final int SELECT_PHOTO_CODE		= 3;
	/** 浏览图片 */
	public static final int BROWSE_PHOTO_CODE		= 4;
	
	public static final String AVATAR_PATH = "garberia/forniatens/user/";
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/" + AVATAR_PATH);

	private EmojiconEditText titleEditText;
	private EmojiconEditText contentEditText;
	private Button sendButton;

	/**
	 * A new object is made for each send attempt and becomes the result returned to the caller on
	 * success.
	 */
	private BBSThread   mBBSThread;//用来存储数据
	private String titleName 		= "";
	/** 位置 */
	private int nextPositon 			= 0;
	/** 圈子 id (forum_id) */
	private int forumId;

	private String titleString;
	private String contentString;
	/**
	 * Guards against double sending: it is false from the moment a send starts until the handler
	 * gets a reply, and the send button ignores taps meanwhile.
	 */
	private Boolean isSendBoolean	   = true;
	/** 添加二次确认 判断是否要退出 */
	private Dialog confirmDialog;
	
	private static String TAG = "aTest::SendPostMainActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_activity_sendpost_main_layout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The order matters: init sets titleName before initTitleBar shows it, and initView finds
		// the text fields before loadView reads them.
		init();
		initView();
		initTitleBar();
		loadView();
		initHandler();
	}

	/**
	 * The circle posted to comes as the "dto" extra (BBSForumInfo): its id is sent as forum_id,
	 * its title is the screen's title.
	 */
	protected void init() {
		super.init();
		
		Intent intent = getIntent();
		if (getIntent() != null) {
			BBSForumInfo forum = (BBSForumInfo) intent.getSerializableExtra("dto");
			forumId = forum.getId();
			titleName = forum.getTitle();
		}
		// Cleared here and filled in later by hasTitleAndContent or confirmExit from the current
		// field text.
		titleString 		= null;
		contentString 		= null;
		
		// Sends an analytics event carrying the forum id, which is 0 if no intent was given.
		HashMap<String, String> maps = new HashMap<String, String>();// 友盟统计
		maps.put("FOURM_POST_ENTER", String.valueOf(forumId));// 统计发帖
		MobclickAgent.onEvent(context, "FOURM_POST_ENTER", maps);// 统计发帖
	}

	protected void initTitleBar() {
		super.initTitleBar();
		findViewById(R.id.title_line).setVisibility(View.VISIBLE);
		TitlebarUtil.DayNightTheme(activity);
		
		TitlebarUtil.showTitleName3(activity, titleName);
		sendButton = TitlebarUtil.showBtnRight2(SendPostMainActivity.this, R.string.post_to_send);
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// hasTitleAndContent() also stores the trimmed title and content in titleString and
				// contentString, so the length checks below see trimmed text, e.g. "  abc  "
				// counts as 3 characters.
				if (CheckNetwork.checkNetwork(SendPostMainActivity.this.context) && hasTitleAndContent()) {
					// Minimum lengths are 5 for the title and 15 for the content, so "Hello"
					// passes and "Hi" only shows a toast.
					if (titleString.length() < 5) {
						OMEToast.show(context, R.string.sendpost_title_no5);
					}else if (contentString.length() < 15) {
						OMEToast.show(context, R.string.sendpost_content_no15);
					}else {
						if (isSendBoolean) {
							// The button is disabled before the request starts, so a second tap
							// while sending does nothing until the handler sets the flag back to
							// true.
							isSendBoolean = false;
							setRightButton2(isSendBoolean);
							sendPost();
						}
					}
				}
			}
		});
	}
	
	protected void initView() {
		super.initView();
		titleEditText 	= (EmojiconEditText) findViewById(R.id.et_post_main_title);
		contentEditText = (EmojiconEditText) findViewById(R.id.et_post_main_content);
		sendButton = (Button) findViewById(R.id.title_btn_right);
		titleEditText.addTextChangedListener(this);
		contentEditText.addTextChangedListener(this);
		
	}

	protected void loadView() {
		super.loadView();
		setRightButton();
	}

	protected void initHandler() {
		super.initHandler();
		// The handler is created on the main thread, so sendMsg calls from the worker thread in
		// sendPost reach the UI here, with msg.what holding the error code and 0 meaning success.
		handler = new Handler(){

			public void handleMessage(Message msg) {
				HashMap<String, String> maps = new HashMap<String, String>();// 友盟统计
				// Every outcome is logged as an analytics event with its code, before the code is
				// handled.
				maps.put("FOURM_POST_SEND", String.valueOf(msg.what));// 统计发帖
				MobclickAgent.onEvent(context, "FOURM_POST_SEND", maps);// 统计发帖
				switch (msg.what) {
				case 0:
					isSendBoolean = true;
					setRightButton2(isSendBoolean);
					MyProgressBarDialogUtil.dismiss2Msg(R.string.dialog_success);
					// Waits 1500 ms so the success message can be seen, then returns result code 3
					// with the new thread under "dto".
					this.postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("dto", mBBSThread);
							intent.putExtras(bundle);
							setResult(3,intent);
							finish();
						}
					}, 1500);
					break;
				default:
					// msg.obj holds the server's message when there is one; ReErrorCode turns the
					// code and that text into what the user sees, for example code 2000 when there
					// was no response or 1 when an exception was thrown.
					String error_str = null;
					if (msg.obj != null) {
						error_str = String.valueOf(msg.obj);
					}
					String errStr = ReErrorCode.reString(context, msg.what, error_str);
					MyProgressBarDialogUtil.dismiss2Msg(errStr);
					isSendBoolean = true;
					setRightButton2(isSendBoolean);
					break;
				}
			}

		};
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECT_SOUND_CODE:

			break;
		case SELECT_MONITOR_CODE:

			break;
		case SELECT_PHOTO_CODE:

			break;
		case BROWSE_PHOTO_CODE:

			break;
		}
	}

	/**
	 * Back does not close the screen straight away; confirmExit decides whether to ask first.
	 */
	public void onBackPressed() {
		confirmExit();
	}
	
	/**
	 * 判断标题和内容是否为空
	 */
	private Boolean hasTitleAndContent(){
		titleString = titleEditText.getText().toString().trim();
		contentString = contentEditText.getText().toString().trim();
		
		// Because the text was trimmed, a field holding only spaces counts as empty here.
		if (titleString!=null&&!titleString.equals("")&&contentString!=null&&!contentString.equals("")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike hasTitleAndContent(), the text is not trimmed here, so whitespace alone still counts as
	 * unsaved input and triggers the confirm dialog.
	 */
	private void confirmExit(){
		titleString = titleEditText.getText().toString();
		contentString = contentEditText.getText().toString();
		
		if (titleString!=null&&contentString!=null) {
			if (hasUnsavedInput(titleString, contentString)) {
				showDialog();
			}else {
				anim = OANIM2R;
				finish();
			}
		}else {
			anim = OANIM2R;
			finish();
		}
		
	}
	
	/**
	 * Returns true as soon as either field is non-empty, for example an empty title with content
	 * "x"; only when both are empty does nextPositon decide.
	 */
	private Boolean hasUnsavedInput(String titleString,String contentString){
		if (titleString.equals("")&&contentString.equals("")) {
			if (nextPositon != 0) {
				return true;
			}else {
				return false;
			}
		}
		return true;
	}

	/**
	 * A new dialog is built on each call and kept in confirmDialog so that both button listeners
	 * can dismiss it; OK also closes the screen, while Cancel only closes the dialog.
	 */
	private void showDialog() {
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_title_if_quit_send_post));
		builder.setPositiveButton(getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirmDialog.dismiss();
						finish();
						anim = OANIM2R;
					}
				});
		builder.setNegativeButton(getString(R.string.btn_cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirmDialog.dismiss();
					}
				});
		confirmDialog = builder.create();
		confirmDialog.show();
	}
	
	/*---------------------------------other----------------------------------*/
	
	/**
	 * 显示按钮
	 */
	private void setRightButton(){
		// hasTitleAndContent() is run on every edit, so the button is clickable only while both
		// trimmed fields are non-empty.
		if (hasTitleAndContent()) {
			sendButton.setClickable(true);
			sendButton.setTextColor(getResources().getColor(R.color.title_tv_comm_black));
			Log.e("aTest", "可以发送");
		}else {
			sendButton.setClickable(false);
			sendButton.setTextColor(getResources().getColor(R.color.common_text_gray6));
			Log.e("aTest", "不可以发送");
		}
	}
	
	/**
	 * 显示按钮
	 */
	private void setRightButton2(Boolean canSend){
		if (canSend) {
			setRightButton();
		}else {
			sendButton.setClickable(false);
			sendButton.setTextColor(getResources().getColor(R.color.textGray));
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		setRightButton();
	}
	
	/**
	 * Builds the request body and fills the same values into mBBSThread, so sendPost must create
	 * mBBSThread before calling this. The title is trimmed and the content is not, both in the
	 * request and in the local copy.
	 */
	private String buildPostJson() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("app_id", AppConstant.APPID);
        map.put("client_key", MySharedPreferencesUtil.getCilenKey(context));
        map.put("forum_id", forumId);
        map.put("member_id", MySharedPreferencesUtil.getMemberId(context));
        map.put("title", titleEditText.getText().toString().trim());
        map.put("content", contentEditText.getText().toString());
        map.put("is_anonymity", false);
        
        // The map is turned into a JSON object, so forum_id stays a number and is_anonymity stays
        // a boolean in the sent text.
        JSONObject json    = new JSONObject(map);
        
        mBBSThread.setForum_id(forumId);
        mBBSThread.setMember_id(MySharedPreferencesUtil.getMemberId(context));
        mBBSThread.setTitle(titleEditText.getText().toString().trim());
        mBBSThread.setContent(contentEditText.getText().toString());
        mBBSThread.setCreated_date(MyDateUtil.getDateFormatToString(null));
        mBBSThread.setIs_anonymity(false);
        
        //用于新贴时获得头像和名字
        try {
    		new FamilyIfcImpl(context);
            FamilyIfc mFamilyIfcImpl = new FamilyIfcImpl(context);
            FamilyDTO family = mFamilyIfcImpl.CheckFamily(MySharedPreferencesUtil.getMemberId(context), MySharedPreferencesUtil.getFamilyId(context));
            mBBSThread.setUser_avatar(family.getAvatar());
            mBBSThread.setUser_name(family.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return json.toString();
}
	
	/**
	 * 发帖
	 */
	private void sendPost(){
		MyProgressBarDialogUtil.show(context, R.string.dialog_post_main);
		MyThread.startNewThread(new Runnable() {
			@Override
			public void run() {
				try {
					// A fresh BBSThread is built on every send, and buildPostJson fills it; the
					// success handler returns this object, so it must be created before the
					// request body is built.
					mBBSThread 						= new BBSThread();
					HashMap<String, Object> params = new HashMap<String, Object>();
					
					params.put("dataJson", buildPostJson());
                    // A blocking web service call, which is why sendPost runs on a worker thread
                    // instead of the main thread.
                    String result = WebServiceUtils.callDotNetWS("AddThread", params);
                    Log.e(TAG, "jsonjson1"+result);
                    // A null response is reported as code 2000; otherwise the server's err_code
                    // and msg are passed on unchanged.
                    if (result!=null) {
						JSONObject json = new JSONObject(result);
						json.getInt("ret");
						int errCode = json.getInt("err_code");
						String errMsg = json.getString("msg");
						// The new thread's id, so that the caller can open it
						if (errCode == 0)
							mBBSThread.setId(json.getJSONObject("data").getInt("id"));
						sendMsg(errCode, errMsg);
					} else {
						sendMsg(2000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendMsg(1);
				}

			}
		});
	}
}
