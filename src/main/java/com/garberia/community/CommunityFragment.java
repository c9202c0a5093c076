/*
 * Builds the community home screen: an ad carousel, "my circles" and recommended circles in a list
 * header, and a tabbed thread list below them. onActivityCreated runs init, initHandler,
 * initTitleBar and initView before loadView(1) and loadData, because the tasks and the list post
 * to the handlers and widgets that those steps create. The field handler serves refresh,
 * image-load completion and tab switches from both indicators, while json_handler turns
 * network-task messages into the error overlay or toasts. onResume rebuilds tab titles and ids
 * from the stored navigation bar and redraws each section whose stored JSON changed, and
 * GetBBSHomeInfoTask fetches fresh home data and redraws all three sections. Each tab's first page
 * of threads is cached under its navigation id, so a tab shows those threads at once while a
 * refresh runs.
 */
package com.garberia.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garberia.community.adapter.CommunityAdapter;
import com.garberia.community.adapter.PostListAdapter;
import com.garberia.community.adapter.ViewFlowAdImageAdapter;
import com.garberia.community.entity.BBSForumInfo;
import com.garberia.community.entity.BBSHomeInfo;
import com.garberia.community.entity.BBSHomeNavigationBar;
import com.garberia.community.entity.BBSThread;
import com.garberia.community.entity.DataJson;
import com.garberia.community.entity.SaveBBSThread;
import com.garberia.community.entity.ad;
import com.garberia.community.message.MessageActivity;
import com.garberia.community.message.web.AsyncTask;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.task.GetBBSHomeNavigationBarTask;
import com.garberia.community.task.IsNewMessageTask;
import com.garberia.community.util.Constant;
import com.garberia.community.util.PixelConvertUtil;
import com.garberia.util.json.ReErrorCode;
import com.garberia.community.util.TitlebarUtil;
import com.garberia.community.util.UserUtil;
import com.garberia.community.util.data.SharedPreferencesUtil;
import com.garberia.community.util.data.SharedPreferencesUtilDOJO;
import com.garberia.community.util.omeview.ListViewForScrollView;
import com.garberia.community.util.omeview.SimpleViewPagerIndicator;
import com.garberia.community.util.omeview.ViewFlow;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.community.util.xlist.BaseListView;
import com.garberia.community.web.GetBBSHomeInfo;
import com.garberia.community.web.GetBBSThreadByNavigationBarId;
import com.garberia.community.web.LoadBBSServiceJsonUtil;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.UserSetting;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.myactivity.BaseFragment;
import com.garberia.util.others.OMEToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * onClick serves the no-circle panel, the find-more button and the load-all link, dispatching on
 * the view id.
 */
public class CommunityFragment extends BaseFragment implements View.OnClickListener{
	
	// 全局的activity实例
	protected static Activity activity;   
	/**
	 * Set in onAttach from getActivity() and passed to every task, adapter and preferences call in
	 * this class.
	 */
	protected static Context context;
	
	/**
	 * Root inflated in onCreateView; initView and initTitleBar find their widgets through it.
	 */
	private static View view;//整合页面
	protected TextView error_describe;
	protected TextView error_describe2;
	private LinearLayout empty_json_error;
	protected ProgressBar loading;
	
	private View all_show;
	private ProgressBar loading_progressbar;
	
	private TextView recommend_forums_tv;    // 推荐圈子
	private ListViewForScrollView my_forums; // 我的圈子
	private ListViewForScrollView recommend_forums;  // 推荐圈子
	private TextView load_all_myforums;
	private LinearLayout no_circle_lin;      // 当前没有圈子
	private TextView click_to_login;         // 当前没有圈子，哪里登陆
	private TextView click_description;      // 当前没有圈子，描述
	private ImageButton IbRight;   // 通知消息
	
	private LinearLayout invis;
	private final String tag = "CommunityFragment";
	private CommunityAdapter RecommendAdapter;
	private CommunityAdapter MyForumsCommunityAdapter;
	private ViewFlowAdImageAdapter mViewFlowAdImageAdapter;// 头部轮播
	//轮播 ad
	private List<ad> bbsHomeADInfoDTOs=new ArrayList<ad>();
	//推荐圈子
	private List<BBSForumInfo> bbsRecommendInfoDTOs = new ArrayList<BBSForumInfo>();
	/**
	 * Replaced as a whole, either by parsing the stored JSON in onResume or by GetBBSHomeInfoTask.
	 */
	private List<BBSForumInfo> MyBBSForumInfo = new ArrayList<BBSForumInfo>();
	
