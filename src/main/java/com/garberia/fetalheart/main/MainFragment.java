/*
 * Runs the pregnancy home screen. The top panel shows the pregnancy week, the days left to the due
 * date and the weekly fetal data. A second panel shows today's blood pressure and temperature, the
 * weight target and the latest fetal heart reading. A five-day date strip can be swiped or set
 * from a month dialog. The selected day lives in the static SpecialCalendar.currentDate: a strip
 * tap, the today button or the dialog writes it and then calls loadTop, which either downloads
 * weekly data or posts the cached record to the fragment's handler as message 999. The same
 * handler shows downloaded images (991), resets to today (992) and reloads both panels (998). The
 * strip is drawn from the Year, Month and Date arrays, which load() fills from dayOffset.
 */
package com.garberia.fetalheart.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.main.adapter.DateAdapter;
import com.garberia.fetalheart.main.detail.MotheBloodDetailActivity;
import com.garberia.fetalheart.main.detail.MotheBodyDetailActivity;
import com.garberia.fetalheart.main.detail.MotherWeightDetailActivity;
import com.garberia.fetalheart.main.listener.VfGestureListener;
import com.garberia.fetalheart.main.test.TestHeartNowActivity;
import com.garberia.fetalheart.main.util.SpecialCalendar;
import com.garberia.fetalheart.main.view.CustomFAB;
import com.garberia.fetalheart.main.view.MainMumCalendar;
import com.garberia.fetalheart.main.view.MainMumCalendar.OnCalendarClickListener;
import com.garberia.fetalheart.me.user.LoginActivity;
import com.garberia.fetalheart.util.CustomToast;
import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.MyTitlebarUtil;
import com.garberia.fetalheart.util.UserSetting;
import com.garberia.fetalheart.util.Utils;
import com.garberia.fetalheart.util.dao.BodyIfc;
import com.garberia.fetalheart.util.dao.BpIfc;
import com.garberia.fetalheart.util.dao.FamilyIfc;
import com.garberia.fetalheart.util.dao.HeartIfc;
import com.garberia.fetalheart.util.dao.TempIfc;
import com.garberia.fetalheart.util.dao.WeeklyIfc;
import com.garberia.fetalheart.util.dao.ifcImpl.BodyIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.BpIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.FamilyIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.HeartIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.TempIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.WeekIfcImpl;
import com.garberia.fetalheart.util.data.MyHandler;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.dialog.MyDateDialog;
import com.garberia.fetalheart.util.entity.BpDTO;
import com.garberia.fetalheart.util.entity.FamilyDTO;
import com.garberia.fetalheart.util.entity.FetalHeartDTO;
import com.garberia.fetalheart.util.entity.TempDTO;
import com.garberia.fetalheart.util.entity.WeeklyDTO;
import com.garberia.fetalheart.util.json.DownPhotoUtil;
import com.garberia.fetalheart.util.json.WebUtil;
import com.garberia.fetalheart.util.myactivity.BaseFragment;
import com.garberia.fetalheart.util.myweb.CheckNetwork;
import com.garberia.fetalheart.util.omeview.MyScrollView2;
import com.garberia.fetalheart.util.omeview.MyScrollView2.ScrollViewUpOrDown;
import com.garberia.fetalheart.util.photo.MyBitmapUtil;
import com.garberia.util.MyThread;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the click listener for the three health-record tiles and as the gesture listener behind
 * flingDetector, which turns horizontal flings on the date grid into strip moves.
 */
