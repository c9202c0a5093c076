/*
 * Collects a phone number and SMS code for password recovery. The send button calls
 * GetSMSVerifyCodeForForgotPWD2 on a worker thread. Its result comes back through handler as 6000,
 * which starts the 60 s countdown, or as an error code. The next button passes the phone and code
 * to NewPSWActivity without checking the code here. A shared TextWatcher enables both buttons from
 * the field lengths. The order in onCreate matters: init creates the timer and strings that the
 * countdown uses, and initView finds the views before loadView attaches listeners.
 */
package com.garberia.fetalheart.me.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garberia.community.MyActivity;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.MyTitlebarUtil;
import com.garberia.fetalheart.util.UserSetting;
import com.garberia.fetalheart.util.dialog.MyProgressBarDialogUtil;
import com.garberia.fetalheart.util.myactivity.ActivityStack;
import com.garberia.fetalheart.util.myweb.AppConstant;
import com.garberia.fetalheart.util.myweb.CheckNetwork;
import com.garberia.fetalheart.util.myweb.WebServiceUtils;
import com.garberia.util.MyThread;
import com.garberia.util.data.DataCheckUtil;
import com.garberia.util.json.ReErrorCode;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgotten password, first step: phone and SMS code (the screen of RegistActivity), then
 * NewPSWActivity with "Phone" and "Code", which checks the code when it sets the password.
 */
public class FindPSWActivity extends MyActivity {
	private EditText phoneNum;
	private EditText identifyNum;
	private Button identify;
	private Button next_button;
	private String timerTextString;
	private String timerUintString;
	private MyCountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_forgetpwd);
		ActivityStack.getInstance().addActivity(this);
		init();
		initTitle();
		initView();
		initHandler();
		loadView();
	}

	@Override
	protected void init() {
		super.init();
		timerUintString = getResources().getString(R.string.user_verify_btn_reverify_unit);
		timerTextString = getResources().getString(R.string.user_verify_btn_reverify);
		timer = new MyCountDownTimer(60000, 1000);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initTitle() {
		MyTitlebarUtil.showTitleName(this, R.string.findpsw_findpsw);
		MyTitlebarUtil.showIbLeft(this, R.drawable.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				anim = 2;
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		identify = (Button) findViewById(R.id.findpsw_get_indentify);
		phoneNum = (EditText) findViewById(R.id.findpsw_phone);
		identifyNum = (EditText) findViewById(R.id.findpsw_identify);
		next_button = (Button) findViewById(R.id.next_button);
		// Both buttons start disabled; the TextWatcher turns them on once the fields are filled.
		identify.setEnabled(false);
		next_button.setEnabled(false);
	}

	@Override
	protected void loadView() {
		identify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneNum.getText().toString().trim();
				if (CheckNetwork.checkNetwork(activity)) {
					if (DataCheckUtil.isPhoneNumberValid(phone)) {
						getVerifyCode(phone);
						// The button is disabled before the reply arrives so the code cannot be
						// requested twice. On failure handleMessage re-enables it; on success the
						// countdown keeps it disabled.
						identify.setTextColor(getResources().getColor(R.color.white60));
						identify.setEnabled(false);
					} else {
						showToast(R.string.user_register_phone_error);
					}
				}
			}
		});
		next_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String enteredPhone = phoneNum.getText().toString().trim();
				// Only the length is checked here, so any 11-character entry passes;
				// isPhoneNumberValid is applied only when requesting the code.
				if (enteredPhone.length() != 11) {
					showToast(R.string.findpsw_error_length_phone);
					return;
				}
				try {
					// The code is checked by ChangePasswordForForgotPWD2 on the next screen.
					int code = Integer.valueOf(identifyNum.getText().toString().trim());
					Intent intent = new Intent(context, NewPSWActivity.class);
					intent.putExtra("Phone", enteredPhone);
					intent.putExtra("Code", code);
					startActivity(intent);
					overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
				} catch (NumberFormatException e) {
					showToast(R.string.findpsw_error_unknow_identify);
				}
			}
		});
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The phone counts as complete at exactly 11 characters after trimming; the code
				// field needs at least one.
				boolean phone_Flag = phoneNum.getText().toString().trim().length() == 11;
				boolean identify_Flag = identifyNum.getText().toString().trim().length() > 0;
				next_button.setEnabled(phone_Flag && identify_Flag);
				next_button.setTextColor(getResources().getColor(phone_Flag && identify_Flag ? R.color.white : R.color.white60));
				// As on RegistActivity, the send button follows the phone field; the countdown
				// disables it again on its next tick.
				identify.setEnabled(phone_Flag);
				identify.setTextColor(getResources().getColor(phone_Flag ? R.color.white : R.color.white60));
			}
		};
		phoneNum.addTextChangedListener(watcher);
		identifyNum.addTextChangedListener(watcher);
	}

	@Override
	protected void initHandler() {
		// Created on the UI thread, so messages sent from getVerifyCode's worker thread are
		// handled here, where touching views is allowed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				UserSetting.showLog("FindPSWActivity", "msg.what::" + msg.what);
				// The progress dialog opened in getVerifyCode is closed for every result, success
				// or error.
				MyProgressBarDialogUtil.dismiss();
				if (msg.what == 6000) {
					timer.start();
					showToast(R.string.findpsw_sending_identify);
				} else {
					// 31: the number is not registered; 2000: no reply.
					identify.setEnabled(true);
					identify.setTextColor(getResources().getColor(R.color.white));
					// For server errors msg.obj is the reply's msg text, or null when the reply
					// has none; ReErrorCode turns the code and text into the toast.
					showToast(ReErrorCode.reString(context, msg.what, (String) msg.obj));
				}
			}
		};
	}

	private void getVerifyCode(final String phone) {
		MyProgressBarDialogUtil.show(this, R.string.processing);
		MyThread.startNewThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> PARAMS = new HashMap<String, Object>();
				PARAMS.put("phoneNumber", phone);
				PARAMS.put("appId", AppConstant.APPID);
				// Blocking network call; it runs on the thread started by MyThread, so it stays
				// off the UI thread.
				String resultStr = WebServiceUtils.callDotNetWS("GetSMSVerifyCodeForForgotPWD2", PARAMS);
				UserSetting.showLog("GetSMSVerifyCodeForForgotPWD2", "resultStr=" + resultStr);
				if (resultStr == null) {
					sendMsg(2000);
					return;
				}
				try {
					JSONObject temp = new JSONObject(resultStr);
					// ret 0 means the SMS was sent and any other ret reads err_code. A reply
					// missing ret or err_code, or one that is not JSON, ends in the catch as 2000.
					if (temp.getInt("ret") == 0) {
						sendMsg(6000);
					} else {
						sendMsg(temp.getInt("err_code"), temp.optString("msg", null));
					}
				} catch (JSONException e) {
					sendMsg(2000);
				}
			}
		});
	}

	/** The resend countdown on the send button, as on RegistActivity. */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick overrides the TextWatcher, which re-enables the button
			// whenever the phone field changes during the countdown.
			identify.setEnabled(false);
			// millisUntilFinished / 1000 gives the whole seconds left between the two label
			// strings, counting down from about 60.
			identify.setText(timerTextString + millisUntilFinished / 1000 + timerUintString);
			identify.setTextColor(getResources().getColor(R.color.white60));
		}

		@Override
		public void onFinish() {
			identify.setEnabled(true);
			// The countdown text is replaced by the plain re-send label.
			identify.setText(R.string.user_verify_btn_reverify);
			identify.setTextColor(getResources().getColor(R.color.white));
		}
	}
}