	/**
	 * Created in initHandler and handed to tasks and adapters, so initHandler must run before
	 * loadData or loadView.
	 */
	protected Handler json_handler;
	protected BaseListView<BBSThread> mListView;
	
	protected BaseListAdapter<BBSThread> adapter; // 全局的列表适配器
	
	protected View owls_cry;
	/**
	 * Second line of the error overlay for network failures and for server errors on the first
	 * page.
	 */
	protected String NOT_NET = "请下拉重新加载";
	
	protected LoadBBSServiceJsonUtil mLoadBBSServiceJsonUtil = new LoadBBSServiceJsonUtil();
	
	private ViewFlow viewFlow;
	private SimpleViewPagerIndicator mIndicator;
	private SimpleViewPagerIndicator mIndicator2;
	private String[] mTitles;
	/**
	 * Parallel to mTitles: index is the tab position, value is the navigation id passed to
	 * loadView.
	 */
	private int[] mTid;
	/**
	 * Shown for message 11 when the list is empty; a null value hides that text line in showError.
	 */
	protected String oneError = null;
	protected String twoError = null;
	protected int mTotal_number = 0;
	/**
	 * Next page to request; reset to 1 when the data factory gets skip 0. Errors while it is at
	 * most 1 use the full overlay, later pages use a toast.
	 */
	protected int page_index = 0;
	
	/**
	 * Compared in onResume with the current member id to detect a login or logout since the last
	 * check.
	 */
	private boolean isLogin = false;//是否登陆过的标志
	
	/**
	 * Static, so it is created once in init and then shared; it holds one thread cache per
	 * navigation id.
	 */
	protected static SharedPreferencesUtilDOJO mSharedPreferencesUtilDOJO;

