/*
 * Generic base activity for screens that load paged JSON lists. It holds paging counters, image
 * display options, the list and adapter, and a loading and error panel. Subclasses post result
 * codes to json_handler, and the handler turns each code into a panel state through showError.
 * initView must run before the panel can show anything, and initHandler must run before
 * json_handler is used. Scroll pausing for the image loader is applied on each resume, and its
 * flags survive state save and restore.
 */
package com.garberia.community.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.garberia.community.MyActivity;
import com.garberia.community.util.data.SharedPreferencesUtilDOJO;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.community.util.xlist.BaseListView;
import com.garberia.community.web.LoadBBSServiceJsonUtil;
import com.garberia.fetalheart.R;
import com.garberia.util.json.ReErrorCode;
import com.garberia.util.others.OMEToast;

/** 
 * @Description  加载json数据的基类
 * @Activity     com.garberia.community.util
 */
public class JsonBaseActivity <T extends Object>extends MyActivity implements View.OnClickListener  {
	protected LoadBBSServiceJsonUtil mLoadBBSServiceJsonUtil = new LoadBBSServiceJsonUtil();
	/**
	 * Static, so one helper is shared by every subclass instance; the first onCreate creates it
	 * with that activity as context.
	 */
	protected static SharedPreferencesUtilDOJO mSharedPreferencesUtilDOJO;
	/**
	 * Set from a TOTAL_NUMBER message.
	 */
	protected int mTotal_number = 0;//总条数
	/**
	 * Values of 1 or less are treated as the first page: errors then fill the panel instead of
	 * showing a toast.
	 */
	protected int page_index = 0; //当前页
	protected DisplayImageOptions options;
	protected BaseListAdapter<T> adapter;
	protected BaseListView<T> mListView;
	protected ProgressBar loading;
	protected View owls_cry;
	protected TextView error_describe;
	protected TextView error_describe2;
	protected LinearLayout empty_json_error;
	protected String  NOT_NET = "请下拉重新加载";
	/**
	 * Texts that message 11 shows when the adapter is empty; null hides the matching line.
	 */
	protected  String oneError = null;
	protected  String twoError = null;
	protected Handler json_handler;
	
