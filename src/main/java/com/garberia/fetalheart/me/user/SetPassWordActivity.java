/*
 * Collects a new password twice for the phone number handed over by the previous screen and
 * submits it as a phone registration to a web service. Two text watchers maintain newPSW_Flag and
 * insure_Flag, and the finish button turns on once both flags are true, which the watchers set
 * when the two fields hold the same text. A click checks the length and the network, then
 * registByPhone sends a JSON payload from a worker thread and reports back through sendMsg to the
 * handler built in initHandler. That handler shows a success dialog, an already-registered dialog
 * or a failure toast. The Back key, the title back icon and the dialogs all lead to LoginActivity
 * after exitIsNotHaveMain.
 */
package com.garberia.fetalheart.me.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

/**
 * 类描述：设置密码页面（完成手机注册）
 */
public class SetPassWordActivity extends MyActivity {
	
	/**
	 * Set to this in init so the anonymous listeners can pass the activity to CheckNetwork.
	 */
	private Activity activity; 
	private EditText newPSW, insure;
	private Button next_button;
	/**
	 * Written by the two text watchers and read by setTitleRightButtonEnable and
	 * setTitleRightButtonDisable to decide the finish button's state.
	 */
	private boolean newPSW_Flag, insure_Flag;// 判断密码是否输入密码格式
	/**
	 * phoneNumber comes from the "PhoneNumber" intent extra and stays null if that extra is absent
	 * or reading it throws.
	 */
	private String newPassword, insurePassword,phoneNumber;
	/**
	 * Filled in by the background thread in getIp, so it stays null until that thread finishes,
	 * and registByPhone sends whatever value it holds at click time.
	 */
	private String currentIP;// 当前IP地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init runs first so the intent extra is read and the IP lookup is started early; initView
		// must come before loadView because loadView attaches listeners to the views it finds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setpwd);
		ActivityStack.getInstance().addActivity(this);
		init();
		initTitle();
		initView();
		loadView();
		initHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void init() {
		super.init();
		this.activity = this;
		// Any exception while reading the extra is swallowed, leaving phoneNumber null.
		try {
			if (getIntent() != null) {
				Intent intent = getIntent();
				phoneNumber = intent.getStringExtra("PhoneNumber");
			}
		} catch (Exception e) {
		}
		getIp();
	}

