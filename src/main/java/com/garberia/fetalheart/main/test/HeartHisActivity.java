/*
 * Shows a stored fetal heart recording and plays it back. init reads the heart id and audio URL
 * from the Intent and loads the header record and its detail rows from local storage. When no rows
 * are stored, it downloads them from the server. One Handler, built before anything else, takes
 * the messages posted through it: the current value, play/pause state, elapsed time, and download
 * results. The play button drives a small state machine on ShowDataView, and the remark row opens
 * a dialog that saves the remark locally and then syncs.
 */
package com.garberia.fetalheart.main.test;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.main.view.MySeekBar;
import com.garberia.fetalheart.main.view.ShowDataView;
import com.garberia.fetalheart.util.CustomToast;
import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.MyTitlebarUtil;
import com.garberia.fetalheart.util.dao.HeartDetailIfc;
import com.garberia.fetalheart.util.dao.HeartIfc;
import com.garberia.fetalheart.util.dao.ifcImpl.HeartDetailIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.HeartIfcImpl;
import com.garberia.fetalheart.util.entity.FetalHeartDTO;
import com.garberia.fetalheart.util.entity.FetalHeartDetailDTO;
import com.garberia.fetalheart.util.json.WebUtil;
import com.garberia.fetalheart.util.myactivity.ActivityStack;
import com.garberia.community.MyActivity;
import com.garberia.fetalheart.util.myweb.CheckNetwork;
import com.garberia.fetalheart.util.omeview.MaterialDialog;
import com.garberia.fetalheart.util.omeview.MaterialDialogLis;

import java.util.ArrayList;
import java.util.List;

public class HeartHisActivity extends MyActivity implements OnClickListener {

