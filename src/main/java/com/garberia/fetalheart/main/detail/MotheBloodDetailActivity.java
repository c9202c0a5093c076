/*
 * Shows stored blood pressure readings in two ways: a chart of seven days and a paged list of
 * records. A header flips between those two faces. loadData reads every record into tempsList and
 * the first page into detailLis. setDate then builds seven day keys, and calcAvg turns them into
 * one chart entry per day, with zero where a day has no record. A new reading arrives through the
 * MyWheel6 picker writing into main_test_sp and main_test_bp, and so does a delete message (999)
 * from the adapter; both reset paging to the first page and reload. onCreate must create ifc and
 * the handler before loadView, because loadData and the adapter use both.
 */
package com.garberia.fetalheart.main.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.main.adapter.BpDetailAdapter;
import com.garberia.fetalheart.main.view.BloodRecordView;
import com.garberia.fetalheart.main.view.Rotate3DAnimation;
import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.MyTitlebarUtil;
import com.garberia.fetalheart.util.Utils;
import com.garberia.fetalheart.util.dao.BpIfc;
import com.garberia.fetalheart.util.dao.ifcImpl.BpIfcImpl;
import com.garberia.fetalheart.util.data.StringUtill;
import com.garberia.fetalheart.util.entity.BpDTO;
import com.garberia.fetalheart.util.myactivity.ActivityStack;
import com.garberia.community.MyActivity;
import com.garberia.fetalheart.util.omeview.AutoLoadListView;
import com.garberia.fetalheart.util.omeview.wheel.MyWheel6;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MotheBloodDetailActivity extends MyActivity implements Rotate3DAnimation.InterpolatedTimeListener, View.OnClickListener, AutoLoadListView.OnLoadListener {
	private TextView main_test_date;
	private TextView main_test_title;
	private LinearLayout main_test_ll;
	private TextView main_test_sp;
	private TextView main_test_bp;
	private LinearLayout activity_main_alldetail;
	private LinearLayout activity_main_detail;
	private LinearLayout paintLayout;
	private BloodRecordView btRecordView;
	private ImageView main_test_iv;
	private LinearLayout main_test_iv_ll;
	/**
	 * tempsList is replaced with ifc.findAll() on every loadData and is then trimmed in place by
	 * removeDuplicate; tempsViewLis holds exactly one chart entry per day in dayDates.
	 */
	public static List<BpDTO> tempsList = new ArrayList<BpDTO>();
	public static List<BpDTO> tempsViewLis = new ArrayList<BpDTO>();
	private String dateStr = "";
	private final int FRONT = 0;
	private final int BACK = 1;
	private int shownFace = FRONT;
	private boolean enableRefresh;
	private List<String> dayLabels;// 记录日期
	/**
	 * Filled by init with the strings "40" to "160", 121 entries, and passed to the wheel for both
	 * columns.
	 */
	private List<String> pressureValues = new ArrayList<String>();
	private List<String> dayDates;// 格式2015-01-01
	private List<String> dateList2 = new ArrayList<String>();
	private int index = 0;
	private BpIfc ifc;
	private AutoLoadListView main_record_data_lis;
	private BpDetailAdapter adapter;
	private List<BpDTO> detailLis;

	/**
	 * Paging starts at pageID 0; onLoad increments pageID, and each reload resets it to 0.
	 */
	private int PageSize = Utils.size;// 每页请求多少个数据
	/* 第几页 */
	private int pageID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addActivity(this);
		setContentView(R.layout.activity_main_userdetail2);
		init();
		initTitle();
		initHandler();
		initView();
		loadView();
	}

	protected void init() {
		super.init();
		ifc = new BpIfcImpl(context);
		dateStr = Utils.getNowDate();
		PageSize = Utils.size;
		pageID = 0;
		/* BpDto列表 */
		detailLis = new ArrayList<BpDTO>();
		for (int i = 40; i <= 160; i++) {
			pressureValues.add(i + "");
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish(), so the chart is released whether finish comes from the back
		// button or from elsewhere.
		btRecordView.destroy();
	}

	protected void initTitle() {
		super.initTitle();
		MyTitlebarUtil.showTitleName(this, "");
		MyTitlebarUtil.showIbLeftNoBg(this, R.drawable.back_white).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void initHandler() {
		super.initHandler();
		// msg.obj must be an Integer position into detailLis; any other message only reaches the
		// log line.
		handler = new Handler() {
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				L.e("xx", "MotheBloodDetailActivity 执行删除2" + msg.what);
				switch (msg.what) {
				case 999:
					int position = (Integer) msg.obj;
					ifc.deleteById(detailLis.get(position).getBp_id());// 删除某一条记录
					// Paging goes back to the first page so the rebuilt list does not keep pages
					// appended by onLoad.
					PageSize = Utils.size;
					pageID = 0;
					sync(handler, context);// 服务同步
					loadData();
					break;

				default:
					break;
				}
			};
		};
	}

	protected void initView() {
		super.initView();
		activity_main_alldetail = (LinearLayout) findViewById(R.id.activity_main_alldetail);
		activity_main_detail = (LinearLayout) findViewById(R.id.activity_main_detail);
		paintLayout = (LinearLayout) findViewById(R.id.activity_main_detail_view);
		main_test_date = (TextView) findViewById(R.id.main_test_date);
		main_test_title = (TextView) findViewById(R.id.main_test_title);
		main_test_ll = (LinearLayout) findViewById(R.id.main_test_ll);
		main_test_sp = (TextView) findViewById(R.id.main_test_sp);
		main_test_bp = (TextView) findViewById(R.id.main_test_bp);
		main_test_iv = (ImageView) findViewById(R.id.main_test_iv);
		main_record_data_lis = (AutoLoadListView) findViewById(R.id.main_record_data_lis);
		main_test_iv_ll = (LinearLayout) findViewById(R.id.main_test_iv_ll);
		initAnim();
		setListener();
		main_test_iv_ll.setOnClickListener(this);
		main_test_ll.setOnClickListener(this);
	}

	private void setListener() {
		/* 自动载入监听 */
		main_record_data_lis.setOnLoadListener(this);
	}

	protected void loadView() {
		super.loadView();
		main_test_date.setText(dateStr);
		loadViewTitle();
		addViewBTView2();
		L.e("xx", "loadView 。。。。");
		// addViewBTView2 has already run loadData while adapter was null, which may have created a
		// type-1 adapter; this replaces it with a type-3 adapter bound to the current detailLis.
		adapter = new BpDetailAdapter(context, detailLis, 3, handler);
		main_record_data_lis.setAdapter(adapter);
		main_test_bp.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				L.e("xx", "loadView 。。。。onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				L.e("xx", "loadView 。。。beforeTextChanged。");
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires when the wheel writes the diastolic text; the new record takes its id from
				// StringUtill.getTimeNameSql() and both values are parsed from the displayed text.
				BpDTO dto = new BpDTO();
				dto.setBp_id(StringUtill.getTimeNameSql());
				dto.setSbp(Float.parseFloat(main_test_sp.getText().toString()));
				dto.setDbp(Float.parseFloat(main_test_bp.getText().toString()));
				ifc.insert(dto);
				sync(handler, context);
				PageSize = Utils.size;
				pageID = 0;
				loadData();

				L.e("xx", "loadView 。。。。afterTextChanged " + main_test_sp.getText().toString() + "--" + main_test_bp.getText().toString());

			}
		});
	}

	private void loadViewTitle() {
		main_test_title.setText(getResources().getString(R.string.main_test_tip_2));
	}

	private void addViewBTView2() {
		paintLayout.removeAllViews();
		// The chart starts with whatever tempsList holds now; the loadData call below replaces the
		// list and pushes the seven-day entries through calcAvg.
		btRecordView = new BloodRecordView(this, tempsList);
		paintLayout.addView(btRecordView);
		loadData();
	}

	private void loadData() {
		main_record_data_lis.onLoadInit();
		tempsList = ifc.findAll();
		// detailLis becomes a new list object holding only the first page, so the adapter must be
		// given it again through update.
		detailLis = ifc.searchAllByPage(PageSize, pageID);
		if (tempsList.size() > 0) {
			// Compares the total record count, not the page size returned, against PageSize; with
			// fewer records than one page there is nothing more to load.
			if (tempsList.size() < PageSize) {
				main_record_data_lis.onLoadOver();
			}
			if (adapter != null) {
				adapter.update(detailLis);
			} else {
				adapter = new BpDetailAdapter(context, detailLis, 1, handler);
				main_record_data_lis.setAdapter(adapter);
			}
			// The seven-day window ends on the date of the first record of the first page; the
			// full record_date string is parsed, and any text after the date is ignored.
			setDate(detailLis.get(0).getRecord_date(), 7);
		} else {
			adapter = new BpDetailAdapter(context, new ArrayList<BpDTO>(), 1, handler);
			main_record_data_lis.setAdapter(adapter);
			// With no records, the window ends on today's date from init.
			setDate(dateStr, 7);
		}
		// calcAvg depends on dayDates and dayLabels having just been rebuilt by setDate.
		calcAvg();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** 日期加载 */
	private void setDate(String end, int length) {
		try {
			dayLabels = new ArrayList<String>();
			dayDates = new ArrayList<String>();
			Calendar mCalendar = Calendar.getInstance();
			// The lists are created before parsing, so a date that fails to parse leaves them
			// empty and calcAvg then sends the chart an empty list.
			mCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(end));
			for (int i = length; i > 0; i--) {
				// 从截止日期开始查询7条，每次日期-1
				int y = mCalendar.get(Calendar.YEAR);
				int m = mCalendar.get(Calendar.MONTH) + 1;
				int d = mCalendar.get(Calendar.DATE);
				// The date is read before stepping back one day, so the first entry is the end
				// date itself. For an end of 2015-01-07 and length 7, dayDates runs from
				// 2015-01-07 down to 2015-01-01.
				mCalendar.add(Calendar.DATE, -1);
				String paddedMonth = m + "";
				// Only the day is padded in the label, so 2015-01-07 gives the label "1/07" but
				// the key "2015-01-07".
				String paddedDay = d < 10 ? "0" + d : d + "";
				if (m < 10)
					paddedMonth = "0" + m;
				L.e("xx", i + " day > 30重新记录日期 " + y + "-" + paddedMonth + "-" + paddedDay);
				// Index i of dayLabels (a "M/dd" label) and index i of dayDates (a "yyyy-MM-dd"
				// key) refer to the same day. calcAvg depends on this alignment.
				dayLabels.add(m + "/" + paddedDay);
				dayDates.add(y + "-" + paddedMonth + "-" + paddedDay);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 去除List<BpDTO>重复日期数据
	 * 
	 */
	public List<String> removeDuplicate(List<BpDTO> list) {
		// Keeps the first record for each date part (text before the first space) and removes
		// later ones from the caller's list itself. j walks downward, so a removal never shifts an
		// index not yet checked. Example: "2015-01-01 08:00", "2015-01-01 20:00", "2015-01-02
		// 09:00" returns ["2015-01-01", "2015-01-02"].
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getRecord_date().split(" ")[0].equals(list.get(i).getRecord_date().split(" ")[0])) {
					list.remove(j);
				}
			}
		}
		System.out.println(list);
		List<String> tempDate = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			tempDate.add(list.get(i).getRecord_date().split(" ")[0]);
		}
		return tempDate;
	}

	private void calcAvg() {
		// Passing tempsList means the shared static list loses its same-day duplicates here.
		List<String> dates = removeDuplicate(tempsList);// ["2015-01-01"
														// "2015-01-02"
														// "2015-01-03"
														// "2015-04-01"]
		tempsViewLis = new ArrayList<BpDTO>();
		for (int i = 0; i < dayDates.size(); i++) {
			boolean isHas = false;
			for (int j = 0; j < dates.size(); j++) {
				if (dates.get(j).equals(dayDates.get(i))) {
					isHas = true;
					break;
				}
			}
			BpDTO dto = new BpDTO();
			dto.setRecord_date(dayLabels.get(i));
			if (isHas) {
				// Only the first row of the result is used: column 0 as systolic and column 1 as
				// diastolic.
				float[][] bp = ifc.findAllByOneDay(Utils.spliteDate(dayDates.get(i)));
				dto.setSbp(bp[0][0]);
				dto.setDbp(bp[0][1]);
			} else {
				// Days with no record are charted as 0/0 so the seven positions stay aligned with
				// dayLabels.
				dto.setSbp(0f);
				dto.setDbp(0f);
			}
			tempsViewLis.add(dto);
		}
		btRecordView.upDate(tempsViewLis, 0);
	}

	public void viewClick() {
		enableRefresh = true;
		// The rotation pivots on the centre of the whole detail panel.
		float cX = activity_main_alldetail.getWidth() / 2.0f;
		float cY = activity_main_alldetail.getHeight() / 2.0f;
		Rotate3DAnimation rotateAnim = null;
		// shownFace records which face is showing. Each click switches to the other face and
		// rotates in the matching direction.
		if (shownFace == FRONT) {
			main_test_title.setText(getResources().getString(R.string.main_test_tip_2_1));
			main_record_data_lis.setVisibility(View.VISIBLE);
			activity_main_detail.setVisibility(View.GONE);
			main_test_iv.setImageResource(R.drawable.home_record_chart);
			rotateAnim = new Rotate3DAnimation(cX, cY, true);
			shownFace = BACK;
		} else {
			main_test_title.setText(getResources().getString(R.string.main_test_tip_2));
			main_record_data_lis.setVisibility(View.GONE);
			activity_main_detail.setVisibility(View.VISIBLE);
			main_test_iv.setImageResource(R.drawable.home_record_edit);
			rotateAnim = new Rotate3DAnimation(cX, cY, false);
			shownFace = FRONT;
		}
		rotateAnim.setInterpolatedTimeListener(this);
		rotateAnim.setFillAfter(true);
		if (rotateAnim != null) {
			activity_main_alldetail.startAnimation(rotateAnim);
		}
	}

	private void initAnim() {
		AnimatorSet animatorSet = new AnimatorSet();
		// Slides the panel in from 600 px left to its place over 600 ms, overshooting slightly
		// before settling.
		ObjectAnimator translationAnim = ObjectAnimator.ofFloat(activity_main_alldetail, "translationX", -600, 0);
		translationAnim.setDuration(600);
		translationAnim.setInterpolator(new OvershootInterpolator(1.2f));
		animatorSet.play(translationAnim);
		animatorSet.start();
	}

	@Override
	public void interpolatedTime(float interpolatedTime) {
		if (enableRefresh && interpolatedTime > 0.5f) {
			enableRefresh = false;
		}
		// Fades out over the first half of the rotation and back in over the second: t=0.25 gives
		// alpha 0.5, t=0.5 gives 0, and t=1 gives 1. This hides the instant face swap that
		// viewClick made at the start.
		if (interpolatedTime > 0.5f) {
			activity_main_alldetail.setAlpha((interpolatedTime - 0.5f) * 2);
		} else {
			activity_main_alldetail.setAlpha(1 - 2 * interpolatedTime);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_test_iv_ll:
			viewClick();
			break;
		case R.id.main_test_ll:
			// When a systolic value is already shown, index keeps its earlier value, so the wheel
			// reopens at the last start position it had.
			if (main_test_sp.getText().toString().equals("")) {
				// Position 80 in pressureValues is the value 120. It is used as the starting selection
				// while no systolic value has been chosen.
				index = 80;
			}
			new MyWheel6(context, main_test_sp, main_test_bp, pressureValues, pressureValues, index, getString(R.string.main_seleted_tip_4), new int[] { 40, 40 });
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoad() {
		// 监听加载
		main_record_data_lis.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageID++;
				List<BpDTO> tempList = ifc.searchAllByPage(PageSize, pageID);
				int size = tempList.size();
				main_record_data_lis.onLoadComplete();
				// A short page means the table is exhausted; both branches append the page to
				// detailLis.
				if (size < PageSize) {// 取到的数据不足一页，数据库中取值完毕
					// 已加载全部数据
					main_record_data_lis.onLoadOver();
					setList(tempList);
				} else {
					// 表示自动加载数据成功
					setList(tempList);
				}
				if (adapter != null) {
					// update receives the accumulated detailLis, so the list shows every page
					// loaded so far.
					adapter.update(detailLis);
				} else {
					adapter = new BpDetailAdapter(context, detailLis, 1, handler);
					main_record_data_lis.setAdapter(adapter);
				}
			}
		}, 1000);
	}

	/**
	 * 加载数据
	 * 
	 * @param tempList
	 */
	private void setList(List<BpDTO> tempList) {
		// Appends into whatever list detailLis holds now; after a reload, that is the fresh
		// first-page list from loadData.
		for (int i = 0; i < tempList.size(); i++) {
			detailLis.add(tempList.get(i));
		}
	}
}
