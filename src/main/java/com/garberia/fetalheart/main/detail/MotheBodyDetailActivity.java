/*
 * Shows a screen with a seven-day curve drawn by BodyRecordView and a paged list of TempDTO
 * records read through TempIfc, inside a card that flips between the curve side and the list side.
 * A value typed into main_test_value inserts a record. A delete from the list arrives as handler
 * message 999. Both paths call sync, reset paging to page 0 and call loadData. loadData rereads
 * all records into tempsList and the first page into detailLis, sets a seven-day window with
 * setDate, then calcAvg builds one chart point per day. Scrolling to the end of the list calls
 * onLoad, which appends the next page to detailLis.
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
import com.garberia.fetalheart.main.adapter.TempDetailAdapter;
import com.garberia.fetalheart.main.view.BodyRecordView;
import com.garberia.fetalheart.main.view.Rotate3DAnimation;
import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.MyTitlebarUtil;
import com.garberia.fetalheart.util.Utils;
import com.garberia.fetalheart.util.dao.TempIfc;
import com.garberia.fetalheart.util.dao.ifcImpl.TempIfcImpl;
import com.garberia.fetalheart.util.data.StringUtill;
import com.garberia.fetalheart.util.entity.TempDTO;
import com.garberia.fetalheart.util.myactivity.ActivityStack;
import com.garberia.community.MyActivity;
import com.garberia.fetalheart.util.omeview.AutoLoadListView;
import com.garberia.fetalheart.util.omeview.wheel.MyWheel5;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MotheBodyDetailActivity extends MyActivity implements
		Rotate3DAnimation.InterpolatedTimeListener, View.OnClickListener, AutoLoadListView.OnLoadListener{
	//自定义曲线页面
	private BodyRecordView btRecordView;
	private TempDetailAdapter adapter;
	//动画属性
	private LinearLayout activity_main_alldetail;
	private LinearLayout activity_main_detail;
	private LinearLayout paintLayout;
	private TextView main_test_date;
	private TextView main_test_title;
	private TextView main_test_value;
	//数据展示表格
	private AutoLoadListView main_record_data_lis;
	private ImageView main_test_iv;
	//保存该页要展示的点
	public static List<TempDTO> tempsList = new ArrayList<TempDTO>();
	/**
	 * One entry per day of the window, in dayDates order, holding that day's M/dd label and its
	 * value, or 0 when the day has no record.
	 */
	public static List<TempDTO> tempsViewLis = new ArrayList<TempDTO>();
	//设置日期
	private List<String> dayLabels;
	/**
	 * setDate fills this list and dayLabels in step, so index i in both refers to the same day.
	 * calcAvg relies on that pairing.
	 */
	private List<String> dayDates;
	//数据库相关属性
	private TempIfc ifc;
	private String dateStr = "";
	private LinearLayout main_test_iv_ll;
	private final int FRONT = 0;
	private final int BACK = 1;
	/**
	 * FRONT means the curve side (activity_main_detail) is showing. BACK means the record list is
	 * showing.
	 */
	private int shownFace = FRONT;
	float tem[] = new float[] { 37.0f, 36.6f, 36.9f, 37.1f, 37.1f, 39.0f, 36.3f };
	private List<String> wholeValues = new ArrayList<String>();
	private List<String> decimalValues = new ArrayList<String>();
	private int index = 0;
	private List<TempDTO> detailLis;
	private int PageSize = Utils.size;
	/**
	 * Page number passed to searchAllByPage. Every data change resets it to 0, and onLoad raises
	 * it by one per request.
	 */
	private int pageID = 0;

	// 主方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addActivity(this);
		setContentView(R.layout.activity_main_userdetail);
		// initHandler runs before loadView because the adapters built there receive handler. init
		// must create ifc before loadView reads from it.
		initHandler();
		init();
		initTitle();
		initView();
		loadView();
	}

	// 初始化参数
	protected void init() {
		super.init();
		ifc = new TempIfcImpl(context);
		dateStr = Utils.getNowDate();
		L.e("xx", "dateStr "+dateStr);
		PageSize = Utils.size;
		pageID = 0;
		detailLis = new ArrayList<TempDTO>();
		// Builds the wheel choices "34" to "38" (five entries) and "0" to "9". Index 3 of
		// wholeValues is "37".
		for (int i = 34 ; i <= 38; i++) {
			wholeValues.add(i + "");
		}
		for (int i = 0; i <= 9; i++) {
			decimalValues.add(i + "");
		}

	}

	@Override
	public void finish() {
		super.finish();
		btRecordView.destroy();
	}

	// 初始化 title
	@Override
	protected void initTitle() {
		super.initTitle();
		MyTitlebarUtil.showTitleName(this, "");
		// 左键事件
		MyTitlebarUtil.showIbLeftNoBg(this, R.drawable.back_white)
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
	// 初始化Handler
	@Override
	protected void initHandler() {
		super.initHandler();
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				L.e("xx", "MotheBodyDetailActivity 执行删除2"+msg.what);
				switch (msg.what) {
				case 999:// 删除一条记录后同步并重新加载
					L.e("xx", "执行删除2");
					// msg.obj must be an Integer position into detailLis as currently listed. The
					// record is deleted by that position's temp_id before the list is reloaded.
					int position = (Integer)msg.obj;
					ifc.deleteById(detailLis.get(position).getTemp_id());
					// Paging goes back to the first page because loadData replaces detailLis with
					// page 0 only.
					PageSize = Utils.size;
					pageID = 0;
					sync(handler, context);
					loadData();
					break;
				}
			}
		};
	}

	// 初始化UI
	@Override
	protected void initView() {
		super.initView();
		activity_main_alldetail = (LinearLayout) findViewById(R.id.activity_main_alldetail);
		activity_main_detail = (LinearLayout) findViewById(R.id.activity_main_detail);
		paintLayout = (LinearLayout) findViewById(R.id.activity_main_detail_view);//图表界面
		main_test_date = (TextView) findViewById(R.id.main_test_date);//日期
		main_test_value = (TextView) findViewById(R.id.main_test_value);//value
		main_test_title = (TextView) findViewById(R.id.main_test_title);
		main_test_iv_ll = (LinearLayout) findViewById(R.id.main_test_iv_ll);
		main_test_iv = (ImageView) findViewById(R.id.main_test_iv);
		main_record_data_lis = (AutoLoadListView) findViewById(R.id.main_record_data_lis);
		main_test_value.setHint(getResources().getString(R.string.main_weight_tip_2));
		
		initAnim();
		setListener();
		main_test_value.setOnClickListener(this);
		main_test_iv_ll.setOnClickListener(this);
	}
	//监听事件
	private void setListener(){
		//设置自动增长监听器
		main_record_data_lis.setOnLoadListener(this);
	}
