/*
 * Shows saved fetal heart records for one pregnancy week as a chart of the week's dates and a list
 * of records. onActivityCreated drives setup: it creates the handler and registers it with
 * MyHandler, loads the DAOs and the first family record, binds the views, computes the week from
 * the family's due time and builds the chart. week, weekEnd, dateList and map are shared by the
 * week buttons, the chart and the handler. Each change of week rebuilds dateList and refills map
 * before the chart is updated. onResume and handler messages reload the record list for nowDate.
 */
package com.garberia.fetalheart.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.main.test.HeartHisActivity;
import com.garberia.fetalheart.main.test.TestHeartNowActivity;
import com.garberia.fetalheart.main.view.BTRecordViewMain;
import com.garberia.fetalheart.record.adapter.RecordDetailAdapter;
import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.MyTitlebarUtil;
import com.garberia.fetalheart.util.UserSetting;
import com.garberia.fetalheart.util.Utils;
import com.garberia.fetalheart.util.dao.FamilyIfc;
import com.garberia.fetalheart.util.dao.HeartDetailIfc;
import com.garberia.fetalheart.util.dao.HeartIfc;
import com.garberia.fetalheart.util.dao.ifcImpl.FamilyIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.HeartDetailIfcImpl;
import com.garberia.fetalheart.util.dao.ifcImpl.HeartIfcImpl;
import com.garberia.fetalheart.util.data.MyHandler;
import com.garberia.fetalheart.util.dialog.MyDialog;
import com.garberia.fetalheart.util.entity.FamilyDTO;
import com.garberia.fetalheart.util.entity.FetalHeartDTO;
import com.garberia.fetalheart.util.myactivity.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录
 */
@SuppressLint("ResourceAsColor")
public class RecordFragment extends BaseFragment implements View.OnClickListener {
	private String TAG = "RecordFragment";
	private Handler handler;

	
	// Context对象
	private Context context;
	private Activity activity;

	private BTRecordViewMain btRecordView;

	private LinearLayout paintLayout;
	private LinearLayout record_iv_right;

	/** 胎心 **/
	private List<FetalHeartDTO> heartList = new ArrayList<FetalHeartDTO>();
	private List<String> dateList = new ArrayList<String>();

	/**
	 * setData fills it with keys list1, list2 and so on, one per date in dateList; the chart is
	 * given this same map object.
	 */
	private Map<String, List<FetalHeartDTO>> map = new HashMap<String, List<FetalHeartDTO>>();

	private Dialog confirmDialog;

	private RecordDetailAdapter adapter;
	private FamilyDTO dto;

	private View mainView;
	private FamilyIfc familyIfc;
	private HeartIfc heartIfc;
	private HeartDetailIfc detailIfc;

	/**
	 * Replaced in init by Utils.getNowDate() and later by a date picked in the chart through
	 * message 993.
	 */
	private String nowDate = "";
	private ListView record_data_lis;

	/**
	 * week is zero-based, and weekEnd = week + 1 is the number shown in the label.
	 */
	private int weekEnd = 0;
	private int week = 0;
	private int day = 0;
	private static final int MAX_WEEK = 40;
	private static final int MIN_WEEK = 0;
	
	private TextView record_tv_weekdays;
	private TextView record_tv_weeks;
	private TextView record_data_nodata;
	
	private LinearLayout record_date_next;
	private LinearLayout record_date_pre;
	
