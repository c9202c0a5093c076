/*
 * Shows the user's profile screen: login state, the name, due date and avatar of the first stored
 * family record, and rows that open the device, guide, FAQ, knowledge and about pages or log out.
 * loadView rebuilds the screen from the local family table and the login flag on every resume and
 * whenever the handler gets a reload message. Background work (avatar download, avatar upload,
 * member info) reports back only through the handler built in initHandler, so that must exist
 * before any of those calls start. Changing the avatar is a chain of activity results: camera or
 * album, then crop, then the cropped file is scaled for display and uploaded, with the picture's
 * name carried between steps in the fileName field. Logging out wipes app data, preferences and
 * seven local tables, then sends messages to other screens' handlers.
 */
package com.garberia.fetalheart.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garberia.community.util.TitlebarUtil;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.me.user.LoginActivity;
import com.garberia.fetalheart.me.user.UserEditActivity;
import com.garberia.fetalheart.me.webview.ComWebActivity;
import com.garberia.fetalheart.util.CustomToast;
import com.garberia.fetalheart.util.DataCleanManager;
import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.UserSetting;
import com.garberia.fetalheart.util.Utils;
import com.garberia.fetalheart.util.dao.BodyIfc;
import com.garberia.fetalheart.util.dao.BpIfc;
import com.garberia.fetalheart.util.dao.FamilyIfc;
import com.garberia.fetalheart.util.dao.HeartDetailIfc;
import com.garberia.fetalheart.util.dao.HeartIfc;
import com.garberia.fetalheart.util.dao.TempIfc;
import com.garberia.fetalheart.util.dao.WeeklyIfc;
import com.garberia.fetalheart.util.dao.ifcImpl.BodyIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.BpIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.FamilyIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.HeartDetailIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.HeartIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.TempIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.WeekIfcImpl;
import com.garberia.fetalheart.util.data.MyHandler;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.data.StringUtill;
import com.garberia.fetalheart.util.dialog.MyDialog;
import com.garberia.fetalheart.util.dialog.MyProgressBarDialogUtil;
import com.garberia.fetalheart.util.entity.FamilyDTO;
import com.garberia.fetalheart.util.json.DownPhotoUtil;
import com.garberia.fetalheart.util.json.WebUtil;
import com.garberia.fetalheart.util.myactivity.BaseFragment;
import com.garberia.fetalheart.util.myweb.CheckNetwork;
import com.garberia.fetalheart.util.photo.MyBitmapUtil;
import com.garberia.fetalheart.util.photo.MyFileUtils;
import com.garberia.fetalheart.util.photo.MyPhotoSetting;
import com.garberia.fetalheart.util.photo.MyPicUtils;
import com.garberia.community.util.PixelConvertUtil;
import com.garberia.util.MyThread;
import com.garberia.util.data.DataCheckUtil;
import com.garberia.util.json.JsonAnalyzeUtil;
import com.garberia.util.omeview.OvalHollowImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Acts as the one click listener for the avatar, the login text, the logout button and every row,
 * telling them apart by view id in onClick.
 */
