/*
 * Edits or creates the family member record of the logged-in account. Every path changes the
 * Family extra, or a new DTO for the stored member id if there is none. Due dates come from a
 * DatePickerDialog. uploadFamily sends the record to SetFamily on a worker thread, writes it to
 * the local Family table, and posts 0 or an error code to handler. In edit mode each onResume
 * rereads the local row so that ChangeNicknameActivity's changes appear. In add mode a successful
 * save syncs and opens MainActivity after 1.5 s.
 */
package com.garberia.fetalheart.me.user;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.garberia.community.MyActivity;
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
import com.garberia.fetalheart.util.myweb.CheckNetwork;
import com.garberia.fetalheart.util.myweb.WebServiceUtils;
import com.garberia.util.MyThread;
import com.garberia.util.data.DataCheckUtil;
import com.garberia.util.json.ReErrorCode;
import com.garberia.util.omeview.OvalHollowImageView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile: avatar, name (ChangeNicknameActivity) and due date, saved with SetFamily. With
 * "isAdd" (an account without a family) the first family member is created from a name and a due
 * date, stored as LoginActivity stores it, and the app opens.
 */
public class UserEditActivity extends MyActivity implements View.OnClickListener {
	private OvalHollowImageView iv_avatar;
	private TextView tv_name;
	private EditText et_name;
	private TextView tv_duedate;
	private Button btn_save;
	private FamilyDTO family;
	private boolean isAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit);
		ActivityStack.getInstance().addActivity(this);
		init();
		initTitle();
		initView();
		initHandler();
	}

	@Override
	protected void init() {
		super.init();
		// isAdd decides the name control shown, whether a picked date saves at once, and insert
		// versus update after SetFamily.
		isAdd = getIntent().getBooleanExtra("isAdd", false);
		family = (FamilyDTO) getIntent().getSerializableExtra("Family");
		// Without a Family extra the record starts empty apart from the stored member id and an
		// empty avatar.
		if (family == null) {
			family = new FamilyDTO();
			family.setMemberId(MySharedPreferencesUtil.getMemberId(context));
			family.setAvatar("");
		}
	}

	@Override
	protected void initTitle() {
		MyTitlebarUtil.showTitleName(this, R.string.user_edit_title);
		MyTitlebarUtil.showIbLeft(this, R.drawable.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				anim = 2;
				finish();
			}
		});
	}

	@Override
	public void finish() {
		// Add mode left before the family exists: log out, as the app needs a family row once
		// logged in; the account can log in and come back here again.
		if (isAdd && new FamilyIfcImpl(context).findAll().isEmpty()) {
			MySharedPreferencesUtil.cleanSp(context);
		}
		super.finish();
	}

	@Override
	protected void initView() {
		iv_avatar = (OvalHollowImageView) findViewById(R.id.useredit_iv_avatar);
		tv_name = (TextView) findViewById(R.id.useredit_tv_name);
		et_name = (EditText) findViewById(R.id.useredit_et_name);
		tv_duedate = (TextView) findViewById(R.id.useredit_tv_duedate);
		btn_save = (Button) findViewById(R.id.useredit_btn_save);
		// A missing bitmap extra leaves the image view as the layout set it.
		Bitmap bitmap = getIntent().getParcelableExtra("bitmap");
		if (bitmap != null) {
			iv_avatar.setImageBitmap(bitmap);
		}
		// Add mode types the name here; edit mode changes it on ChangeNicknameActivity.
		if (isAdd) {
			findViewById(R.id.useredit_rl_name).setVisibility(View.GONE);
			et_name.setVisibility(View.VISIBLE);
			btn_save.setVisibility(View.VISIBLE);
			btn_save.setOnClickListener(this);
		} else {
			findViewById(R.id.useredit_rl_name).setOnClickListener(this);
		}
		findViewById(R.id.useredit_rl_duedate).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadView();
	}

	@Override
	protected void loadView() {
		if (!isAdd) {
			// ChangeNicknameActivity saves the row; read it back.
			List<FamilyDTO> list = new FamilyIfcImpl(context).findAll();
			// With an empty table the intent's or new DTO stays in place, so the screen still has
			// a record to show.
			if (list != null && list.size() > 0) {
				family = list.get(0);
			}
			tv_name.setText(family.getName());
		}
		tv_duedate.setText(family.getDue_time());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.useredit_rl_name:
			Intent intent = new Intent(context, ChangeNicknameActivity.class);
			intent.putExtra("Family", family);
			startActivity(intent);
			overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
			break;
		case R.id.useredit_rl_duedate:
			showDueDateDialog();
			break;
		case R.id.useredit_btn_save:
			String name = et_name.getText().toString().trim();
			// The name must be non-empty after trimming and a due date must already be picked.
			// Only then is StringFilter applied, and only a name it accepts is stored and
			// uploaded.
			if (name.length() == 0 || DataCheckUtil.isNull(family.getDue_time())) {
				showToast(R.string.user_edit_error_empty);
			} else if (DataCheckUtil.StringFilter(name)) {
				showToast(R.string.userNameError);
			} else {
				family.setName(name);
				uploadFamily();
			}
			break;
		default:
			break;
		}
	}

	private void showDueDateDialog() {
		Calendar calendar = Calendar.getInstance();
		String due = family.getDue_time();
		// yyyy-MM-dd, as Login3 and GetFamiliesByMemberId give it
		if (due != null && due.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
			// Calendar months are zero-based, so the month part is reduced by one, for example 03
			// becomes 2.
			String[] parts = due.substring(0, 10).split("-");
			calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// month + 1 turns the picker's zero-based month back into the 01..12 form that
				// showDueDateDialog parses.
				family.setDue_time(String.format("%04d-%02d-%02d", year, month + 1, day));
				tv_duedate.setText(family.getDue_time());
				// Edit mode saves at once; add mode saves with the name.
				if (!isAdd) {
					uploadFamily();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	protected void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					MyProgressBarDialogUtil.dismiss2Msg(R.string.more_user_submited);
					if (isAdd) {
						// As LoginActivity after a login: Sync, close the login screens, open the app.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								// Sync only runs with network, and its replies go to a fresh
								// Handler whose default handleMessage does nothing with them.
								if (CheckNetwork.checkNetwork3(context)) {
									WebUtil.Sync(new Handler(), context);
								}
								ActivityStack.getInstance().exitIsNotHaveMain();
								startActivity(new Intent(context, MainActivity.class));
								overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
							}
						}, 1500);
					}
					break;
				default:
					// On failure the screen stays open and the local table is unchanged. The code
					// comes from the worker below, with 2000 for no reply or a reply that cannot
					// be parsed.
					MyProgressBarDialogUtil.dismiss2Msg(R.string.more_user_submitedfail);
					showToast(ReErrorCode.reString(context, msg.what, (String) msg.obj));
					break;
				}
			}
		};
	}

	/** SetFamily; in add mode (no family id yet) the server creates the family. */
	private void uploadFamily() {
		// Checked on the UI thread before the dialog opens, so without network no dialog is left
		// to dismiss.
		if (!CheckNetwork.checkNetwork3(context)) {
			showToast(R.string.checknet_login);
			return;
		}
		MyProgressBarDialogUtil.show(context, R.string.more_submitting);
		MyThread.startNewThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> PARAMS = new HashMap<String, Object>();
				PARAMS.put("memberId", MySharedPreferencesUtil.getMemberId(context));
				PARAMS.put("clientKey", MySharedPreferencesUtil.getCilenKey(context));
				// In add mode this is the DTO's unset family id; the reply's data.id supplies the
				// real one.
				PARAMS.put("familyId", family.getFamilyId());
				PARAMS.put("infoJson", ChangeNicknameActivity.user2String(context, family));
				String resultStr = WebServiceUtils.callDotNetWS("SetFamily", PARAMS);
				UserSetting.showLog("UserEditActivity", "SetFamily::resultStr=" + resultStr);
				if (resultStr == null) {
					sendMsg(2000, null);
					return;
				}
				try {
					JSONObject temp = new JSONObject(resultStr);
					// A reply without err_code, or in add mode one without data.id, throws
					// JSONException and is reported as 2000 before anything is stored.
					int err_code = temp.getInt("err_code");
					if (err_code != 0) {
						sendMsg(err_code, temp.getString("msg"));
						return;
					}
					FamilyIfc ifc = new FamilyIfcImpl(context);
					if (isAdd) {
						family.setFamilyId(temp.getJSONObject("data").getInt("id"));
						// The new id goes into preferences and into the inserted row, and that row
						// is what finish checks for.
						MySharedPreferencesUtil.setFamilyId(context, family.getFamilyId());
						ifc.insert(family);
					} else {
						// updateByID matches on the local _id, so this relies on family being the
						// row read back in loadView.
						ifc.updateByID(family);
					}
					// In both modes the stored user name follows the saved family name.
					MySharedPreferencesUtil.setUserName(context, family.getName());
					sendMsg(0, null);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMsg(2000, null);
				}
			}
		});
	}
}
