/*
 * Base activity that its subclasses extend. onCreate stores the instance as both context and
 * activity. It declares empty hooks that subclasses override and call from their own onCreate in
 * the order they choose. It reports resume and pause to the analytics agent and applies a slide
 * transition on every finish. It also provides shared helpers: image loader setup, a login check,
 * toasts, messages sent to the subclass's handler, a sync that runs only with network, and a
 * one-button dialog.
 */
package com.garberia.community;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.me.user.LoginActivity;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.json.WebUtil;
import com.garberia.fetalheart.util.myweb.CheckNetwork;
import com.garberia.fetalheart.util.dialog.MyDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MyActivity extends Activity {

    private static final String TAG = "MyActivity";
    /**
     * loadAnim has cases only for OANIM2L and OANIM2R; every other value, including the default
     * -1, takes the left-to-right slide.
     */
    protected static final int OANIM2L = 0x1, OANIM2R = 0x2, OANIM2B = 0x3, OANIM2RT_SCALE = 0x4;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Subclasses assign this in initHandler; sendMsg drops its message while it is null.
     */
    protected Handler handler;
    protected Context context;
    protected Handler handler_json;
    protected Activity activity;
    protected int anim = -1;
    protected Toast toast;
    /**
     * Computed once, when the class loads, from the external storage root; init uses it as the
     * image disk cache folder.
     */
    public static final String DB_PATH= Environment.getExternalStorageDirectory().toString()+"/data/Cache/";

    /**
     * 构造方法
     */
    public MyActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields stay null until this runs, so subclasses must call super.onCreate before
        // using them.
        context = this;
        activity = this;
    }

    /**
     * 初始化参数
     */
    protected void init() {
        // LIFO makes the most recently requested images load first, and cached files are named by
        // the MD5 of their URI under DB_PATH.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)//设置加载图片线程的优先级
                .discCache(new UnlimitedDiskCache(new File(DB_PATH)))//设置缓存图片的路径
                .denyCacheImageMultipleSizesInMemory() // 同一URL在内存中不缓存多种尺寸
                .discCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5加密
                .tasksProcessingOrder(QueueProcessingType.LIFO)//设置图片下载和显示的工作队列排序
                .build();    // 图片下载配置对象存放到单列的ImageLoader中
        ImageLoader.getInstance().init(config);
    }

    /**
     * 初始化标题栏
     */
    protected void initTitleBar() {

    }

    /**
     * Title hook of the fetal-heart screens.
     */
    protected void initTitle() {
    }

    /**
     * 初始化视图
     */
    protected void initView() {
    }

    /**
     * 加载视图
     */
    protected void loadView() {
    }

    /**
     * 初始化Handler
     */
    protected void initHandler() {
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * 登陆验证
     *
     * @return
     */
    protected boolean Login() {
        // The stored member id decides the result. Example: an id of 0 opens LoginActivity and
        // returns false at once, without waiting for the login, so callers should stop their
        // action.
        boolean loggedIn = true;
        //登陆验证
        int member_id = MySharedPreferencesUtil.getMemberId(context);
        if (member_id > 0) {
            loggedIn = true;
        } else {
            Intent intent = new Intent(MyActivity.this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
            loggedIn = false;
        }
        return loggedIn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition takes effect only when called right after finish, so the
        // animation is chosen here after super.finish.
        loadAnim();
    }

    protected void loadAnim() {
        switch (anim) {
            case OANIM2L:
                overridePendingTransition(R.anim.in_righttoleft,
                        R.anim.out_righttoleft);
                break;
            case OANIM2R:
                overridePendingTransition(R.anim.in_lefttoright,
                        R.anim.out_lefttoright);
                break;
            default:
                overridePendingTransition(R.anim.in_lefttoright,
                        R.anim.out_lefttoright);
                break;
        }
    }

    /**
     * 获取版本信息
     *
     * @return 版本信息
     */
    protected String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo;
        // Returned unchanged if the package info lookup fails; otherwise a versionName of "2.3"
        // gives "v2.3".
        String version = "v1.0";
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = "v" + packInfo.versionName;
            Log.v(TAG, "version::" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 提示信息
     *
     * @param mString
     */
    protected void showTip(String mString) {
        Toast.makeText(this, mString, 1000).show();
    }

    /**
     * 提示信息 普通显示
     */
    protected void showToast(String msg) {
        // A single Toast is reused, so quick repeated calls replace the shown text instead of
        // queuing new toasts.
        if (toast == null)
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        else
            toast.setText(msg);
        toast.show();
    }

    protected void showToast(int msgId) {
        if (toast == null)
            toast = Toast.makeText(this, msgId, Toast.LENGTH_SHORT);
        else
            toast.setText(msgId);
        toast.show();
    }

    /**
     * 提示信息
     *
     * @param stringId
     */
    protected void showTip(int stringId) {
        Toast.makeText(this, stringId, 1000).show();
    }

    /**
     * 自定义时长的提示信息
     *
     * @param string
     * @param time
     */
    protected void showTip(String string, int time) {
        Toast.makeText(this, string, time).show();
    }

    /**
     * 自定义时长的提示信息
     *
     * @param stringId
     * @param time
     */
    protected void showTip(int stringId, int time) {
        Toast.makeText(this, stringId, time).show();
    }

    /**
     * 发送Message
     */
    protected void sendMsg(int whatId, Object objs) {
        // Message.obtain reuses a pooled Message instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = whatId;
        msg.obj = objs;
        Log.v("sendMsg", "msg.what=" + msg.what);
        if (handler != null)
            handler.sendMessage(msg);
    }

    /**
     * 发送Message
     */
    protected void sendMsg(int whatId) {
        Message msg = Message.obtain();
        msg.what = whatId;
        Log.v("sendMsg", "msg.what=" + msg.what);
        if (handler != null)
            handler.sendMessage(msg);
    }

    /**
     * Syncs the local records with the server (WebUtil.Sync) when the network is up.
     */
    protected void sync(Handler handler, Context context) {
        // Uses the handler and context parameters, not the fields of the same names, and does
        // nothing when the network check fails.
        if (CheckNetwork.checkNetwork3(context)) {
            WebUtil.Sync(handler, context);
        }
    }

    // 对话框
    protected void showDialog(String title) {
        // Builds a dialog with the given title and one OK button that only dismisses it.
        MyDialog.Builder builder = new MyDialog.Builder(context);
        builder.setTitle(title);
        builder.setPositiveButton(getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