	private ImageView record_weeks_pre;	
	private ImageView record_weeks_next;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater
				.inflate(R.layout.fragment_recode, container, false);
		UserSetting.showLog("mye", "onCreateView......");
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initHandler must come first because the chart built in initView takes the handler. init
		// must precede initView because getWeek needs dto and the chart's setData needs heartIfc.
		initHandler();
		init();
		initView();
		initTitle();
		loadView();
	}

	/* 初始化数据 */
	@Override
	protected void init() {
		super.init();
		familyIfc = new FamilyIfcImpl(context);
		// Without a family record dto stays null, and getWeek then leaves week, dateList and the
		// labels untouched.
		getFamily();
		heartIfc = new HeartIfcImpl(context);
		detailIfc = new HeartDetailIfcImpl(context);
		nowDate = Utils.getNowDate();
	}
	
	/**
	 * 获得孕周
	 */
	private void getWeek() {
		if (dto != null) {
			dateList = new ArrayList<String>();
			L.e(TAG, " Utils.getNowDate() " + Utils.getNowDate()
					+ "  dto.getDue_time() " + dto.getDue_time());
			//获取怀孕时间
			int pregnantDay = Utils.getLastMenstruation(dto.getDue_time(), Utils.getNowDate());
			week = 0;
			weekEnd = 0;
			//将时间转换为周，天
			week = pregnantDay / 7;
			day = pregnantDay % 7;
			// An exact multiple of seven counts as the end of the previous week. 70 days gives
			// week 10, day 0, stepped back to week 9 with weekEnd 10. 73 days gives week 10, day 3
			// and weekEnd 11.
			if (week > 0 && day == 0) {
				week = week - 1;
			}
			// Past 40 weeks the view parks at week 39 with weekEnd 40; 300 days gives 42, which
			// becomes 39. A count of zero or less gives week 0 and weekEnd 1.
			if (week > MAX_WEEK) {
				week = MAX_WEEK - 1;
				day = 0;
			}
			if (week <= 0) {
				week = 0;
				day = 0;
			}
			weekEnd = week + 1;
			L.e(TAG, "week " + week + "  weekEnd " + weekEnd);
			// Both calls write to buttons and labels, so this must run after initView has bound
			// them.
			updateWeekButtons();
			setDate();
		}
	}
	
	private void preDate() {
		week = week - 1;
		// Clamps at MIN_WEEK; at week 0 the previous button is already disabled.
		if (week <= 0) {
			week = MIN_WEEK;
		}
		weekEnd = week + 1;
		updateWeekButtons();
		setDate();
	}
	
	private void nextDate() {
		week = week + 1;
		// The next button is disabled once weekEnd reaches MAX_WEEK, at week 39, so clicks stop
		// there.
		if (week > MAX_WEEK) {
			week = MAX_WEEK;
		}
		weekEnd = week + 1;
		updateWeekButtons();
		setDate();
	}
	
	/**
	 * 界面改变
	 */
	private void updateWeekButtons() {
		// A disabled view no longer delivers clicks, so these setEnabled calls keep the buttons
		// from moving the week past either end; each end also swaps in the alternative image.
		if (week == MIN_WEEK) {
			record_weeks_pre.setImageResource(R.drawable.record_lastweek_40);
			record_date_pre.setEnabled(false);
		} else {
			record_weeks_pre.setImageResource(R.drawable.record_lastweek);
			record_date_pre.setEnabled(true);
		}
		if (weekEnd == MAX_WEEK) {
			record_weeks_next.setImageResource(R.drawable.record_nextweek_40);
			record_date_next.setEnabled(false);
		} else {
			record_weeks_next.setImageResource(R.drawable.record_nextweek);
			record_date_next.setEnabled(true);
		}
	}
	
	/**
	 * 设置日期文本信息
	 */
	private void setDate() {
		L.e(TAG, "日期：：：：   " + week + "  " + weekEnd);
		L.e(TAG, "-----------------------------------");
		// dateList must not be empty, and each entry needs at least three hyphen-separated fields.
		// The label joins the second and third fields of the first and last entries. Replacing
		// dateList here means setData must run afterwards to refill map for the new dates.
		dateList = Utils.getAllDate(Utils.getCheckDay3(week),
				Utils.getCheckDay(weekEnd));
		String[] startDate = dateList.get(0).split("-");
		String[] endDate = dateList.get(dateList.size() - 1).split("-");
		String startLabel = startDate[1] + "/" + startDate[2];
		String endLabel = endDate[1] + "/" + endDate[2];
		record_tv_weekdays.setText(startLabel + "-" + endLabel);
		// For language code 1 the number sits plainly between the two strings. Otherwise it gets
		// an English ordinal suffix: st for 1, nd for 2, rd for 3 and th for any other number.
		if (Utils.getLanguage(context) == 1) {
			record_tv_weeks.setText(context.getResources().getString(
					R.string.main_cal_d)
					+ weekEnd
					+ context.getResources().getString(R.string.main_cal_week));
		} else {

			if (weekEnd == 1) {
				record_tv_weeks.setText(context.getResources().getString(
						R.string.main_cal_d)
						+ weekEnd
						+ "st"
						+ context.getResources().getString(
								R.string.main_cal_week_0));
			} else if (weekEnd == 2) {
				record_tv_weeks.setText(context.getResources().getString(
						R.string.main_cal_d)
						+ weekEnd
						+ "nd"
						+ context.getResources().getString(
								R.string.main_cal_week_0));
			} else if (weekEnd == 3) {
				record_tv_weeks.setText(context.getResources().getString(
						R.string.main_cal_d)
						+ weekEnd
						+ "rd"
						+ context.getResources().getString(
								R.string.main_cal_week_0));
			} else {
				record_tv_weeks.setText(context.getResources().getString(
						R.string.main_cal_d)
						+ weekEnd
						+ "th"
						+ context
								.getResources()
								.getString(R.string.main_cal_week_0));
			}
		}
	}
	
	/**
	 * 设置监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_date_pre:
			// preDate and nextDate rebuild only dateList and the labels, so setData follows to
			// refresh the chart data.
			preDate();
			setData();
			break;
		case R.id.record_date_next:
			nextDate();
			setData();
			break;
		case R.id.record_iv_right:
			Intent it = new Intent(context, TestHeartNowActivity.class);
			startActivity(it);
			getActivity().overridePendingTransition(
					R.anim.in_righttoleft, R.anim.out_righttoleft);

			break;
		default:
			break;
		}
	}

	/**
	 * 获得预产期
	 */
	private void getFamily() {
		// Only the first family record is kept. An empty result or any exception leaves dto as it
		// was, which is null on first load.
		try {
			List<FamilyDTO> lis = familyIfc.findAll();
			if (lis.size() > 0) {
				dto = familyIfc.findAll().get(0);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}




	/* 初始化标题栏 */
	private void initTitle() {
		MyTitlebarUtil.setStateHeight2(getActivity(),
				mainView.findViewById(R.id.state_bar_view),
				R.string.main_record, mainView);
		
	}

	/* 初始化布局 */
	@Override
	protected void initView() {

		paintLayout = (LinearLayout) mainView
				.findViewById(R.id.activity_record_paint_view);
		record_iv_right = (LinearLayout) mainView
				.findViewById(R.id.record_iv_right);
		record_data_lis = (ListView) mainView.findViewById(R.id.record_data_lis);

		record_weeks_pre = (ImageView) mainView.findViewById(R.id.record_weeks_pre);
		record_weeks_next = (ImageView) mainView.findViewById(R.id.record_weeks_next);
		record_tv_weekdays = (TextView) mainView.findViewById(R.id.record_tv_weekdays);
		record_tv_weeks = (TextView) mainView.findViewById(R.id.record_tv_weeks);
		record_data_nodata = (TextView) mainView.findViewById(R.id.record_data_nodata);
		record_date_pre = (LinearLayout) mainView.findViewById(R.id.record_date_pre);
		record_date_next = (LinearLayout) mainView.findViewById(R.id.record_date_next);
		
		record_date_pre.setOnClickListener(this);
		record_date_next.setOnClickListener(this);
		record_iv_right.setOnClickListener(this);
		getWeek();
		addViewBTView2();

	}

	/**
	 * 加载胎心列表
	 * @param date
	 */
	private void loadListData(String date) {
		
		// Relies on dto having been set by getFamily. The passed date only picks the branch: a
		// difference below 1 loads records for nowDate, otherwise records for the due time, and
		// the chart is told the same date.
		int diffDay = Utils.daysBetween(dto.getDue_time(), date);
		L.e("xx", "loadListData " + dto.getDue_time() + "  diffDay " + diffDay);
		//根据所选日期与预产期相差的天数决定按哪个日期加载
		if(diffDay<1){
			heartList = heartIfc.findAllByDate(nowDate, 1);
			btRecordView.upDate(nowDate);
		}else{
			heartList = heartIfc.findAllByDate(dto.getDue_time(), 1);
			btRecordView.upDate(dto.getDue_time());
		}
		if (heartList.size() > 0) {
			record_data_nodata.setVisibility(View.GONE);
			record_data_lis.setVisibility(View.VISIBLE);
			// The adapter is created once and updated in place afterwards. With no records the
			// list is hidden behind the no-data text and the adapter keeps its old rows.
			if (adapter == null) {
				adapter = new RecordDetailAdapter(context, heartList);
				record_data_lis.setAdapter(adapter);
			} else {
				adapter.update(heartList);
			}
		} else {
			record_data_nodata.setVisibility(View.VISIBLE);
			record_data_lis.setVisibility(View.GONE);
		}
		// Each load also refills map for the current week, so the chart reflects deletions.
		setData();
		// Listeners are set again on every load, replacing the earlier ones; they read heartList
		// at click time, so positions match the latest list.
		record_data_lis.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(context, HeartHisActivity.class);
				intent.putExtra("heartid", heartList.get(position).getFetal_heart_id());
				intent.putExtra("audio_url",heartList.get(position).getAudio_url());
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.in_righttoleft, R.anim.out_righttoleft);
			}
		});
		record_data_lis.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Returning true consumes the long press, so the ordinary item click does not fire
				// as well.
				showDeleteDialog(position);
				return true;
			}
		});
	}

	/* 删除确认对话框 */
	private void showDeleteDialog(final int position) {

		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setTitle(context.getString(R.string.btn_delete));
		builder.setPositiveButton(context.getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Deletes the record and its detail rows by id with flag 2. It then sends
						// code 998 to the main fragment if that handler is registered, and reloads
						// the list.
						heartIfc.deleteById(
								heartList.get(position).getFetal_heart_id(), 2);
						detailIfc.deleteById(heartList.get(position)
								.getFetal_heart_id(), 2);
						if(MyHandler.newInstance(context).getMainFragmentHandler()!=null){
							sendMsg(MyHandler.newInstance(context).getMainFragmentHandler(),998, null);
						}
						loadListData(nowDate);
						// confirmDialog holds the dialog created below, and both buttons dismiss
						// it through this field.
						confirmDialog.dismiss();
					}
				});
		builder.setNegativeButton(context.getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						confirmDialog.dismiss();

					}
				});
		confirmDialog = builder.create();
		confirmDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadListData(nowDate);

	}

	/* 加载布局 */
	@Override
	protected void loadView() {

	}

	/* 定义Handler */
	@Override
	protected void initHandler() {
		// The chart receives this handler in addViewBTView2, and other components reach it through
		// MyHandler.
		handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {

				// 993 carries a date string picked in the chart; 992 reloads the family record and
				// week with its chart; 998 just reloads the list.
				case 993:
					// The picked date stays in nowDate, so later resumes and deletions also load
					// by it.
					nowDate = (String) msg.obj;
					L.e(TAG, "点击的  日期   " + nowDate);
					loadListData(nowDate);
					break;
				case 992:
					// Order matters here: dto must be reloaded before getWeek recomputes the week,
					// and setData must follow because getWeek rebuilds only dateList and the
					// labels.
					getFamily();
					getWeek();
					setData();
					break;
				case 998:
					loadListData(nowDate);
					break;

				}
			}
		};
	
		MyHandler.newInstance(context).setRecordHandler(handler) ;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	/**
	 * 获得当前 日期 的画图所需要的 数据
	 */
	private void addViewBTView2() {
		// Clears any earlier chart so the layout holds just one. The new chart gets the shared
		// map, the current dateList and this handler, and setData then fills map for the first
		// time.
		paintLayout.removeAllViews();
		btRecordView = new BTRecordViewMain(activity, map, dateList, handler);
		paintLayout.addView(btRecordView);
		setData();
	}

	private void setData() {
		// Seven dates, for example, produce keys list1 to list7, each holding that day's records
		// queried with flag 0. The chart is then passed the current dateList, which setDate may
		// have replaced since the chart was built.
		for (int i = 0; i < dateList.size(); i++) {
			map.put("list" + (i + 1),
					heartIfc.findAllByDate(dateList.get(i), 0));
		}
		btRecordView.upDate(map, dateList);
	}
}