@SuppressLint("ResourceAsColor")
public class MainFragment extends BaseFragment implements OnTouchListener,
		ScrollViewUpOrDown, OnGestureListener, OnClickListener {
	private String TAG = "MainFragment";
	private TextView tv_date_today, main_everyday_bp;
	private TextView main_everyday_temp;
	private TextView main_everyday_weight, main_tv_datetime,
			main_tv_daytohavebaby;
	private TextView main_tv_babyweight, main_tv_babyheight;
	private TextView main_tv_babyremark, main_care_remark;
	private ImageView main_iv_babystate;
	/**
	 * Set in onAttach and null before it; used for resources, preferences and every DAO
	 * constructor.
	 */
	private Context context;
	private LinearLayout iv_calendar;
	private CustomFAB iv_btn;
	private TempIfc tempIfc;
	private BodyIfc bodyIfc;
	private HeartIfc heartIfc;
	private WeeklyIfc weekIfc;
	private BpIfc bpIfc;
	private View mainView;
	private Activity activity;
	private Handler handler;
	private FamilyIfc familyIfc;
	/**
	 * First family record and the source of the due date for every pregnancy-day calculation;
	 * getFamily leaves it unchanged when the list is empty or the query throws, and the strip,
	 * today-button and dialog handlers call dto.getDue_time() directly.
	 */
	private FamilyDTO dto;
	private LinearLayout main_ll;
	private RelativeLayout main_rl_momweight, main_rl_blood,
			main_rl_temperature;
	private TextView main_data_heartvalue, main_data_heart_time,
			main_data_heart_longtime, main_mumtip_check;

	/**
	 * Labels indexed by WeeklyDTO.getTime() - 1 in setCheckTxt.
	 */
	private String[] times;
	/**
	 * Weight figures indexed by pregnancy week; loadNowDayValue reads indexes 0 through 40, so the
	 * array needs at least 41 entries.
	 */
	private String[] weight_value;
	private ViewFlipper flipper = null;// 左右滑动用到
	private GridView gridView = null;// 每个控件的日期
	/**
	 * Number of days in the strip and of grid columns; the literal step of 5 in onFling and
	 * showMyDialog matches it.
	 */
	private static int DATE_LENGTH = 5;
	private GestureDetector gestureDetector = null;
	private DateAdapter adapter;
	// 获取当前年月日
	private int Year[] = new int[DATE_LENGTH], Month[] = new int[DATE_LENGTH],
			Date[] = new int[DATE_LENGTH];
	/**
	 * The Year, Month and Date arrays above are filled in place by load(), and the same array
	 * instances are handed to every DateAdapter; mCalendar itself is replaced on every load(), so
	 * each strip is computed from the current moment.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private MyScrollView2 scrollView;
	/**
	 * Strip shift in days, moved in steps of 5: zero is the initial strip, negative values move
	 * toward later days and positive values toward earlier ones.
	 */
	private int dayOffset = 0;//
	/**
	 * Built in loadView with this fragment as its listener; touches on the grid are forwarded to
	 * it.
	 */
	private GestureDetector flingDetector = null;

	/**
	 * Kept so the calendar click handler can close the dialog once a day in the shown month is
	 * chosen.
	 */
	private Dialog confirmDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both fields end up holding the host activity.
		this.activity = activity;
		context = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_main, container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: the handler must exist before init passes it to WebUtil.Sync, and
		// initView must bind the views before loadView hands the scroll view its detector and
		// before onResume fills the text views.
		initHandler();
		init();
		initView();
		initTitle();
		loadView();
	}

	@Override
	protected void init() {
		super.init();

		Resources res = getResources();
		times = res.getStringArray(R.array.times);
		weight_value = res.getStringArray(R.array.weight_index);
		bodyIfc = new BodyIfcImpl(context);
		bpIfc = new BpIfcImpl(context);
		tempIfc = new TempIfcImpl(context);
		familyIfc = new FamilyIfcImpl(context);
		heartIfc = new HeartIfcImpl(context);
		weekIfc = new WeekIfcImpl(context);
		// Static, so the selection is shared process-wide; it is reset to today each time this
		// fragment is created.
		SpecialCalendar.currentDate = Utils.getNowDate();

		// Loads dto before any handler message or click needs the due date.
		getFamily();
		// The sync runs only when checkNetwork3 reports a connection, and it receives this
		// fragment's handler.
		if (CheckNetwork.checkNetwork3(context))
			WebUtil.Sync(handler, context);
	}

	/**
	 * 获取你这个本地存储的用户是谁
	 */
	private void getFamily() {
		// Any DAO exception is swallowed.
		try {
			List<FamilyDTO> lis = familyIfc.findAll();
			if (lis.size() > 0)
				dto = familyIfc.findAll().get(0);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initTitle() {
		MyTitlebarUtil.setStateHeight4(this.getActivity(),
				this.mainView.findViewById(R.id.state_bar_view),
				R.string.main_tv_title, this.mainView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posted: the popup needs the window token, which onResume does not have yet.
		if (!MySharedPreferencesUtil.getFirstLoadMain(context))
			main_ll.post(new Runnable() {
				@Override
				public void run() {
					new PopupWindows(context, main_ll);// 首次进入展示你提示哟
				}
			});
		//当前选中的日期
		loadTop();
		// Both panels are rebuilt on every resume, so returning from a detail, test or login
		// screen shows current data.
		loadNowDayValue();
	}

	/**
	 * 加载宝宝体重面板
	 */
	private void loadTop() {
		System.out.println("当前选中的日期   " + SpecialCalendar.currentDate);
		// There are three outcomes here: logged out clears the panel, logged in without a
		// connection leaves it untouched, and logged in and online fills it from dto.
		if (MySharedPreferencesUtil.isLoginIn(context)) {// 登陆是否成功
			if (CheckNetwork.checkNetwork3(context)) {
				getFamily();
				// A logged-in user with no family record has no due date, so the panel is cleared
				// instead.
				if (dto == null) {
					restore();
					// 第一进入到这！肯定不没有dto
				} else {
					L.e("xx", "dto.getDue_time()    " + dto.getDue_time());
					//获取出来怀孕的天数
					int pregnantDay = Utils.getLastMenstruation(
							dto.getDue_time(), SpecialCalendar.currentDate);
					
					//初始化当前怀孕了多长时间
					loadTopMain(pregnantDay);
					
					L.e("xx", "pregnantDay   " + pregnantDay);
					//开始将天数变成周1，周2，周3，周4，周5
					String date = SpecialCalendar.currentDate;
					WeeklyDTO weekDto = null;
					// Past 280 days the count is capped and the weekly record is looked up by the
					// due date instead of the selected day.
					if (pregnantDay > 280) {
						pregnantDay = 280;
						weekDto = weekIfc.findAllByDate(dto.getDue_time());
					} else {
						weekDto = weekIfc.findAllByDate(date);
					}

					// When the app language differs from the language stored in preferences, the
					// weekly data is downloaded again even if a cached record exists; otherwise a
					// cached record goes straight to the handler as 999 without using the network.
					if (UserSetting.getLanguage(context) != MySharedPreferencesUtil
							.getNowLanguage(context)) {
						L.e("xx", "Language != spLanguage    ");
						WebUtil.GetFetalWeekly(context, handler, pregnantDay,
								SpecialCalendar.currentDate);
					} else {
						if (weekDto == null) {
							L.e("xx", "weekDto == null    ");
							WebUtil.GetFetalWeekly(context, handler,
									pregnantDay, SpecialCalendar.currentDate);
						} else {
							L.e("xx", "weekDto != null    ");
							sendMsg(handler, 999, weekDto);
						}
					}
				}
			}
		} else {
			restore();
		}
	}

	/**
	 * 妈妈没有登陆的时候这个就还原了
	 */
	private void restore() {
		// Resets every text of the top panel to "--" and clears the fetal image; the daily panel
		// is handled by loadNowDayValue.
		main_tv_babyweight.setText("--");
		main_tv_babyheight.setText("--");
		main_tv_babyremark.setText("--");
		main_care_remark.setText("--");
		main_tv_datetime.setText("--");
		main_tv_daytohavebaby.setText("--");
		main_mumtip_check.setText("--");
		main_iv_babystate.setImageBitmap(null);
	}

	/**
	 * 显示孕周及离预产期的天数
	 * 
	 * @param pregnantDay
	 */
	private void loadTopMain(int pregnantDay) {
		// Example: pregnantDay 45 gives week 6 and day 3, shown as 6 + tip_main_baby_1 + "+" + 3 +
		// tip_main_baby_2; exactly 7 gives 1 + tip_main_baby_1; from 0 to 6 the week is 0, which
		// zeroes the day as well.
		int week;
		int day;
		if (pregnantDay <= 7) {
			week = pregnantDay / 7;
			day = pregnantDay % 7;
			if (week <= 0) {
				week = 0;
				day = 0;
			}
			if (pregnantDay == 7) {
				// 6／6  显示的是1周
				main_tv_datetime.setText(week
						+ context.getResources().getString(
								R.string.tip_main_baby_1));
				System.out.println("孕  " + week + "周0天");
			} else {
				main_tv_datetime.setText(day
						+ context.getResources().getString(
								R.string.tip_main_baby_2));
				System.out.println("孕  " + week + "周" + day + "天");
			}
		} else {
			week = pregnantDay / 7;
			day = pregnantDay % 7;
			main_tv_datetime.setText(week
					+ context.getResources()
							.getString(R.string.tip_main_baby_1)
					+ "+"
					+ day
					+ context.getResources().getString(
							R.string.tip_main_baby_2));
		}
		// The clamp applies only to the countdown, after the week label was built from the raw
		// value; for example, pregnantDay 200 shows 80 + tip_main_baby_3, and 300 is capped to 280
		// and takes the due-day branch.
		if (pregnantDay > 280)
			pregnantDay = 280;
		else if (pregnantDay < 0)
			pregnantDay = 0;
		String tip = "";
		if (280 - pregnantDay == 0) {
			// On the due day, language 1 shows tip_main_baby_9 followed by tip_main_baby_3; any
			// other language shows tip_main_baby_15 alone, because tip is still empty there.
			if (Utils.getLanguage(context) == 1) {
				tip = context.getResources().getString(R.string.tip_main_baby_9);
				main_tv_daytohavebaby.setText(tip
						+ context.getResources().getString(
								R.string.tip_main_baby_3));
			} else {
				main_tv_daytohavebaby.setText(tip
						+ context.getResources().getString(
								R.string.tip_main_baby_15));
			}
		} else {
			tip = 280 - pregnantDay + "";
			main_tv_daytohavebaby.setText(tip
					+ context.getResources().getString(R.string.tip_main_baby_3));
		}
	}

	/**
	 * 加载当前日最新的生理资料
	 */
	private void loadNowDayValue() {
		// Logged in without a family record yet (no due date), the panel shows as logged out.
		List<FamilyDTO> families = familyIfc.findAll();
		if (MySharedPreferencesUtil.isLoginIn(context) && families.size() > 0) {
			// This local dto shadows the field and is read fresh from the DAO, so this panel does
			// not depend on getFamily having run.
			FamilyDTO dto = families.get(0);
			bodyIfc.findAllByNowDay(Utils.getNowDate());
			List<BpDTO> bps = bpIfc.findAllByNowDay(Utils.getNowDate());
			List<TempDTO> temps = tempIfc.findAllByNowDay(Utils.getNowDate());
			List<FetalHeartDTO> heart = heartIfc.findAllByTime();
			// The pregnancy day is counted to today rather than to the selected day.
			int pregnantDay = Utils.getLastMenstruation(dto.getDue_time(),
					Utils.getNowDate());
			int week = pregnantDay / 7;
			int day = pregnantDay % 7;
			// Weight target by week: beyond 40 weeks, or 40 weeks plus any day, shows 0kg; exactly
			// 40+0 uses weight_value[40]; negative weeks use index 0; for example, pregnantDay 150
			// gives week 21 and weight_value[21].
			if (week > 40) {
				main_everyday_weight.setText(context.getResources().getString(
						R.string.tip_main_mum_2)
						+ "0kg  ");
			} else if (week == 40) {
				if (day != 0)
					main_everyday_weight.setText(context.getResources()
							.getString(R.string.tip_main_mum_2) + "0kg  ");
				else
					main_everyday_weight.setText(context.getResources()
							.getString(R.string.tip_main_mum_2)
							+ weight_value[week] + "kg  ");
			} else {
				if (week < 0)
					week = 0;
				main_everyday_weight.setText(context.getResources().getString(
						R.string.tip_main_mum_2)
						+ weight_value[week] + "kg  ");
			}

			if (bps.size() > 0) {
				// Only the first record in today's list is shown, and the int casts drop any
				// fraction.
				main_everyday_bp.setText((int) bps.get(0).getSbp() + "/"
						+ (int) bps.get(0).getDbp());
			} else {
				main_everyday_bp.setText(context.getResources().getString(
						R.string.tip_main_mum_1));
			}
			if (temps.size() > 0) {
				main_everyday_temp.setText(temps.get(0).getTemp() + "℃");
			} else {
				main_everyday_temp.setText(context.getResources().getString(
						R.string.tip_main_mum_1));
			}
			// Heart fields are filled only when a record exists; with none, they keep whatever
			// text they had.
			if (heart.size() > 0) {
				main_data_heartvalue.setText(heart.get(0).getHr() + "");

				// record_date is parsed as yyyy-MM-dd HH:mm:ss; the part before the space matches
				// today only if getNowDate uses the same form.
				String record = heart.get(0).getRecord_date().split(" ")[0];
				if (record.equals(Utils.getNowDate())) {
					// A parse failure is swallowed and leaves main_data_heart_time unchanged.
					try {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Calendar mCalendar = Calendar.getInstance();
						mCalendar.setTime(sdf.parse(heart.get(0)
								.getRecord_date()));
						// HOUR_OF_DAY runs from 0 to 23, and AM_PM 0 means before noon; for
						// example, 14:05:30 gives the text 14:05 with apm 1, so the
						// tip_main_baby_14 prefix is used.
						int hour = mCalendar.get(Calendar.HOUR_OF_DAY);

						int m = mCalendar.get(Calendar.MINUTE);
						mCalendar.get(Calendar.SECOND);
						int apm = mCalendar.get(Calendar.AM_PM);
						String _h, _m;
						_h = hour < 10 ? "0" + hour : hour + "";
						_m = m < 10 ? "0" + m : m + "";
						String time_text = _h + ":" + _m;
						L.e("xx", "当前胎心  时间 " + time_text + "apm " + apm);
						if (apm == 0)
							main_data_heart_time.setText(context.getResources()
									.getString(R.string.tip_main_baby_13)
									+ " " + time_text);
						else
							main_data_heart_time.setText(context
									.getResources().getString(
											R.string.tip_main_baby_14)
									+ " " + time_text);
					} catch (Exception e) {
					}
				} else {
					// Records from other days use Utils.getNewTime's text instead of the
					// before-noon or after-noon label.
					main_data_heart_time.setText(Utils.getNewTime(heart.get(0)
							.getRecord_date()));
				}
				// The duration runs from record_date to end_date, as computed by
				// Utils.getDistanceTime.
				main_data_heart_longtime.setText(context.getResources()
						.getString(R.string.main_tip_5)
						+ Utils.getDistanceTime(context,
								heart.get(0).getRecord_date(), heart.get(0)
										.getEnd_date()));
			}
		} else {
			// Logged out, or logged in with no family record: the daily tiles show the
			// tip_main_mum_1_1 prompt and the heart fields reset to "--".
			main_everyday_weight.setText(context.getResources().getString(
					R.string.tip_main_mum_1_1));
			main_everyday_bp.setText(context.getResources().getString(
					R.string.tip_main_mum_1_1));
			main_everyday_temp.setText(context.getResources().getString(
					R.string.tip_main_mum_1_1));

			main_data_heartvalue.setText("--");
			main_data_heart_time.setText("--");
			main_data_heart_longtime.setText("--");
		}

	}

	/**
	 * Oldest day of the initial strip (dayOffset 0), written as year-month-day without zero
	 * padding; showMyDialog measures its strip jump from it.
	 */
	private String firstDay = "";

	/**
	 * 加载需要绘制日历的日期
	 */
	private void load() {
		// 获取当前年月日
		mCalendar = Calendar.getInstance();
		// The strip starts at today + 1 - dayOffset and fills index 4 down to 0, one day back per
		// step; for example, dayOffset 0 gives today-3 to today+1, dayOffset 5 gives today-8 to
		// today-4, and dayOffset -5 gives today+2 to today+6.
		L.e("xx", "witch " + dayOffset);
		//这里初始时候是0-1+1
		mCalendar.add(Calendar.DATE, -dayOffset + 1);
		//获取当前显示的控制五天的日期
		for (int i = DATE_LENGTH - 1; i >= 0; i--) {
			Year[i] = mCalendar.get(Calendar.YEAR);
			// Calendar months are zero-based, so 1 is added before the value is shown or used in
			// date strings.
			Month[i] = mCalendar.get(Calendar.MONTH) + 1;
			Date[i] = mCalendar.get(Calendar.DATE);
			mCalendar.add(Calendar.DATE, -1);
			// 因为加入了一个歌日历控件5天里面的日期，所以这里捕获头一次的这个5天里最后加载出来的第一天
			if (dayOffset == 0 && i == 0) {
				// Captured only while dayOffset is 0, so later strips do not overwrite firstDay.
				firstDay = Year[i] + "-" + Month[i] + "-" + Date[i];
			}
		}
	}

	@Override
	protected void loadView() {
		// flingDetector handles flings on the grid through this fragment, while gestureDetector,
		// given to the scroll view, wraps VfGestureListener with the flipper and the handler.
		flingDetector = new GestureDetector(getActivity(), this);
		flipper = (ViewFlipper) mainView
				.findViewById(R.id.main_calendar_flipper2);
		addGridView();
		load();
		adapter = new DateAdapter(context, Year, Month, Date);
		gridView.setAdapter(adapter);

		// The flipper starts with this one grid; onFling later adds a new grid and removes the old
		// one.
		flipper.addView(gridView, 0);
		gestureDetector = new GestureDetector(new VfGestureListener(flipper,
				handler));
		scrollView.setGestureDetector(gestureDetector, this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Forwards the touch to flingDetector, whose result reports whether the event was
		// consumed.
		return flingDetector.onTouchEvent(event);
	}

	/**
	 * Creates a new grid on each call and overwrites gridView; the callers attach the adapter and
	 * add the grid to the flipper.
	 */
	private void addGridView() {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		gridView = new GridView(getActivity());

		gridView.setNumColumns(DATE_LENGTH);

		gridView.setGravity(Gravity.CENTER_VERTICAL);
		// A transparent selector, so a tapped day shows no default highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Grid touches reach flingDetector, so a fling on the dates moves the strip.
				return MainFragment.this.flingDetector.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取当前的天数
				String _m, _d;
				// Month and day are zero-padded to yyyy-MM-dd so the string can be compared with
				// SpecialCalendar.currentDate.
				_m = Month[position] < 10 ? "0" + Month[position] : Month[position]
						+ "";
				_d = Date[position] < 10 ? "0" + Date[position] : Date[position]
						+ "";
				String date = Year[position] + "-" + _m + "-" + _d;
				// Tapping the day that is already selected does nothing.
				if (!date.equals(SpecialCalendar.currentDate)) {
					// A day is accepted only if its daysBetween from Utils.lastMenstruation is
					// positive and its daysBetween from the due date is at most maxDate; otherwise
					// the tip_main_baby_6 toast is shown.
					int diffDay = Utils.daysBetween(Utils.lastMenstruation,
							date);
					if (diffDay > 0) {
						int diffOverDay = Utils.daysBetween(dto.getDue_time(),
								date);
						if (diffOverDay > maxDate) {
							CustomToast.showToasts(context, context
									.getResources()
									.getString(R.string.tip_main_baby_6));
						} else {
							// The day is written before loadTop, which reads it, and the grid is
							// redrawn afterwards.
							SpecialCalendar.currentDate = date;
							loadTop();
							L.e("xx", "SpecialCalendar.currentDate "
									+ SpecialCalendar.currentDate + " diffDay "
									+ diffDay);
							adapter.notifyDataSetChanged();
						}
					} else {
						CustomToast.showToasts(context, context.getResources()
								.getString(R.string.tip_main_baby_6));
					}
				}
			}
		});
		gridView.setLayoutParams(params);
	}

	@Override
	public void initHandler() {
		// The handler is created in onActivityCreated on the main thread, so it runs there and the
		// view updates below happen on the UI thread.
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case 999:// 胎儿资料
					// Message 999 carries a WeeklyDTO and needs dto loaded, because it recomputes
					// the pregnancy day for the selected date.
					WeeklyDTO weekDto = (WeeklyDTO) msg.obj;
					L.e(TAG, "接收   宝宝资料更新");
					main_tv_babyweight.setText(weekDto.getWeight() + "");
					main_tv_babyheight.setText(weekDto.getHeight() + "");
					main_tv_babyremark.setText(weekDto.getRemark());
					main_care_remark.setText(weekDto.getCareMark());
					int pregnantDay = Utils.getLastMenstruation(
							dto.getDue_time(), SpecialCalendar.currentDate);
					setCheckTxt(weekDto, pregnantDay);
					String fileName;
					// The last path segment of img_url is used as the cache file name; for
					// example, a/b/c.png gives c.png, and a value without slashes is used whole.
					String[] segments = weekDto.getImg_url().split("/");
					if (segments.length == 1)
						fileName = weekDto.getImg_url();
					else
						fileName = segments[segments.length - 1];
					L.e(TAG, "接收   宝宝资料更新2  " + fileName);
					Bitmap bitMap = MyBitmapUtil.getAvatarBitmap(context, fileName);
					// A cached bitmap is shown at once; otherwise the image is downloaded only
					// when a connection exists, and the result arrives as message 991.
					if (bitMap != null)
						main_iv_babystate.setImageBitmap(bitMap);
					else if (CheckNetwork.checkNetwork3(context))
						loadAva(weekDto.getImg_url());
					loadTopMain(pregnantDay);
					break;
				case 991:
					main_iv_babystate.setImageBitmap(mbitMap);
					break;
				case 992:
					// Goes back to today and rebuilds the initial strip without reloading the
					// panels.
					SpecialCalendar.currentDate = Utils.getNowDate();
					loadSelectPosition(0);
					break;
				case 998:
					// Reloads both panels from the current selection and from today's records.
					loadTop();
					loadNowDayValue();
					break;
				default:
					break;
				}
			}
		};
		// Registers this handler with MyHandler, so code outside this fragment can post these
		// message codes.
		MyHandler.newInstance(this.context).setMainFragmentHandler(handler);
	}

	/**
	 * 根据选定的时间定位日历
	 * 
	 * @param offset
	 *            index
	 */
	private void loadSelectPosition(int offset) {
		// Jumps to a strip without animation: the grid already in the flipper gets a new adapter
		// over the refilled arrays.
		dayOffset = offset;
		load();
		adapter = new DateAdapter(context, Year, Month, Date);
		gridView.setAdapter(adapter);
	}

	/**
	 * The most days past the due date that can be selected; compared with daysBetween(due date,
	 * day) in all three selection paths.
	 */
	private int maxDate = 7;

	/**
	 * 加载你今天的检查
	 * 
	 * @param weekDto
	 * @param pregnantDay
	 */
	private void setCheckTxt(WeeklyDTO weekDto, int pregnantDay) {
		// getTime() is treated as 1-based, so it must lie between 1 and times.length.
		String time = times[weekDto.getTime() - 1];
		L.e("xx", "setCheckTxt   pregnantDay  " + pregnantDay + " time " + time
				+ "  weekDto.getWeek() " + weekDto.getWeek());
		String text = context.getResources().getString(
				R.string.tip_main_baby_7)
				+ time
				+ context.getResources().getString(R.string.tip_main_baby_8)
				+ "    " + Utils.getCheckDay(weekDto.getWeek());
		int week = pregnantDay / 7;
		int day = pregnantDay % 7;
		L.e("xx", "setCheckTxt   text  " + text);
		main_mumtip_check.setText(text);
		// The check tip stays visible up to and including week 38 day 0 (pregnancy day 266) and is
		// hidden after that; for example, day 267 gives week 38 day 1, so the tip is GONE.
		if (week >= 38) {
			if (week == 38) {
				if (day == 0) {
					main_mumtip_check.setVisibility(View.VISIBLE);
				} else {
					main_mumtip_check.setVisibility(View.GONE);
				}
			} else {
				main_mumtip_check.setVisibility(View.GONE);
			}

		} else {
			main_mumtip_check.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Written by the loadAva worker thread and read on the UI thread when message 991 arrives.
	 */
	Bitmap mbitMap;

	/**
	 * 加载头像
	 * 
	 * @param url
	 */
	public void loadAva(final String url) {
		// The download runs off the main thread; a null or empty url ends the worker without any
		// message, and any other url sends 991 after the attempt, whatever the download returned.
		MyThread.startNewThread(new Runnable() {
			@Override
			public void run() {
				if (url == null)
					return;
				if (url.length() > 0) {
					mbitMap = new DownPhotoUtil().downloadPhotoAva(url);
					handler.sendEmptyMessage(991);
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void scroll(int upOrDown) {
	}

	@Override
	protected void initView() {
		// Binds views from mainView, so it must run after onCreateView; the three record tiles
		// share this fragment's onClick.
		scrollView = (MyScrollView2) mainView.findViewById(R.id.sc_escrool);
		iv_btn = (CustomFAB) mainView.findViewById(R.id.iv_mybtn);
		iv_calendar = (LinearLayout) mainView
				.findViewById(R.id.main_calendar_select);
		main_ll = (LinearLayout) mainView.findViewById(R.id.main_ll);

		main_rl_momweight = (RelativeLayout) mainView
				.findViewById(R.id.main_rl_momweight);// 体重按钮
		main_rl_blood = (RelativeLayout) mainView
				.findViewById(R.id.main_rl_blood);// 血压按钮
		main_rl_temperature = (RelativeLayout) mainView
				.findViewById(R.id.main_rl_temperature);// 体温按钮

		main_everyday_weight = (TextView) mainView
				.findViewById(R.id.main_everyday_weight);// 当日的体重
		main_everyday_bp = (TextView) mainView
				.findViewById(R.id.main_everyday_bp);// 当日的血压
		main_everyday_temp = (TextView) mainView
				.findViewById(R.id.main_everyday_temp);// 当日的体温

		main_tv_datetime = (TextView) mainView
				.findViewById(R.id.main_tv_datetime);// 多少周
		main_tv_daytohavebaby = (TextView) mainView
				.findViewById(R.id.main_tv_daytohavebaby);// 宝宝离出生还有

		main_tv_babyweight = (TextView) mainView
				.findViewById(R.id.main_tv_babyweight);// 宝宝体重
		main_tv_babyheight = (TextView) mainView
				.findViewById(R.id.main_tv_babyheight);// 宝宝身高
		main_tv_babyremark = (TextView) mainView
				.findViewById(R.id.main_tv_babyremark);// 描述

		tv_date_today = (TextView) mainView.findViewById(R.id.tv_date_today);// 将时间跳转到当前时间
		main_care_remark = (TextView) mainView
				.findViewById(R.id.main_care_remark);// 今日要做什么

		main_mumtip_check = (TextView) mainView
				.findViewById(R.id.main_mumtip_check);// 检查项目

		main_data_heartvalue = (TextView) mainView
				.findViewById(R.id.main_data_heartvalue);// 胎心值
		main_data_heart_time = (TextView) mainView
				.findViewById(R.id.main_data_heart_time);// 检查时间
		main_data_heart_longtime = (TextView) mainView
				.findViewById(R.id.main_data_heart_longtime);// 持续时间

		main_iv_babystate = (ImageView) mainView
				.findViewById(R.id.main_iv_babystate);
		main_rl_momweight.setOnClickListener(this);
		main_rl_blood.setOnClickListener(this);
		main_rl_temperature.setOnClickListener(this);
		loadClick();
	}

	private void loadClick() {
		// 将时间跳转到今天
		tv_date_today.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applies the same acceptance rule as a grid tap, but to today; on success the
				// strip returns to its initial position through loadSelectPosition(0).
				if (!Utils.getNowDate().equals(SpecialCalendar.currentDate)) {
					int diffDay = Utils.daysBetween(Utils.lastMenstruation,
							Utils.getNowDate());
					int diffOverDay = Utils.daysBetween(dto.getDue_time(),
							Utils.getNowDate());
					if (diffDay > 0) {
						if (diffOverDay > maxDate) {
							CustomToast.showToasts(context, context
									.getResources()
									.getString(R.string.tip_main_baby_6));
						} else {
							SpecialCalendar.currentDate = Utils.getNowDate();
							loadTop();
							adapter.notifyDataSetChanged();
							loadSelectPosition(0);
						}
					} else {
						CustomToast.showToasts(context, context.getResources()
								.getString(R.string.tip_main_baby_6));
					}
				}
			}
		});

		// 检测按钮
		iv_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it;
				// The heart test needs a login; otherwise the login screen opens, with the same
				// slide animation.
				if (MySharedPreferencesUtil.isLoginIn(context)) {
					it = new Intent(context, TestHeartNowActivity.class);
				} else
					it = new Intent(context, LoginActivity.class);
				startActivity(it);
				getActivity().overridePendingTransition(R.anim.in_righttoleft,
						R.anim.out_righttoleft);
			}
		});

		iv_calendar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showMyDialog();
			}
		});

	}

	/**
	 * 记载gridView
	 */
	int gvFlag = 0;

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean flag = true;
		L.e("xx", "触摸onFling ");
		// gvFlag is reset to 0 and then raised to 1, so the new grid goes in at index 1; showing
		// it and removing index 0 leaves the flipper with a single grid again.
		gvFlag = 0;
		// More than 80 pixels of horizontal travel in either direction counts as a fling; anything
		// shorter returns false, so the event is not consumed.
		if (e1.getX() - e2.getX() > 80) {
			addGridView(); // 添加一个gridView
			// A left swipe lowers dayOffset by 5 and shows the next five later days; a right swipe
			// raises it and shows five earlier days. See load() for the offset arithmetic.
			dayOffset -= 5;
			load();
			adapter = new DateAdapter(context, Year, Month, Date);
			gridView.setAdapter(adapter);
			gvFlag++;
			flipper.addView(gridView, gvFlag);
			this.flipper.setInAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.push_left_in));
			this.flipper.setOutAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.push_left_out));
			this.flipper.showNext();
			flipper.removeViewAt(0);
		} else if (e1.getX() - e2.getX() < -80) {
			addGridView(); // 添加一个gridView
			dayOffset += 5;
			load();
			adapter = new DateAdapter(context, Year, Month, Date);
			gridView.setAdapter(adapter);
			gvFlag++;
			flipper.addView(gridView, gvFlag);
			this.flipper.setInAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.push_right_in));
			this.flipper.setOutAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.push_right_out));
			// With two children, showPrevious from index 0 wraps around to the new grid at index
			// 1, which the right-side animations slide in.
			this.flipper.showPrevious();
			flipper.removeViewAt(0);
		} else {
			flag = false;
		}

		return flag;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	/**
	 * The remaining gesture callbacks do nothing and report the event as not consumed.
	 */
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// The detail screens need login, and the weight chart the family record (due date);
		// otherwise the login screen opens instead.
		if (MySharedPreferencesUtil.isLoginIn(context)
				&& (v.getId() != R.id.main_rl_momweight || familyIfc.findAll().size() > 0)) {// 登陆是否成功
			switch (v.getId()) {
			case R.id.main_rl_momweight:
				this.jumpActivityNotFinish(context,
						MotherWeightDetailActivity.class);
				break;
			case R.id.main_rl_blood:
				this.jumpActivityNotFinish(context,
						MotheBloodDetailActivity.class);
				break;
			case R.id.main_rl_temperature:
				this.jumpActivityNotFinish(context,
						MotheBodyDetailActivity.class);
				break;
			}
		} else {
			Intent it = new Intent(context, LoginActivity.class);
			startActivity(it);
			getActivity().overridePendingTransition(R.anim.in_righttoleft,
					R.anim.out_righttoleft);
		}
	}

	/*
	 * 改变背景日期，显示或隐藏月份
	 */

	private void showMyDialog() {
		// The builder is created, initialised, given the listener and then shown; show() returns
		// the dialog stored in confirmDialog, which is set before any day can be clicked.
		final MyDateDialog.Builder builder = new MyDateDialog.Builder(activity);
		builder.create();
		builder.setInit();
		builder.setOnCalendarClickListener(new OnCalendarClickListener() {

			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				MainMumCalendar calendar = builder.getCalendar();
				if (!SpecialCalendar.currentDate.equals(dateFormat)) {
					// The month is the middle field of dateFormat, between the first and the last
					// dash.
					int month = Integer.parseInt(dateFormat.substring(
							dateFormat.indexOf("-") + 1,
							dateFormat.lastIndexOf("-")));
					L.e("xx", "dateFormat " + dateFormat);
					int diffDay = Utils.daysBetween(Utils.lastMenstruation,
							dateFormat);
					int diffOverDay = Utils.daysBetween(dto.getDue_time(),
							dateFormat);
					L.e("xx", "diffOverDay " + diffOverDay);
					if (diffDay > 0) {
						if (diffOverDay > maxDate) {
							CustomToast.showToasts(context, context
									.getResources()
									.getString(R.string.tip_main_baby_6));
						} else {
							// A day from the neighbouring month only turns the calendar page, and
							// the -11 and 11 checks catch December and January across a year
							// boundary; only a day in the shown month is selected.
							if (calendar.getCalendarMonth() - month == 1// 跨年跳转
									|| calendar.getCalendarMonth() - month == -11) {
								calendar.lastMonth();

							} else if (month - calendar.getCalendarMonth() == 1
									|| month - calendar.getCalendarMonth() == -11) {
								calendar.nextMonth();

							} else {
								// Highlights only the chosen day, updates the selection and the
								// top panel, closes the dialog, then moves the strip.
								calendar.removeAllBgColor();
								calendar.setCalendarDayBgColor(dateFormat,
										R.drawable.calendar_date_focused);
								SpecialCalendar.currentDate = dateFormat;
								loadTop();
								adapter.notifyDataSetChanged();
								confirmDialog.dismiss();
								// dayDiff is the day offset from firstDay, the oldest day of the
								// initial strip. It is turned into a multiple of 5 for dayOffset so
								// that the target date falls inside the loaded strip.
								int dayDiff = Utils.daysBetween(firstDay,
										dateFormat);
								int stripOffset = 0;
								// 需要定位到哪个位置
								if (dayDiff < 0) {
									// Negative offsets are lowered by 4 first, so the division,
									// which truncates toward zero, rounds them away from zero; for
									// example, dayDiff -1 becomes -5 and gives stripOffset 5, the
									// strip firstDay-5 to firstDay-1, and dayDiff -6 becomes -10
									// and gives 10.
									dayDiff -= 4;
									stripOffset = Math.abs((dayDiff / 5) * 5);
								} else {
									// Example: dayDiff 7 gives stripOffset 5, negated to -5, which gives
									// the strip firstDay+5 .. firstDay+9. Offsets 0..4 give 0 and
									// keep the initial strip.
									stripOffset = (dayDiff / 5) * 5;// 需要滑到的位置
									if (stripOffset > 0)
										stripOffset = -stripOffset;
								}

								L.e("xx", "diffSli " + dayDiff);
								L.e("xx", "slib " + stripOffset);
								L.e("xx", "距离第一次滑动相差   " + dayDiff + " 天 " + dayDiff
										/ 5 + " with " + stripOffset);
								loadSelectPosition(stripOffset);
							}
						}
					} else {
						CustomToast.showToasts(context, context.getResources()
								.getString(R.string.tip_main_baby_6));
					}
				}

			}
		});
		confirmDialog = builder.show();
	}

	/**
	 * 首次进入展示提示的类
	 */
	public class PopupWindows extends PopupWindow {

		/**
		 * Shows itself over the whole of parent from inside the constructor, so parent must
		 * already be attached to a window.
		 */
		public PopupWindows(final Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.layout_tip_dialog, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			RelativeLayout rl_popup = (RelativeLayout) view
					.findViewById(R.id.main_toast_tip);
			this.setWidth(LayoutParams.FILL_PARENT);
			this.setHeight(LayoutParams.FILL_PARENT);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			showAtLocation(parent, Gravity.FILL, 0, 0);
			update();
			rl_popup.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Stores the first-load flag, so onResume stops showing the tip after this
					// tap.
					MySharedPreferencesUtil.setFirstLoadMain(context, true);
					dismiss();
				}
			});
		}
	}

}
