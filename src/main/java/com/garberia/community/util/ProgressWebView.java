/*
 * WebView subclass whose own chrome client forwards each page title to an optional Handler as
 * message 100. The same client drives an optional progress view from load progress. setErrorPage
 * overlays an inflated error layout that reloads the given URL and hides itself when tapped.
 */
package com.garberia.community.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.me.webview.MyProgressView;

/** 
 * @Description  可通过以下两个方法配置这个 WebView
 * 1 方法 ：setProgressBar(MyProgressView mProgressBar)
 * 2 方法： setHandler(Handler handler)
 * @Activity     com.garberia.community.util
 */
public class ProgressWebView extends WebView {

	private Context context;
	private MyProgressView progressbar = null;
	private LinearLayout page = null;
	private Handler mHandler;
	
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setWebChromeClient(new WebChromeClient());
	}

	

	
	/** 
	 * @param           @param mProgressBar
	 * @return void    
	 */
	public void setProgressBar(MyProgressView mProgressBar)
	{
		this.progressbar = mProgressBar;
	}
	/** 
	 * @Description     设置接收网页标题的Handler
	 * @Activity        com.garberia.community.util
	 * @param           @param handler
	 * @return void    
	 */
	public void setHandler(Handler handler)
	{
		mHandler = handler;
	}
	

	public void setErrorPage(int errorCode,final WebView wview,final String url)
	{
		
		View view = LayoutInflater.from(context).inflate(R.layout.comm_page_web_error, null);
		page = (LinearLayout)view.findViewById(R.id.page_error);
		
		wview.clearView();
		
		// Added as a child of this view, not of wview; each call inflates and adds another copy.
		addView(view);

		// WebView extends AbsoluteLayout, so these params fill the parent from position 0,0.
		LayoutParams pageParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,0,0); //创建一个AbsoluteLayout的布局参数
		page.setLayoutParams(pageParams);
		
		wview.setVisibility(View.VISIBLE);
		
		page.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.v("ProgressWebView", "重新加载：：点击：：");
				wview.clearFormData();
				wview.clearCache(true);
				wview.loadUrl(url);
				page.setVisibility(View.GONE);
				
			}
		});
	}
	public class WebChromeClient extends android.webkit.WebChromeClient {
		 
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(mHandler != null)
            {
            	Message msg = new Message();
            	msg.what = 100;
            	msg.obj = title;
            	mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        	
            if(progressbar != null)
            {
                // Reaching 100 hides the bar. Any lower value shows it again if hidden and updates
                // the count, so a new load restarts it.
                if(newProgress == 100) {
                	progressbar.setVisibility(View.GONE);
                } else {
                	if(progressbar.getVisibility()==View.GONE)
                		progressbar.setVisibility(View.VISIBLE);
                	progressbar.setCurrentCount(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
     
    }

}
