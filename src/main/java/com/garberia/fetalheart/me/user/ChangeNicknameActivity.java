/*
 * Lets the user rename the family record passed in through the intent and submit it to the
 * SetFamily web service. The title-bar save button stays disabled until the text differs from the
 * starting name. Pressing it validates the text, copies it into the FamilyDTO and starts a
 * background upload. The worker thread reports an outcome code through sendMsg to mHandler, which
 * closes the progress dialog on the UI thread and then either finishes the screen or shows an
 * error toast.
 */
package com.garberia.fetalheart.me.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.MyTitlebarUtil;
import com.garberia.fetalheart.util.UserSetting;
import com.garberia.fetalheart.util.dao.FamilyIfc;
import com.garberia.fetalheart.util.dao.ifcImpl.FamilyIfcImpl;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.dialog.MyProgressBarDialogUtil;
import com.garberia.fetalheart.util.entity.FamilyDTO;
import com.garberia.fetalheart.util.myactivity.ActivityStack;
import com.garberia.community.MyActivity;
import com.garberia.fetalheart.util.myweb.CheckNetwork;
import com.garberia.util.json.ReErrorCode;
import com.garberia.fetalheart.util.myweb.WebServiceUtils;
import com.garberia.fetalheart.util.omeview.ClearEditText;
import com.garberia.util.MyThread;
import com.garberia.util.data.DataCheckUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see 更改名字
 */
public class ChangeNicknameActivity extends MyActivity {
	private ImageButton bt_save;
	private ClearEditText et_nickname;
	/**
	 * Record received under the "Family" extra; its name is overwritten before upload, and this
	 * same object is sent to the server and stored locally.
	 */
	private FamilyDTO family;
	/**
	 * Name shown when the screen opened; enableSave compares against it, and it stays empty when
	 * the record had no name.
	 */
	private String sNickname = "";
	/**
	 * Created in initHandler, which onCreate calls last, so sendMsg checks it for null.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_nickname);
		ActivityStack.getInstance().addActivity(this);
		init();
		initTitle();
		initView();
		initHandler();
	}

	/** 初始化参数 */
	protected void init() {
		super.init();
		if (getIntent() != null) {
			family = (FamilyDTO) getIntent().getSerializableExtra("Family");
		}
	}