	/**
	 * 
	 * 方法描述：获取ip地址
	 */
	private void getIp() {
		// The lookup starts only when checkNetwork3 reports a connection; otherwise currentIP is
		// never set.
		if (CheckNetwork.checkNetwork3(SetPassWordActivity.this)) {
			Thread ip = new Thread() {
				@Override
				public void run() {
					try {
						currentIP = HttpUtil.GetNetIp(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			ip.start();
		}
	}

	/** 设置TitleBar **/
	@SuppressLint("NewApi")
	@Override
	protected void initTitle() {
		super.initTitle();
		MyTitlebarUtil.showTitleName(this, R.string.setpsw_setpsw);
		// The title back icon opens the same abandon dialog as the hardware Back key.
		MyTitlebarUtil.showIbLeft(this, R.drawable.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog();
					}
				});
	}

	@Override
	protected void initView() {
		super.initView();
		newPSW = (EditText) findViewById(R.id.setpsw_psw);
		insure = (EditText) findViewById(R.id.setpsw_insure);
		next_button = (Button) findViewById(R.id.finish_button);
		// Starts disabled; only the watchers' call to setTitleRightButtonEnable can turn it on.
		next_button.setEnabled(false);
	}

	@SuppressLint("NewApi")
	@Override
	protected void loadView() {
		super.loadView();
		next_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are read on each click, but only the confirmation text is validated
				// and sent, and the button is only enabled after the watchers saw it equal the
				// first field.
				newPassword = newPSW.getText().toString();
				insurePassword = insure.getText().toString();
				
				// checkMainData gets the confirmation text with the bounds 6 and 30; on failure
				// the combination-error toast is shown and no request is made.
				if(!DataCheckUtil.checkMainData(insurePassword, 6, 30)){
					showToast(R.string.user_error_password_combination_error);
					
				}else if(!DataCheckUtil.checkMainData(insurePassword, 6, 30)){
					showToast(R.string.user_error_password_combination_error);
					
				}else if(CheckNetwork.checkNetwork(activity)){
					if(CheckNetwork.checkNetwork3(context)){		
						registByPhone(phoneNumber, insurePassword, currentIP);
					}else{
						showToast(R.string.checknet_login);
					}	
				}
			}
		});
		newPSW.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Runs after every edit of the first field. A mismatch clears only this field's flag,
			// while a match sets both flags. Example: first "abc123" with confirm "abc12" clears
			// newPSW_Flag and disables the button; typing "3" into confirm makes the other watcher
			// set both flags and enable it.
			public void afterTextChanged(Editable s) {
				String newText = s.toString();
				String confirmText = insure.getText().toString();
				// 密码输入框是否有效
				if (newText.length() == 0 || newText.equals("")) { // 如果密码为空
					newPSW_Flag = false;
					setTitleRightButtonDisable();
				}else if(!newText.equals(confirmText)){
					newPSW_Flag = false;
					setTitleRightButtonDisable();
				}else if (newText.equals(confirmText)) {
					newPSW_Flag = true;
					insure_Flag = true;
				}else{
					newPSW_Flag = true;
				}				
				// 密码输入框输入正确，确定键是否改变颜色
				setTitleRightButtonEnable();
			}
		});
		insure.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				String confirmText = s.toString();
				String newText = newPSW.getText().toString();
				// 密码输入框是否有效
				if (confirmText.length() == 0 || confirmText.equals("")) { // 如果密码为空
					insure_Flag = false;
					setTitleRightButtonDisable();
				} 
				 // This test is a separate if rather than part of the empty check, so the match
				 // comparison runs on every edit of the confirmation field.
				 if(!newText.equals(confirmText)){
					insure_Flag = false;
					setTitleRightButtonDisable();
				}else if (newText.equals(confirmText)) {
					newPSW_Flag = true;
					insure_Flag = true;
				}else{
					insure_Flag = true;
				}			
				// 密码输入框输入正确，确定键是否改变颜色
				setTitleRightButtonEnable();
			}
		});
	}

	@Override
	protected void initHandler() {
		super.initHandler();
		// msg.what carries the outcome: 0 for success, 25 for an already registered number, 2000
		// for a local failure, and any other value is a server err_code that ReErrorCode.reString
		// turns into toast text.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0: // 注册成功
					MobclickAgent.onEvent(context, "REG_SETPWD");
					MyProgressBarDialogUtil.dismiss2Msg(R.string.register_regist_succed);
					// The success dialog is posted 1500 ms after the dismiss2Msg call rather than
					// shown at once.
					postDelayed(new Runnable() {

						@Override
						public void run() {
							// 显示成功对话框
							showSuccessDialog();
						}
					}, 1500);
					break;
				case 25: // 已经注册过
					MyProgressBarDialogUtil.dismiss();
					// 显示已经注册过的对话框
				    showCustomDialog(context, R.string.user_error_verify_phone_regesited_error);						
					break;				
				case 2000:
					MyProgressBarDialogUtil
							.dismiss2Msg(R.string.register_regist_failed);
					showToast(ReErrorCode.reString(context, msg.what));
					break;
				default:
					MyProgressBarDialogUtil
							.dismiss2Msg(R.string.register_regist_failed);
					showToast(ReErrorCode.reString(context, msg.what));
					break;
				}
			};
		};
	}

	/**
	 * 
	 * 方法描述：显示成功对话框
	 */
	private void showSuccessDialog() {
		// The dialog has only an OK button; it clears the stacked screens, opens LoginActivity,
		// and sets anim to 2 before finish.
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setTitle(R.string.register_email_success);
		builder.setPositiveButton(R.string.btn_ok,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ActivityStack.getInstance().exitIsNotHaveMain();
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
						anim = 2;
						finish();
					}
				});
		builder.create().show();
	}
	
	/**
	 * 注册
	 * @param phone 手机号
	 * @param password 密码
	 * @param netIp 网络IP地址
	 */
	public void registByPhone(final String phone, final String password, final String netIp) {
		// 进行注册
		try {				
			// The progress dialog is shown on the UI thread before the worker starts. Every path
			// through the worker ends in a sendMsg call, so the handler always gets a result to
			// react to.
			MyProgressBarDialogUtil.show(SetPassWordActivity.this,
					R.string.more_submitting);
			MyThread.startNewThread(new Runnable() {

				public void run() {
					try {
						HashMap<String, Object> param = new HashMap<String, Object>();// JSon数据格式
						// Registration type 3 is sent with the phone number under the "email" key
						// and the language fixed to "en"; the whole object is then passed as a
						// string in the dataJson parameter of Register2.
						param.put("type", 3);// 手机注册方式
						param.put("appid", AppConstant.APPID);// 软件标识
						param.put("email", phone);// 手机号
						param.put("password", password);// 密码
						param.put("ip", netIp);
						param.put("language", "en");// 语言版本
						JSONObject object = new JSONObject(param);// WebService
						String infoJson = object.toString();

						HashMap<String, String> PARAMS = new HashMap<String, String>();
						PARAMS.put("dataJson", infoJson);
						UserSetting.showLog("test4444", "WebService 开始执行！");
						String resultStr = WebServiceUtils.callDotNetWS("Register2", PARAMS);
						UserSetting.showLog("test4444", "resultStr="+ resultStr);

						// A null response, unparsable JSON, a missing "ret" or "err_code" key, or
						// any other exception all map to code 2000.
						if (resultStr != null) {
							try {
								JSONObject temp = new JSONObject(resultStr);
								System.out.println("resultStr ="+ resultStr);

								int ret = temp.getInt("ret");
								int code = temp.getInt("err_code");
								// ret 0 counts as success; otherwise err_code is forwarded
								// unchanged, so err_code 25 reaches the already-registered dialog.
								if (ret == 0) {
									sendMsg(0);
								} else {
									sendMsg(code);
								}
							} catch (JSONException e) {
								// Json解析错误
								e.printStackTrace();
								sendMsg(2000, null);
							}
						} else {
							sendMsg(2000, null);
						}
					} catch (Exception e) {
						UserSetting.showLog("registByPhone",
								"e.getMessagexx():" + e.getMessage());
						e.printStackTrace();
						sendMsg(2000, null);
					}
				}
			});
		} catch (Exception e) {
			// Covers failures while showing the progress dialog or starting the thread, and
			// reports them with the same code 2000 as the worker.
			UserSetting.showLog("registByPhone", "e.getMessagexx():"+ e.getMessage());
			e.printStackTrace();
			sendMsg(2000, null);
		}				
	}		

	/**
	 * 
	 * 方法描述：显示已经注册过的对话框
	 */
	public void showCustomDialog(final Context context, int stringId) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.create();
		builder.setTitle(stringId);
		
		builder.setPositiveButton(R.string.user_register_dialog_btn_login,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The other stacked screens close only now, so the dialog is seen first.
						ActivityStack.getInstance().exitIsNotHaveMain();
						Intent intent = new Intent(SetPassWordActivity.this,LoginActivity.class);
						startActivity(intent);
						dialog.dismiss();
						anim = 2;
						finish();
					}
				});
		// Cancel only closes the dialog, so the user stays on this page with the typed passwords
		// intact.
		builder.setNegativeButton(R.string.user_register_dialog_btn_cancel,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * 
	 * 方法描述：设置密码放弃对话框
	 */
	private void showDialog() {
		// Cancel keeps the user on this page; OK abandons the registration and goes to
		// LoginActivity the same way the success dialog does.
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setTitle(R.string.dialog_title_setpswout);
		builder.setNegativeButton(R.string.btn_cancel,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.btn_ok,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityStack.getInstance().exitIsNotHaveMain();
						dialog.dismiss();
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
						anim = 2;
						finish();
					}
				});

		builder.create().show();
	}

	/** 完成按钮是否有效 */
	private void setTitleRightButtonEnable() {	
		// Acts only when both flags are true; it never disables the button, so a false flag needs
		// setTitleRightButtonDisable.
		if (newPSW_Flag && insure_Flag) {
			
			next_button.setTextColor(getResources().getColor(R.color.white));
			next_button.setEnabled(true);
		}	
	}

	private void setTitleRightButtonDisable() {			
		// Disables the button and dims its text when either flag is false. The watchers call it on
		// their mismatch and empty paths.
		if (!newPSW_Flag || !insure_Flag) {
			
			next_button.setTextColor(getResources().getColor(R.color.white60));
			next_button.setEnabled(false);
		}
	}
	
	/**
	 * 
	 * 方法描述：设置line后的背景
	 * @param line
	 * @param resId
	 */
	@SuppressLint("NewApi")
	private void setLineBackGround(View line, int resId){
		// View.setBackground exists only from API 16, so older versions fall back to
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= 16){
			line.setBackground(getResources().getDrawable(resId));
		}else{
			line.setBackgroundDrawable(getResources().getDrawable(resId));
		}
	}
	
	
	
	/**
	 * 重写onKeyDown方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showDialog();
			return true;
		}
		// Only Back is consumed; it opens the abandon dialog instead of closing the page directly.
		return super.onKeyDown(keyCode, event);
	}
	

}