@SuppressLint("ResourceAsColor")
public class MeFragment extends BaseFragment implements View.OnClickListener {
	private String TAG = "MeFragment";
	/**
	 * Set in onAttach; context is taken from getActivity() at the same moment, so both refer to
	 * the host activity.
	 */
	private Activity activity;
	private Context context;
	/**
	 * Built in initHandler on the thread running onActivityCreated; handed to WebUtil calls and to
	 * the loadAva worker so that their results are handled back on that thread.
	 */
	private Handler handler;
	/**
	 * Created anew on each loadView; loginOut also uses it, which relies on loadView having run,
	 * as onResume ensures before any tap can arrive.
	 */
	private FamilyIfc ifc;
	private OvalHollowImageView iv_avator;
	private TextView tv_nologin;
	private TextView tv_me_username;
	private RelativeLayout rl_username;
	private RelativeLayout rl_device;
	private RelativeLayout rl_guide;
	private RelativeLayout rl_about;
	private RelativeLayout rl_faq;
	private RelativeLayout rl_knowledge;
	private Button loginout_button;
	/**
	 * First row of the family table; loadView never clears it, so if the table later reads empty
	 * or throws, the previous record stays.
	 */
	private FamilyDTO family;
	/**
	 * Avatar read from local storage or downloaded in loadAva; also put in UserSetting.bitMap and
	 * recycled in onDestroy.
	 */
	private Bitmap bitMap;
	/**
	 * Name of the picture being chosen as the new avatar; empty until a dialog button sets it, and
	 * read by the camera and crop results.
	 */
	private String fileName = "";
	/**
	 * Scaled copy of the cropped avatar made by isShowFilePic; cleared when the camera is
	 * cancelled.
	 */
	private Bitmap bitmap = null;
	private View mainView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_me, container, false);
		UserSetting.showLog("mye", "onCreateView......");
		return mainView;
	}

	/**
	 * Order matters: the handler must exist before initView and the later network calls, and
	 * initView needs mainView from onCreateView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initHandler();
		this.initView();
		initTitle();
	}

	/**
	 * UserSetting.bitMap usually refers to the same object as bitMap; the isRecycled checks keep
	 * recycle from being called again on a bitmap already recycled through the other field.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bitMap != null && !bitMap.isRecycled()) {
			bitMap.recycle();
			bitMap = null;
		}
		if (UserSetting.bitMap != null && !UserSetting.bitMap.isRecycled()) {
			UserSetting.bitMap.recycle();
			UserSetting.bitMap = null;
		}
		System.gc();
	}

	private void initTitle() {
		TitlebarUtil.showTitleName3(getActivity(), R.string.main_me, mainView, getResources().getColor(R.color.white));
	}

	/**
	 * Binds views from mainView and registers this fragment as the click listener; visibility and
	 * text are left to loadView.
	 */
	@Override
	protected void initView() {
		iv_avator = (OvalHollowImageView) mainView.findViewById(R.id.setting_iv_avatar);
		tv_nologin = (TextView) mainView.findViewById(R.id.tv_nologin);
		tv_me_username = (TextView) mainView.findViewById(R.id.tv_me_username);
		rl_username = (RelativeLayout) mainView.findViewById(R.id.rl_username);
		rl_device = (RelativeLayout) mainView.findViewById(R.id.rl_device);
		rl_guide = (RelativeLayout) mainView.findViewById(R.id.rl_guide);
		rl_about = (RelativeLayout) mainView.findViewById(R.id.rl_about);
		loginout_button = (Button) mainView.findViewById(R.id.loginout_button);
		rl_faq = (RelativeLayout) mainView.findViewById(R.id.rl_faq);
		rl_knowledge = (RelativeLayout) mainView.findViewById(R.id.rl_knowledge);

		rl_username.setOnClickListener(this);
		rl_device.setOnClickListener(this);
		rl_guide.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_faq.setOnClickListener(this);
		rl_knowledge.setOnClickListener(this);
		tv_nologin.setOnClickListener(this);
		loginout_button.setOnClickListener(this);
		iv_avator.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.loadView();

		if (CheckNetwork.checkNetwork3(context)) {
			WebUtil.IsUpHtml(context, handler);
			if (MySharedPreferencesUtil.isLoginIn(context)) {
				WebUtil.getMemberInfo(context, handler, family);
			}
		}
	}

	@Override
	protected void loadView() {
		// Any failure reading the table is printed and swallowed, leaving family at its earlier
		// value.
		try {
			ifc = new FamilyIfcImpl(context);
			List<FamilyDTO> familyLis = ifc.findAll();
			if (familyLis != null && familyLis.size() > 0) {
				family = ifc.findAll().get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Three states: logged in with a record shows name, due date, edit row and logout; logged
		// in without a record, or logged out, shows the default avatar and a tappable login
		// prompt.
		if (MySharedPreferencesUtil.isLoginIn(context)) {
			if (family != null) {
				UserSetting.showLog(TAG, "进入1 ");
				tv_nologin.setVisibility(View.VISIBLE);
				rl_username.setVisibility(View.VISIBLE);
				loginout_button.setVisibility(View.VISIBLE);
				// Disabled so that tapping the name does not open the login screen.
				tv_nologin.setEnabled(false);
				loadNameAndAvator();
			} else {
				tv_nologin.setEnabled(true);
				UserSetting.showLog(TAG, "进入2 ");
				tv_nologin.setVisibility(View.VISIBLE);
				rl_username.setVisibility(View.GONE);
				loginout_button.setVisibility(View.GONE);
				iv_avator.setImageResource(R.drawable.avatar_default);
				tv_nologin.setText(getString(R.string.user_login_click));
			}
		} else {
			tv_nologin.setEnabled(true);
			UserSetting.showLog(TAG, "进入3 ");
			loginout_button.setVisibility(View.GONE);
			tv_nologin.setVisibility(View.VISIBLE);
			rl_username.setVisibility(View.GONE);
			iv_avator.setImageResource(R.drawable.avatar_default);
			tv_nologin.setText(getString(R.string.user_login_click));
		}
	}

	/**
	 * Called only from loadView's logged-in branch with a non-null family. A local avatar is used
	 * first; otherwise a download starts, but only when both network checks pass.
	 */
	private void loadNameAndAvator() {
		String fileName = "";
		// Both branches assign the same value, and a null avatar leaves it empty; only the name
		// after the last '/' is used as the local file name, e.g. "a/b/c.jpg" gives "c.jpg", and a
		// value without '/' is used as it is.
		if (family.getAvatar() != null && !family.getAvatar().equals("") && !family.getAvatar().equals("null")) {
			fileName = family.getAvatar();
			System.out.println("family   fileName.." + fileName);
		} else if (family.getAvatar() != null) {
			fileName = family.getAvatar();
		}
		String avatarName = "";
		String[] segments = fileName.split("/");
		if (segments.length == 1) {
			avatarName = fileName;
		} else {
			avatarName = segments[segments.length - 1];// 图片名
		}
		// 先读取本地保存的头像，没有再从网络下载
		System.out.println("rename.." + avatarName);
		bitMap=MyBitmapUtil.getAvatarBitmap(context, avatarName);
		// Sharing the bitmap through UserSetting.bitMap lets other code read it; it is also why
		// onDestroy recycles that field.
		if (bitMap != null) {
			UserSetting.showLog("loadViewttt", "success");
			iv_avator.setImageBitmap(bitMap);
			UserSetting.bitMap = bitMap;
		} else if (CheckNetwork.checkNetwork(activity) && CheckNetwork.checkNetwork3(context)) {
			UserSetting.showLog("loadViewttt", "false");
			loadAva(family);
		}
		// The name goes into tv_nologin, the same view that shows the login prompt when logged
		// out.
		tv_nologin.setText(family.getName());
		tv_me_username.setText(getString(R.string.more_duedate_tip7) + ": " + family.getDue_time());
		
	}

	/**
	 * 功能：在后台下载头像，成功后通知刷新界面
	 */
	public void loadAva(final FamilyDTO family) {
		// The worker writes bitMap directly but touches no views; the UI is refreshed only after
		// message 5556 reaches the handler.
		MyThread.startNewThread(new Runnable() {
			@Override
			public void run() {
				// A null or empty avatar has nothing to download.
				if (family != null && family.getAvatar() != null && family.getAvatar().length() > 0) {
					bitMap = new DownPhotoUtil().downloadPhotoAva(family.getAvatar());
					if (bitMap != null) {
						UserSetting.showLog("loadAva", "hhh");
						JsonAnalyzeUtil.sendMsg(handler, 5556, null);
					} else {
						UserSetting.showLog("loadAva", "xxx");
					}
				}
			}
		});
	}

	@Override
	protected void initHandler() {
		// What each code means: 5556 means the avatar download finished; 9001 means the avatar
		// upload was accepted, after which member info is fetched again, or the view is simply
		// reloaded when offline; 9002 reloads the view. Any other code (an error) closes the
		// progress dialog and shows a non-null obj as a toast.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Code 998 is received and ignored here.
				case 998:
					break;
				case 5556:
					loadView();
					break;
				case 9001:
					MyProgressBarDialogUtil.dismiss2Msg(R.string.more_user_submited);
					if (CheckNetwork.checkNetwork3(context)) {
						WebUtil.getMemberInfo(context, handler, family);
					} else {
						loadView();
					}
					break;
				case 9002:
					loadView();
					break;
				default:
					MyProgressBarDialogUtil.dismiss();
					if (msg.obj != null) {
						showToast(msg.obj.toString());
					}
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_iv_avatar:
			// The avatar can be changed only while logged in with a family record, which the new
			// avatar is saved to; other taps on it do nothing.
			if (MySharedPreferencesUtil.isLoginIn(context) && family != null) {
				getPicDialog();
			}
			break;
		case R.id.tv_nologin:
			// Shown as the login entry only while tv_nologin is enabled, which loadView arranges
			// for the two logged-out states.
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
			break;
		case R.id.rl_username:
			Intent editIntent = new Intent(context, UserEditActivity.class);
			// The record and, when one is loaded, the avatar bitmap travel as extras, with isAdd
			// set to false.
			editIntent.putExtra("Family", family);
			if (bitMap != null) {
				editIntent.putExtra("bitmap", bitMap);
			}
			editIntent.putExtra("isAdd", false);
			startActivity(editIntent);
			getActivity().overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
			break;
		case R.id.rl_guide:
			// Needs network and both stored manual URLs; language 1 uses the first URL and any
			// other value the _en one. If a check fails, the tap does nothing and no message is
			// shown.
			if (CheckNetwork.checkNetwork3(context) && (MySharedPreferencesUtil.getusermanual(context) != null)
					&& (MySharedPreferencesUtil.getusermanual_en(context) != null)) {
				if (Utils.getLanguage(context) == 1) {
					Intent guideIntent = new Intent(context, ComWebActivity.class);
					guideIntent.putExtra("pageurl", MySharedPreferencesUtil.getusermanual(context));
					guideIntent.putExtra("title", getString(R.string.me_guide));
					startActivity(guideIntent);
					getActivity().overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
				} else {
					Intent guideIntent = new Intent(context, ComWebActivity.class);
					guideIntent.putExtra("pageurl", MySharedPreferencesUtil.getusermanual_en(context));
					guideIntent.putExtra("title", getString(R.string.me_guide));
					startActivity(guideIntent);
					getActivity().overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
				}
			}
			break;
		case R.id.rl_device:
			// getDeviceNum defaults to " ", so a blank value counts as no device reported yet.
			if (MySharedPreferencesUtil.getDeviceNum(context).trim().length() > 0) {
				Intent deviceIntent = new Intent(context, DeviceDetailActivity.class);
				startActivity(deviceIntent);
				getActivity().overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
			}else {
				CustomToast.showToasts(context,getString(R.string.tip_main_ble_11));
			}
			break;
		case R.id.rl_faq:
		case R.id.rl_knowledge:
			// The FAQ and knowledge pages IsUpHtml stored open like the guide.
			if (CheckNetwork.checkNetwork3(context)) {
				// One flag picks both the stored URL and the title, so the two rows share one
				// launch path.
				boolean faq = v.getId() == R.id.rl_faq;
				Intent pageIntent = new Intent(context, ComWebActivity.class);
				pageIntent.putExtra("pageurl", faq ? MySharedPreferencesUtil.getFaq(context) : MySharedPreferencesUtil.getRepository(context));
				pageIntent.putExtra("title", getString(faq ? R.string.me_faq : R.string.me_knowledge));
				startActivity(pageIntent);
				getActivity().overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
			}
			break;
		case R.id.rl_about:
			Intent aboutIntent = new Intent(context, AboutActivity.class);
			startActivity(aboutIntent);
			getActivity().overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
			break;
		// Logging out happens only after the user confirms in showLogoutDialog.
		case R.id.loginout_button:
			showLogoutDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Both buttons set a fresh fileName before launching, because the crop step later uses
	 * PHOTO_DIR/fileName for the cropped picture even when the source came from the album.
	 */
	private void getPicDialog() {
		final Dialog changeAvatarDialog = new Dialog(context, R.style.myDialog2);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_avatar, null);
		Button takePhoto = (Button) v.findViewById(R.id.changeAvatarDialog_takePhoto);
		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: getFileName gives "fetalheart_" plus StringUtill's time name, and
				// ".jpg" is added here.
				fileName = getFileName() + ".jpg";
				showPicFromCamera(getActivity(), fileName);
				changeAvatarDialog.dismiss();
			}
		});
		Button album = (Button) v.findViewById(R.id.changeAvatarDialog_album);
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fileName = getFileName() + ".jpg";
				showPicFromPhotoAlbum(getActivity());
				changeAvatarDialog.dismiss();
			}
		});
		changeAvatarDialog.setContentView(v);
		changeAvatarDialog.show();
	}

	/**
	 * Codes 0 and 1 are passed to startActivityForResult in this class; code 2 is only matched in
	 * onActivityResult, as the crop is started by MyFileUtils.showPicToCutPhoto.
	 */
	private static final int PIC_FROM_CAMERA = 0;
	private static final int PIC_FROM_PHOTOALBUM = 1;
	private static final int PIC_FROM_CUTPHOTO = 2;

	/**
	 * Needs mounted external storage. The camera writes the full picture to PHOTO_DIR/fileName
	 * through EXTRA_OUTPUT, so on success onActivityResult reads that file rather than the
	 * returned data.
	 */
	public void showPicFromCamera(Activity activity, String fileName) {
		boolean isHaveSDcard = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (isHaveSDcard) {
			System.out.println("PHOTO_DIR:" + MyBitmapUtil.PHOTO_DIR);
			if (!MyBitmapUtil.PHOTO_DIR.exists()) {
				MyBitmapUtil.PHOTO_DIR.mkdirs();
			}
			File mCurrentPhotoFile = new File(MyBitmapUtil.PHOTO_DIR, fileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, PIC_FROM_CAMERA);
		} else {
			System.out.println("没有sd卡");
			Toast.makeText(activity, R.string.no_sdcard, Toast.LENGTH_LONG).show();
		}
	}

	public void showPicFromPhotoAlbum(Activity activity) {
		boolean isHaveSDcard = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (isHaveSDcard) {
			if (!MyBitmapUtil.PHOTO_DIR.exists()) {
				boolean iscreat = MyBitmapUtil.PHOTO_DIR.mkdirs();
				UserSetting.showLog("test", "_iscreat:" + iscreat);
			}
			Intent intent;
			if (MyBitmapUtil.getAndroidSDKVersion() < 19) {
				intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			} else {
				intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			intent.setType("image/*");
			startActivityForResult(intent, PIC_FROM_PHOTOALBUM);
		} else {
			Toast.makeText(activity, R.string.more_user_no_sd, Toast.LENGTH_LONG).show();
		}
	}

	private String getFileName() {
		return "fetalheart_" + StringUtill.getTimeName();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Worked out for every result, but only the album case uses it.
		Uri uri = MyBitmapUtil.getPicUriCallBack(requestCode, resultCode, data);
		switch (requestCode) {
		case PIC_FROM_CAMERA:// 相机
			switch (resultCode) {
			case Activity.RESULT_OK:
				// An empty name means no camera picture can be found, so nothing is cropped.
				if (DataCheckUtil.isNull(fileName)) {
					return;
				} else {
					File file = new File(MyBitmapUtil.PHOTO_DIR, fileName);
					MyFileUtils.showPicToCutPhoto(Uri.fromFile(file), getActivity());
				}
				break;
			case Activity.RESULT_CANCELED: // 相机中点击取消
				bitmap = null;
				break;
			default:
				break;
			}
			break;
		case PIC_FROM_PHOTOALBUM:// 相册
			if (uri != null) {
				String selectedImagePath = MyBitmapUtil.getPath(uri, getActivity());
				File sourceFile = new File(selectedImagePath);
				// Only types in this list go on to cropping; for anything else isFitFileType
				// rejects, a toast is shown and no avatar changes.
				String[] demandFileTypes = { "jpg", "png", "gif", "tif", "bmp", "jpeg" };
				boolean isFitFileType = MyFileUtils.isFitFileType(demandFileTypes, sourceFile);
				if (isFitFileType) {
					MyFileUtils.showPicToCutPhoto(Uri.fromFile(sourceFile), getActivity());// 进入裁剪
				} else {
					showToast(R.string.more_user_management_no_show_drawable);
				}
			}
			break;
		case PIC_FROM_CUTPHOTO:// 剪裁图片
			UserSetting.showLog("PersonalDataActivity", "PIC_FROM_CUTPHOTO");
			if (data != null) {
				if (!"".equals(data)) {
					if (data != null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							// Example: the settings scale is multiplied by 10 when the existing
							// file is over 512 KB. Integer division makes 524,799 bytes give 512,
							// which is not over, while 600 KB gives 600 and triggers it; a missing
							// file has length 0.
							int zoomScale = MyPhotoSetting.getPicSaveSize(getActivity());
							System.out.println(fileName);
							File sourceFile = new File(MyBitmapUtil.PHOTO_DIR, fileName);
							try {
								UserSetting.showLog("aaaaaaaaaa", "sourceFile.length()::" + sourceFile.length());
								if (sourceFile.length() / 1024 > 512) {
									zoomScale = zoomScale * 10;
								}
								MyFileUtils.showCutPhoto(data, zoomScale, sourceFile.getPath());
								// Only once the cropped file exists is it shown, stored as the
								// record's avatar (a bare file name, not a path) and uploaded.
								if (isShowFilePic(sourceFile)) {
									family.setAvatar(fileName);
									uploadAvatar();
								}
							} catch (FileNotFoundException e) {
								showToast(R.string.error);
							}
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Decodes the file scaled for a 73 dp square view. A decode failure is printed and the view
	 * gets whatever bitmap holds. The return value reports only whether the file exists, not
	 * whether decoding worked.
	 */
	public boolean isShowFilePic(File file) {
		boolean exists = file.exists();
		if (exists) {
			int zoomScale = MyPicUtils.getZoomSacleByHeightAndWidth(file.getPath(), PixelConvertUtil.dip2px(getActivity(), 73.0F),
					PixelConvertUtil.dip2px(getActivity(), 73.0F));
			try {
				bitmap = MyPicUtils.getBitmapByZoomSacle(file.getPath(), zoomScale);
			} catch (Exception e) {
				e.printStackTrace();
			}
			iv_avator.setImageBitmap(bitmap);
			UserSetting.bitMap = bitmap;
		}
		return exists;
	}

	/**
	 * Offline, nothing is sent and no dialog appears; the new avatar is then only shown locally
	 * and set on the in-memory record. Online, the dialog shown here is closed by the handler on
	 * 9001 or on an error code.
	 */
	private void uploadAvatar() {
		if (CheckNetwork.checkNetwork2(activity)) {
			MyProgressBarDialogUtil.show(context, R.string.processing);
			WebUtil.uploadAvatar(handler, context, family);
		}
	}

	// 退出登录确认对话框
	private void showLogoutDialog() {
		// Confirming clears everything, reloads this view into the logged-out state, opens the
		// login screen and finishes the host activity.
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setTitle(R.string.dialog_title_loginout);
		builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				loginOut();
				loadView();
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
				getActivity().finish();
			}
		});
		builder.create().show();
	}


	private void loginOut() {
		// App data and preferences are cleared before the tables, so the login flag is already
		// gone when loadView runs next.
		DataCleanManager.cleanApplicationData(context, "");
		MySharedPreferencesUtil.cleanSp(context);
		// 删除各数据表
		BodyIfc bodyIfc = new BodyIfcImpl(context);
		BpIfc bpIfc = new BpIfcImpl(context);
		TempIfc tempIfc = new TempIfcImpl(context);
		HeartIfc heartIfc = new HeartIfcImpl(context);
		HeartDetailIfc detailIfc = new HeartDetailIfcImpl(context);
		WeeklyIfc weekIfc = new WeekIfcImpl(context);
		// ifc is the instance made by the last loadView; the other six are created just for this.
		ifc.deleteTable();
		bodyIfc.deleteTable();
		bpIfc.deleteTable();
		tempIfc.deleteTable();
		heartIfc.deleteTable() ;
		detailIfc.deleteTable();
		weekIfc.deleteTable();
		
		// Each handler is fetched again and checked for null, since a screen that was never
		// created has none. The main handler gets 998 and then 992; the record handler gets 998.
		if (MyHandler.newInstance(context).getMainFragmentHandler() != null)
			sendMsg(MyHandler.newInstance(context).getMainFragmentHandler(), 998, null);
		if (MyHandler.newInstance(context).getRecordHandler() != null)
			sendMsg(MyHandler.newInstance(context).getRecordHandler(), 998, null);
		if(MyHandler.newInstance(context).getMainFragmentHandler()!=null){
			L.e("xx", "更新显示");
			sendMsg(MyHandler.newInstance(context).getMainFragmentHandler(),992,null);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

}
