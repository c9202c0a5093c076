/*
 * Shows a pregnant user's weight records as a chart on the front face and a paged history list on
 * the back face, switched with a 3D rotation. On creation it reads the first family record and
 * computes the pregnancy week and day from that record's due time and today's date. It then builds
 * week labels and fills the shared map with per-day weights grouped by week, and the chart view
 * reads that map. Picking a weight inserts a record, and a delete from the list posts message 999;
 * both reset paging and rerun the same label, chart and list refresh. The list appends more pages
 * when it asks to load.
 */
package com.garberia.fetalheart.main.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.main.adapter.BodyDetailAdapter;
import com.garberia.fetalheart.main.util.SpecialCalendar;
import com.garberia.fetalheart.main.view.Rotate3DAnimation;
import com.garberia.fetalheart.main.view.Rotate3DAnimation.InterpolatedTimeListener;
import com.garberia.fetalheart.main.view.WeightRecordView;
import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.MyTitlebarUtil;
import com.garberia.fetalheart.util.Utils;
import com.garberia.fetalheart.util.dao.BodyIfc;
import com.garberia.fetalheart.util.dao.FamilyIfc;
import com.garberia.fetalheart.util.dao.ifcImpl.BodyIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.FamilyIfcImpl;
import com.garberia.fetalheart.util.data.StringUtill;
import com.garberia.fetalheart.util.entity.BodyDTO;
import com.garberia.fetalheart.util.entity.FamilyDTO;
import com.garberia.fetalheart.util.myactivity.ActivityStack;
import com.garberia.community.MyActivity;
import com.garberia.fetalheart.util.omeview.AutoLoadListView;
import com.garberia.fetalheart.util.omeview.AutoLoadListView.OnLoadListener;
import com.garberia.fetalheart.util.omeview.wheel.MyWheel5;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MotherWeightDetailActivity extends MyActivity implements
		InterpolatedTimeListener, OnClickListener, OnLoadListener {

	private BodyIfc ifc;

	/**
	 * Records shown in the history list. loadData replaces it with page pageID and onLoad appends
	 * later pages; message 999 indexes into it by adapter position.
	 */
	private List<BodyDTO> detailLis;
	/**
	 * X-axis week labels; each initWeekend call builds a new list here.
	 */
	private List<String> lisStr;

	private ImageView main_test_iv;
	private LinearLayout main_test_iv_ll;

	/** 记录历史 **/
	private AutoLoadListView main_record_data_lis;
	private HorizontalScrollView horizontalScrollView;
	private BodyDetailAdapter adapter;// 历史适配器

	/** 日期 **/
	private String dateStr = "";
	private TextView main_test_date;

	/** 3D翻转部分 **/
	private LinearLayout activity_main_alldetail, activity_main_detail;
	private TextView main_test_value, main_test_title;
	/**
	 * Set when a flip starts and cleared by interpolatedTime once the animation passes halfway.
	 */
	private boolean enableRefresh;

	// 正面
	private final int FRONT = 0;
	// 背面
	private final int BACK = 1;
	/**
	 * FRONT means the chart panel is showing and BACK means the history list is showing; viewClick
	 * toggles it.
	 */
	private int shownFace = FRONT;

	/** 画图 **/
	private LinearLayout paintLayout;
	private WeightRecordView btRecordView;// 画曲线
	final float[] tem = new float[] { 40, 50, 60, 70, 80, 90, 85 };// 体重

	/** 输入体重 **/
	private List<String> wholeValues = new ArrayList<String>();
	/**
	 * wholeValues holds "40" to "80" (41 entries) and decimalValues holds "0" to "9"; init fills
	 * both, and they feed the weight picker.
	 */
	private List<String> decimalValues = new ArrayList<String>();
	/**
	 * Starting position passed to the picker; onClick sets it to 30 only when the value field is
	 * empty, otherwise it keeps its last value.
	 */
	private int index = 0;

	/** 推算周 ***/
	private int week = 0;
	/**
	 * Derived from pregnantDay, e.g. 52 days gives week 7, day 3; initWeekend caps them at week
	 * 40, day 0, and getAllDate recomputes both from pregnantDay.
	 */
	private int day = 0;

	private int pregnantDay = 0; // 孕天;

	/**
	 * Daily weights grouped per week under keys "list1", "list2" and so on, passed to the chart;
	 * refreshes overwrite entries by key and never clear the map.
	 */
	private Map<String, List<BodyDTO>> map = new HashMap<String, List<BodyDTO>>();

	/**
	 * Supplies the due time for the week computation; getFamily leaves it unchanged when no record
	 * exists or the query throws.
	 */
	private FamilyDTO dto;
	private FamilyIfc familyIfc;

	/**
	 * PageSize comes from Utils.size and pageID is zero-based; every data change resets pageID to
	 * 0, and onLoad increments it.
	 */
	private int PageSize = Utils.size;
	private int pageID = 0;

	/** 重写方法 **/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addActivity(this);
		setContentView(R.layout.activity_main_userdetail4);
		// init must come first because loadView needs ifc and dto, and initHandler must run before
		// loadView because the adapter and getAllDate use handler.
		init();
		initTitle();
		initHandler();
		initView();
		loadView();
	}

	/** 私有方法 **/
	private void getFamily() {
		// Any exception is swallowed, so dto keeps whatever it held before.
		try {
			List<FamilyDTO> lis = familyIfc.findAll();
			if (lis.size() > 0) {
				dto = familyIfc.findAll().get(0);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void init() {
		super.init();
		ifc = new BodyIfcImpl(context);
		familyIfc = new FamilyIfcImpl(context);
		getFamily();
		// Today's date is both the reference for the pregnancy day count and the end of the
		// chart's date range.
		dateStr = Utils.getNowDate();

		PageSize = Utils.size;
		pageID = 0;

		detailLis = new ArrayList<BodyDTO>();
		for (int i = 40; i <= 80; i++) {
			wholeValues.add(i + "");
		}
		for (int i = 0; i <= 9; i++) {
			decimalValues.add(i + "");
		}
	}

	public void finish() {
		super.finish();
		// The chart view is released only after the activity itself has finished.
		btRecordView.destroy();
	};

	@Override
	protected void initTitle() {
		super.initTitle();
		MyTitlebarUtil.showTitleName(this, "");
		MyTitlebarUtil.showIbLeftNoBg(this, R.drawable.back_white)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	@Override
	protected void initHandler() {
		super.initHandler();
		// Message 999 carries an adapter position in obj; the record at that position in detailLis
		// is deleted, then the same steps as after an insert rebuild paging, week values, chart
		// buckets and list.
		handler = new Handler() {
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				L.e("xx", "MotherWeightDetailActivity 执行删除2" + msg.what);
				switch (msg.what) {
				case 999: // 根据ID刪除
					L.e("xx", "执行删除2");
					int position = (Integer) msg.obj;
					ifc.deleteById(detailLis.get(position).getBody_id());
					PageSize = Utils.size;
					pageID = 0;
					sync(handler, context);
					initWeekend();
					setData();
					loadData();
					break;
				}
			};
		};
	}

	@Override
	protected void initView() {
		super.initView();
		activity_main_alldetail = (LinearLayout) findViewById(R.id.activity_main_alldetail);
		activity_main_detail = (LinearLayout) findViewById(R.id.activity_main_detail);
		// 绘图
		paintLayout = (LinearLayout) findViewById(R.id.activity_main_detail_view);

		main_test_date = (TextView) findViewById(R.id.main_test_date);
		main_test_value = (TextView) findViewById(R.id.main_test_value);
		main_test_title = (TextView) findViewById(R.id.main_test_title);
		main_test_iv_ll = (LinearLayout) findViewById(R.id.main_test_iv_ll);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.scroll_horizontal_view);
		main_test_iv = (ImageView) findViewById(R.id.main_test_iv);
		main_record_data_lis = (AutoLoadListView) findViewById(R.id.main_record_data_lis);
		// Slides the whole panel in from 600 px left with a slight overshoot once, at creation.
		initAnim();
		setListener();
		// 输入体重
		main_test_value.setOnClickListener(this);
		// 3D 翻转
		main_test_iv_ll.setOnClickListener(this);
	}

	private void setListener() {
		main_record_data_lis.setOnLoadListener(this);

	}

	protected void loadView() {
		super.loadView();
		// 日期
		main_test_date.setText(dateStr);
		// Labels must be built before addViewBTView2, which hands lisStr to the new chart view.
		loadViewTitle();
		initWeekend();
		addViewBTView2();
		// addViewBTView2 has already run loadData, which creates an adapter while adapter is still
		// null; this line replaces it with one bound to the current detailLis.
		adapter = new BodyDetailAdapter(context, detailLis, 1, handler);
		main_record_data_lis.setAdapter(adapter);
		// 输入体重
		main_test_value.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				L.e("xx", "loadView 。。。。onTextChanged");
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				L.e("xx", "loadView 。。。beforeTextChanged。");
			}

			// Runs each time the field's text changes, e.g. when the picker writes a value; the
			// text must parse as a float. The new record gets only an id from getTimeNameSql and
			// the weight, and the page is then reset and everything redrawn.
			public void afterTextChanged(Editable s) {
				BodyDTO dto = new BodyDTO();
				dto.setBody_id(StringUtill.getTimeNameSql());
				dto.setWeight(Float.parseFloat(main_test_value.getText().toString()));
				ifc.insert(dto);
				sync(handler, context);
				PageSize = Utils.size;
				pageID = 0;
				initWeekend();
				setData();
				loadData();
				L.e("xx", "loadView 。。。。afterTextChanged " + Float.parseFloat(main_test_value.getText().toString()));
			}
		});
	}

	private void loadViewTitle() {
		main_test_title.setText(getResources().getString(
				R.string.main_test_tip_1));

	}

	/**
	 * pregnantDay comes from Utils.getLastMenstruation with the due time and today. Up to week 7
	 * there are always eight labels; otherwise there is one label per started week, e.g. week 12,
	 * day 3 gives 13 labels. Language 1 uses a two-digit number between two strings; other
	 * languages use "st", "nd" and "rd" for 1 to 3 and "th" for every larger number.
	 */
	private void initWeekend() {
		lisStr = new ArrayList<String>();
		L.e("xx", "dto.getDue_time() " + dto.getDue_time());
		pregnantDay = Utils.getLastMenstruation(dto.getDue_time(), dateStr);
		week = pregnantDay / 7;
		day = pregnantDay % 7;
		if (week > 40) {
			week = 40;
			day = 0;
		}
		if (week <= 7) {
			String text = "";
			for (int i = 1; i < 9; i++) {
				if (Utils.getLanguage(context) == 1) {
					String weekNumber = "";
					if (i < 10) {
						weekNumber = "0" + i;
					} else {
						weekNumber = i + "";
					}
					text = getString(R.string.main_cal_d) + weekNumber
							+ getString(R.string.main_cal_week);
				} else {
					if (i == 1) {
						text = i + "st"
								+ getString(R.string.main_cal_week_0);
					} else if (i == 2) {
						text = i + "nd"
								+ getString(R.string.main_cal_week_0);
					} else if (i == 3) {
						text = i + "rd"
								+ getString(R.string.main_cal_week_0);
					} else {
						text = i + "th"
								+ getString(R.string.main_cal_week_0);
					}
				}
				lisStr.add(text);
			}
		} else {
			String text = "";
			int w = week;

			// A partly finished week still gets its own label.
			if (day != 0) {
				w++;
			}

			for (int i = 1; i <= w; i++) {
				if (Utils.getLanguage(context) == 1) {
					String weekNumber = "";
					if (i < 10) {
						weekNumber = "0" + i;
					} else {
						weekNumber = i + "";
					}
					text = getString(R.string.main_cal_d) + weekNumber
							+ getString(R.string.main_cal_week);
				} else {
					if (i == 1) {
						text = i + "st"
								+ getString(R.string.main_cal_week_0);
					} else if (i == 2) {
						text = i + "nd"
								+ getString(R.string.main_cal_week_0);
					} else if (i == 3) {
						text = i + "rd"
								+ getString(R.string.main_cal_week_0);
					} else {
						text = i + "th"
								+ getString(R.string.main_cal_week_0);
					}
				}
				lisStr.add(text);
			}
		}

	}

	/**
	 * Replaces any previous chart with a new one bound to map and lisStr, then fills the buckets
	 * and the list.
	 */
	private void addViewBTView2() {
		paintLayout.removeAllViews();
		btRecordView = new WeightRecordView(this, activity, map, lisStr);
		paintLayout.addView(btRecordView);
		setData();
		loadData();
	}

	/**
	 * Week 8 or less with day 0 uses the range from Utils.lastMenstruation to
	 * Utils.getCheckDay(8); anything else, e.g. week 10, day 2, runs from
	 * Utils.getCheckDay2(dateStr, week, day) to today.
	 */
	private void setData() {
		L.e("xx", SpecialCalendar.currentDate + "setData week   " + week
				+ "  day   " + day);
		if (week <= 8 && day == 0) {
			getAllDate(Utils.lastMenstruation, Utils.getCheckDay(8));
		} else {
			getAllDate(Utils.getCheckDay2(dateStr, week, day), dateStr);
		}
	}

	/**
	 * Recomputes week and day from pregnantDay, so initWeekend's cap does not carry over. Below
	 * week 7, or week 7 with a remainder, fixed eight buckets are used, e.g. 50 days is week 7,
	 * day 1. Otherwise per-week buckets are used, e.g. 49 days is week 7, day 0. Above week 40 the
	 * range ends at the due time.
	 */
	public List<String> getAllDate(String start, String end) {
		List<String> dates = new ArrayList<String>();
		week = pregnantDay / 7;
		day = pregnantDay % 7;
		L.e("xx", "111111111 week " + week + " day " + day + "  start " + start
				+ " end " + end);
		if (week == 7 && day > 0) {
			dates = setDataToLis(start, end);
		} else if (week < 7) {
			dates = setDataToLis(start, end);
		} else {
			if (week > 40) {
				week = 40;
				day = 0;
				end = dto.getDue_time();
			}
			dates = setDataToLis2(start, end);
		}
		L.e("xx", "2222222222 week " + week + " day " + day + "  start " + start
				+ " end " + end);
		// The chart is detached, given the refreshed map, and attached again so it redraws.
		paintLayout.removeAllViews();
		btRecordView.upDate(map, 0);
		paintLayout.addView(btRecordView);
		// 自动移动到最右边
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
			}
		}, 1000);

		return dates;

	}

	/**
	 * Fills buckets list1 to list{week} with seven days each, then list{week+1} with the remaining
	 * day count. For example, week 9, day 2 gives nine full buckets and one of up to two days, up
	 * to 65 days in all. Each day's weight comes from its own findAllByOneDay query.
	 */
	private List<String> setDataToLis2(String start, String end) {
		List<String> dates = new ArrayList<String>();
		try {
			L.e("xx", "start" + start + "end " + end);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar startC = Calendar.getInstance();
			startC.setTime(sdf.parse(start));
			Long startTime = startC.getTimeInMillis();
			Calendar endC = Calendar.getInstance();
			endC.setTime(sdf.parse(end));
			Long endTime = endC.getTimeInMillis();
			// 86,400,000 ms; the long literal 60l makes the last multiplication long.
			Long oneDay = 1000 * 24 * 60 * 60l;
			// The start date itself is excluded; the first charted day is the one after it.
			startTime = startTime + oneDay;
			Long time = startTime;
			for (int i = 1; i <= week; i++) {
				List<BodyDTO> body = new ArrayList<BodyDTO>();
				L.e("xx", "第  " + i + " 周");
				for (int k = 1; k <= 7; k++) {
					// Days after the end date are skipped, so late buckets can be short or empty.
					if (time <= endTime) {
						Date d = new Date(time);
						dates.add(sdf.format(d));
						L.e("xx", "日期  " + sdf.format(d));
						BodyDTO dto = new BodyDTO();
						dto.setWeight(ifc.findAllByOneDay(sdf.format(d)));
						body.add(dto);
						time = time + oneDay;
					}
				}
				map.put("list" + i, body);
			}

			if (day != 0) {
				List<BodyDTO> body = new ArrayList<BodyDTO>();
				L.e("xx", "day!=0  第  " + (week + 1) + " 周");
				for (int k = 1; k <= day; k++) {
					if (time <= endTime) {
						Date d = new Date(time);
						dates.add(sdf.format(d));
						L.e("xx", "day!=0 日期  " + sdf.format(d));
						BodyDTO dto = new BodyDTO();
						dto.setWeight(ifc.findAllByOneDay(sdf.format(d)));
						body.add(dto);
						time = time + oneDay;
					}
				}
				map.put("list" + (week + 1), body);
			}

			L.e("xx", "map     " + map.size());

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dates;

	}

	/**
	 * Walks one day at a time from the day after start through end, inclusive, and always writes
	 * all eight keys, list1 to list8, even when a bucket is empty.
	 */
	private List<String> setDataToLis(String start, String end) {
		List<String> dates = new ArrayList<String>();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar startC = Calendar.getInstance();
			startC.setTime(sdf.parse(start));
			Long startTime = startC.getTimeInMillis();
			Calendar endC = Calendar.getInstance();
			endC.setTime(sdf.parse(end));
			Long endTime = endC.getTimeInMillis();
			Long oneDay = 1000 * 24 * 60 * 60l;
			startTime = startTime + oneDay;
			Long time = startTime;
			// This local index shadows the picker field of the same name.
			int index = 0;
			List<BodyDTO> body1 = new ArrayList<BodyDTO>();
			List<BodyDTO> body2 = new ArrayList<BodyDTO>();
			List<BodyDTO> body3 = new ArrayList<BodyDTO>();
			List<BodyDTO> body4 = new ArrayList<BodyDTO>();
			List<BodyDTO> body5 = new ArrayList<BodyDTO>();
			List<BodyDTO> body6 = new ArrayList<BodyDTO>();
			List<BodyDTO> body7 = new ArrayList<BodyDTO>();
			List<BodyDTO> body8 = new ArrayList<BodyDTO>();

			while (true) {
				if (endTime < time) {
					break;
				}
				Date d = new Date(time);
				dates.add(sdf.format(d));
				L.e("xx", "d " + d + " index " + index);

				BodyDTO dto = new BodyDTO();
				// 获取当天的值
				dto.setWeight(ifc.findAllByOneDay(sdf.format(d)));
				// index starts at 0, so body1 takes eight days (0..7) and every later bucket
				// seven; days with index above 56 go in no bucket but their dates are still added
				// to dates.
				if (index <= 7) {
					body1.add(dto);
				} else if (index <= 14) {
					body2.add(dto);
				} else if (index <= 21) {
					body3.add(dto);
				} else if (index <= 28) {
					body4.add(dto);
				} else if (index <= 35) {
					body5.add(dto);
				} else if (index <= 42) {
					body6.add(dto);
				} else if (index <= 49) {
					body7.add(dto);
				} else if (index <= 56) {
					body8.add(dto);
				}
				index++;

				time = time + oneDay;
			}
			// All eight keys are written on every call, so buckets from an earlier, longer range
			// are replaced.
			map.put("list1", body1);
			map.put("list2", body2);
			map.put("list3", body3);
			map.put("list4", body4);
			map.put("list5", body5);
			map.put("list6", body6);
			map.put("list7", body7);
			map.put("list8", body8);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dates;

	}

	/**
	 * Restarts the list's load state and reads page pageID, normally 0 here. A page shorter than
	 * PageSize, e.g. 4 records with PageSize 10, ends further loading. An empty result installs a
	 * fresh adapter over an empty list.
	 */
	private void loadData() {
		main_record_data_lis.onLoadInit();
		detailLis = ifc.searchAllByPage(PageSize, pageID);
		if (detailLis.size() > 0) {
			if (detailLis.size() < PageSize) {
				main_record_data_lis.onLoadOver();
			}
			if (adapter != null) {
				adapter.update(detailLis);
			} else {
				adapter = new BodyDetailAdapter(context, detailLis,
						1, handler);
				main_record_data_lis.setAdapter(adapter);
			}
		} else {
			adapter = new BodyDetailAdapter(context, new ArrayList<BodyDTO>(),
					1, handler);
			main_record_data_lis.setAdapter(adapter);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The rotation pivots on the panel's centre. The list, chart, title and icon are switched at
	 * once, before the animation runs, and setFillAfter keeps the final transform.
	 */
	public void viewClick() {

		enableRefresh = true;
		// 计算中心点
		final float cX = activity_main_alldetail.getWidth() / 2.0f;
		final float cY = activity_main_alldetail.getHeight() / 2.0f;

		Rotate3DAnimation rotateAnim = null;

		if (shownFace == FRONT) {

			main_test_title.setText(getResources().getString(
					R.string.main_test_tip_1_1));
			main_record_data_lis.setVisibility(View.VISIBLE);
			activity_main_detail.setVisibility(View.GONE);
			main_test_iv.setImageResource(R.drawable.home_record_chart);
			rotateAnim = new Rotate3DAnimation(cX, cY, true);
			shownFace = BACK;
		} else {
			main_test_iv.setImageResource(R.drawable.home_record_edit);
			// 字
			main_test_title.setText(getResources().getString(
					R.string.main_test_tip_1));
			main_record_data_lis.setVisibility(View.GONE);
			activity_main_detail.setVisibility(View.VISIBLE);
			rotateAnim = new Rotate3DAnimation(cX, cY, false);
			shownFace = FRONT;
		}
		rotateAnim.setInterpolatedTimeListener(this);
		rotateAnim.setFillAfter(true);
		if (rotateAnim != null)
			activity_main_alldetail.startAnimation(rotateAnim);

	}

	private void initAnim() {
		int duration = 600;
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator translationAnim = ObjectAnimator.ofFloat(
				activity_main_alldetail, "translationX", -600, 0).setDuration(
				duration);

		translationAnim.setInterpolator(new OvershootInterpolator(1.2f));
		animatorSet.play(translationAnim);
		animatorSet.start();

	}

	/**
	 * Fades the panel out and back in across the rotation: alpha goes from 1 to 0 over the first
	 * half and from 0 to 1 over the second, e.g. 0.25 and 0.75 both give 0.5.
	 */
	public void interpolatedTime(float interpolatedTime) {

		if (enableRefresh && interpolatedTime > 0.5f) {
			enableRefresh = false;
		}
		if (interpolatedTime > 0.5f) {
			activity_main_alldetail.setAlpha((interpolatedTime - 0.5f) * 2);
		} else {
			activity_main_alldetail.setAlpha(1 - interpolatedTime * 2);
		}
	}

	@Override
	public void onClick(View v) {

		Resources res = getResources();
		switch (v.getId()) {
		// 输入体重
		case R.id.main_test_value:
			// An empty field means no value has been picked yet, so the picker starts at position
			// 30.
			if (main_test_value.getText().toString().equals("")) {
				index = 30;
			}
			// The picker writes its choice into main_test_value, which triggers the TextWatcher's
			// insert.
			new MyWheel5(context, main_test_value, wholeValues, decimalValues, index,
					res.getString(R.string.main_seleted_tip_1), new int[] { 40,
							0 });
			break;
		case R.id.main_test_iv_ll:
			// 控制动画  翻转
			viewClick();
			break;

		}

	}

	@Override
	public void onLoad() {

		// After a one-second delay it fetches the next page and appends it. A page shorter than
		// PageSize ends auto-loading, and the adapter then gets the full accumulated detailLis.
		main_record_data_lis.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageID++;
				List<BodyDTO> tempList = ifc.searchAllByPage(PageSize, pageID);
				int size = tempList.size();
				main_record_data_lis.onLoadComplete();
				if (size < PageSize) {
					main_record_data_lis.onLoadOver();
					setList(tempList);
				} else {
					setList(tempList);
				}
				if (adapter != null) {
					adapter.update(detailLis);
				} else {
					adapter = new BodyDetailAdapter(context, detailLis,
							1, handler);
					main_record_data_lis.setAdapter(adapter);
				}
			}
		}, 1000);

	}

	/**
	 * Appends in query order onto the list the adapter was last given.
	 */
	private void setList(List<BodyDTO> tempList) {
		for (int i = 0; i < tempList.size(); i++) {
			detailLis.add(tempList.get(i));
		}
	}

}