	protected boolean pauseOnScroll = false;
	/**
	 * Defaults: the image loader keeps loading during slow scrolls and pauses during flings.
	 */
	protected boolean pauseOnFling = true;
	
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mSharedPreferencesUtilDOJO == null)
			mSharedPreferencesUtilDOJO = new SharedPreferencesUtilDOJO(JsonBaseActivity.this);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
	}
	@Override
	protected void init() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true).
				cacheOnDisc(true).
				build();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reapplied on every resume so restored flags take effect; it is skipped if the subclass
		// has not set mListView yet.
		applyScrollListener();
	}
	private void applyScrollListener() {
		if(mListView!= null)
			mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}
	
	@Override
	protected void initTitleBar() {
		 super.initTitleBar();
		 findViewById(R.id.title_line).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void initView() {
		super.initView();
		 error_describe = (TextView) findViewById(R.id.error_describe);
		 error_describe2 = (TextView) findViewById(R.id.error_describe2);
		 empty_json_error = (LinearLayout)findViewById(R.id.empty_json_error);
		 owls_cry = findViewById(R.id.owls_cry);
		 loading = (ProgressBar)findViewById(R.id.loading);
		// Screens start in the loading state until a handler message clears it or reports an
		// error.
		showError(1,null,null);
	}
	
	/**
	 * @Description     显示错误信息
	 * @Activity        com.garberia.community.util
	 * @param           @param state:0隐藏错误信息，1正在加载，2显示错误null为不显示
	 * @param           String errorMsg错误信息,String noNetError没有网信息
	 * @return void    
	 */
	protected void showError(int state,String errorMsg,String noNetError){
		// All five views are required; if any is absent from the layout, every state request is
		// ignored.
		if(empty_json_error!= null &&loading!= null &&error_describe!= null &&error_describe2!= null &&owls_cry!= null){
			switch (state) {
		    case 0:
		    	empty_json_error.setVisibility(View.GONE);
		
				break;
		    case 1:
		    	empty_json_error.setVisibility(View.VISIBLE);
			
				loading.setVisibility(View.VISIBLE);
			
				error_describe.setVisibility(View.GONE);
				error_describe2.setVisibility(View.GONE);
			
				owls_cry.setVisibility(View.GONE);
				break;
		    case 2:
		    	// Tapping the error panel reaches onClick, which is empty here, so subclasses
		    	// override it to retry.
		    	empty_json_error.setOnClickListener(this);
		    	empty_json_error.setVisibility(View.VISIBLE);
		    	
		    	owls_cry.setVisibility(View.VISIBLE);
		    	
		    	loading.setVisibility(View.GONE);
		    	if(errorMsg != null)
		    	{
		    		error_describe.setText(errorMsg);
		    		error_describe.setVisibility(View.VISIBLE);
		    	}
		    	else
		    		error_describe.setVisibility(View.GONE);
		    	
		    	if(noNetError != null)
		    	{
		    		error_describe2.setText(noNetError);
		    		error_describe2.setVisibility(View.VISIBLE);
		    	}
		    	else
		    		error_describe2.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Maps codes: 11 means an empty result, 0 clears the panel, TOTAL_NUMBER stores the count,
	 * 3000 means no network, 10001 is ignored, and any other code is an error.
	 */
	protected void initHandler() {
		json_handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 11:
					if(adapter != null)
					{
						 if(adapter.getDatas().size() <= 0)
							 showError(2,oneError,twoError);
					}
					break;
				case 0:
					showError(0,null,null);//清除错误信息
					break;
				case Constant.TOTAL_NUMBER:
					// String.valueOf lets obj be an Integer or a String; a non-numeric value
					// throws NumberFormatException.
					mTotal_number = Integer.parseInt(String.valueOf(msg.obj));
					Log.v("tkz", "获取到总的条数：："+mTotal_number);
					break;
				case 3000://没有网络
					Log.v("tkz1", "没有网络：：：");
					showError(0,null,null);//清除错误信息
					// On the first page with an empty or absent adapter the full panel shows.
					// Later pages only toast, so the items already loaded stay visible.
					if(page_index <= 1)
					{
						if(adapter != null)
						{
							if( adapter.getCount() <= 0)
								showError(2,"网络君出了点问题",NOT_NET);
						}
						else
							showError(2,"网络君出了点问题",NOT_NET);
					}
					else
						OMEToast.show(context, R.string.webview_error2);
					break;
				case 10001:
					
					break;
				default:
					Log.e("tkz", "msg.what:::"+msg.what);
					// Error text in obj wins; otherwise ReErrorCode.reString looks up text for the
					// code, and a null result falls back to the generic network message.
					if(page_index <= 1)
					{
						String errmsg = null;
						if(msg.obj != null)
							errmsg = String.valueOf(msg.obj);
						else
							errmsg = ReErrorCode.reString(context, msg.what, errmsg);
						
						if(errmsg != null)
							showError(2,errmsg,NOT_NET);
						else
							showError(2,"网络君出了点问题",NOT_NET);
					}
					else
					{
						String errmsg = null;
						if(msg.obj != null)
							errmsg = String.valueOf(msg.obj);
						else
							errmsg = ReErrorCode.reString(context, msg.what, errmsg);
						
						if(errmsg != null)
							OMEToast.show(context, errmsg);
					}
					break;
				}
			};
		};
	}
	
	@Override
	public void onClick(View v) {
	}
	//-------------------------添加动画-----------------------------------
	protected ScaleAnimation RadioButtonAnimation(final TextView textview)
	{
		ScaleAnimation scale1 = new ScaleAnimation((float)0.8,
	            (float)0.9, (float)0.8, (float)0.9,
	            Animation.RELATIVE_TO_SELF, (float)0.5,
	            Animation.RELATIVE_TO_SELF, (float)0.5);
		scale1.setDuration(300);
		scale1.setStartOffset(100);
		scale1.setFillAfter(true);
		scale1.setInterpolator(new OvershootInterpolator(20));
		
		final ScaleAnimation scale2 = new ScaleAnimation((float)0.9,
	            (float)1.0, (float)0.9, (float)1.0,
	            Animation.RELATIVE_TO_SELF, (float)0.5,
	            Animation.RELATIVE_TO_SELF, (float)0.5);
		scale2.setDuration(200);
		scale2.setStartOffset(100);
		scale2.setFillAfter(true);
		scale2.setInterpolator(new OvershootInterpolator(4));
		scale1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				textview.startAnimation(scale2);
				
			}
		});
		return scale1;
	}
	
}
