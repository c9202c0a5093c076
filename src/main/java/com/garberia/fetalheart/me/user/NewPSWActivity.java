/*
 * Lets a user who already holds a phone number and a verification code set a new password, send it
 * to a web service, and then return to the login screen. init reads the phone and code from the
 * starting intent. Two text watchers keep one flag per field and enable the finish button only
 * while both fields are non-empty. The click handler checks the input before
 * changePasswordForForgotPWD sends the request on a background thread. The outcome comes back as a
 * handler message: what is 0 on success, the server's err_code on a server failure, or 2000 on a
 * local failure.
 */
package com.garberia.fetalheart.me.user;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.garberia.util.json.ReErrorCode;
import com.garberia.fetalheart.util.myweb.WebServiceUtils;
import com.garberia.util.MyThread;
import com.garberia.util.data.DataCheckUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewPSWActivity extends MyActivity{
	//新密码
	private EditText newPSW;
	//确认密码
	private EditText insure;
	private Button next_button;
	
	/**
	 * True while the new-password field holds text; the button can be enabled only when this and
	 * insure_Flag are both true.
	 */
	private boolean newPSW_Flag;
	private boolean insure_Flag;
	
	
	private String phone;
	/**
	 * Verification code from the previous screen, sent unchanged as verifyCode.
	 */
	private int code;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_user_setpwd);
		// Registers this screen in ActivityStack, which exitIsNotHaveMain later acts on when the
		// user leaves.
		ActivityStack.getInstance().addActivity(this);
		init();
		initTitle();
		initView();
		// initView must run before loadView, because loadView attaches listeners to the views it
		// looks up.
		initHandler();
		loadView();
	
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void init() {
		super.init();
		//得到注册的手机号
		phone=this.getIntent().getExtras().getString("Phone");
		//得到验证码
		code=this.getIntent().getExtras().getInt("Code");
		
		// Both flags start false to match the button, which initView disables.
		newPSW_Flag = false;
		insure_Flag = false;
	}
	@SuppressLint("NewApi")
	@Override
	protected void initTitle() {
		MyTitlebarUtil.showTitleName(this, R.string.newpsw_newpsw);
		MyTitlebarUtil.showIbLeft(this, R.drawable.back).setOnClickListener(
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
							showDialog();
					}
				});
	}
	@Override
	protected void initView() {
		super.initView();
		newPSW=(EditText)findViewById(R.id.setpsw_psw);
		insure=(EditText)findViewById(R.id.setpsw_insure);
		
		next_button=(Button)findViewById(R.id.finish_button);
		// Stays disabled until both watchers have seen text.
		next_button.setEnabled(false);
	}
	@Override
	protected void initHandler() {
		super.initHandler();
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				// Every branch dismisses the progress dialog shown by changePasswordForForgotPWD,
				// so each request result closes it.
				switch(msg.what){
				case 0:
					MyProgressBarDialogUtil.dismiss2Msg( R.string.user_find_password_reset_password_succeed);
					// Waits 1500 ms so the success message stays visible before the stack is
					// cleared and login opens.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							ActivityStack.getInstance().exitIsNotHaveMain();
							Intent intent = new Intent(context,LoginActivity.class);
							startActivity(intent);
							anim = 2;
							finish();
						}
					}, 1500);
					break;
				// Server err_code 6 gets its own no-permission message.
				case 6:
					MyProgressBarDialogUtil.dismiss();
					showToast(R.string.user_find_password_reset_password_failed_have_no_permission);
					break;
				// 2000 is a local code sent when the web service returns no result, an unreadable
				// one or fails; it is not a server error code.
				case 2000:	
					MyProgressBarDialogUtil.dismiss();
					showToast(R.string.newpsw_error_failed);
					break;
				default:
					MyProgressBarDialogUtil.dismiss();
					// Any other err_code is turned into text by ReErrorCode.
					showToast(ReErrorCode.reString(context, msg.what));
					break;
				}
			}
		};
	}
	@SuppressLint("NewApi")
	@Override
	protected void loadView() {
		super.loadView();
		
		next_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					//获得新密码
					String newText = newPSW.getText().toString();
					//获得确认密码
					String confirmText = insure.getText().toString();
					//判断新密码是否为空
					if(newText.length()==0||newText.equals("")){
						showToast(R.string.newpsw_error_empty_newpsw);
					}else{
						//判断确认密码是否为空
						if(confirmText.length()==0||confirmText.equals("")){
							showToast(R.string.newpsw_error_empty_insure);
						}else{
							//判断俩次密码是否相等
							if(!newText.equals(confirmText)){
								showToast(R.string.newpsw_error_not_same_psw);
							}else{
								//检验输入的密码格式是否正确
								if(DataCheckUtil.checkMainData(newText, 6, 30)){
									changePasswordForForgotPWD(phone,code,newText);
								}
								else{
									showToast(R.string.user_error_password_combination_error);
								}
							}
						}
					}
			
			}
		});

		newPSW.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// confirmText is read but not used here; only this field's emptiness sets the
				// flag.
				String newText = s.toString();
				String confirmText = insure.getText().toString();
				if(newText.length() ==0||newText.equals("")){
					newPSW_Flag = false;
					// Clearing either field disables the button. For example, new "abc" with the
					// confirmation empty leaves insure_Flag false, so the enable call below does
					// nothing.
					setTitleRightButtonDisable();
				}else{
					newPSW_Flag = true;
				}
				// Called on every change, but it enables the button only when both flags are true.
				setTitleRightButtonEnable();
			}
		});

		insure.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String confirmText = s.toString();
				String newText = newPSW.getText().toString();
				// Mirrors the first watcher for the confirmation field, using insure_Flag.
				if(confirmText.length() ==0||confirmText.equals("")){
					insure_Flag = false;
					setTitleRightButtonDisable();
				}else{
					insure_Flag = true;
				}
				setTitleRightButtonEnable();
			}
		});
		
	}
	private void changePasswordForForgotPWD(final String phone ,final int code,final String password) {
		try {
			// The progress dialog is shown on the UI thread before the worker starts. The handler
			// later dismisses it for every message the worker sends.
			MyProgressBarDialogUtil.show(this, R.string.saving);
			MyThread.startNewThread(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> PARAMS = new HashMap<String, Object>();
						PARAMS.put("phoneNumber", phone);
						PARAMS.put("newPassword", password);
						PARAMS.put("verifyCode", code);
						PARAMS.put("appId", AppConstant.APPID);
						// A null result is treated like a parse failure and reported as 2000.
						String resultStr = WebServiceUtils.callDotNetWS("ChangePasswordForForgotPWD2",PARAMS);
						if (resultStr != null) {
							JSONObject temp;
							try {
								temp = new JSONObject(resultStr);
								System.out.println("resultStr =" + resultStr);
								// Both ret and err_code must be present. A missing key throws
								// JSONException and becomes 2000, even when ret is 0.
								int ret = temp.getInt("ret");
								int code = temp.getInt("err_code");
								// Only ret decides success. On failure, err_code becomes the
								// message what for the handler's switch.
								if (ret == 0) {
									sendMsg(0, null);
								} else {
									sendMsg(code, null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								sendMsg(2000, null);
							}
						} else {
							sendMsg(2000, null);
						}
					} catch (Exception e) {
						UserSetting.showLog("changePasswordForForgotPWD","e.getMessagexx():" + e.getMessage());
						e.printStackTrace();
						sendMsg(2000, null);
					}
				}
			});
		} catch (Exception e) {
			// Covers exceptions from showing the dialog or starting the thread. Only a log is
			// written and no message is sent.
			UserSetting.showLog("changePasswordForForgotPWD","e.getMessagexx():" + e.getMessage());
			e.printStackTrace();
		}
	}


	// 设置titleRightButton可用
		private void setTitleRightButtonEnable() {
			// Enables the button and restores white text only when both fields hold text.
			if(newPSW_Flag && insure_Flag ){
				next_button.setTextColor(getResources().getColor(R.color.white));
				next_button.setEnabled(true);
			}
		}

		// 设置titleRightButton不可用
		private void setTitleRightButtonDisable() {
			// Dims the text and disables the button when either field is empty.
			if(!newPSW_Flag || !insure_Flag){
				next_button.setTextColor(getResources().getColor(R.color.white60));
				next_button.setEnabled(false);
			}
		}	
	
	private void showDialog() {
		// Confirmation shared by the title back button and the Back key. Cancel only closes the
		// dialog.
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setTitle(R.string.dialog_title_newpswout);
		builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK clears the activity stack through ActivityStack before opening LoginActivity
				// and finishing this screen.
				ActivityStack.getInstance().exitIsNotHaveMain();
				dialog.dismiss();
				Intent intent = new Intent(context,LoginActivity.class);
				startActivity(intent);
				anim = 2;
				finish();
			}
		});
		builder.create().show();
	}
	

    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is consumed here; it asks the user to confirm leaving instead of closing the
        // screen directly.
        if(keyCode == KeyEvent.KEYCODE_BACK){  
            //不执行父类点击事件  
        	showDialog();
            return true;  
        }  
        // Keys other than Back keep their default handling.
        return super.onKeyDown(keyCode, event);  
    }  
}
