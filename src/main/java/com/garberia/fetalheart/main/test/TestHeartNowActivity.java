/*
 * Runs one live fetal heart-rate monitoring session over Bluetooth LE. A button tap opens a scan
 * dialog and, after a delay, binds and starts BluetoothLeService, while a 100 ms poll timer posts
 * state messages that the main-thread handler turns into button, remark and volume-bar changes.
 * Each reading arrives as a handler message, is shown (or shown as "---" when out of range), is
 * added to the chart list and is written as a detail row under a session id made at start; the
 * first reading also writes a header row. A one-second clock timer drives the elapsed mm:ss
 * display. The session ends by long press, by the back key or by a polled state change, and is
 * then either kept, which opens the history screen, or deleted.
 */
package com.garberia.fetalheart.main.test;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.community.util.data.MyDateUtil;
import com.garberia.fetalheart.main.view.MySeekBar;
import com.garberia.fetalheart.main.view.ShowDataView3;
import com.garberia.fetalheart.util.CustomToast;
import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.MyTitlebarUtil;
import com.garberia.fetalheart.util.Utils;
import com.garberia.fetalheart.util.ble.BluetoothLeService;
import com.garberia.fetalheart.util.dao.HeartDetailIfc;
import com.garberia.fetalheart.util.dao.HeartIfc;
import com.garberia.fetalheart.util.dao.ifcImpl.HeartDetailIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.HeartIfcImpl;
import com.garberia.fetalheart.util.data.MyHandler;
import com.garberia.fetalheart.util.data.StringUtill;
import com.garberia.fetalheart.util.dialog.MyDialog;
import com.garberia.fetalheart.util.entity.FetalHeartDTO;
import com.garberia.fetalheart.util.entity.FetalHeartDetailDTO;
import com.garberia.fetalheart.util.json.WebUtil;
import com.garberia.fetalheart.util.myactivity.ActivityStack;
import com.garberia.community.MyActivity;
import com.garberia.fetalheart.util.myweb.CheckNetwork;
import com.garberia.fetalheart.util.omeview.MaterialDialog;
import com.garberia.fetalheart.util.omeview.MaterialDialogLis;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TestHeartNowActivity extends MyActivity implements
		View.OnClickListener {
	
	/**
	 * Every reading is appended here, with 0 for out-of-range values, and the whole list is handed
	 * to dataView, so the chart grows over the session. The list is cleared when the poll sees
	 * state 1 after a connection.
	 */
	ArrayList<Float> speedList = new ArrayList<Float>();
	private Dialog confirmDialog;
	private MySeekBar bar;

	boolean isOver = false;
	private TimerTask task;
	/**
	 * Drives the state poll scheduled by setHandlerTask; stopPolling, run from finish, cancels it
	 * and sets it to null.
	 */
	private Timer timer = new Timer();

	private LinearLayout test_data_remark;
	/**
	 * clockTask and clockTimer are both null while no clock runs: loadTimer creates them only when
	 * clockTimer is null, and stopClock clears both.
	 */
	private TimerTask clockTask = null;
	private Timer clockTimer = null;
	public BluetoothAdapter mBTAdapter = null;
	private Button test_heart_btn;
	private Button test_heart_test;
	private ImageButton test_title_back;
	private ImageButton test_title_share;
	private TextView test_data_value;
	private TextView test_data_time;
	private ShowDataView3 dataView;
	boolean isHasRemark = false;
	private MaterialDialog mMaterialDialog;
	/**
	 * Set true when the poll sees state 2, and false on states 1, 3 and 4 or in reStoreValue. It
	 * decides whether the volume keys act, whether back asks for confirmation and whether the main
	 * button starts a new session.
	 */
	boolean isConnect = false;
	/**
	 * The tick count within the current minute. Trace: the tick that shows 00:59 leaves timeCount
	 * at 60, so the next tick resets it to 0, adds a minute and shows 01:00.
	 */
	private int timeCount = 0;
	private int clockSeconds = 0;
	private int clockMinutes = 0;

	private HeartIfc heartIfc;
	private HeartDetailIfc detailIfc;
	
	private final int USER_GETTIME = 8889;
	
	/**
	 * True until the first reading of a session writes the header row; reStoreValue sets it back
	 * for the next session.
	 */
	private boolean isFirstLoadTestData = true;
	/**
	 * The session key shared by the header row, every detail row, the average query, the deletes
	 * and the history screen extra. Each start takes a new value from StringUtill.getTimeNameSql.
	 */
	private String heartId = "";
	/**
	 * startDate and endDate hold the times of the first and latest readings; Utils.getIsMaxOne
	 * checks them to decide whether the session may be kept.
	 */
	private String startDate = "";
	private String endDate = "";
	private int lastValue = 0;
	private BluetoothLeService mBluetoothLeService;
	private MaterialDialogLis searchDialog;
	/**
	 * When true, the search dialog's button restarts the scan instead of confirming a chosen
	 * device. It is set true at session start and when message 991 finds no device.
	 */
	private boolean isError = false;
	private boolean blecountState[];//动态数组用来存放Cb选择状态
	private boolean tempblecountState[];//缓存		
	/**
	 * Becomes true once the search dialog is dismissed or closed with back; the delayed service
	 * start in openBleByPhone checks it, so a cancelled search does not bind the service.
	 */
	private boolean isKeyBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addActivity(this);
		setContentView(R.layout.activity_test_heart);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// init must run before initHandler, because the handler's 991 branch uses searchDialog,
		// which init creates.
		init();
		initHandler();
		initTitleBar();
		initView();
		loadView();
		
	}
	/**
	 * The screen is closed before Bluetooth, the poll timer and the elapsed-time clock are stopped
	 * and the handler is unregistered, so no more state messages reach this screen.
	 */
	@Override
	public void finish() {
		super.finish();
		stopBleTest();
		stopPolling();
		stopClock();
		MyHandler.newInstance(context).setTestHeartNowHandler(null);
	}
	/**
	 * 关闭蓝牙监听
	 */
	private void stopBleTest() {
		// Emptying the shared scan list means the next 991 message counts only devices found
		// afterwards.
		Utils.lisBles.clear();  
		// unbindService throws IllegalArgumentException when the connection is not bound, for
		// example when finish follows an earlier stopBleTest; the empty catch absorbs it.
		try {
			if(mBluetoothLeService!=null){
				context.unbindService(mServiceConnection);			
			}
		} catch (Exception e) {
		}
		Intent bcIntent = new Intent(this, BluetoothLeService.class); 		
		stopService(bcIntent);  
		
	}
	
	@Override
	protected void init() {
		super.init();
		// heartIfc stores one header row per session and detailIfc stores one row per reading;
		// heartId keys both.
		heartIfc = new HeartIfcImpl(context);
		detailIfc = new HeartDetailIfcImpl(context);
		mMaterialDialog = new MaterialDialog(this);
		searchDialog = new MaterialDialogLis(this);
	}
	  
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		MyTitlebarUtil.setStateHeight2(activity,
				(View) findViewById(R.id.state_bar_view),
				R.string.main_tv_title, null);
	}
	
	@Override
	protected void initHandler() {
		super.initHandler();
		// This Handler is built on the main thread, so messages posted by the timer threads run
		// the switch there, and views are touched only from that thread.
		handler = new Handler () {
			@Override
			public void dispatchMessage(android.os.Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				// The branch is chosen by the number of devices found: exactly one connects at
				// once, several fill a choice list, and none shows the error view with isError set
				// so that the button rescans.
				case 991:
					isError = false;
					L.e("XX","991 "+Utils.lisBles.size());
					if (Utils.lisBles.size()==1) {
						searchDialog.dismiss();
						Utils.bra_connectAddress = Utils.lisBles.get(0).get_device().getAddress();
						if (mBluetoothLeService!=null) {
							mBluetoothLeService.setBLEService(Utils.bra_connectAddress);
						}
					}else if(Utils.lisBles.size()>1){
						// The selection array starts all false and is sized to the device list;
						// tempblecountState refers to the same array, not a copy.
						blecountState = new boolean[Utils.lisBles.size()];
						for (int i = 0; i < Utils.lisBles.size(); i++) {
							blecountState[i]=false;
						}
						tempblecountState = blecountState;
						Utils.getBleList();
						searchDialog.setTitle(2,getResources().getString(R.string.tip_main_ble_2)).setAdapter(Utils.lisBles, blecountState);
					}else{
						isError = true;
						searchDialog.setErrorView(getResources().getString(R.string.btn_search), getResources().getString(R.string.tip_main_ble_2));
					}
					break;
				case USER_GETTIME: 
					// The first tick comes one second after the first reading and shows 00:00,
					// because timeCount is shown before it is incremented.
					if(timeCount == 60){
						timeCount = 0;
						clockSeconds = timeCount;
						clockMinutes = clockMinutes + 1;
					}else{
						clockSeconds = timeCount;
					}
					String m = "";
					String s = "";
					if (clockMinutes < 10) {
						m = "0"+clockMinutes;
					}else{
						m = ""+clockMinutes;
					}
					if (clockSeconds < 10) {
						s = "0"+clockSeconds;
					}else{
						s = ""+clockSeconds;
					}
					test_data_time.setText(m + ":"+s);
					timeCount ++;
					break;
				case 888:
					// Readings from 51 to 209 are accepted. For example, "45" is shown as "---"
					// and stored as 0, while "140" is shown and stored as 140.
					String value = msg.obj.toString();
					int hr = Integer.parseInt(value);
					if (hr<=50||hr>=210) {
						value ="---";
					}
					test_data_value.setText(value);
					// The first accepted reading starts the elapsed-time clock; later calls do
					// nothing while clockTimer exists, so the clock is started only once per
					// session.
					loadTimer();
					// Both branches write a detail row, so out-of-range readings still appear as
					// zero points in the chart and the database.
					if (value.equals("---")) {
						insertHeartDetail(0);
						speedList.add(0.0f);
					}else{
						insertHeartDetail(Integer.parseInt(value));
						speedList.add(Float.parseFloat(value));
					}
					dataView.setDataLists(speedList);
					break;
				case 889: 
					// The device's own volume level is copied into volumeLevel, so later key presses step
					// from the device's value.
					volumeLevel = (Integer) msg.obj;
					L.e("xx", "声音等级  "+volumeLevel);  
					bar.setProgress(volumeLevel);
					break;
				// periodic connection state poll
				case 1000001:
					// BTState is a static field read on every 100 ms poll, so a branch runs again
					// for as long as its state lasts. The teardown in case 1 runs once, because it
					// clears isConnect.
					switch (BluetoothLeService.BTState) {
					// After a connection, the first state-1 poll stops the clock, offers to save
					// the session and empties the chart. Later polls only reset the display.
					case 1:
						if (isConnect) {
							test_heart_btn.setEnabled(true);
							bar.setmIsTouch(false);
							bar.setProgress(0);
							stopClock();
							isConnect = false;
							showSaveDialog();
							dataView.setDataLists(new ArrayList<Float>());
							speedList.clear();
						}
						test_data_value.setText("---");
						test_data_time.setText("00:00");
						test_data_remark.setVisibility(View.INVISIBLE);
						test_heart_btn.setText(context.getResources().getString(
								R.string.main_test_start));
						break;
					// Repeated on every poll while the state holds, which lets the volume bar be
					// touched and turns the button into the end-session button.
					case 2:
						L.e("xx", " 设备已连接");
						test_data_remark.setVisibility(View.VISIBLE);
						test_heart_btn.setText(context.getResources().getString(
								R.string.main_test_end));
						isConnect = true;
						bar.setmIsTouch(true);
						test_heart_btn.setEnabled(true);
						break;
					// Like state 4, this only resets the display and isConnect. With isConnect
					// false, a later state-1 poll does not show the save dialog.
					case 3:
						test_data_value.setText("---");
						test_data_remark.setVisibility(View.INVISIBLE);
						test_heart_btn.setText(context.getResources().getString(
								R.string.main_test_start));
						isConnect = false;
						break;
					case 4:
						test_data_value.setText("---");
						test_data_remark.setVisibility(View.INVISIBLE);
						test_heart_btn.setText(context.getResources().getString(
								R.string.main_test_start));
						isConnect = false;
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		};
		// Registered here and cleared in finish, so the MyHandler slot holds this handler only
		// while the screen is open.
		MyHandler.newInstance(context).setTestHeartNowHandler(handler);
	}
	 
	/**
	 * Resets the per-session state at each start in openBleByPhone. Clearing isLongOn allows the
	 * save dialog again. startDate is not reset here, because the first reading overwrites it.
	 */
	private void reStoreValue(){
		isLongOn = false;
		timeCount = 0;
		clockSeconds = 0;
		clockMinutes = 0;
		isConnect = false;
		isOver = true;
		isFirstLoadTestData = true;
		heartId = "";
		endDate = "";
		lastValue = 0;
	}
	
	/**
	 * The first call of a session writes a header row with that reading and an empty end date.
	 * Every call, the first included, also writes a detail row, so the first reading is stored in
	 * both.
	 */
	private void insertHeartDetail(int hr ){
		String recordDate = MyDateUtil.getDateFormatToString(null);
		if(isFirstLoadTestData){
			startDate = recordDate;
			isFirstLoadTestData = false;
			FetalHeartDTO heart = new FetalHeartDTO();
			heart.setHr(hr); 
			heart.setAudio_url("");
			heart.setFetal_heart_id(heartId);
			heart.setEnd_date("");
			heart.setRecord_date(recordDate);
			heart.setRemark("");
			heartIfc.insert(heart);
		}
		
		endDate = recordDate;
		lastValue = hr;
		FetalHeartDetailDTO detail = new FetalHeartDetailDTO();
		detail.setFetal_heart_id(heartId);
		detail.setDetail_id(StringUtill.getTimeNameSql());
		detail.setHr(lastValue);
		detail.setIs_deleted(0);
		detail.setRecord_date(recordDate);
		detailIfc.insert(detail);
	}
	
	private void loadTimer(){
		// This null check makes every call after the first a no-op until stopClock runs.
		if(clockTimer== null ){
			if (clockTimer==null) {
				clockTimer = new Timer();
			}
			if (clockTask == null) {
				clockTask = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = USER_GETTIME;
						handler.sendMessage(message);
					}
				};
			}
			// A cancelled TimerTask cannot be scheduled again, which is why stopClock nulls both
			// clockTask and clockTimer and this method builds new ones.
			clockTimer.schedule(clockTask, 1000, 1000); 
		}
	}
	
	/**
	 * The poll fires 500 ms after scheduling and then every 100 ms, each time posting message
	 * 1000001 to the main-thread handler.
	 */
	private void setHandlerTask(){
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1000001;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 500, 100); 
	}
	
	private void stopPolling(){
		// Cancelling the Timer also discards every task scheduled on it.
		if (timer != null) { 
			timer.cancel();
			timer = null;
		}
		if (task != null) { 
			task.cancel();
			task = null;
		}
	}
	
	/**
	 * Called from the state-1 branch and from finish; the next reading then makes loadTimer build
	 * a new clock.
	 */
	private void stopClock(){
		if (clockTimer != null) {
			clockTimer.cancel();
			clockTimer = null;
		}
		if (clockTask != null) { 
			clockTask.cancel();
			clockTask = null;
		} 
	}
	
	@Override
	protected void initView() { 
		super.initView();
		dataView = (ShowDataView3) findViewById(R.id.test_data_view);
		test_heart_btn = (Button) findViewById(R.id.test_heart_btn);
		test_heart_test = (Button) findViewById(R.id.test_heart_test);
		test_title_back = (ImageButton) findViewById(R.id.test_title_back);
		test_title_share = (ImageButton) findViewById(R.id.test_title_share);
		test_data_value = (TextView) findViewById(R.id.test_data_value);
		test_data_time = (TextView) findViewById(R.id.test_data_time);
		test_title_back.setOnClickListener(this);
		test_title_share.setOnClickListener(this);
		bar = (MySeekBar)findViewById(R.id.mixing_seekbar);
		bar.setThumb(getResources().getDrawable(R.drawable.monitor_volume_dot));
		bar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_heart));
		// The bar can't be dragged until the poll sees state 2; state 1 locks it again and sets it
		// to 0.
		bar.setmIsTouch(false);
		
		test_data_remark = (LinearLayout) findViewById(R.id.test_data_remark);
		test_data_remark.setVisibility(View.INVISIBLE);
		test_data_remark.setOnClickListener(this);
		test_heart_btn.setOnClickListener(this);
		// Ends a connected session. If Utils.getIsMaxOne passes, it saves, first through the
		// remark dialog when the remark is toggled on, and opens history; otherwise it shows exit
		// dialog type 1. Returning false leaves the long press unconsumed, but onClick ignores
		// this button while isConnect is true.
		test_heart_btn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (isConnect) {
					if (Utils.getIsMaxOne(context, startDate, endDate)) {
						if (isHasRemark) {
							show(v);
						}else{
							jumpHis();
						}
					}else{
						showExitDialog(1);
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * isLongOn is set first, so if the poll later sees state 1, showSaveDialog skips its dialog.
	 * The header is then updated with the remark text, endDate and the average of the detail rows,
	 * synced when the network check passes, and the history screen opens with heartId.
	 */
	private void jumpHis(){
		isLongOn = true;
		stopBleTest();
		int hr =detailIfc.findAvgById(heartId);
		heartIfc.updateHeart(mMaterialDialog.getTextMsg(), endDate, "", hr, heartId);
		if (CheckNetwork.checkNetwork3(context)) {
			WebUtil.Sync(handler, context);
		}
		anim = 1;
		Intent intent = new Intent(context,HeartHisActivity.class);
		intent.putExtra("heartid", heartId);
		intent.putExtra("audio_url", "");
		startActivity(intent);
		TestHeartNowActivity.this.finish();
	}
	
	@Override
	public void onClick(View v) {
		// The main button acts only while not connected. It is disabled before the search starts,
		// and the search dialog's dismiss listener enables it again, so a second tap can't start a
		// parallel session.
		switch (v.getId()) {
		case R.id.test_title_back:
			if(isConnect){
				showExitDialog(0);
			}else{
				anim = 2;
				finish();
			}
			break;
		case R.id.test_heart_btn:
			if (!isConnect) {
			// With no adapter, the enabled check is skipped and the search dialog still opens, but
			// openBleByPhone does nothing because mBTAdapter is null.
			mBTAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBTAdapter != null) {
				if (!(mBTAdapter.isEnabled())) {
					showDialog(); 
					break;
				}
			}
			test_heart_btn.setEnabled(false);
			showSearch();   
			openBleByPhone(); 
			}
			break;  
		// Falls through into default, which only breaks.
		case R.id.test_data_remark:
			isHasRemark = !isHasRemark;
			test_data_remark.setSelected(isHasRemark);
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean flag = true;
		// Back with no repeat either asks for confirmation while connected or closes the screen.
		// While connected, the volume keys return true, so they change the device level instead of
		// the system volume.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(isConnect){
				showExitDialog(0);
			}else{
				anim = 2;
				finish();
			}
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			if(isConnect){
				VoiceDown();
			}else{
				flag = super.onKeyDown(keyCode, event);
			}
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			if(isConnect){
				VoiceUP();
			}else{
				flag = super.onKeyDown(keyCode, event);
			}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	/**
	 * volumeLevel indexes voiceLevels from 0 to 4. Each string is parsed in base 2, so the level
	 * code sent is the index plus one; for example, index 2, "0011", gives 3.
	 */
	int volumeLevel = 0;
	String[] voiceLevels = {"0001","0010","0011","0100","0101"};  
	private void VoiceUP(){
		if(mBluetoothLeService != null && isConnect){
			// volumeLevel is clamped to 0..4 so voiceLevels is never indexed out of range.
			volumeLevel ++;
			if(volumeLevel >= 5){
				volumeLevel = 4;
			}
			// Trace: pressing up at level 3 moves to index 4, "0101", which parses to 5 and is
			// placed as the fourth command byte. Pressing again stays at 4 and sends 5 again.
			int levelCode =  Integer.valueOf(voiceLevels[volumeLevel],2);
			byte[] command = new byte[] { (byte) 0xAA, 0x05, 0x50,(byte)levelCode,0x00,0x00,0x00};
			mBluetoothLeService.writeCharacteristic(command);
			L.e("xx", "声音等级  "+volumeLevel);
		}
	}
	
	private void VoiceDown(){
		if(mBluetoothLeService != null && isConnect){
			// Pressing down at 0 goes to -1, is clamped back to 0, and the command for code 1 is
			// sent again.
			volumeLevel --;
			if(volumeLevel <= 0){
				volumeLevel = 0;
			}
			int levelCode =  Integer.valueOf(voiceLevels[volumeLevel],2);
			byte[] command = new byte[] { (byte) 0xAA, 0x05, 0x50,(byte)levelCode,0x00,0x00,0x00};
			mBluetoothLeService.writeCharacteristic(command);
			L.e("xx", "声音等级  "+volumeLevel);
		}
	}
	
	/**
	 * Deletes the session's header and detail rows, and sets isLongOn so a later state-1 poll
	 * shows no save dialog before the screen closes.
	 */
	private void clearData(){
		isLongOn = true;
		heartIfc.deleteById(heartId, 2);
		detailIfc.deleteById(heartId, 2);
		anim = 2;
		finish();
	}
	
	/**
	 * For type 0 (back while connected), Yes discards the session. For type 1 (long press failing
	 * Utils.getIsMaxOne), No discards it. The other button only closes the dialog, and monitoring
	 * goes on.
	 */
	private void showExitDialog(final int type){
		String msg = "";
		if(type == 0){
			msg = getResources().getString(R.string.tip_main_ble_4);
		}else{
			msg = getResources().getString(R.string.tip_main_ble_5);
		}
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setTitle(msg);
		builder.setPositiveButton(getString(R.string.btn_yes), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(type == 0){
					clearData();
				}
				// The listeners dismiss through the confirmDialog field, which showDialog and
				// showSaveDialog also assign.
				confirmDialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.btn_no), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(type ==1){
				clearData();
				}
				confirmDialog.dismiss();
			}
		});
		confirmDialog = builder.create();
		confirmDialog.show();
	}
	
	private void showSearch(){
		isKeyBack = false; 
		// The one dialog button either rescans (while isError) or connects to a chosen device.
		// Closing the dialog in any way cancels the scan, sets isKeyBack and enables the main
		// button again.
		searchDialog.setTitle(1,getResources().getString(R.string.tip_main_ble_1)).setBleButton(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isError) {
					isKeyBack = false;
					if ((mBluetoothLeService != null)) {
						searchDialog.setTitle(1,getResources().getString(R.string.tip_main_ble_1));
						isError = false;
						mBluetoothLeService.newToScan();
					}
				}else{  
					// Connecting needs a selection in the list; with none, only a toast is shown
					// and the dialog stays open.
					if (searchDialog.getAdapter().getSelect()) {
						if (mBluetoothLeService!=null) {
							mBluetoothLeService.setBLEService(Utils.bra_connectAddress);
						}
						searchDialog.dismiss();
					}else{
						CustomToast.showToasts(context, getString(R.string.tip_main_ble_9));    
					}
				}
			}
		})
		.setCanceledOnTouchOutside(true)
		.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isKeyBack = true;
				if (mBluetoothLeService!=null) {
					L.e("xx", "setOnDismissListener -------diss---------------");
					mBluetoothLeService.cancelToScan();
				}
				test_heart_btn.setEnabled(true);
			}
		})
		.setmOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override  
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					boolean response = false;
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
							if (mBluetoothLeService!=null) {
								mBluetoothLeService.cancelToScan();
							}
							isKeyBack = true;
							searchDialog.dismiss();
							test_heart_btn.setEnabled(true);
							L.e("xx", "onKeyDown ----------------------");
							response = true;
						}
					return response; 
				}
		})
		.show();
	}
	
	private void isOpenBuleTooth(){
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBTAdapter != null) {
			if (!mBTAdapter.isEnabled()) {
				showDialog(); 
			}
		} 
	}

	/**
	 * Only tells the user that Bluetooth is off, and its single button just closes it; the session
	 * does not start.
	 */
	private void showDialog(){
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.tip_main_ble_12));
		builder.setMessage(getResources().getString(R.string.tip_main_ble_3));
		builder.setPositiveButton(getString(R.string.btn_ok), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog = builder.create();
		confirmDialog.show();
	}
	
	/**
	 * True once this screen has kept or discarded the session through jumpHis or clearData;
	 * reStoreValue clears it at the next start.
	 */
	private boolean isLongOn = false;
	
	/**
	 * Called on disconnect; it stops the service first. If the session was already saved or
	 * discarded here (isLongOn), no dialog is shown, since that path handles saving itself. Sessions that
	 * fail the Utils.getIsMaxOne check are deleted with a toast.
	 */
	private void showSaveDialog(){
		stopBleTest();
		if(isLongOn == false){
			// A session failing Utils.getIsMaxOne is deleted with a toast and no question. One
			// that passes is offered to save, and Cancel there deletes it.
			if (Utils.getIsMaxOne(context, startDate, endDate)) {  
				MyDialog.Builder builder = new MyDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.tip_main_ble_7));
				builder.setPositiveButton(getString(R.string.btn_ok), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (isHasRemark) {
							show(test_heart_btn);
						}else{
							jumpHis();
						}
						confirmDialog.dismiss();
					}
				});
				builder.setNegativeButton(getString(R.string.btn_cancel), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						heartIfc.deleteById(heartId, 2);
						detailIfc.deleteById(heartId, 2);
						confirmDialog.dismiss();
					}   
				});
				confirmDialog = builder.create();
				confirmDialog.show();
			}else{
				heartIfc.deleteById(heartId, 2);
				detailIfc.deleteById(heartId, 2);
				CustomToast.showToast2(context, getString(R.string.tip_main_ble_8));
			} 
		}
	}
	
	public void openBleByPhone(){ 
		// Runs only when Bluetooth is on. It starts the poll and resets the session, sets isError
		// so the button rescans until 991 reports, makes a new heartId, stops any bound service,
		// and binds a new one 2 s later unless the search was cancelled.
		if (mBTAdapter != null&&mBTAdapter.isEnabled()) {
			setHandlerTask();
			reStoreValue();
			isError = true;
			Utils.lisBles.clear();
			heartId = StringUtill.getTimeNameSql();
			L.e("oksa","------------2---------------------开启蓝牙：：：：：：：：：：：：：：:::");
			try {
				if(mBluetoothLeService!=null){
					L.e("oksa","openBleByPhone,,,,---------3---服务不为空、、关闭蓝牙服务、、、、、、、、、、、、、、、");
					Intent bcIntent = new Intent(context, BluetoothLeService.class); 		
					stopService(bcIntent);
					context.unbindService(mServiceConnection);
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This local Handler hides the field and is used only for the 2 s delay on the main
			// thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isKeyBack) {
						L.e("oksa","-----------------------4----------开启蓝牙服务：：：：：：：：：：：：：：:::");
						Intent gattServiceIntent = new Intent(context, BluetoothLeService.class);
						// Binding with BIND_AUTO_CREATE creates the service if needed, and
						// startService keeps it running after an unbind until stopService, which
						// stopBleTest calls.
						context.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
						startService(gattServiceIntent);
					}
				}
			}, 2000); 
		}
	}
	private final ServiceConnection mServiceConnection = new ServiceConnection() {  
		@Override 
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			L.e("gh", "ServiceConnection..1///////////");
			// If the service can't initialize, the screen closes, and finish stops and unbinds it.
			if (!mBluetoothLeService.initialize()) {
				L.e("gh", "ServiceConnection..2///////////"); 
				finish();
			}
		}

		@Override 
		public void onServiceDisconnected(ComponentName componentName) {
			if(mBluetoothLeService!=null){
				L.e("gh", "ServiceConnection...3///////////");
				mBluetoothLeService.close();
				mBluetoothLeService = null; 
			}
		}
	};
	
	@Override
	protected void loadView() {
		super.loadView();
		dataView.initView(true);
	}
	
	/**
	 * The title starts as the 0/70 counter text. The positive button saves through jumpHis, which
	 * reads the typed text with getTextMsg, and the negative button closes the dialog without
	 * saving, so the session goes on.
	 */
	public void show(View v){
		mMaterialDialog.setTextMsg("")
		.setTitle("0/70")
		.setPositiveButton(" ", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpHis();
				mMaterialDialog.dismiss();
			}
		})
		.setNegativeButton(" ", new View.OnClickListener() {
			@Override
			public void onClick(View v) {  
				mMaterialDialog.dismiss();  
			}    
		})     
		.setCanceledOnTouchOutside(true)
		.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				L.e("xx", "onKeyDown -------diss---------------");
			}
		})
		.show();
	}
}