	/***
	 * 初始化标题
	 */
	protected void initTitle() {
		super.initTitle();
		MyTitlebarUtil.showTitleName(this, R.string.user_updatename);
		MyTitlebarUtil.showIbLeft(this, R.drawable.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		bt_save = MyTitlebarUtil.showIbRight(activity,
				R.drawable.nickname_edit_save);
		bt_save.setEnabled(false);
		bt_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeNickname();
			}
		});
	}

	/** 更改昵称 */
	protected void changeNickname() {
		// Text that StringFilter flags is rejected with a toast; otherwise an empty field is
		// ignored without feedback, and any other text is uploaded.
		if (!DataCheckUtil.StringFilter(et_nickname.getText().toString())) {
			if ((et_nickname.getText().toString() != null)
					&& !et_nickname.getText().toString().equals("")) {
				family.setName(et_nickname.getText().toString());
				uploadFamily();
			}
		} else {
			showToast(R.string.userNameError);
		}
	}

	/** 初始化控件 */
	protected void initView() {
		super.initView();
		et_nickname = (ClearEditText) findViewById(R.id.changeNickname_et_nickname);
		if (family.getName() != null) {
			sNickname = family.getName();
			et_nickname.setText(sNickname);
			// Puts the cursor after the last character, for example position 3 for "Ann".
			et_nickname.setSelection(sNickname.length());
		}
		et_nickname.addTextChangedListener(new TextWatcher() {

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
				// Re-evaluated on every edit so that the save button tracks the current text.
				enableSave();
			}
		});
	}

	protected void initHandler() {
		super.initHandler();
		// Built on the main thread, so messages sent from the upload thread are handled where the
		// dialog and toasts may be touched.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:// 成功
					MyProgressBarDialogUtil
							.dismiss2Msg(R.string.more_user_submited);
					// The screen closes only when the success dialog is dismissed, not at once.
					MyProgressBarDialogUtil.dialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									finish();
								}
							});
					break;
				// 2000 stands for any local failure (no reply, unparsable JSON, an exception) and
				// carries no server text.
				case 2000:
					MyProgressBarDialogUtil
							.dismiss2Msg(R.string.more_user_submitedfail);
					showToast(ReErrorCode.reString(context, msg.what));
					break;
				default:
					// Nonzero server codes and the no-network code 3001 land here; the server's
					// msg is passed along when present so ReErrorCode can use it.
					String errmsg = null;
					if (msg.obj != null) {
						errmsg = String.valueOf(msg.obj);
					}
					String errStr = ReErrorCode.reString(context, msg.what,
							errmsg);
					// 失败对话框
					MyProgressBarDialogUtil
							.dismiss2Msg(R.string.more_user_submitedfail);
					showToast(errStr);
					break;
				}
			}
		};
	}

	protected void enableSave() {
		// Example: opened with "Ann", typing "Anna" enables save, and deleting back to "Ann" or to
		// "" disables it again.
		if (et_nickname.getText().toString().equals(sNickname)
				|| (et_nickname.getText().toString().length() == 0)) {
			bt_save.setEnabled(false);
		} else {
			bt_save.setEnabled(true);
		}
	}

	/**
	 * @see 上传家庭信息
	 */
	public void uploadFamily() {
		// The dialog opens before the network check, so the 3001 path relies on the handler's
		// default branch to dismiss it.
		MyProgressBarDialogUtil.show(context, R.string.more_submitting);
		if (CheckNetwork.checkNetwork3(activity)) {
			try {
				MyThread.startNewThread(new Runnable() {
					public void run() {
						try {
							HashMap<String, Object> PARAMS = new HashMap<String, Object>();
							PARAMS.put("memberId",
									MySharedPreferencesUtil
											.getMemberId(context));
							PARAMS.put("clientKey",
									MySharedPreferencesUtil
											.getCilenKey(context));
							// familyId selects the record on the server, and infoJson carries the
							// edited fields.
							PARAMS.put("familyId", family.getFamilyId());
							PARAMS.put("infoJson", user2String(context, family));
							System.out.println("PARAMS=" + PARAMS.keySet());
							String resultStr = WebServiceUtils.callDotNetWS(
									"SetFamily", PARAMS);
							System.out.println("SetMember::resultStr ="
									+ resultStr);
							if (resultStr != null) {
								try {
									JSONObject temp = new JSONObject(resultStr);
									int err_code = temp.getInt("err_code");
									String msg = temp.getString("msg");
									// The local database and stored user name are updated only
									// after the server confirms with err_code 0, keeping them in
									// step with the server.
									if (err_code == 0) {
										FamilyIfc ifc = new FamilyIfcImpl(
												context);
										ifc.updateByID(family);
										MySharedPreferencesUtil.setUserName(
												context, family.getName());
										sendMsg(0, msg);
									} else {
										// The server's own code and message go to the handler's
										// default branch.
										sendMsg(err_code, msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									sendMsg(2000, null);
								}
							} else {
								sendMsg(2000, null);
							}
						} catch (Exception e) {
							System.out.println("UploadPhoto::Exception");
							sendMsg(2000, null);
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				UserSetting.showLog("SetMember", "e.getMessagexx():"
						+ e.getMessage());
				sendMsg(2000, null);
				e.printStackTrace();
			}
		} else {
			sendMsg(3001, null);
		}
	}

	/**
	 * 将家庭信息转为json
	 * @param family
	 * @return infoJson
	 */
	public static String user2String(Context context, FamilyDTO family) {
		// Keys are the field names the infoJson payload uses; due_date is filled from getDue_time.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", family.getName());
		map.put("avatar", family.getAvatar());
		String fileName = family.getAvatar();
		UserSetting.showLog("user2String", "filename::" + fileName);
		if (fileName != null && !fileName.equals("") && !fileName.equals("null")) {
			String[] segments = fileName.substring(7).split("/");
			if (segments.length != 1) {
				if (segments[0].equals("static.example")) {
					fileName = segments[segments.length - 1];
				} else {
					fileName = segments[segments.length - 2] + ".jpg";
				}
			}
		}
		map.put("height", family.getHeight());
		map.put("gender", family.getGender());
		map.put("birthday", family.getBirthday());
		map.put("weight", family.getWeight());
		map.put("waistline", family.getWaistline());
		map.put("hipline", family.getHipline());
		map.put("phone", family.getPhone());
		map.put("due_date", family.getDue_time());
		JSONObject object = new JSONObject(map);
		String infoJson = object.toString();
		UserSetting.showLog("user2String", "infoJson=" + infoJson);
		return infoJson;
	}

	protected void sendMsg(int what, Object obj) {
		// Message.obtain reuses a pooled Message; what holds the outcome code and obj the optional
		// server text.
		android.os.Message msg = android.os.Message.obtain();
		msg.what = what;
		msg.obj = obj;
		UserSetting.showLog("sendMsg", "msg.what=" + msg.what);
		if (mHandler != null)
			mHandler.sendMessage(msg);
	}

}
