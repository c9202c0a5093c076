/*
 * Lets a user set and confirm a password after phone verification, then registers the account and
 * logs it in. The phone number and verify code come from the launching Intent, and the public IP
 * is fetched in the background at start. Two text watchers keep the finish button disabled until
 * both fields match. Clicking it runs a blocking Register2 call and, on success, a Login3 call on
 * a worker thread. Results reach the UI only as message codes sent to the handler built in
 * initHandler, which opens the profile editor, offers a login dialog or shows an error.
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
import com.garberia.fetalheart.util.dao.FamilyIfc;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.dialog.MyDialog;
import com.garberia.fetalheart.util.dialog.MyProgressBarDialogUtil;
import com.garberia.fetalheart.util.entity.FamilyDTO;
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
 * 设置新密码
 */
public class SetPSWActivity extends MyActivity {
    private EditText newPSW;
    private EditText insure;
    private Button next_button;
    /**
     * Filled asynchronously by getIp; registration sends whatever this holds at click time, so it
     * is null if the lookup has not finished, failed or never started.
     */
    private String currentIP;

    private String newPassword;
    private String confirmPassword;
    private String phoneNumber;
    /**
     * Defaults to 0 when the Intent carries no "VerifyCode" extra.
     */
    private int verifyCode;

    private FamilyDTO family;

    private FamilyIfc ifc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: init reads the Intent before anything uses it, initView binds the
        // views before loadView attaches listeners to them, and the handler exists before any
        // worker thread can call sendMsg.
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

    private Activity activity;

    @Override
    protected void init() {
        super.init();
        activity = this;

        try {
            // Any exception while reading extras is swallowed, leaving phoneNumber null and
            // verifyCode 0.
            if (getIntent() != null) {
                phoneNumber = getIntent().getStringExtra("PhoneNumber");
                verifyCode = getIntent().getIntExtra("VerifyCode", 0);
            }
        } catch (Exception e) {
        }

        getIp();
    }

