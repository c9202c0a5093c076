package com.garberia.fetalheart.util.myactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.me.user.LoginActivity;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Base of the four tab fragments. Subclasses call the hooks (init, initHandler, initTitleBar,
 * initView, loadView) themselves; init() sets up the image loader once for the whole app.
 */
public class BaseFragment extends Fragment {
	protected Handler handler;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected boolean isInit = false;

	protected void init() {
		// The loader is one per process and is configured once. The first fragment to get here
		// sets it up, and later ones reuse it.
		if (!ImageLoader.getInstance().isInited()) {
			// Below normal priority, so decoding yields to the UI thread. LIFO serves the most
			// recently requested images first, i.e. rows just scrolled into view.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			ImageLoader.getInstance().init(config);
		}
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops transparency, e.g. 1,000,000 bytes
		// instead of 2,000,000 for a 500x1000 image.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Subclasses can check this to know whether imageLoader and options are ready.
		isInit = true;
	}

	protected void initTitleBar() {
	}

	protected void initView() {
	}

	protected void loadView() {
	}

	protected void initHandler() {
	}

	/** Sends what/obj to handler; does nothing if handler is null. */
	protected void sendMsg(Handler handler, int what, Object obj) {
		if (handler != null) {
			// Message.obtain gives an untargeted message. sendMessage then aims it at handler.
			Message msg = Message.obtain();
			msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	protected void showToast(int msgId) {
		Toast.makeText(getActivity(), msgId, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/** True if a member is signed in; otherwise opens the login screen and returns false. */
	protected boolean Login() {
		// Any member id of 0 or below counts as signed out.
		if (MySharedPreferencesUtil.getMemberId(getActivity()) > 0) {
			return true;
		}
		startActivity(new Intent(getActivity(), LoginActivity.class));
		// getActivity() is null once the fragment is detached, so call this only while it is
		// attached.
		getActivity().overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
		return false;
	}

	/** Opens cls over the current screen, which stays open. */
	protected void jumpActivityNotFinish(Context context, Class<?> cls) {
		startActivity(new Intent(context, cls));
		getActivity().overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
	}
}