	private ShowDataView dataView;
	private ImageView test_data_play,test_data_record;
	private ImageButton test_title_back, test_title_share;
	private MaterialDialog mMaterialDialog;
	private MySeekBar bar;
	private TextView test_data_value,record_heart_time,record_data_remark;
	private LinearLayout test_data_remark;
	private boolean isFinish = false;
	private String heartId = "", audio_url = "";
	private HeartIfc heartIfc;
	private HeartDetailIfc detailIfc;
	private List<FetalHeartDetailDTO> detailList;
	private FetalHeartDTO dto;
	private MaterialDialogLis tipDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the shared activity stack so it can be closed together with
		// the others.
		ActivityStack.getInstance().addActivity(this);
		setContentView(R.layout.activity_test_heart_his);
		// Keeps the display awake while a recording is being replayed.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The handler must exist before init, because getDetail in init passes it to the web call,
		// and before loadView, which hands it to the data view.
		initHandler();
		init();
		initTitleBar();
		initView();
		loadView();

	}
	@Override
	protected void init() {
		super.init();
		mMaterialDialog = new MaterialDialog(this);
		tipDialog = new MaterialDialogLis(this);
		heartIfc = new HeartIfcImpl(context);
		detailIfc = new HeartDetailIfcImpl(context);
		detailList = new ArrayList<FetalHeartDetailDTO>();
		Intent intent = getIntent();
		heartId = intent.getStringExtra("heartid");
		audio_url = intent.getStringExtra("audio_url");
		L.e("xx", "heartId " + heartId);
		L.e("xx", "audio_url " + audio_url);
		dto = heartIfc.findAll(heartId);
		// 本地没有明细数据时从服务器获取
		detailList = detailIfc.findByHeartId(heartId);
		// A null list and an empty list both count as "nothing stored locally" and trigger a
		// download.
		if (detailList == null) {
			getDetail();
		} else {
			if (detailList.size() == 0) {
				getDetail();
			}

		}
	}
	/**
	 * Shows a modal tip while the download runs. Its listeners do nothing, and onKey returns false
	 * so keys keep their default handling. The dialog is closed by handler messages 2, 994 and any
	 * other unmatched code.
	 */
	private void showSync() {
		tipDialog
				.setTitle(1,
						getResources().getString(R.string.tip_main_record))
				.setBleButton(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				}).setCanceledOnTouchOutside(true)
				.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
					}
				}).setmOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return false;
					}
				}).show();
	}
	private void getDetail(){
		// Without a network connection no dialog is shown and nothing is fetched, so a later play
		// press reports the load error.
		if (CheckNetwork.checkNetwork3(context)) {
			showSync();
			WebUtil.GetFetalDetailByFetalId(context, handler, heartId);
		}
	}
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		MyTitlebarUtil.setStateHeight2(activity,
				findViewById(R.id.state_bar_view),
				R.string.main_tv_title, null);
	}

	@SuppressLint("HandlerLeak") @Override
	protected void initHandler() {
		super.initHandler();
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// Codes 0, 1 and 3 update playback widgets; 2, 994 and the default case close the
				// download tip.
				switch (msg.what) {
				case 0:
					if (msg.obj != null) {
						// A value of "0" is displayed as "---" instead of a number.
						if (msg.obj.toString().equals("0")) {
							test_data_value.setText("---");
							break;
						}
						test_data_value.setText(msg.obj.toString());
					}
					break;
				case 1:
					// The cast requires msg.obj to be a Boolean. True means playback reached the
					// end, which makes the next play press restart from the beginning.
					isFinish = (Boolean) msg.obj;
					if (isFinish) {
						test_data_play
								.setImageResource(R.drawable.monitor_palyback_play);
					} else {
						test_data_play
								.setImageResource(R.drawable.monitor_palyback_pause);
					}
					break;
				case 3:
					if (msg.obj != null) {
						record_heart_time.setText(msg.obj.toString());
					}
					break;
				case 2:
					L.e("xx", " 拉取成功； ");
					tipDialog.dismiss();
					// After a successful pull, the rows are reread from local storage rather than
					// taken from the message. An empty or null result still shows the load error.
					detailList = detailIfc.findByHeartId(heartId);
					if (detailList!=null) {
						if (detailList.size() <= 0) {
							CustomToast.showToasts(context,
									getString(R.string.tip_main_loaddata_error));
						}
					}else{
						CustomToast.showToasts(context,
								getString(R.string.tip_main_loaddata_error));
					}
					break;
				case 994:
					tipDialog.dismiss();
					CustomToast.showToasts(context,
							getString(R.string.tip_main_loaddata_error));
					break;
				// Unknown codes always close the tip, but a toast appears only when the message
				// carries an object.
				default:
					tipDialog.dismiss();
					if (msg.obj != null) {
						CustomToast.showToasts(context,
								getString(R.string.tip_main_loaddata_error));
					}
					break;
				}
			}
		};
	}

	@Override
	protected void initView() {
		super.initView();
		dataView = (ShowDataView) findViewById(R.id.test_data_view);
		test_data_play = (ImageView) findViewById(R.id.test_data_play);
		test_data_record = (ImageView) findViewById(R.id.test_data_record);

		bar = (MySeekBar) findViewById(R.id.mixing_seekbar);
		bar.setThumb(getResources().getDrawable(R.drawable.monitor_volume_dot));
		bar.setProgressDrawable(getResources().getDrawable(
				R.drawable.seekbar_heart));
		test_data_value = (TextView) findViewById(R.id.test_data_value);	
		record_data_remark = (TextView) findViewById(R.id.record_data_remark);	
		test_title_back = (ImageButton) findViewById(R.id.test_title_back);
		test_title_share = (ImageButton) findViewById(R.id.test_title_share);	
		record_heart_time = (TextView) findViewById(R.id.record_heart_time);	
		test_data_remark  = (LinearLayout) findViewById(R.id.test_data_remark);
		 test_data_remark.setOnClickListener(this);
		test_title_back.setOnClickListener(this);
		test_title_share.setOnClickListener(this);
	}

	/**
	 * Opens the remark editor. Confirming writes the text to the local record even when it is
	 * empty; an empty remark then shows the placeholder string. Only when online is a sync
	 * started, and it posts its results to the same handler.
	 */
	public void show(View v) {
		mMaterialDialog.setTextMsg("")
				.setTitle("0/70")
				.setPositiveButton(" ", new OnClickListener() {

							@Override
							public void onClick(View v) {
							heartIfc.updateHeartRemark(mMaterialDialog.getTextMsg(), heartId);
							if (mMaterialDialog.getTextMsg().length()>0) {
										 record_data_remark.setText(mMaterialDialog.getTextMsg());	
							}else{
								record_data_remark.setText(getString(R.string.tip_main_remark));
							}
							if (CheckNetwork.checkNetwork3(context)) {
								WebUtil.Sync(handler,context);
							}
							mMaterialDialog.dismiss();
							}
						})
				.setNegativeButton(" ", new OnClickListener() {

					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				}).setCanceledOnTouchOutside(true)
				.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
					}
				}).show();
	}
	@Override
	protected void loadView() {
		super.loadView();
		// The record icon is visible only when an audio URL was passed in.
		if (audio_url.length()>0) {
			 test_data_record.setVisibility(View.VISIBLE);
		}else{
			test_data_record.setVisibility(View.INVISIBLE);
		}
		// An empty stored remark falls back to the placeholder text.
		if (dto.getRemark().length()>0) {
			 record_data_remark.setText(dto.getRemark());	
		}else{
			record_data_remark.setText(getString(R.string.tip_main_remark));
		}
		test_data_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is reread lazily in case init left it null.
				if (detailList==null) {
					detailList = detailIfc.findByHeartId(heartId);
				}
				if (detailList!=null) {
					if (detailList.size() > 0) {
						// First press: the view reports isInit, so the rows are loaded and
						// playback starts. Later presses while not finished flip the pause state
						// through setOver: isOver true resumes with the pause icon, false pauses
						// with the play icon. After the finish message, the time label resets to
						// "--:--" and the rows are loaded again to replay from the start.
						if (dataView.isInit()) {
							L.e("test","播放  初始化 ");
							test_data_play
									.setImageResource(R.drawable.monitor_palyback_pause);
							dataView.setDataLists2(detailList);
						} else {
							if (!isFinish) {
								if (dataView.isOver()) {
									L.e("test","播放  isOver1");
									test_data_play
											.setImageResource(R.drawable.monitor_palyback_pause);
									dataView.setOver(false);	
								} else {
									L.e("test","播放  isOver2");
									test_data_play
											.setImageResource(R.drawable.monitor_palyback_play);
									dataView.setOver(true);
								}
							}else{
								L.e("test","播放  isFinish ");
								record_heart_time.setText("--:--");
								test_data_play
										.setImageResource(R.drawable.monitor_palyback_pause);
								dataView.setDataLists2(detailList);
							}	
						}
					}else{
						CustomToast.showToasts(context,
								getString(R.string.tip_main_loaddata_error));
					}
				}else{
					CustomToast.showToasts(context,
							getString(R.string.tip_main_loaddata_error));
				}
			}
		});
		// Gives the data view this screen's handler, through which playback updates are posted
		// back here.
		dataView.initView(true,handler);
	}
	
	@SuppressWarnings({ "static-access" })
	private void loadThread(){
		  Thread thread = new Thread(new Runnable(){//创建一个子线程
              @Override
              public void run(){
            	  int i=0;	
            	  while(i<detailList.size()){	 	
            	  }
              }

          });  
          thread.start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.test_title_back:
			// Sets the inherited anim field to 2 before finish; the share button is registered but
			// falls through to the default case.
			this.anim = 2;
			this.finish();
			break;
		case R.id.test_data_remark:
			show(v);
			break;
		default:
			break;
		}
	}
}