    @SuppressLint("NewApi")
    @Override
    protected void initTitle() {
        super.initTitle();
        MyTitlebarUtil.showTitleName(this, R.string.setpsw_setpsw);
        MyTitlebarUtil.showIbLeft(this, R.drawable.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // 返回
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
        // Starts disabled; only the text watchers below turn it on, once both flags are true.
        next_button.setEnabled(false);

    }

    @SuppressLint("NewApi")
    @Override
    protected void loadView() {
        super.loadView();
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                newPassword = newPSW.getText().toString();
                confirmPassword = insure.getText().toString();

                // Both validations test confirmPassword with limits 6 and 30. The watchers have
                // already required it to equal the new password before the button could be
                // enabled.
                if (!DataCheckUtil.checkMainData(confirmPassword, 6, 30)) {
                    showToast(R.string.user_error_password_combination_error);
                } else if (!DataCheckUtil.checkMainData(confirmPassword, 6, 30)) {
                    showToast(R.string.user_error_password_combination_error);
                } else if (CheckNetwork.checkNetwork(activity)) {
                    if (CheckNetwork.checkNetwork3(context))
                        // 注册
                        registByPhone(phoneNumber, confirmPassword, verifyCode, currentIP);
                    else
                        showToast(R.string.checknet_regist);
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
                String newText = s.toString();
                String confirmText = insure.getText().toString();
                // Example: typing "abc123" here while the confirm field is empty gives a mismatch,
                // so newPSW_Flag goes false and the button is disabled. Once the confirm field
                // also reads "abc123", the other watcher sets both flags true.
                if (newText.length() != 0 && !newText.equals("")) {
                    if (!newText.equals(confirmText)) {
                        newPSW_Flag = false;
                        setTitleRightButtonDisable();
                    } else if (newText.equals(confirmText)) {
                        newPSW_Flag = true;
                        insure_Flag = true;
                    } else {
                        newPSW_Flag = true;
                    }
                } else {
                    newPSW_Flag = false;

                    setTitleRightButtonDisable();
                }
                // Called on every change, but it only enables the button when both flags are true,
                // so a mismatch above leaves it disabled.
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

                // Clearing the confirm field disables the button first. The equality check below
                // still runs afterwards and can set both flags again when the other field is empty
                // too.
                if (confirmText.length() == 0 || confirmText.equals("")) {
                    insure_Flag = false;
                    setTitleRightButtonDisable();
                }

                if (!newText.equals(confirmText)) {
                    insure_Flag = false;
                    setTitleRightButtonDisable();
                } else if (newText.equals(confirmText)) {
                    newPSW_Flag = true;
                    insure_Flag = true;
                } else {
                    insure_Flag = true;
                }
                setTitleRightButtonEnable();
            }
        });
    }

    @Override
    protected void initHandler() {
        super.initHandler();

        // The no-argument Handler binds to the looper of the thread running initHandler, the UI
        // thread from onCreate. Worker threads therefore reach the UI only through sendMsg.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: {
                        // 注册成功
                        MobclickAgent.onEvent(context, "REG_SETPWD");
                        MyProgressBarDialogUtil.dismiss2Msg(R.string.register_regist_succed);
                        // The 1.5 s delay lets the success text show before the activity opens
                        // UserEditActivity with isAdd=true and finishes itself.
                        postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(context, UserEditActivity.class);
                                intent.putExtra("isAdd", true);
                                startActivity(intent);
                                anim = 1;
                                finish();
                            }
                        }, 1500L);

                    }
                    break;
                    // Code 25 comes from a server err_code. The dialog lets the user go to
                    // LoginActivity instead of retrying registration.
                    case 25:
                        // 登录账户
                        MyProgressBarDialogUtil.dismiss();
                        showCustomDialog(context, R.string.user_error_verify_phone_regesited_error);
                        break;
                    // 2000 is the local code for a null reply, a parse failure or an exception. It
                    // is handled the same way as the default case, which also covers server error
                    // codes.
                    case 2000: {
                        MyProgressBarDialogUtil.dismiss2Msg(R.string.register_regist_failed);
                        showToast(ReErrorCode.reString(context,msg.what));
                    }
                    break;
                    default:
                        MyProgressBarDialogUtil.dismiss2Msg(R.string.register_regist_failed);
                        showToast(ReErrorCode.reString(context,msg.what));
                        break;
                }
            }
        };
    }

    /**
     * 用户手机号码注册
     */
    public void registByPhone(final String phone, final String password, final int verifyCode, final String netIp) {
        try {
            // The progress dialog opens on the UI thread before the network work starts; each
            // handler case dismisses it.
            MyProgressBarDialogUtil.show(this, R.string.saving);
            MyThread.startNewThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, Object> param = new HashMap<String, Object>();
                        // Every field is packed into one JSON object and sent as a single
                        // "dataJson" string parameter. Language is "cn" when
                        // UserSetting.getLanguage returns 1 and "en" otherwise.
                        param.put("type", 2);
                        param.put("appid", AppConstant.APPID);
                        param.put("phone", phone);
                        param.put("verify_code", verifyCode);
                        param.put("password", password);
                        param.put("ip", netIp);
                        if (UserSetting.getLanguage(context) == 1) {
                            param.put("language", "cn");
                        } else {
                            param.put("language", "en");
                        }
                        JSONObject object = new JSONObject(param);
                        String infoJson = object.toString();
                        HashMap<String, String> PARAMS = new HashMap<String, String>();
                        PARAMS.put("dataJson", infoJson);

                        UserSetting.showLog("test4444", "WebService \u5f00\u59cb\u6267\u884c\uff01");
                        String resultStr = WebServiceUtils.callDotNetWS("Register2", PARAMS);
                        UserSetting.showLog("test4444", "resultStr=" + resultStr);
                        if (resultStr != null) {
                            try {
                                JSONObject temp = new JSONObject(resultStr);
                                System.out.println("resultStr =" + resultStr);
                                int ret = temp.getInt("ret");
                                // err_code is read before ret is checked, so a reply missing
                                // err_code throws JSONException and is reported as 2000 even when
                                // ret is 0.
                                int code = temp.getInt("err_code");
                                if (ret == 0) {
                                    //这里传递参数到 填写个人信息页面
                                    login(phone,password,netIp);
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
                        UserSetting.showLog("registByPhone", "e.getMessagexx():" + e.getMessage());
                        e.printStackTrace();
                        sendMsg(2000);
                    }
                }
            });
        } catch (Exception e) {
            UserSetting.showLog("registByPhone", "e.getMessagexx():" + e.getMessage());
            e.printStackTrace();
            sendMsg(2000);
        }
    }

    /**
     * Blocking call that must run off the UI thread; it is only invoked from registByPhone's
     * worker. On err_code 0 it stores the client key and member id in shared preferences before
     * posting code 0. Any other code is forwarded together with the server's msg text. A null
     * reply or a parse error posts 2000.
     */
    private void login(String userName,String passWord,String netIp){
        HashMap<String, Object> PARAMS = new HashMap<String, Object>();
        PARAMS.put("username", userName);
        PARAMS.put("password", passWord);
        PARAMS.put("loginIP", netIp);
        PARAMS.put("appId", AppConstant.APPID);
        PARAMS.put("language","cn");
        String resultStr = WebServiceUtils.callDotNetWS("Login3", PARAMS);
        UserSetting.showLog("login", "resultStr::" + resultStr);
        if (resultStr != null) {
            try {
                JSONObject temp = new JSONObject(resultStr);
                int err_code = temp.getInt("err_code");
                String msg = temp.getString("msg");
                if (err_code == 0) {
                    JSONObject jsonObj = temp.getJSONObject("data");
                    // familyObject is only logged, but getJSONObject throws when "info" is
                    // missing, which turns a successful login into code 2000.
                    JSONObject familyObject = jsonObj.getJSONObject("info");
                    UserSetting.showLog("LoginActivity", "familayObject=" + familyObject.toString());
                    MySharedPreferencesUtil.setCilenKey(context, jsonObj.getString("clientKey"));
                    MySharedPreferencesUtil.setMemberId(context,jsonObj.getInt("id"));
                    sendMsg(0, msg);
                } else {
                    sendMsg(err_code, msg);
                }
            } catch (JSONException e) {
                sendMsg(2000, null);
                e.printStackTrace();
            }
        } else {
            sendMsg(2000, null);
        }
    }

    private void getIp() {

        // The lookup only starts when checkNetwork3 passes at startup; otherwise currentIP stays
        // null for this activity's lifetime.
        if (CheckNetwork.checkNetwork3(this)) {
            new Thread() {
                public void run() {
                    try {
                        currentIP = HttpUtil.GetNetIp(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
            }.start();

        }

    }

    /**
     * Each flag records whether its field currently matches the other one; the button is enabled
     * only while both are true.
     */
    private boolean newPSW_Flag;
    private boolean insure_Flag;

    private void setTitleRightButtonEnable() {
        if (newPSW_Flag && insure_Flag) {
            next_button.setTextColor(getResources().getColor(R.color.white));
            next_button.setEnabled(true);
        }
    }

    private void setTitleRightButtonDisable() {
        // Disables when either flag is false; the white60 colour marks the inactive state, and
        // white marks the active one.
        if (!newPSW_Flag || !insure_Flag) {
            next_button.setTextColor(getResources().getColor(R.color.white60));
            next_button.setEnabled(false);
        }
    }

    public void showCustomDialog(Context context, int stringId) {
        MyDialog.Builder builder = new MyDialog.Builder(context);
        builder.create();
        builder.setTitle(stringId);
        builder.setPositiveButton(R.string.user_register_dialog_btn_login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the activity stack through exitIsNotHaveMain before starting
                // LoginActivity, so the user lands on login rather than back in the registration
                // flow.
                ActivityStack.getInstance().exitIsNotHaveMain();
                Intent intent = new Intent(SetPSWActivity.this, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
                anim = 2;
                finish();
            }
        });
        builder.setNegativeButton(R.string.user_register_dialog_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Used by both the title-bar back button and the hardware Back key. Cancel keeps the user
     * here; OK clears the stack through exitIsNotHaveMain, opens LoginActivity and finishes with
     * anim 2.
     */
    private void showDialog() {
        MyDialog.Builder builder = new MyDialog.Builder(context);
        builder.setTitle(R.string.dialog_title_setpswout);

        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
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

    @SuppressLint("NewApi")
    private void setLineBackGround(View line, int resId) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // API 16 added setBackground; older versions fall back to setBackgroundDrawable, which is
        // why the NewApi lint warning is suppressed.
        if (sdkVersion >= 16) {
            line.setBackground(getResources().getDrawable(resId));
        } else {
            line.setBackgroundDrawable(getResources().getDrawable(resId));
        }
    }

    /**
     * Back is consumed and opens the leave-confirmation dialog instead of finishing the activity;
     * other keys go on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void sendMsg(int what) {
        // Message.obtain reuses a pooled message. Only what is set, so the handler sees just the
        // code and falls back to ReErrorCode for the text.
        Message msg = Message.obtain();
        msg.what = what;
        handler.sendMessage(msg);
    }

}
