/*
 * Runs the first step of phone registration. The user enters an 11-digit number and requests an
 * SMS code, and a web service sends it. The user then types the code, another call checks it, and
 * on success SetPSWActivity opens with the number and code. Worker threads never touch the UI;
 * they report only through sendMsg, which passes an integer to the handler built in initHandler.
 * Text watchers keep phone_Flag and identify_Flag in step with the fields, and the next button is
 * enabled only while both are true. A 60-second countdown starts once sending is confirmed and
 * relabels the request button with the remaining seconds.
 */
package com.garberia.fetalheart.me.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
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

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.MyTitlebarUtil;
import com.garberia.fetalheart.util.UserSetting;
import com.garberia.fetalheart.util.dialog.MyDialog;
import com.garberia.fetalheart.util.dialog.MyProgressBarDialogUtil;
import com.garberia.fetalheart.util.myactivity.ActivityStack;
import com.garberia.community.MyActivity;
import com.garberia.fetalheart.util.myweb.AppConstant;
import com.garberia.fetalheart.util.myweb.CheckNetwork;
import com.garberia.util.json.ReErrorCode;
import com.garberia.fetalheart.util.myweb.WebServiceUtils;
import com.garberia.util.MyThread;
import com.garberia.util.data.DataCheckUtil;
import com.garberia.util.webserviceutil.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RegistActivity extends MyActivity {
	/**
	 * True only while the phone field holds exactly 11 characters; set solely by the phone text
	 * watcher.
	 */
	private boolean phone_Flag;
	/**
	 * True while the code field is non-empty.
	 */
	private boolean identify_Flag;
	private EditText phoneNum;
	private EditText identifyNum;
	/**
	 * Number read on the last button click; handler case 0 forwards it. The next button stores it
	 * untrimmed, the request button trimmed.
	 */
	private String phoneNumber;
	private Button next_button;
	private Button identify;
	private int verifyCode;
	private String timerTextString;
	private String timerUintString;
	private MyCountDownTimer timer;
	/**
	 * Filled asynchronously by getIp, so it is still null if the lookup failed, was skipped, or
	 * has not finished when a code is requested; null is then sent as the ip parameter.
	 */
	private String currentIP;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_forgetpwd);
		ActivityStack.getInstance().addActivity(this);
		init();
		getIp();
		initTitle();
		initView();
		loadView();
		// Runs last; sendMsg dereferences handler, and requests can only start from clicks after
		// onCreate returns.
		initHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// timer is created in init, so it is non-null here; cancelling stops onTick from touching
		// views after destruction.
		timer.cancel();
		super.onDestroy();
	}

	protected void init() {
		super.init();
		this.phone_Flag = false;
		this.identify_Flag = false;
		this.timerUintString = getResources().getString(R.string.user_verify_btn_reverify_unit);
		this.timerTextString = getResources().getString(R.string.user_verify_btn_reverify);
		// 60000 ms in total with 1000 ms ticks, so the label counts down roughly 59, 58 and so on
		// to 0.
		timer = new MyCountDownTimer(60000, 1000);
	}

	@SuppressLint("NewApi")
	protected void initTitle() {
		MyTitlebarUtil.showTitleName(this, R.string.register_register);
		MyTitlebarUtil.showIbLeft(this, R.drawable.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				anim = 2;
				finish();
			}
		});
	}

	protected void initView() {
		super.initView();
		this.identify = (Button) this.findViewById(R.id.findpsw_get_indentify);
		this.phoneNum = (EditText) this.findViewById(R.id.findpsw_phone);
		this.identifyNum = (EditText) this.findViewById(R.id.findpsw_identify);
		// Both buttons start disabled; only the text watchers enable them.
		this.identify.setEnabled(false);
		this.next_button = (Button) this.findViewById(R.id.next_button);
		this.next_button.setEnabled(false);
	}

	@SuppressLint("NewApi")
	protected void loadView() {
		super.loadView();
		this.next_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String enteredPhone = RegistActivity.this.phoneNum.getText().toString();
				String enteredCode = RegistActivity.this.identifyNum.getText().toString();
				phoneNumber = enteredPhone;
				// Checks run in order (empty phone, length other than 11, empty code, integer
				// parse), and only the first failure is shown.
				if (enteredPhone.length() == 0 || enteredPhone.equals("")) {
					showToast(R.string.findpsw_error_empty_phone);
				} else {
					if (enteredPhone.length() != 11) {
						showToast(R.string.findpsw_error_length_phone);
					} else {
						if (enteredCode.length() == 0 || enteredCode.equals("")) {
							showToast(R.string.findpsw_error_empty_identify);
						} else {
							try {
								// Integer.valueOf throws on non-digits such as "12a4" or values
								// beyond int range, landing in the catch. Leading zeros are lost:
								// "0123" becomes 123.
								verifyCode = Integer.valueOf(RegistActivity.this.identifyNum.getText().toString());
								checkVerityCode(phoneNumber, verifyCode);
							} catch (Exception e) {
								showToast(R.string.findpsw_error_unknow_identify);
								e.printStackTrace();
							}
						}

					}

				}
			}
		});

		this.identify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNumber = RegistActivity.this.phoneNum.getText().toString().trim();
				if (CheckNetwork.checkNetwork(RegistActivity.this.activity)) {
					// processingData accepts any non-empty raw text, so a whitespace-only entry
					// passes here and is rejected by isPhoneNumberValid on the trimmed value.
					if (processingData(phoneNum)) {
						if (DataCheckUtil.isPhoneNumberValid(phoneNumber)) {
							getVerifyCode(phoneNumber, currentIP);
							identify.setTextColor(getResources().getColor(R.color.white60));
							// Disabled at once so repeated taps cannot send more requests. The
							// handler re-enables it on error; on success the countdown keeps it
							// disabled.
							identify.setEnabled(false);
						} else {
							showToast(R.string.user_register_phone_error);
						}
					}
				}
			}
		});
		this.phoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trace: typing the tenth digit leaves phone_Flag false and disables next; the
				// eleventh sets it true, and next is enabled only if the code field is already
				// non-empty.
				String enteredPhone = s.toString();
				if (enteredPhone.length() == 0 || enteredPhone.equals("")) {
					phone_Flag = false;
					setTitleRightButtonDisable();
				} else {
					if (enteredPhone.length() != 11) {
						phone_Flag = false;
						setTitleRightButtonDisable();
					} else {
						phone_Flag = true;
					}
				}
				setTitleRightButtonEnable();
				if (phone_Flag) {
					// Enabled whenever the length is 11, even mid-countdown; the next onTick
					// disables it again within a second.
					RegistActivity.this.identify.setEnabled(true);
					RegistActivity.this.identify.setTextColor(RegistActivity.this.getResources().getColor(
							R.color.white));
				} else {
					RegistActivity.this.identify.setEnabled(false);
					RegistActivity.this.identify.setTextColor(RegistActivity.this.getResources().getColor(
							R.color.white60));
				}
			}
		});
		this.identifyNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String enteredCode = s.toString();
				if (enteredCode.length() == 0 || enteredCode.equals("")) {
					identify_Flag = false;
					setTitleRightButtonDisable();
				} else {
					identify_Flag = true;
				}
				setTitleRightButtonEnable();
			}
		});
	}

	protected void initHandler() {
		super.initHandler();
		// The no-argument Handler binds to the creating thread's looper, here the main thread, so
		// results from worker threads are applied on the UI thread.
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				UserSetting.showLog("RegistActivity", "msg.what::" + msg.what);
				switch (msg.what) {
				// Code 0 comes only from checkVerityCode on success; post defers navigation until
				// after this message is handled.
				case 0:
					MyProgressBarDialogUtil.dismiss();
					post(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(context, SetPSWActivity.class);
							intent.putExtra("PhoneNumber", phoneNumber);
							intent.putExtra("VerifyCode", verifyCode);
							startActivity(intent);
							anim = 1;
							finish();
						}
					});
					break;
				// 6000 is the local success value from getVerifyCode: it logs an analytics event,
				// starts the countdown and confirms sending.
				case 6000:
					MobclickAgent.onEvent(context, "REG_VERIFY");
					timer.start();
					MyProgressBarDialogUtil.dismiss();
					showToast(R.string.findpsw_sending_identify);
					break;
				// Server error code 25 shows a dialog offering to go to login instead of a toast.
				case 25: // 该手机号已注册
					MyProgressBarDialogUtil.dismiss();
					identify.setEnabled(true);
					identify.setTextColor(getResources().getColor(R.color.white));
					showCustomDialog(context, R.string.user_error_verify_phone_regesited_error);
					MyProgressBarDialogUtil.dismiss();
					break;
				// Any other server err_code, plus the local 2000 (null response, bad JSON or
				// exception), is turned into text by ReErrorCode, and the request button is
				// re-enabled.
				default:
					MyProgressBarDialogUtil.dismiss();
					identify.setEnabled(true);
					identify.setTextColor(getResources().getColor(R.color.white));
					showToast(ReErrorCode.reString(context, msg.what));
					break;
				}

			}

		};
	}

	private void getIp() {
		// Skipped when checkNetwork3 fails, leaving currentIP null.
		if (CheckNetwork.checkNetwork3(this)) {
			MyThread.startNewThread(new Runnable() {
				public void run() {
					try {
						currentIP = HttpUtil.GetNetIp(RegistActivity.this.context);
						System.out.println("getIp currentIP=" + currentIP);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Returns true for any non-empty text, including whitespace only.
	 */
	private Boolean processingData(EditText login_username) {
		String username = login_username.getText().toString();
		if (username.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * The positive button opens LoginActivity and closes this screen; the negative one only
	 * dismisses, leaving the user here.
	 */
	public void showCustomDialog(Context context, int stringId) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.create();
		builder.setTitle(stringId);
		builder.setPositiveButton(R.string.user_register_dialog_btn_login,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
						startActivity(intent);
						dialog.dismiss();
						anim = 2;
						finish();
					}
				});
		builder.setNegativeButton(R.string.user_register_dialog_btn_cancel,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Success is decided by ret == 0. Otherwise err_code becomes the message, e.g.
	 * {"ret":1,"err_code":25} leads to sendMsg(25) and the login dialog. err_code is read before
	 * ret is tested, so a reply without it fails with JSONException and sends 2000 even when ret
	 * is 0.
	 */
	private void getVerifyCode(final String phone, final String ip) {
		try {
			MyProgressBarDialogUtil.show(this, R.string.processing);
			MyThread.startNewThread(new Runnable() {
				@SuppressWarnings("static-access")
				@Override
				public void run() {
					try {
						HashMap<String, Object> PARAMS = new HashMap<String, Object>();
						PARAMS.put("phoneNumber", phone);
						PARAMS.put("ip", ip);
						PARAMS.put("appId", AppConstant.APPID);
						UserSetting.showLog("getVerifyCode::PARAMS", PARAMS.toString());
						String resultStr = null;
						resultStr = WebServiceUtils.callDotNetWS("GetSMSVerifyCodeForRegister2", PARAMS);
						System.out.println("GetSMSVerifyCodeForRegister::resultStr =" + resultStr);
						if (resultStr != null) {
							try {
								JSONObject temp = new JSONObject(resultStr);
								int ret = temp.getInt("ret");
								int code = temp.getInt("err_code");
								if (ret == 0) {
									sendMsg(6000);
								} else {
									sendMsg(code);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								sendMsg(2000);
							}
						} else {
							sendMsg(2000);
						}
					} catch (Exception e) {
						e.printStackTrace();
						sendMsg(2000);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Covers failures while showing the progress dialog or starting the thread.
			sendMsg(2000);
		}
	}

	/**
	 * Same request and reply protocol as getVerifyCode, but success is reported as 0, which the
	 * handler turns into navigation to SetPSWActivity.
	 */
	public void checkVerityCode(final String phoneString, final int verifyCode) {
		try {
			MyProgressBarDialogUtil.show(this, R.string.processing);
			MyThread.startNewThread(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> PARAMS = new HashMap<String, Object>();
						PARAMS.put("phoneNumber", phoneString);
						PARAMS.put("verifyCode", verifyCode);
						String resultStr = null;
						resultStr = WebServiceUtils.callDotNetWS("CheckSMSVerifyCodeForRegister", PARAMS);
						System.out.println("CheckSMSVerifyCodeForRegister::resultStr =" + resultStr);
						if (resultStr != null) {
							try {
								JSONObject temp = new JSONObject(resultStr);
								int ret = temp.getInt("ret");
								int code = temp.getInt("err_code");
								if (ret == 0) {
									sendMsg(0);
								} else {
									sendMsg(code);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								sendMsg(2000);
							}
						} else {
							sendMsg(2000);
						}
					} catch (Exception e) {
						e.printStackTrace();
						sendMsg(2000);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			sendMsg(2000);
		}
	}

	/**
	 * Handler must already be set by initHandler, or this throws; the message is taken from
	 * Android's pool.
	 */
	public void sendMsg(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		this.handler.sendMessage(msg);
	}

	/**
	 * Only ever enables; whatever called it is responsible for disabling when a flag drops.
	 */
	private void setTitleRightButtonEnable() {
		if (this.phone_Flag && identify_Flag) {
			next_button.setTextColor(getResources().getColor(R.color.white));
			next_button.setEnabled(true);
		}
	}

	/**
	 * No-op while both flags are true; the watchers clear a flag just before calling, so in
	 * practice it disables.
	 */
	private void setTitleRightButtonDisable() {
		if (this.phone_Flag && identify_Flag) {
		} else {
			next_button.setTextColor(getResources().getColor(R.color.white60));
			next_button.setEnabled(false);
		}
	}

	/**
	 * Inner class so the callbacks can reach identify and the label strings of the enclosing
	 * activity.
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			identify.setEnabled(false);
			// Integer division truncates, e.g. 59400 ms remaining shows 59.
			identify.setText(timerTextString + millisUntilFinished / 1000 + timerUintString);
			identify.setTextColor(getResources().getColor(R.color.white60));
		}

		@Override
		public void onFinish() {
			identify.setEnabled(true);
			// Resets the label to the reverify text without a seconds count.
			identify.setText(R.string.user_verify_btn_reverify);
			identify.setTextColor(getResources().getColor(R.color.white));
		}
	}
}
