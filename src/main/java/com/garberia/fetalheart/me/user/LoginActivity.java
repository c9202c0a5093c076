/*
 * Signs a user in with a name and password against a web service, then sends them on to the main
 * screen or the family-member editor. Setup starts a background lookup of the device IP, builds a
 * main-thread Handler, and wires text watchers that enable the login button only while both fields
 * hold text. A login attempt calls the service on a worker thread, stores the returned key, member
 * id and family record, and reports an integer code through sendMsg. The Handler turns that code
 * into a progress-dialog result, a screen change or an error toast.
 */
package com.garberia.fetalheart.me.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberia.fetalheart.MainActivity;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.MyTitlebarUtil;
import com.garberia.fetalheart.util.UserSetting;
import com.garberia.fetalheart.util.dao.FamilyIfc;
import com.garberia.fetalheart.util.dao.ifcImpl.FamilyIfcImpl;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.dialog.MyProgressBarDialogUtil;
import com.garberia.fetalheart.util.entity.FamilyDTO;
import com.garberia.fetalheart.util.json.WebUtil;
import com.garberia.fetalheart.util.myactivity.ActivityStack;
import com.garberia.community.MyActivity;
import com.garberia.fetalheart.util.myweb.AppConstant;
import com.garberia.fetalheart.util.myweb.CheckNetwork;
import com.garberia.util.json.ReErrorCode;
import com.garberia.fetalheart.util.myweb.WebServiceUtils;
import com.garberia.community.util.ResizeLayout;
import com.garberia.util.MyThread;
import com.garberia.util.webserviceutil.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoginActivity extends MyActivity {
	private ImageView qqLoginButton, wxLoginButton;
	private EditText userName, psw;
	private TextView register, forgetPSW;
	private Button loginButton;

	/**
	 * Set by getIp's background thread; it stays null until that thread finishes, or if
	 * checkNetwork3 reported no connection, and login sends whatever value it holds at that moment
	 * as loginIP.
	 */
	private String currentIP;

	/**
	 * True while the matching field holds text; the login button is enabled only when both are
	 * true.
	 */
	private boolean userName_Flag, psw_Flag;

	private LinearLayout login_wxorqq;
	/**
	 * When true, onResume clears it and then posts QQLOGIN_AUTO exactly once.
	 */
	private boolean qqlogin_auto_flag = false;

	private String qq_expires;
	private String qq_openid;
	private String qq_token;

	/**
	 * Negative Handler codes, distinct from the 0, 2000 and 6001 codes the login path sends; the
	 * Handler's switch breaks on all four without doing anything.
	 */
	public final static int WXLOGIN_SUCCESS = -21;
	public final static int WXLOGIN_FAILED = -22;
	public final static int WXLOGIN_NOWX = -23;
	public final static int QQLOGIN_AUTO = -24;

	private ResizeLayout root;
	private RelativeLayout login_bottom;

	/**
	 * On these codes the Handler hides or shows login_bottom.
	 */
	private static final int INPUTMETHODSTART = -10;// 出现输入法
	private static final int INPUTMETHODEND = -20;// 输入法返回

	/**
	 * True only for language setting 2; setting 1 is the one that sends "cn" to the service, and
	 * every other value sends "en".
	 */
	private boolean isEnglish = false;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		ActivityStack.getInstance().addActivity(this);
		// initHandler runs before loadView, so handler is already set when any listener registered
		// there calls sendMsg; init runs first so the IP lookup starts early and both field flags
		// begin false.
		init();
		initTitlebar();
		initView();
		initHandler();
		loadView();

		// Keeps the keyboard closed on entry even though the user-name field gets focus next.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		userName.setFocusable(true);
		userName.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (qqlogin_auto_flag) {
			// Cleared before posting, so a later resume does not post the message again.
			qqlogin_auto_flag = false;
			handler.sendEmptyMessage(QQLOGIN_AUTO);
		}
	}

	@Override
	protected void init() {
		isEnglish = (UserSetting.getLanguage(context) == 2) ? true : false;
		getIp();
		userName_Flag = false;
		psw_Flag = false;
	}

	@Override
	protected void initView() {
		root = (ResizeLayout) findViewById(R.id.login_root);
		login_bottom = (RelativeLayout) findViewById(R.id.login_bottom);
		userName = (EditText) findViewById(R.id.login_username);
		login_wxorqq = (LinearLayout) findViewById(R.id.login_wxorqq);
		// Setting 1 gives a digits-only keyboard and shows the social-login row; other settings
		// get an email keyboard.
		if (UserSetting.getLanguage(context) == 1) {
			userName.setInputType(InputType.TYPE_CLASS_NUMBER);
			login_wxorqq.setVisibility(View.VISIBLE);
		} else {
			userName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			login_wxorqq.setVisibility(View.INVISIBLE);

		}
		// 隐藏微信、QQ登录
		login_wxorqq.setVisibility(View.INVISIBLE);
		psw = (EditText) findViewById(R.id.login_psw);
		register = (TextView) findViewById(R.id.login_register);
		forgetPSW = (TextView) findViewById(R.id.login_forget);
		loginButton = (Button) findViewById(R.id.login_button);
		qqLoginButton = (ImageView) findViewById(R.id.login_qqlogin);
		wxLoginButton = (ImageView) findViewById(R.id.login_wxlogin);
	}

	@Override
	@SuppressLint("NewApi")
	protected void loadView() {
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "REG_REGIST");
				Intent intent;
				// Setting 1 opens RegistActivity; other settings open EnRegistActivity with
				// IsRegistration true, the same screen forgot-password opens with false.
				if (UserSetting.getLanguage(context) == 1) {
					intent = new Intent(context, RegistActivity.class);
				} else {
					intent = new Intent(context, EnRegistActivity.class);
					intent.putExtra("IsRegistration", true);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.in_righttoleft,
						R.anim.out_righttoleft);
			}
		});

		forgetPSW.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent;
				if (UserSetting.getLanguage(context) == 1) {
					intent = new Intent(context, FindPSWActivity.class);
				} else {
					intent = new Intent(context, EnRegistActivity.class);
					intent.putExtra("IsRegistration", false);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);

			}
		});

		userName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String enteredName = s.toString();

				// Both tests detect an empty field; an empty field clears the flag and disables
				// the button.
				if (enteredName.length() == 0 || enteredName.equals("")) {
					userName_Flag = false;

					setTitleRightButtonDisable();
				} else {

					userName_Flag = true;
				}

				// Called on every change but acts only when both flags are true; for example, name
				// "a" with an empty password leaves the button disabled.
				setTitleRightButtonEnable();
			}
		});
		psw.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isEntered = false;
				// Only the Done action is handled: it hides the keyboard and runs the same path as
				// the button, and returning true consumes the event; other actions return false
				// and get default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager mInputMethodManager = (InputMethodManager) v
							.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (mInputMethodManager.isActive()) {
						mInputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(),
								0);
					}
					UserSetting.showLog("xx", "完成。。。点击");
					toLogin();
					isEntered = true;
				}
				return isEntered;
			}
		});
		psw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String enteredPassword = s.toString();

				if (enteredPassword.length() == 0 || enteredPassword.equals("")) {
					psw_Flag = false;

					setTitleRightButtonDisable();
				} else {
					psw_Flag = true;
				}

				setTitleRightButtonEnable();
			}
		});

		// Starts disabled because both flags begin false and the watchers fire only when the text
		// changes.
		loginButton.setEnabled(false);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toLogin();

			}
		});
		qqLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows a toast only when checkNetwork passes but checkNetwork3 fails; in every
				// other case the click does nothing.
				if (CheckNetwork.checkNetwork(activity)) {

					if (!CheckNetwork.checkNetwork3(context)) {
						showToast(R.string.checknet_login);
					}
				}
			}
		});

		wxLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CheckNetwork.checkNetwork(activity)) {
				}

			}
		});

	}

	/**
	 * Checks for an empty name first, then an empty password, then the network; if checkNetwork
	 * fails, this method does nothing further.
	 */
	private void toLogin() {
		String enteredName = userName.getText().toString();
		String enteredPassword = psw.getText().toString();
		if (enteredName.length() == 0 || enteredName.equals("")) {
			showToast(R.string.login_error_empty_username);
		} else if (enteredPassword.length() == 0 || enteredPassword.equals("")) {
			showToast(R.string.login_error_empty_psw);
		} else {
			if (CheckNetwork.checkNetwork(activity)) {
				if (CheckNetwork.checkNetwork3(context)) {
					login(enteredName, enteredPassword, currentIP);
				} else {
					showToast(R.string.checknet_login);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	protected void initTitlebar() {
		MyTitlebarUtil.showTitleName(this, R.string.login_title);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initHandler() {
		// The no-argument Handler binds to the looper of the thread that builds it, which is the
		// UI thread in onCreate, so messages the login worker sends run here and may touch views.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				UserSetting.showLog("login", "errorcode::" + msg.what);
				switch (msg.what) {

				case 0:
					MyProgressBarDialogUtil.dismiss2Msg(R.string.login_success);
					// After 1500 ms it syncs only when checkNetwork3 passes, calls ActivityStack's
					// exitIsNotHaveMain, and then starts MainActivity.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							if (CheckNetwork.checkNetwork3(context)) {
								WebUtil.Sync(new Handler(), context);
							}
							ActivityStack.getInstance().exitIsNotHaveMain();

							Intent intent = new Intent(context, MainActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.in_righttoleft,
									R.anim.out_righttoleft);

						}
					}, 1500);

					break;
				// This class sends 2000 for a null response, a JSON parse failure or an exception
				// while starting the login; the toast text is looked up from the code.
				case 2000:
					MyProgressBarDialogUtil.dismiss2Msg(R.string.login_failed);
					showToast(ReErrorCode.reString(context, msg.what));

					break;
				// Sent when the service succeeds but returns an empty info object; it opens
				// UserEditActivity with isAdd true, and the dialog closes with no result text.
				case 6001:
					// 第一次登陆
					MyProgressBarDialogUtil.dismiss();
					Intent intent = new Intent(context, UserEditActivity.class);
					intent.putExtra("isAdd", true);
					startActivity(intent);
					anim = 1;
					loadAnim();

					break;
				case WXLOGIN_SUCCESS:
				case QQLOGIN_AUTO:

				case WXLOGIN_NOWX:
				case WXLOGIN_FAILED:
					break;

				// Covers any other err_code from the service, and the toast text is looked up by
				// code rather than taken from the server's msg; its position before later cases
				// does not affect matching.
				default:
					MyProgressBarDialogUtil.dismiss2Msg(R.string.login_failed);
					showToast(ReErrorCode.reString(context, msg.what));
					break;
				case INPUTMETHODSTART:
					login_bottom.setVisibility(View.GONE);
					break;
				case INPUTMETHODEND:
					login_bottom.setVisibility(View.VISIBLE);
					break;
				}

			}
		};
	}

	// 登录
	private void login(final String userName, final String passWord, final String netIp) {
		try {

			// Shown on the UI thread before the worker starts; the Handler cases for 0, 2000, 6001
			// and unknown codes each dismiss it.
			MyProgressBarDialogUtil.show(context, R.string.login_logining);
			MyThread.startNewThread(new Runnable() {

				@Override
				public void run() {

					HashMap<String, Object> PARAMS = new HashMap<String, Object>();
					PARAMS.put("username", userName);
					PARAMS.put("password", passWord);
					PARAMS.put("loginIP", netIp);
					PARAMS.put("appId", AppConstant.APPID);
					if (UserSetting.getLanguage(context) == 1) {
						PARAMS.put("language", "cn");
					} else {
						PARAMS.put("language", "en");
					}
					String resultStr = WebServiceUtils.callDotNetWS("Login3",
							PARAMS);

					// 只记录参数名，避免密码进入日志
					UserSetting.showLog("login", "params::" + PARAMS.keySet().toString());
					UserSetting.showLog("login", "resultStr::" + resultStr);

					// A null result from the service call is reported as code 2000.
					if (resultStr == null) {
						sendMsg(2000, null);
					} else {
						JSONObject temp;
						try {
							temp = new JSONObject(resultStr);
							// getInt and getString throw JSONException when a key is missing, so a
							// reply without err_code or msg ends in the catch below with code
							// 2000.
							int err_code = temp.getInt("err_code");
							String msg = temp.getString("msg");

							if (err_code == 0) {
								JSONObject jsonObj = temp.getJSONObject("data");
								JSONObject familyObject = jsonObj.getJSONObject("info");
								UserSetting.showLog("LoginActivity", "familayObject=" +
										familyObject.toString());
								// The client key and member id are stored before info is checked,
								// so they are saved on the 6001 path as well.
								MySharedPreferencesUtil.setCilenKey(context, jsonObj.getString("clientKey"));
								MySharedPreferencesUtil.setMemberId(context, jsonObj.getInt("id"));
								// length() counts keys, so an empty {} info object leads to 6001
								// instead of building a family record.
								if (familyObject.length() > 0) {
									FamilyDTO family = new FamilyDTO();
									family.setMemberId(jsonObj.getInt("id"));
									MySharedPreferencesUtil.setFamilyId(context, familyObject.getInt("family_id"));
									family.setFamilyId(familyObject.getInt("family_id"));
									family.setAvatar(familyObject.getString("avatar"));
									family.setName(familyObject.getString("name"));
									family.setBirthday(familyObject.getString("birthday"));
									family.setDue_time(familyObject.getString("due_date"));
									FamilyIfc ifc = new FamilyIfcImpl(context);
									// The family record goes into the local store, and the user
									// name is saved to preferences before the success code is
									// sent.
									ifc.insert(family);
									MySharedPreferencesUtil.setUserName(context, family.getName());
									sendMsg(0, msg);

									HashMap<String, String> map = new HashMap<String, String>();
									map.put("LOGIN", "0");
									MobclickAgent.onEvent(context, "LOGIN", map);
								} else {
									// 没有家庭成员信息，跳转到新建家庭成员
									sendMsg(6001, msg);
								}
							} else {
								sendMsg(err_code, msg);
							}

						} catch (JSONException e) {
							sendMsg(2000, null);
							e.printStackTrace();
						}

					}
				}
			});
		} catch (Exception e) {
			// This catch covers only showing the dialog and starting the thread; inside run, only
			// JSONException is caught.
			sendMsg(2000, null);
			e.printStackTrace();
		}

	}

	private void getIp() {

		// Does the lookup only when checkNetwork3 passes; if the lookup throws, the exception is
		// printed and currentIP keeps its previous value.
		if (CheckNetwork.checkNetwork3(this)) {
			new Thread() {
				@Override
				public void run() {
					try {

						currentIP = HttpUtil.GetNetIp(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	private void sendMsg(int code, String msg) {
		// Message.obtain takes a message from the shared pool; obj holds the server's msg or null.
		Message message = Message.obtain();
		message.what = code;
		message.obj = msg;
		handler.sendMessage(message);

	}

	private void setTitleRightButtonEnable() {
		// Despite the name, this sets the login button to white text and enables it, and only when
		// both fields hold text.
		if (userName_Flag && psw_Flag) {
			loginButton.setTextColor(getResources().getColor(R.color.white));
			loginButton.setEnabled(true);
		}
	}

	private void setTitleRightButtonDisable() {
		// Dims the login button to white60 and disables it whenever either field is empty.
		if (!(userName_Flag && psw_Flag)) {
			loginButton.setTextColor(getResources().getColor(R.color.white60));
			loginButton.setEnabled(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
