/*
 * Shows a web page whose address and title arrive as the intent extras "pageurl" and "title".
 * onCreate runs initHandler, init, initTitlebar, initView and loadView in that order. The handler
 * must exist before init's background thread and initView's setHandler use it, and the title must
 * be read before the title bar shows it. The web view must be found before loadView attaches its
 * client. While the page loads, init probes the same address with an HTTP HEAD request and posts
 * the outcome to the handler.
 */
package com.garberia.fetalheart.me.webview;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.MyTitlebarUtil;
import com.garberia.community.MyActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class ComWebActivity extends MyActivity {
	
	public ProgressWebView mWebView ;
	private TextView error_page_text;
	private String pageUrl;//访问链接
	private String title;
	private TextView mTitleName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_web);
		initHandler() ;
		init() ;
		initTitlebar();
		initView() ;
		loadView() ;
	}
	
	@Override
	protected void initHandler() {
		super.initHandler();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		} ;
	}



	@Override
	protected void init() {
		// Either extra may be absent and come back null; a null pageUrl makes getRespStatus return
		// -1.
		pageUrl = getIntent().getStringExtra("pageurl") ;
		title = getIntent().getStringExtra("title") ;
		Log.d("test","URL::" + pageUrl);
		 // The HEAD request blocks on the network, so it runs on its own thread, and the handler
		 // created on the main thread carries the result back. The message's what is 404 only for
		 // that status and 0 for every other result, including -1 from a failed request.
		 new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					if (getRespStatus(pageUrl) == 404) {
						Log.v("test", "404错误：：");
						msg.what = 404;
					}
					if(handler!=null){
						handler.sendMessage(msg);
					}
				}
			}).start();
	}
	
	protected void initTitlebar(){
		MyTitlebarUtil.showIbLeft(activity, R.drawable.monitor_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				anim = 2;
				finish();
			}
		});
		MyTitlebarUtil.showTitleNameHaveColor(this,title, this.getResources().getColor(R.color.text_color2));
	}
	
	@Override
	protected void initView() {
		mWebView = (ProgressWebView) findViewById(R.id.my_webview);
		error_page_text = (TextView) findViewById(R.id.error_page_text) ;
		
	    WebSettings webSettings = mWebView.getSettings();
	    webSettings.setSupportZoom(true);//支持缩放
	    webSettings.setJavaScriptEnabled(true);//支持JS         
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过js打开新窗口  
	    webSettings.setBuiltInZoomControls(false);// 隐藏缩放按钮
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);
        // setDisplayZoomControls exists only from API level 11, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 11) {  
            webSettings.setDisplayZoomControls(false); // 隐藏缩放按钮
        }  
	   // Passing true also drops cached disk files, so the page is fetched fresh rather than
	   // served from an earlier visit.
	   mWebView.clearCache(true);
	   mWebView.loadUrl(pageUrl);//加载URL地址
	   // The progress web view posts page-title messages with what 100 to this same handler.
	   mWebView.setHandler(handler);
	   mWebView.setProgressBar((MyProgressView) findViewById(R.id.web_progressbar)) ;
	}
	@Override
	protected void loadView() {
		//设置加载回调方法
		mWebView.setWebViewClient(new WebViewClient() {
			//打开网页时不调用系统浏览器， 而是在本WebView中显示 
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		    	
		    	Log.d("test", "返回的链接：：" + url) ;
		    	  mWebView.loadUrl(url);  
		       return true;  
		    } 
		    
		     public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {  
		         super.onReceivedError(view, errorCode, description, failingUrl);  
		         Log.v("test","加载失败：：：：" + description);
		 
		     }
		     //在网页加载结束时调用:   
		     public void onPageFinished(WebView view, String url) { 
		    	 super.onPageFinished(view, url);
		     }
		} );
	}
	/**
	 * 获取网页状态码
	 * @param url
	 * @return
	 */
	private int getRespStatus(String url) {
		// -1 is returned for every failure: network errors, a malformed or null URL and any other
		// exception all end here, so callers can't tell them apart. Otherwise the server's status
		// code, such as 200 or 404, is returned.
		int code = -1;
		try {
			HttpHead head = new HttpHead(url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse resp = client.execute(head);
			code = resp.getStatusLine().getStatusCode();
		} catch (IOException e) {
			return code;
		} catch (IllegalArgumentException e) {
			return code;
		} catch (Exception e) {
			return code;
		}
		return code;
	}
}
