/*
 * Shows the web page named by the "URL" intent extra in a progress-showing WebView and decides
 * what happens to each link tapped inside it. onCreate runs the inherited hooks in a fixed order.
 * initHandler creates the handler before init starts a background HEAD request that posts to it
 * and before initView hands it to the WebView. initView then starts loading the page, and loadView
 * attaches the client that sends each link to an external viewer, to a forum thread in
 * DetailsActivity, or back into this WebView. The title bar text is replaced by the page title
 * once a page finishes loading.
 */
package com.garberia.community;

import android.content.Intent;
import android.net.Uri;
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

import com.garberia.fetalheart.me.webview.MyProgressView;
import com.garberia.community.util.ProgressWebView;
import com.garberia.fetalheart.R;
import com.garberia.community.util.TitlebarUtil;
import com.garberia.util.others.OMEToast;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ComWebActivity extends MyActivity {

    public ProgressWebView mWebView;
    private String pageUrl;
    private TextView error_page_text, mTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_com_web);
        // Must run before init and initView, because both read the handler field; if it ran later,
        // the status thread and the WebView would see null.
        initHandler();
        init();
        initTitlebar();
        initView();
        loadView();
        MobclickAgent.onEvent(context, "STORE_PD_ENTER");
    }

    @Override
    protected void initHandler() {
        super.initHandler();
        // handleMessage is empty, so the status message posted by init, 404 or not, arrives here
        // with no visible effect.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
    }

    @Override
    protected void init() {
        pageUrl = getIntent().getStringExtra("URL");
        Log.d("test", "URL::" + pageUrl);
        // The HEAD request runs on its own thread because Android does not allow network calls on
        // the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                // getRespStatus returns -1 on any failure, so only a real 404 response sets what
                // to 404; otherwise what stays 0 and the message is still sent.
                if (getRespStatus(pageUrl) == 404) {
                    Log.v("test", "404错误：：");
                    msg.what = 404;
                }
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    protected void initTitlebar() {
        //标题
        mTitleName = TitlebarUtil.showTitleName(this, " ");
        mTitleName.setTextColor(getResources().getColor(R.color.text_back));
        View mTitleBarView = findViewById(R.id.my_titlebar);
        mTitleBarView.setBackgroundColor(getResources().getColor(
                R.color.title_bar_comm));
        //返回
        View backCom = TitlebarUtil.showIbLeft(this, R.drawable.comm_back_comm);
        backCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        mWebView = (ProgressWebView) findViewById(R.id.my_webview);
        error_page_text = (TextView) findViewById(R.id.error_page_text);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);// 能够将手机上捏合的功能放到webview中来。
        webSettings.setJavaScriptEnabled(true);//开启javascript脚本
        webSettings.setBuiltInZoomControls(false);// 不显示缩放按钮

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//将缩放按钮隐藏
            webSettings.setDisplayZoomControls(false);//API LEVEL 11以上才可用
        }
        mWebView.clearCache(true);//清除缓存，每次都从网络获取数据
        mWebView.loadUrl(pageUrl);
        // The WebView gets the same handler that the status thread posts to.
        mWebView.setHandler(handler);
        mWebView.setProgressBar((MyProgressView) findViewById(R.id.web_progressbar));
    }

    @Override
    protected void loadView() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("test", "返回的链接：：" + url);
                try {
                    String name = URLDecoder.decode(url, "UTF-8");
                    Log.d("test", "URLDecoder：：" + name);
                    String afterScheme = name.split(":")[1];
                    String scheme = name.split(":")[0];
                    name = name.split("\\?")[1];
                    Log.d("test", "split：：" + name);
                    Log.d("test", "tbNameString1：：" + afterScheme);
                    Log.d("test", "tbNameString2：：" + scheme);
                    if (afterScheme.contains("taobao")) {
                        Log.d("test", "tburl：：" + url);
                        // The link is handed to another app via startWeb, and this screen then
                        // closes.
                        startWeb(url);
                        finish();
                        return true;
                    } else {
                        Log.d("test", "tburl：：不是淘宝链接");
                        // Links without the keyword must carry a JSON object after '?'. If it has
                        // a "thread" object with an int "id", that thread opens. Any other valid
                        // JSON returns true and loads nothing, so the tap is absorbed. Text that
                        // is not JSON throws and falls through to loading the link in place.
                        JSONObject json = new JSONObject(name);
                        if (json.has("thread")) {
                            System.out.println("论坛");
                            int id = json.getJSONObject("thread").getInt("id");
                            Intent intent = new Intent(context, DetailsActivity.class);
                            intent.putExtra("thread_id", id);
                            intent.putExtra("isfourm", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
                            return true;
                        }else {
                            System.out.println("提示未知操作");
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // 无法按约定格式解析时，直接在当前页面打开
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.v("test", "加载失败：：：：" + description);
            }


            /**
             *	当Web页面的加载已经完成时，会回调
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Replaces the blank title set in initTitlebar with the title of each page that
                // finishes loading.
                mTitleName.setText(view.getTitle());
            }

        });

    }

    /**
     * 获取状态码
     *
     * @param url
     * @return
     */
    private int getRespStatus(String url) {
        // Stays -1 if the HEAD request cannot be built or executed, so callers can tell a failure
        // from any real HTTP status.
        int status = -1;
        try {
            HttpHead head = new HttpHead(url);
            HttpClient client = new DefaultHttpClient();
            HttpResponse resp = client.execute(head);
            status = resp.getStatusLine().getStatusCode();
        } catch (IOException e) {
        } catch (Exception e) {
        }
        return status;
    }

    public void startWeb(String url) {
        Intent intent;
        try {
            Log.v("startWeb", "" + url);
            // If no installed app can handle the URI, startActivity throws, and the catch shows
            // the toast instead.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            // Uses the activity field, which MyActivity.onCreate sets to this instance.
            activity.overridePendingTransition(R.anim.in_righttoleft,
                    R.anim.out_righttoleft);
        } catch (Exception e) {
            e.printStackTrace();
            OMEToast.show(context, R.string.toast_msg_has_no_brower);
        }
    }
}
