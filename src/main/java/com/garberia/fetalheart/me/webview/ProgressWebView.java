/*
 * A WebView that reports loading progress to an optional MyProgressView and forwards page titles
 * to an optional Handler, as messages with what 100 and the title as obj. Both targets are
 * attached through setters after inflation, and until then the callbacks skip them. setErrorPage
 * can lay a tap-to-retry error view over the page.
 */
package com.garberia.fetalheart.me.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.garberia.fetalheart.R;

public class ProgressWebView extends WebView {
	
	private Handler mHandler ;
    private MyProgressView progressbar = null ;
    private LinearLayout page = null ;
    private Context context ;
	
    /**
     * Only the inflation constructor exists, so the view comes from a layout; it installs the
     * inner chrome client at once so progress and title callbacks flow from the first load.
     */
    public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context ;
        setWebChromeClient(new WebChromeClient());
       
	}
    
    /**
     * Shares its name with the framework class it extends, so the superclass has to be written
     * fully qualified.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);           
            
            if(mHandler!=null ){
    			Message msg = new Message() ;
    			msg.what = 100 ;
    			msg.obj = title ;
    			mHandler.sendMessage(msg);
    		}
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) { 
        	
        	if(progressbar != null){
        		// At 100 the bar is hidden. For any lower value it is first shown again if a
        		// previous load hid it, then set to that value; 35, for example, makes it visible
        		// at 35.
        		if(newProgress == 100){
        			progressbar.setVisibility(View.GONE);
        		}else{
        			if(progressbar.getVisibility() == View.GONE)
        				progressbar.setVisibility(View.VISIBLE);
        			progressbar.setCurrentCount(newProgress);
        		}
        	}
        	
            super.onProgressChanged(view, newProgress);
        }
    }
    
 // 设置进度条
	public void setProgressBar(MyProgressView mProgressBar) {
		this.progressbar = mProgressBar;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	/**
	 * Puts an error layout over the whole web view; tapping it clears form data and cache, reloads
	 * url and hides the layout.
	 */
	public void setErrorPage(int errorCode , final WebView webView,final String url){
		// Inflated with no parent, so the layout params are set by hand below. WebView is an
		// AbsoluteLayout, hence MATCH_PARENT params anchored at 0,0 to cover the whole view.
		View view = LayoutInflater.from(context).inflate(R.layout.page_web_error, null);
		page = (LinearLayout) view.findViewById(R.id.page_error) ;
		webView.clearView();
		// Each call adds a new overlay, and page refers only to the latest one.
		addView(view);
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,AbsoluteLayout.LayoutParams.MATCH_PARENT,0,0);
		
		page.setLayoutParams(params);
		webView.setVisibility(View.VISIBLE);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("ProgressWebView", "重新加载：：点击：：") ;
				webView.clearFormData();  
				webView.clearCache(true);  
				webView.loadUrl(url);
				v.setVisibility(View.GONE);
				
			}
		});
	}
    
    
}