	public void onAttach(Activity activity) {
		super.onAttach(activity);		
		// 在Fragment所属的activity被创建时就能获得该activity。
		this.context = this.getActivity();
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// isInit is cleared on each new view, and setUserVisibleHint checks it.
		isInit = false;
		view = inflater.inflate(R.layout.comm_fragment_community, container, false);
		return view;
	}
  
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		init();// 初始化
		initHandler();
		initTitleBar();
		initView();
		// Navigation id 1 is loaded first as a literal, since mTid is filled only later in
		// onResume.
		loadView(1);
		loadData();
	}
	
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only logs; it loads nothing.
		if (this.getUserVisibleHint() && isInit == false) {
			UserSetting.showLog(tag, "setUserVisibleHint");
		}
	}

	@Override
	protected void init() {
		
		super.init();
		
		//2.判断是否登陆过
		isLogin = MySharedPreferencesUtil.getMemberId(context) > 0;//用来判断是否登陆过的人
		
		// Created once, because the field is static and outlives this fragment's views.
		if (mSharedPreferencesUtilDOJO == null) {
			mSharedPreferencesUtilDOJO = new SharedPreferencesUtilDOJO(getActivity());
		}
	}
	@Override
	protected void initHandler() {
		super.initHandler();
		// 获取指定的handler
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// What 0 reloads home data and the navigation bar and checks for new messages
				// again.
				case 0:
					UserSetting.showLog("xx", "进入     ONREFRESH    ");
					loadData();
					// 查询是否有新消息
					IsNewMessageTask mIsNewMessageTask = new IsNewMessageTask(context, IbRight, json_handler);
					mIsNewMessageTask.executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
					
					break;
				// Sent by the data factory after every page fetch; it hides the full-height
				// loading placeholder.
				case 1:
					UserSetting.showLog("xx", "进入     DOWNLOAD_COMPLETE    ");
					loading_progressbar.setVisibility(View.GONE);
					all_show.setVisibility(View.GONE);
					//设置所有的图片都加载完成情况
					UserUtil.isDownCompleted = true;
					break;
				// Sent by either indicator, both of which are given this handler; msg.obj holds
				// the tapped tab index.
				case SimpleViewPagerIndicator.POSTION_CHANGE:
					int pageindex = (Integer)msg.obj;
					//设置正在加载图片状态
					UserUtil.isDownCompleted = false;
					// msg.obj carries the tab index from the indicators; mTid maps it to the
					// navigation id. The bar loaded since onResume may have more tabs: take its ids.
					if (pageindex >= mTid.length) {
						// Example: mTid holds 4 ids, the stored bar now has 6 entries and tab 5 is
						// tapped, so mTid is rebuilt with 6 ids and loadView gets mTid[5].
						List<BBSHomeNavigationBar> lisBar = SharedPreferencesUtil.getBBSHomeNavigationBar(context);
						mTid = new int[lisBar.size()];
						for (int i = 0; i < lisBar.size(); i++) {
							mTid[i] = lisBar.get(i).getId();
						}
					}
					// loadView takes the navigation id, not the tab index.
					loadView(mTid[pageindex]);
					break;
				}
			}
		};

		json_handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					showError(0, null, null);
					break;
				// msg.obj goes through String.valueOf before parseInt, so any object whose text is
				// an integer works; other text throws NumberFormatException.
				case Constant.TOTAL_NUMBER:
					// 获取总条数
					mTotal_number = Integer.parseInt(String.valueOf(msg.obj));
					UserSetting.showLog("tkz", "获取到总的条数：：" + mTotal_number);
					if(mTotal_number == 0) {
					}
					break;
				case 10001:

					break;
				// The overlay is hidden first; on the first page the network error comes back only
				// when the list is empty, so cached threads stay visible. Later pages only toast.
				case 3000: // 请求网络失败
					UserSetting.showLog("tkz1", "没有网络：：：");
					showError(0, null, null);
					if (page_index <= 1) {
						
						if(adapter  != null){
							if (adapter.getCount() <= 0) {
								showError(2, "网络君出了点问题", NOT_NET);
							}
						}else{
							showError(2, "网络君出了点问题", NOT_NET);
						}
						
						
					} else {
						OMEToast.show(context, R.string.webview_error2);
					}

					break;
				// No data: the overlay appears only when an adapter exists and holds no threads.
				case 11:
					// 没有数据
					if (adapter != null)
						if(adapter.getDatas().size() <= 0){
							showError(2, oneError, twoError);
						}
					break;
				// Any other code is a server error. Text in msg.obj comes first, else ReErrorCode
				// maps the code. A null result shows the generic network text on the first page
				// and nothing on later pages.
				default:
					UserSetting.showLog("tkz", "msg.what:::" + msg.what);
					if (page_index <= 1) {
						String errmsg = null;
						if (msg.obj != null) {
							errmsg = String.valueOf(msg.obj);
						} else {
							errmsg = ReErrorCode.reString(context, msg.what, errmsg);
						}

						if (errmsg == null)
							showError(2, "网络君出了点问题", NOT_NET);
						else
							showError(2, errmsg, NOT_NET);
					} else {
						String errmsg = null;
						if (msg.obj != null) {
							errmsg = String.valueOf(msg.obj);
						} else {
							errmsg = ReErrorCode.reString(context, msg.what, errmsg);
						}
						if (errmsg != null)
							OMEToast.show(context, errmsg);
					}
					break;
				}
			}
		};

	}

	/**
	 * 设置错误的页面显示
	 * 
	 * @param position
	 *            要显示的界面
	 * @param one
	 *            显示的错误信息一
	 * @param two
	 *            显示的错误信息二
	 */
	protected void showError(int position, String one, String two) {
		// 控件未初始化则终止此次操作
		if (empty_json_error == null || loading == null
				|| error_describe == null || error_describe2 == null
				|| owls_cry == null)
			return;

		// Any position other than 0, 1 or 2 changes nothing.
		switch (position) {

		case 0:
			// 隐藏错误界面
			empty_json_error.setVisibility(View.GONE);
			break;
		case 1:
			// 显示加载界面
			empty_json_error.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
			error_describe.setVisibility(View.GONE);
			error_describe2.setVisibility(View.GONE);
			owls_cry.setVisibility(View.GONE);
			break;
		case 2:
			// 显示错误信息提示界面
			empty_json_error.setOnClickListener(this);
			empty_json_error.setVisibility(View.VISIBLE);// 显示错误提示布局界面
			owls_cry.setVisibility(View.VISIBLE);// 显示猫头鹰
			loading.setVisibility(View.GONE);// 隐藏正在加载中

			if (one != null) {
				error_describe.setText(one);
				error_describe.setVisibility(View.VISIBLE);// 显示第一个提示文本
			} else {
				error_describe.setVisibility(View.GONE);// 隐藏第一个提示文本
			}
			if (two != null) {
				error_describe2.setText(two);
				error_describe2.setVisibility(View.VISIBLE);// 显示第二个提示文本
			} else {
				error_describe2.setVisibility(View.GONE);// 隐藏第二个提示文本
			}

			break;
		}
	}
	
	/**
	 * The last JSON strings parsed in onResume. All start null, so the first onResume parses
	 * whatever is stored.
	 */
	private String adsJson;
	private String recommendedCirclesJson;
	private String myCirclesJson;
	@Override
	public void onResume() {
		super.onResume();
		L.e("community", " onResume");
		//登录状态变化时清除缓存的圈子并重新加载
		if(isLogin == MySharedPreferencesUtil.getMemberId(context) > 0) {
			
		}else {
			// Reached only when the login state differs from the recorded one; the stored circle
			// JSON is set to null and loadData fetches the new user's home data.
			isLogin = MySharedPreferencesUtil.getMemberId(context) > 0;
			SharedPreferencesUtil.setRecommendedCircle(context, null);
			SharedPreferencesUtil.setMyCircle(context, null);//我们预设值存储
			loadData();
		}
		// Stored bar present: titles and ids come from it. Otherwise the titles come from
		// resources with ids 1..n, e.g. three titles give mTid {1,2,3}.
		if(null != SharedPreferencesUtil.getBBSHomeNavigationBar(context)){
			List<BBSHomeNavigationBar> lisBar=SharedPreferencesUtil.getBBSHomeNavigationBar(context);
			mTitles=new String[lisBar.size()];
			mTid=new int[lisBar.size()];
			for(int i=0;i<lisBar.size();i++){
				mTitles[i]=lisBar.get(i).getTitle();
				mTid[i]=lisBar.get(i).getId();
			}
		}else{
			mTitles = getResources().getStringArray(R.array.condition_name);
			mTid = new int[mTitles.length];
			
			for(int i=0;i<mTitles.length;i++){
				mTid[i]=i+1;
			}
		}
		// Indicators are reset only when the titles differ, so an unchanged bar keeps the current
		// tab selection.
		if(!Arrays.equals(mIndicator.getTitles(), mTitles)){
			// 设置tab标签
			mIndicator.setTitles(mTitles);
			mIndicator2.setTitles(mTitles);
			// 为了两个指示器的选中操作同步
			mIndicator.setSimpleViewPagerIndicator(mIndicator2);
			mIndicator2.setSimpleViewPagerIndicator(mIndicator);
		}
		
		// A JSONException in one section skips the sections after it; earlier sections keep their
		// new data.
		try {
			// The last parsed string is kept in adsJson, recommendedCirclesJson and myCirclesJson so
			// each section is parsed and redrawn only when its stored JSON has changed.
			if((null != SharedPreferencesUtil.getForumAdvertising(context))&&!(SharedPreferencesUtil.getForumAdvertising(context).equals(adsJson))){
				adsJson=SharedPreferencesUtil.getForumAdvertising(context);
				JSONArray jsonArray = new JSONArray(adsJson);
				// The ad list is replaced only for a non-empty array, so an empty array leaves the
				// previous ads in place.
				if(jsonArray != null && jsonArray.length() > 0){
					bbsHomeADInfoDTOs=new ArrayList<ad>() ;
					for(int i = 0 ; i < jsonArray.length() ; i ++){
						bbsHomeADInfoDTOs.add(ad.parse(jsonArray.getJSONObject(i)));
					}
				}
				setBBSHome(true, false, false);
			}
			if(null != SharedPreferencesUtil.getRecommendedCircle(context)&&!(SharedPreferencesUtil.getRecommendedCircle(context).equals(recommendedCirclesJson))){
				recommendedCirclesJson=SharedPreferencesUtil.getRecommendedCircle(context);
				JSONArray jsonArray = new JSONArray(recommendedCirclesJson);
				// Unlike the ads, this list is reset before the length check, so an empty array
				// clears it; the same holds for my circles.
				bbsRecommendInfoDTOs=new ArrayList<BBSForumInfo>() ;
				
				if(jsonArray != null && jsonArray.length() > 0){
					for(int i = 0 ; i < jsonArray.length() ; i ++){
						bbsRecommendInfoDTOs.add(BBSForumInfo.parse(jsonArray.getJSONObject(i)));
					}
				}
				setBBSHome(false, false, true);
			}
			if(null != SharedPreferencesUtil.getMyCircle(context)&&!(SharedPreferencesUtil.getMyCircle(context).equals(myCirclesJson))){
				myCirclesJson=SharedPreferencesUtil.getMyCircle(context);
				JSONArray jsonArray = new JSONArray(myCirclesJson);
				MyBBSForumInfo=new ArrayList<BBSForumInfo>();
				
				if(jsonArray != null && jsonArray.length() > 0){
					for(int i = 0 ; i < jsonArray.length() ; i ++){
						MyBBSForumInfo.add(BBSForumInfo.parse(jsonArray.getJSONObject(i)));
					}
				}
				setBBSHome(false, true, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//查询是否有新消息
		if(MySharedPreferencesUtil.getMemberId(context) > 0) {
			IsNewMessageTask mIsNewMessageTask = new IsNewMessageTask(context, IbRight, json_handler);
			mIsNewMessageTask.executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
		}
	}
	/**
	 * The flags pick which parts to redraw: ads for the ad carousel, myCircles for my circles,
	 * recommended for recommended circles.
	 */
	private void setBBSHome(boolean ads,boolean myCircles,boolean recommended) {
		UserSetting.showLog(tag, "context "+context.toString());
		// Ads are redrawn only when the flag is set and at least one ad exists; the side buffer is
		// set to the ad count before the new adapter.
		if(bbsHomeADInfoDTOs.size() > 0 && ads){
			
			UserSetting.showLog("tkz", "更新广告：：");
			viewFlow.setmSideBuffer(bbsHomeADInfoDTOs.size()); // 实际图片张数
			
			mViewFlowAdImageAdapter = new ViewFlowAdImageAdapter(context, bbsHomeADInfoDTOs, options, imageLoader);
			viewFlow.setAdapter(mViewFlowAdImageAdapter);
			// Stopping and then restarting the timer restarts the carousel on the new adapter.
			viewFlow.stopAutoFlowTimer(); // 先停止轮播
			if (viewFlow.isStop()) { // 已经停止轮播
				viewFlow.startAutoFlowTimer(); // 开启轮播
			}
		}
		if(myCircles){
			UserSetting.showLog("tkz", "更新我的圈子：：");
			// The adapter is rebuilt each time with setLoadAll(false), so the list returns to its
			// collapsed form. Example: 5 circles show the load-all link; 3 or fewer hide it.
			if(MyBBSForumInfo.size() > 0){
			
				
				MyForumsCommunityAdapter = new CommunityAdapter(context, options, imageLoader, json_handler,false,true);
				MyForumsCommunityAdapter.setDatas(MyBBSForumInfo);
				MyForumsCommunityAdapter.setLoadAll(false);
				my_forums.setAdapter(MyForumsCommunityAdapter);
				
				no_circle_lin.setVisibility(View.GONE);
				my_forums.setVisibility(View.VISIBLE);
				if(MyBBSForumInfo.size() > 3){
					load_all_myforums.setVisibility(View.VISIBLE);
				} else {
					load_all_myforums.setVisibility(View.GONE);
				}
				
			} else {
				// Empty list: a member id below 1 means logged out and shows the login prompt;
				// otherwise it shows the prompt to find circles. Both hide the list and the link.
				if(MySharedPreferencesUtil.getMemberId(context) < 1){
					no_circle_lin.setVisibility(View.VISIBLE);
					click_to_login.setText(R.string.click_here_to_login);
					click_description.setText(R.string.check_my_circle);
					my_forums.setVisibility(View.GONE);
					load_all_myforums.setVisibility(View.GONE);
				}else{
					no_circle_lin.setVisibility(View.VISIBLE);
					click_to_login.setText(R.string.click_here_to_check);
					click_description.setText(R.string.circles_of_interest);
					my_forums.setVisibility(View.GONE);
					load_all_myforums.setVisibility(View.GONE);
				}	
			}
		}
		
		if(recommended){
			UserSetting.showLog("tkz", "更新推荐的圈子：：");
			//此处推荐的圈子要去掉已经加入的圈子，只显示is_join为false的
			int size = bbsRecommendInfoDTOs.size();
			// Joined forums are removed in place, and i-- with size-- keep the index on the
			// element that shifted down. Example: [A joined, B, C joined] removes A, keeps B,
			// removes C, leaving [B].
			for(int i = 0; i<size; i++){
				if(bbsRecommendInfoDTOs.get(i).isIs_join()) {
					bbsRecommendInfoDTOs.remove(i);
					i--;
					size--;
				}
			}
			
			if(bbsRecommendInfoDTOs.size() > 0){// 推荐小组 和 推荐小组标题 可见
				
				recommend_forums_tv.setVisibility(View.VISIBLE);
				recommend_forums.setVisibility(View.VISIBLE);
				// This adapter is created once and then updated in place, while the my-circles
				// adapter is recreated on each redraw.
				if(RecommendAdapter == null ){
					RecommendAdapter = new CommunityAdapter(context, options, imageLoader, json_handler);
					RecommendAdapter.setDatas(bbsRecommendInfoDTOs);
					
				} else {
					
					RecommendAdapter.updateAll(bbsRecommendInfoDTOs);
				}
				recommend_forums.setAdapter(RecommendAdapter);
			} else {
				recommend_forums_tv.setVisibility(View.GONE);
				recommend_forums.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * doInBack replaces all three lists only when the request returns a result; otherwise the
	 * previous lists stay.
	 */
	class GetBBSHomeInfoTask extends SimpleNetTask {

		protected GetBBSHomeInfoTask(Context context) {
			super(context, false);
		}

		@Override
		protected void doInBack() throws Exception {
			GetBBSHomeInfo mGetBBSHomeInfo = new GetBBSHomeInfo(context,
					"GetBBSHomeInfo",
					new DataJson(context).getParam(),
					json_handler);
			if (mGetBBSHomeInfo.getResultDto() != null) {
				bbsHomeADInfoDTOs = ((BBSHomeInfo)mGetBBSHomeInfo.getResultDto()).getAds();
				bbsRecommendInfoDTOs = ((BBSHomeInfo)mGetBBSHomeInfo.getResultDto()).getRecommend_forums();
				MyBBSForumInfo = ((BBSHomeInfo)mGetBBSHomeInfo.getResultDto()).getMy_forums();
				UserSetting.showLog(tag, "bbsHomeADInfoDTOs "+bbsHomeADInfoDTOs.size());
				UserSetting.showLog(tag, "bbsRecommendInfoDTOs "+bbsRecommendInfoDTOs.size());
				UserSetting.showLog(tag, "MyBBSForumInfo "+MyBBSForumInfo.size());
			}

		}

		@Override
		protected void onSucceed() {
			// Redraws every section even when doInBack got no result, using whatever lists are
			// held.
			setBBSHome(true, true, true);
		}
	}
	
	/**
	 * The navigation bar task runs on SINGLE_TASK_EXECUTOR and the home task on
	 * FULL_TASK_EXECUTOR. On the call from onActivityCreated, mTitles is still null because
	 * onResume fills it afterwards.
	 */
	public void loadData(){
		// 获取论坛频道列表名称
		GetBBSHomeNavigationBarTask mGetBBSHomeNavigationBarTask = new GetBBSHomeNavigationBarTask(context, json_handler, mTitles,
				mIndicator, mIndicator2);
		mGetBBSHomeNavigationBarTask.executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
		
		//获取Home信息
		GetBBSHomeInfoTask mGetBBSHomeInfoTask = new GetBBSHomeInfoTask(context);
		mGetBBSHomeInfoTask.executeOnExecutor(AsyncTask.FULL_TASK_EXECUTOR);
	}
	@Override
	protected void initView() {
		// The error widgets are bound before showError(1), which returns early while any of them
		// is null.
		error_describe = (TextView) view.findViewById(R.id.error_describe);
		error_describe2 = (TextView) view.findViewById(R.id.error_describe2);
		empty_json_error = (LinearLayout) view.findViewById(R.id.empty_json_error);
		owls_cry = view.findViewById(R.id.owls_cry); // 哭泣的猫头鹰
		loading = (ProgressBar) view.findViewById(R.id.loading); // 正在加载动画
		showError(1, null, null);
		
		// 初始化ViewPageIndicator
		mIndicator = (SimpleViewPagerIndicator) view.findViewById(R.id.id_stickynavlayout_indicator);
		
		// Tab taps reach the handler's POSTION_CHANGE case; the handler already exists because
		// initHandler runs before initView.
		mIndicator.setHandler(handler);
		invis  = (LinearLayout) view.findViewById(R.id.invis);
		empty_json_error = (LinearLayout) view.findViewById(R.id.empty_json_error);
		mListView = (BaseListView<BBSThread>) view.findViewById(R.id.communtiy_listview);
		error_describe = (TextView) view.findViewById(R.id.error_describe);
		super.initView();
		showError(1, null, null);
		// initHeader adds headers to mListView, so the list must be bound first.
		initHeader();
		mListView.setIndicator(invis);
	}
	
	/**
	 * Adds two non-selectable headers: one with the carousel and both circle lists, and one with
	 * the loading placeholder and the second indicator.
	 */
	private void initHeader() {
		View header = getActivity().getLayoutInflater().inflate(R.layout.community_header, null);
		
		recommend_forums_tv = (TextView) header.findViewById(R.id.recommend_forums_tv);// 推荐圈子
		no_circle_lin = (LinearLayout) header.findViewById(R.id.no_circle_lin);
		no_circle_lin.setOnClickListener(this);
		click_to_login = (TextView) header.findViewById(R.id.click_to_login);
		click_description = (TextView) header.findViewById(R.id.click_description);
		load_all_myforums = (TextView) header.findViewById(R.id.load_all_myforums);
		my_forums = (ListViewForScrollView) header.findViewById(R.id.my_forums); // 我的圈子
		recommend_forums = (ListViewForScrollView) header.findViewById(R.id.recommend_forums); // 推荐圈子
		
		load_all_myforums.setOnClickListener(this);
		//广告
		viewFlow = (ViewFlow) header.findViewById(R.id.counter_attack_viewflow);
		//发现更多群组
		header.findViewById(R.id.find_more).setOnClickListener(this);
				
		mListView.addHeaderView(header, null, false);
		
		View invisHeader = getActivity().getLayoutInflater().inflate(R.layout.community_invis, null);
		
		loading_progressbar = (ProgressBar) invisHeader.findViewById(R.id.loading_progressbar); // 正在加载动画
		all_show = invisHeader.findViewById(R.id.all_show); // 正在加载界面
		loading_progressbar.setVisibility(View.VISIBLE);
		
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) all_show.getLayoutParams(); //取控件当前的布局参数 
		// Example: on a 1920px screen where 283dp is 849px and the status bar is 75px, the
		// placeholder is 996px tall.
		linearParams.height = PixelConvertUtil.getScreenHeight(getActivity()) - PixelConvertUtil.dip2px(context, 283) - TitlebarUtil.getStatusHeight(getActivity());// 屏幕高度减去283dp和状态栏高度
		all_show.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
		
		// 初始化ViewPageIndicator
		mIndicator2 = (SimpleViewPagerIndicator) invisHeader.findViewById(R.id.id_stickynavlayout_indicator);
		
		mIndicator2.setHandler(handler);
		mListView.addHeaderView(invisHeader, null, false);
		
		//单击我的圈子
		my_forums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserSetting.showLog(tag, "单机圈子   -------------------");
				Intent it = new Intent(context, PostListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("dto",
						(BBSForumInfo) MyForumsCommunityAdapter.getItem(position));
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		
		// Same as my circles, but started for a result with request code 0.
		recommend_forums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(context, PostListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("dto",
						(BBSForumInfo) RecommendAdapter.getItem(position));
				it.putExtras(bundle);
				startActivityForResult(it,0);
			}
		});
	}
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		TitlebarUtil.showTitleName4(getActivity(), R.string.community, view, getResources().getColor(R.color.white), getResources().getColor(R.color.text_color2));
		// The message button opens MessageActivity only when Login() returns true.
		IbRight = TitlebarUtil.showIbRight2(view,R.drawable.comm_sl_message_note);
		IbRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 判断是否已经登录
				if (Login()) {
					startActivity(new Intent(context, MessageActivity.class));
				}
			}
		});
	}
	
	
	
	/**
	 * Shows the cached first page for this navigation id at once, then installs a data factory for
	 * it and triggers a refresh.
	 */
	protected void loadView(final int navigationId) {
		super.loadView();
		boolean isShow = false;
		UserSetting.showLog("xx", "查询     id   "+navigationId);
		// The key matches the one the data factory writes page 1 under.
		if (null != mSharedPreferencesUtilDOJO.getObject("GetBBSThreadByNavigationBarId_"+navigationId, SaveBBSThread.class)) {
			List<BBSThread> cachedThreads = mSharedPreferencesUtilDOJO.getObject("GetBBSThreadByNavigationBarId_"+navigationId, SaveBBSThread.class).getmBBSThread();
			if(cachedThreads != null && cachedThreads.size() > 0){
				isShow = true;
				// One adapter is shared by all tabs; updateAll swaps in this tab's cached threads.
				if (adapter != null) {
					adapter.updateAll(cachedThreads);
				} else {
					adapter = new PostListAdapter(context, true,options, imageLoader);
					adapter.setDatas(cachedThreads);
					mListView.setAdapter(adapter);
				}
			}
		}

		// 所谓的工厂方法其实就是一段子线程执行的代码。
		BaseListView.DataFactory<BBSThread> dataFactory = new BaseListView.DataFactory<BBSThread>() {

			@Override
			public HashMap<String, Object> getDatasInBackground2(int skip,
					int limit, List<BBSThread> currentDatas) throws Exception {
				if(skip==0){
					page_index=1;
				}
				UserSetting.showLog("xx", "dataFactory     --------------------- ");
				GetBBSThreadByNavigationBarId mGetBBSThreadByNavigationBarId = 
						new GetBBSThreadByNavigationBarId(context,"GetBBSThreadByNavigationBarId", new DataJson(context,page_index,navigationId,null).getParam(), json_handler);
				HashMap<String, Object> map = mGetBBSThreadByNavigationBarId.getResult();
			    //第一页数据保存到本地缓存
				if(page_index == 1 && ((List<BBSThread>) map.get("list")).size()>0){
					SaveBBSThread mSaveBBSThread = new SaveBBSThread();
					mSaveBBSThread.setmBBSThread(((List<BBSThread>) map.get("list")));
					mSharedPreferencesUtilDOJO.setObject(
							"GetBBSThreadByNavigationBarId_" + navigationId,
							mSaveBBSThread);
				}
				// Posted from the background fetch, so the placeholder is hidden through the
				// handler.
				handler.sendEmptyMessage(1);
				if(((List<BBSThread>) map.get("list")).size() > 0){
					page_index += 1;
				}
				map.put("page", page_index);
				return map;
			}
		};

		// Without a cached page, the adapter is cleared so the previous tab's threads are not
		// shown under this tab.
		if (isShow) {
			loading_progressbar.setVisibility(View.GONE);
			all_show.setVisibility(View.GONE);
		} else {
			loading_progressbar.setVisibility(View.VISIBLE);
			all_show.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.clear();
			}
		}
				
		if (adapter == null) {
			adapter = new PostListAdapter(getActivity(), true,	options,imageLoader);
		}
		// The first call gives the list its adapter; later calls swap only the factory and keep
		// the shared adapter.
		if (mListView.isInit()) {
			// 已经初始化
			mListView.init2(dataFactory);
		} else {
			mListView.init(dataFactory, adapter);
		}

		mListView.setHandler(handler);
		mListView.setItemListener(new BaseListView.ItemListener<BBSThread>() {

			@Override
			public void onItemSelected(BBSThread item, int position) {
				if (item != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("dto", item);
					Intent it = new Intent(context,
						DetailsActivity.class);
					it.putExtras(bundle);
					startActivity(it);										
				}
			}
		});
		mListView.setToastIfEmpty(false);
		// Paging by pull-up is off; only the refresh below loads data.
		mListView.setPullLoadEnable(false);
		// 手动的请求数据
		mListView.onRefresh();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finding circles from the empty panel requires login, but the find-more button below does
		// not.
		case R.id.no_circle_lin:// 没有圈子
			if (Login()) {
				Intent it = new Intent(context, FindMoreActivity.class);
				startActivityForResult(it,0);
			}
			break;
		case R.id.find_more://发现更多
			Intent it = new Intent(context, FindMoreActivity.class);
			startActivityForResult(it,0);
			break;
		// The link is visible only after setBBSHome has created MyForumsCommunityAdapter with more
		// than 3 circles.
		case R.id.load_all_myforums://加载所有我的圈子，我的圈子 大于3个，前三个
			MyForumsCommunityAdapter.setLoadAll(true);
			load_all_myforums.setVisibility(View.GONE);
			break;
		}
	}

}
