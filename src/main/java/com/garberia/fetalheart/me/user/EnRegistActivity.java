/*
 * Collects an email address for either registration or password recovery, chosen by the
 * "IsRegistration" intent extra, which defaults to registration. The action button is enabled only
 * while the trimmed text is non-empty, and on press the address must pass DataCheckUtil.checkData.
 * In registration mode the address is handed to SetPassWordActivity and this screen closes. In
 * recovery mode a background thread calls the ResetPasswordByEmail service, and the result code
 * returns to handler, which either confirms and closes after a second or shows an error.
 */
package com.garberia.fetalheart.me.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.MyTitlebarUtil;
import com.garberia.fetalheart.util.UserSetting;
import com.garberia.fetalheart.util.dialog.MyProgressBarDialogUtil;
import com.garberia.fetalheart.util.myactivity.ActivityStack;
import com.garberia.community.MyActivity;
import com.garberia.fetalheart.util.myweb.AppConstant;
import com.garberia.util.json.ReErrorCode;
import com.garberia.fetalheart.util.myweb.WebServiceUtils;
import com.garberia.fetalheart.util.omeview.EmailAutoCompleteTextView;
import com.garberia.util.MyThread;
import com.garberia.util.data.DataCheckUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EnRegistActivity extends MyActivity implements
		android.view.View.OnClickListener {

	/**
	 * Defaults to true, so the screen acts as registration when launched without the extra.
	 */
	private boolean IsRegistration = true;
	private EmailAutoCompleteTextView user_region_clear_cet;
	private Button login_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_en_regist);
		ActivityStack.getInstance().addActivity(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// init must run before initTitle because the title text depends on IsRegistration.
		init();
		initTitle();
		initView();
		initHandler();
		loadView();
	}

	protected void init() {
		if (getIntent() != null) {
			IsRegistration = getIntent().getBooleanExtra("IsRegistration", true);
		}
	}

	@Override
	protected void initHandler() {
		super.initHandler();
		// Assigns the inherited handler field; code 0 means the reset request succeeded, and
		// ReErrorCode turns any other code into a message.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:// 密码修改成功
					MyProgressBarDialogUtil
							.dismiss2Msg(R.string.submit_suceed);
					// Waits 1000 ms so the success message is visible before the screen closes.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);
					break;
				default:
					// Local failures arrive as 2000 with no text; server failures carry the
					// server's msg.
					MyProgressBarDialogUtil.dismiss();
					String errmsg = null;
					if (msg.obj != null) {
						errmsg = String.valueOf(msg.obj);
					}
					String errStr = ReErrorCode.reString(context, msg.what,
							errmsg);
					showToast(errStr);
					break;
				}
			}
		};
	}

	@SuppressLint("NewApi")
	@Override
	protected void initTitle() {
		MyTitlebarUtil.showIbLeft(this, R.drawable.back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(android.view.View v) {
						finish();
					}
				});

		if (IsRegistration) {
			MyTitlebarUtil.showTitleName(this, R.string.register_register);
		} else {
			MyTitlebarUtil.showTitleName(this, R.string.findpsw_findpsw);
		}
	}

	@Override
	protected void initView() {
		user_region_clear_cet = (EmailAutoCompleteTextView) findViewById(R.id.user_region_clear_cet);
		login_button = (Button) findViewById(R.id.en_regist_button);
		login_button.setOnClickListener(this);
		login_button.setEnabled(false);
		user_region_clear_cet.addTextChangedListener(new TextWatcher() {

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
				// Because the text is trimmed, whitespace-only input keeps the button disabled and
				// dimmed.
				if ((user_region_clear_cet.getText().toString().trim()
						.length() > 0)) {
					login_button.setEnabled(true);
					login_button.setTextColor(getResources().getColor(
							R.color.bgWhite));
				} else {
					login_button.setEnabled(false);
					login_button.setTextColor(getResources().getColor(
							R.color.white30));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.en_regist_button:
			if (DataCheckUtil.checkData(user_region_clear_cet.getText()
					.toString().trim())) {
				if (IsRegistration) {
					it = new Intent(this, SetPassWordActivity.class);
					// The email is passed under the "PhoneNumber" key, together with the mode
					// flag.
					it.putExtra("PhoneNumber", user_region_clear_cet.getText()
							.toString().trim());
					it.putExtra("IsRegistration", IsRegistration);
					startActivity(it);
					anim = 1;
					// Finished so that it is not left beneath the password step.
					finish();
				} else {
					ResetPasswordByEmail(user_region_clear_cet.getText()
							.toString().trim());

				}
			} else {
				// An address rejected by checkData only gets a toast, and no request is made.
				showToast(R.string.user_login_email_error_tips);
			}
			break;
		default:
			break;
		}

	}

	private void ResetPasswordByEmail(final String email) {
		try {
			MyProgressBarDialogUtil.show(this, R.string.processing);
			MyThread.startNewThread(new Runnable() {
				public void run() {
					HashMap<String, Object> PARAMS = new HashMap<String, Object>();
					PARAMS.put("email", email);
					PARAMS.put("appId", AppConstant.APPID);
					// The language is fixed to en for this screen.
					PARAMS.put("language", "en");
					UserSetting.showLog("test", "PARAMS：："
							+ PARAMS.toString());
					String resultStr = WebServiceUtils.callDotNetWS(
							"ResetPasswordByEmail", PARAMS);
					UserSetting.showLog("test", "邮箱找回密码返回的resultStr：："
							+ resultStr);
					if (resultStr != null) {
						try {
							JSONObject temp = new JSONObject(resultStr);
							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");
							// The server's code and message are forwarded unchanged, 0 included,
							// for the handler to interpret.
							sendMsg(err_code, msg);
						} catch (JSONException e) {
							// Null or unparsable replies are reported as 2000.
							sendMsg(2000, null);
							e.printStackTrace();
						}
					} else {
						sendMsg(2000, null);
					}
				}
			});
		} catch (Exception e) {
			// A failure while showing the dialog or starting the thread is also reported as 2000.
			sendMsg(2000, null);
			e.printStackTrace();
		}
	}

}