//触发自动增长请求
	@Override
	public void onLoad() {
		// Waits 1000 ms, then requests the page after the current one. Because pageID is raised
		// first, the first scroll after loadData fetches page 1.
		main_record_data_lis.postDelayed(new Runnable() {
			public void run() {
				pageID+=1;
				List<TempDTO> tempList = ifc.searchAllByPage(PageSize, pageID);
				int i = tempList.size();
				main_record_data_lis.onLoadComplete();
				// A short page means no pages remain. For example, with PageSize 10 and 4 rows
				// returned, the list is told loading is over. Both branches append the rows to
				// detailLis.
				if (i < PageSize) {
					main_record_data_lis.onLoadOver();
					setList(tempList);
				} else {
					setList(tempList);
				}
				// Reuses the existing adapter if there is one. Otherwise it creates one with the
				// third argument 1, as loadData does.
				if (adapter != null) {
					adapter.update(detailLis);
				} else {
					adapter = new TempDetailAdapter(context, detailLis, 1, handler);
					main_record_data_lis.setAdapter(adapter);
				}
			}
		}, 1000);
	
	}
	
	/**
	 * Appends in the order returned, so page n+1 rows follow page n rows.
	 */
	private void setList(List<TempDTO> tempList) {
		for (int i = 0; i < tempList.size(); i++) {
			detailLis.add(tempList.get(i));
		}
	}
	
	// 初始化load时, comein内容
	protected void loadView() {
		super.loadView();
		main_test_date.setText(dateStr);// 初始的时间, 现在的时间
		loadViewTitle();
		// addViewBTView2 already runs loadData, which sets an adapter. The lines below then
		// replace it with one built with third argument 2 over the same detailLis.
		addViewBTView2();// 添加图表
		L.e("xx", "loadView 。。。。");
		adapter = new TempDetailAdapter(context, detailLis, 2, handler);
		main_record_data_lis.setAdapter(adapter);
		
		main_test_value.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every text change, including text set through the wheel.
				// Float.parseFloat throws on empty or non-numeric text.
				TempDTO dto = new TempDTO();
				dto.setTemp_id(StringUtill.getTimeNameSql());
				dto.setTemp(Float.parseFloat(main_test_value.getText().toString()));
				// 添加数据, 等于新建
				ifc.insert(dto);
				// 同步数据
				sync(handler, context);
				 PageSize = Utils.size;
				 pageID = 0;
				loadData();
			}
		});
	}

	private void loadViewTitle() {
		main_test_title.setText(getResources().getString(R.string.main_test_tip_3));
	}

	private void addViewBTView2() {
		paintLayout.removeAllViews();
		// The view is built with tempsList as it stands before loadData refreshes it. The chart's
		// points come later from calcAvg through upDate.
		btRecordView = new BodyRecordView(this, tempsList);
		paintLayout.addView(btRecordView);
		loadData();
	}

	private void loadData() {
		// Resets the list's load state so onLoad can fetch again after a reload.
		main_record_data_lis.onLoadInit();
		tempsList = ifc.findAll();
		detailLis = ifc.searchAllByPage(PageSize, pageID);
		if (tempsList.size() > 0) {
			// Compares the total record count with PageSize. Fewer records than one page means
			// everything already fits in page 0.
			if (tempsList.size() < PageSize ) {
				main_record_data_lis.onLoadOver();
			}
			if (adapter != null) {
				adapter.update(detailLis);
			} else {
				adapter = new TempDetailAdapter(context, detailLis, 1, handler);
				main_record_data_lis.setAdapter(adapter);
			}
			// The window ends on the record_date of the first row of page 0.
			// SimpleDateFormat.parse reads the leading yyyy-MM-dd and ignores any time that
			// follows.
			setDate(detailLis.get(0).getRecord_date(), 7);
		} else {
			// With no records, the list gets an empty adapter and the window ends today.
			adapter = new TempDetailAdapter(context, new ArrayList<TempDTO>(), 1, handler);
			main_record_data_lis.setAdapter(adapter);
			setDate(dateStr, 7);
		}
		// calcAvg needs dayLabels and dayDates from setDate, so it must run after it.
		calcAvg();//算出日期, 从前7天算起
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置曲线上方的日期，从结束日期往前推
	 * @param end
	 *            - 结束时间
	 * @param length
	 *            -时间长度(天数)
	 */
	private void setDate(String end, int length) {
		try {
			// Both lists are replaced before parsing. If end cannot be parsed they stay empty, and
			// calcAvg then adds no points.
			dayLabels = new ArrayList<String>();
			dayDates = new ArrayList<String>();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(end));
			// Dates are built walking back from end, so index 0 is the end day. For example, with
			// end 2020-03-02 and length 3, dayDates is 2020-03-02, 2020-03-01, 2020-02-29, and
			// dayLabels is 3/02, 3/01, 2/29, with the month left unpadded.
			for (int i = length; i > 0; i--) {
				int y = 0;
				int m = 0;
				int d = 0;
				y = mCalendar.get(Calendar.YEAR);//当前年份
				m = mCalendar.get(Calendar.MONTH) + 1;//当前月
				d = mCalendar.get(Calendar.DAY_OF_MONTH);//当前日
				// The day is stepped back only after its values are read, so the first entry is
				// end itself.
				mCalendar.add(Calendar.DATE, -1);      //使用Calendar自动调节跨月跨年
				String month = m + "";
				String paddedDay = "";
				if(d < 10){
					paddedDay = "0" + d; 
				}else{
					paddedDay = "" + d;
				}
				String paddedMonth;
				if (m < 10) {
					paddedMonth = "0" + m;
				} else {
					paddedMonth = "" + m;
				}
				L.e("xx", i+" day > 30重新记录日期 " + y + "-" + paddedMonth + "-" + paddedDay);
				dayLabels.add(month + "/" + paddedDay);
				dayDates.add(y + "-" + paddedMonth + "-" + paddedDay);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据与图一致
	 * 
	 * @param list
	 * @return
	 */
	public List<String> removeDuplicate(List<TempDTO> list) {
		// Removes records in place from the list passed in, keeping the first record of each date
		// part. For example, dates "2020-03-02 10:00", "2020-03-01 09:00", "2020-03-02 08:00" lose
		// the third entry and return ["2020-03-02", "2020-03-01"].
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getRecord_date().split(" ")[0]
						.equals(list.get(i).getRecord_date().split(" ")[0])) {
					list.remove(j);
				}
			}
		}
		System.out.println(list);
		List<String> tempDate = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			tempDate.add(list.get(i).getRecord_date().split(" ")[0]);//只取日期部分
		}
		return tempDate;
	}


	/**
	 * For each day in the window, it takes the value from findAllByOneDay when some record has
	 * that date. Otherwise the value is 0. The points follow dayDates order, so the end day comes
	 * first.
	 */
	private void calcAvg() {
		// 针对当前项目：一天只有一个数据
		List<String> dates = removeDuplicate(tempsList);         //获得有效的日期, 即已填写了的日期
		tempsViewLis = new ArrayList<TempDTO>();
		for (int i = 0; i < dayDates.size(); i++) {
			boolean isHas = false;
			for (int j = 0; j < dates.size(); j++) {
				if (dates.get(j).equals(dayDates.get(i) )) {
					isHas = true;
					break;
				}
			}
			TempDTO dto = new TempDTO();//新建数据类
			dto.setRecord_date(dayLabels.get(i));//设置曲线图上边的日期,格式为M/dd
			if (isHas) {
				dto.setTemp(ifc.findAllByOneDay(Utils.spliteDate(dayDates.get(i)) ));
			} else {
				dto.setTemp(0);
			}
			tempsViewLis.add(dto);//加入一个新的有效数据
		}
		btRecordView.upDate(tempsViewLis, 0);
	}

	
	
	// 每日记录与动画切换
	public void viewClick() {
		enableRefresh = true;
		// The flip pivots around the card's centre, measured at click time.
		final float centerX = activity_main_alldetail.getWidth() / 2.0f;
		final float centerY = activity_main_alldetail.getHeight() / 2.0f;
		Rotate3DAnimation rotation;
		// From the curve side it shows the list and hides the curve, then rotates with true. The
		// reverse case uses false and restores the curve.
		if (shownFace == FRONT) {
			main_test_iv.setImageResource(R.drawable.home_record_chart);
			main_record_data_lis.setVisibility(View.VISIBLE);
			activity_main_detail.setVisibility(View.GONE);
			rotation = new Rotate3DAnimation(centerX, centerY, true);
			shownFace = BACK;
		} else {
			main_test_iv.setImageResource(R.drawable.home_record_edit);
			main_record_data_lis.setVisibility(View.GONE);
			activity_main_detail.setVisibility(View.VISIBLE);
			rotation = new Rotate3DAnimation(centerX, centerY, false);
			shownFace = FRONT;
		}
		rotation.setInterpolatedTimeListener(this);
		// Keeps the final rotated state after the animation ends instead of snapping back.
		rotation.setFillAfter(true);
		if (rotation != null)
			activity_main_alldetail.startAnimation(rotation);
	}

	
	private void initAnim() {
		// Slides the card in from -600 px to 0 over 600 ms, with an overshoot of tension 1.2.
		AnimatorSet ani = new AnimatorSet();
		ObjectAnimator objAni = ObjectAnimator.ofFloat(activity_main_alldetail,
				"translationX", new float[] { -600, 0 }).setDuration(600);
		objAni.setInterpolator(new OvershootInterpolator(1.2f));
		ani.play(objAni);
		ani.start();
	}

	
	// 动画监听器
	private boolean enableRefresh;

	/**
	 * Called by Rotate3DAnimation as the flip runs. Alpha falls during the first half and rises
	 * during the second. For example, t=0.25 and t=0.75 both give 0.5, and t=1 gives 1.
	 */
	public void interpolatedTime(float interpolatedTime) {

		if (enableRefresh) {
			if (interpolatedTime > 0.5f) {
				enableRefresh = false;
			}
		}
				if (interpolatedTime > 0.5f) {
					activity_main_alldetail.setAlpha((interpolatedTime - 0.5f) * 2);
				} else {// 开始文件隐藏
					activity_main_alldetail.setAlpha(1.0f - 2.0f * interpolatedTime);
				}
				
				
	}


	// 按钮监听器
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_test_iv_ll:
			viewClick();
			break;
		case R.id.main_test_value:
			// When the field is empty, the wheel opens at position 3 of wholeValues, which is 37,
			// instead of the last picked index.
			if (main_test_value.getText().toString().equals("")) {
				index = 3;
			}
			// Opens the picker on main_test_value with the two value lists, the start index, a
			// title and the pair {34, 0}.
			new MyWheel5(context, main_test_value, wholeValues, decimalValues, index,
					getString(R.string.main_seleted_tip_3), new int[] {34,0});
			break;
		}
		
	}
}
