/*
 * Displays a member's profile page: a collapsing header with the name, certification names, avatar
 * and background, over a paged list of that member's threads. The member arrives as the "dto"
 * intent extra. Two async tasks, one for member info and one for thread pages, post their results
 * to a Handler that refreshes the header, the adapter and the paging flags. Scrolling both
 * animates the header toward the title bar and, near the list end, requests the next page.
 * onCreate runs init first so user is set before initView compares ids, and runs initHandler
 * before loadView so both tasks receive a live handler.
 */
package com.garberia.community.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garberia.community.DetailsActivity;
import com.garberia.community.adapter.PostListAdapter;
import com.garberia.community.entity.BBSThread;
import com.garberia.community.entity.User;
import com.garberia.community.message.entity.Authentications;
import com.garberia.community.message.task.GetBBSThreadsByMemberIDTask;
import com.garberia.community.message.task.GetMemberInfoByMemberIdTask;
import com.garberia.community.message.web.AsyncTask;
import com.garberia.community.util.JsonBaseActivity;
import com.garberia.community.util.xlist.XListViewFooter;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.util.omeview.OvalHollowImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 个人主页
 *
 */
public class PersonalHomepageActivity extends JsonBaseActivity implements
		View.OnClickListener {
	private Context context;

	private ProgressBar loading;
	private LinearLayout buffer;
	private View owls_cry;
	private TextView error_describe;
	private RelativeLayout headerRe;
	private RelativeLayout titleBar;
	private TextView title;
	private TextView headertitle;
	private TextView headerdes;
	private OvalHollowImageView iv_avatar;
	private View fakeHeader;
	private ListView listView;
	private TextView all_threads;
	private View private_letter_line;
	private LinearLayout private_letter_lin;

	private AccelerateDecelerateInterpolator interpolator;

	private RectF rectF1;
	private RectF rectF2;
	private int lastItem;
	/**
	 * Ends up negative: titlebar_height minus header_height. For example, 48 minus 200 gives -152,
	 * so the header can rise by at most 152px.
	 */
	private int titleBarHeight = 0;

	private User user;
	private int memberId = -1;// 用户id
	/**
	 * Goes up only when a page returns rows. While it is 1, a thread result builds a new adapter.
	 */
	private int page_index = 1;// 帖子列表的页码，默认为第1页
	private int total;
	private PostListAdapter adapter;// 列表
	private Handler handler;// 接收
	// 底部
	private XListViewFooter mFooterView = null;
	/**
	 * pullloading stays true while the server total exceeds the adapter count. isLoading blocks a
	 * second page request until the handler answers the first.
	 */
	private boolean pullloading = true;
	private boolean isLoading = false;

	// 加载布局
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_activity_personal_home);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		init();
		initView();
		initHandler();
		loadView();
	}

	@Override
	protected void init() {
		super.init();
		context = this;

		if (getIntent() != null) {
			// The id of this extra's user drives both tasks.
			user = (User) getIntent().getExtras().getSerializable("dto");
			memberId = user.getUserId();
		}

		// 设置插值器
		interpolator = new AccelerateDecelerateInterpolator();
		rectF1 = new RectF();
		rectF2 = new RectF();
		titleBarHeight = getResources().getDimensionPixelSize(
				R.dimen.titlebar_height);
		// Subtracts the header height from the title bar height read just above.
		titleBarHeight = -getResources().getDimensionPixelSize(
				R.dimen.header_height) + titleBarHeight;
	}

	private void setError(int state, String message) {
		// Every state view is hidden first, so any state other than 0 or 1 (3 is used once data
		// arrives) leaves them all hidden.
		buffer.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		owls_cry.setVisibility(View.GONE);
		error_describe.setVisibility(View.GONE);
		switch (state) {
		case 0:// 加载等待中
			buffer.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
			break;
		case 1:// 没有数据等提示
			buffer.setVisibility(View.VISIBLE);
			owls_cry.setVisibility(View.VISIBLE);
			error_describe.setVisibility(View.VISIBLE);
			error_describe.setText(message);
			break;

		default:
			break;
		}

	}

	// 控件引用
	@Override
	protected void initView() {
		buffer = (LinearLayout) findViewById(R.id.buffer);
		loading = (ProgressBar) findViewById(R.id.loading);
		owls_cry = findViewById(R.id.owls_cry);
		error_describe = (TextView) findViewById(R.id.error_describe);
		headerRe = (RelativeLayout) findViewById(R.id.header);
		titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		listView = (ListView) findViewById(R.id.listview);
		headertitle = (TextView) findViewById(R.id.headertitle);
		title = (TextView) findViewById(R.id.title);
		iv_avatar = (OvalHollowImageView) findViewById(R.id.iv_avatar);
		headerdes = (TextView) findViewById(R.id.headerdes);
		findViewById(R.id.title_ib_left).setOnClickListener(this);
		all_threads = (TextView) findViewById(R.id.all_threads);
		findViewById(R.id.private_letter_lin).setOnClickListener(this);
		private_letter_line = findViewById(R.id.private_letter_line);
		private_letter_lin = (LinearLayout) findViewById(R.id.private_letter_lin);
		// The private-letter entry is hidden when the profile belongs to the member id stored in
		// preferences.
		if (user != null
				&& user.getUserId() == MySharedPreferencesUtil
						.getMemberId(context)) {

			private_letter_line.setVisibility(View.GONE);
			private_letter_lin.setVisibility(View.GONE);

		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts 1 because the fake header occupies position 0 of the ListView.
				if (adapter != null && position - 1 >= 0) {
					if (adapter.getItem(position - 1) != null) {
						BBSThread dto = (BBSThread) adapter.getItem(position - 1);
						Bundle bundle = new Bundle();
						bundle.putSerializable("dto", dto);
						Intent it = new Intent(context, DetailsActivity.class);
						it.putExtras(bundle);
						startActivity(it);
					}
				}
			}
		});
	}

	@Override
	protected void loadView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The title bar starts invisible, and onScroll fades it in.
			titleBar.setAlpha(0f);
			title.setAlpha(0f);
		}
		setFakeHeader();

		setListViewScroll();
		// 获得用户数据
		new GetMemberInfoByMemberIdTask(context, memberId, handler)
				.executeOnExecutor(AsyncTask.LIMITED_TASK_EXECUTOR,
						new Void[0]);
		// Draws the intent's user immediately; the member-info result redraws the header later.
		showUser(user);
        //获取帖子列表
		new GetBBSThreadsByMemberIDTask(context, page_index, memberId, handler)
				.executeOnExecutor(AsyncTask.LIMITED_TASK_EXECUTOR, new Void[0]);
		setError(0, null);
	}

	@Override
	protected void initHandler() {
		super.initHandler();
		handler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 201515:// 用户信息
					// The fetched user replaces the intent user, so a later private-letter click
					// sends this object.
					user = (User) msg.obj;// 获取该用户信息并赋值给user
					showUser(user);
					break;
				 case 201516:// 帖子列表
				 // Clearing isLoading lets onScroll request the next page.
				 isLoading=false;
				 HashMap<String, Object> map = (HashMap<String, Object>)
				 msg.obj;
				 total = (Integer) map.get("total");
				 all_threads.setText("全部话题："+total);
				 // A total of 0 shows the empty message; any other total selects state 3, which
				 // hides all state views.
				 if(total==0){
					 setError(1, "这个人很懒，没有发表过话题");
					 }else{
						 setError(3, null);
					 }
				 if (page_index==1) {
				 adapter = new
				 PostListAdapter(context,options,imageLoader,true);
				 List<BBSThread> threads = (List<BBSThread>)
				 map.get("list");
				 adapter.setDatas(threads);
				 listView.setAdapter(adapter);
				if(threads.size()>0)
				 page_index++;
				 } else {
				 List<BBSThread> threads = (List<BBSThread>)
				 map.get("list");
				 // Pages after the first are appended to the existing adapter.
				 adapter.addAll(threads);
				 if(threads.size()>0)
				 page_index++;
				 }
				 // Once the adapter holds the whole total, for example 25 of 25, paging stops and
				 // the footer is removed.
				 if (total > adapter.getCount()) {
				 pullloading = true;
				 } else {
				 pullloading = false;
				 listView.removeFooterView(mFooterView);
				 }
				 break;

				default:
					break;
				}
			}
		};
	}

	private void showUser(User user) {
		if (user.getAuthentications() != null) {
			String names = "";
			// Names are joined with no separator. The text is set on each pass, so the last pass
			// shows all of them. A null list makes the line INVISIBLE, which keeps its space.
			for (Authentications authentications : user.getAuthentications()) {
				names = names + authentications.getName();
				headerdes.setVisibility(View.VISIBLE);
				headerdes.setText("认证信息:" + names);

			}
		} else {
			headerdes.setVisibility(View.INVISIBLE);
		}

		// Until the background bitmap loads, and also on failure or cancel, the header shows a
		// flat colour.
		imageLoader.loadImage(user.getAvatar_bg(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				headerRe.setBackgroundColor(getResources().getColor(R.color.common_avator_bg));
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				headerRe.setBackgroundColor(getResources().getColor(R.color.common_avator_bg));
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					headerRe.setBackground(new BitmapDrawable(loadedImage));
				} else {
					headerRe.setBackgroundDrawable(new BitmapDrawable(
							loadedImage));
				}

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				headerRe.setBackgroundColor(getResources().getColor(R.color.common_avator_bg));
			}
		});

		headertitle.setText(user.getUserName());
		title.setText(user.getUserName());
		imageLoader.displayImage(user.getAvatar(),
				new ImageViewAware(iv_avatar, false), options);

	}

	private void setFakeHeader() {
		// The fake header reserves room in the list for the real header that sits above it. It is
		// added as non-selectable, and the footer is added only once.
		fakeHeader = getLayoutInflater().inflate(R.layout.comm_fake_header,
				listView, false);
		listView.addHeaderView(fakeHeader, null, false);
		if (mFooterView == null) {
			mFooterView = new XListViewFooter(context);
			listView.addFooterView(mFooterView);
		}
	}

	private void setListViewScroll() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The header, the all_threads label and the title bar move up with the list.
				// Because titleBarHeight is negative, max stops them at that limit.
				final int scrollY = getScrollY();
				headerRe.setTranslationY(Math.max(-scrollY, titleBarHeight));
				// 全部话题position
				all_threads.setTranslationY(Math.max(-scrollY, titleBarHeight));
				titleBar.setTranslationY(Math.max(-scrollY, titleBarHeight));
				// The ratio is 0 at rest and 1 when collapsed. For example, with a limit of -152
				// and a translation of -76, the ratio is 0.5.
				final float ratio = clamp(
						headerRe.getTranslationY() / titleBarHeight, 0.0f, 1.0f);
				interpolate(interpolator.getInterpolation(ratio));

				// 5r-4, clamped to 0..1, stays 0 until r reaches 0.8, is 0.5 at 0.9 and is 1 at 1,
				// while headertitle fades the opposite way.
				float alpha = ratio * 5 - 4.0f;
				final float alpha2 = clamp(alpha, 0.0f, 1.0f);
				titleBar.setAlpha(alpha2);
				title.setAlpha(alpha2);
				headertitle.setAlpha(1 - alpha2);
				if (adapter != null) {
					// Prefetches when the last visible index is within 3 of the adapter count. For
					// example, a count of 20 triggers at index 17.
					lastItem = firstVisibleItem + visibleItemCount - 1;
					if (lastItem >= adapter.getCount() - 3 && pullloading
							&& !isLoading) {
						isLoading = true;
						mFooterView.setState(2);// 加载中
						new GetBBSThreadsByMemberIDTask(context, page_index,
								memberId, handler).executeOnExecutor(
								AsyncTask.LIMITED_TASK_EXECUTOR, new Void[0]);
					}
				}
			}
		});
	}

	/**
	 * 获得listview滑动距离
	 *
	 * @return
	 */
	private int getScrollY() {
		int scrollY = 0;
		View firstChild = listView.getChildAt(0); // 第一个可见的位置
		if (firstChild != null) {
			int firstVisiblePosition = listView
					.getFirstVisiblePosition(); // 第一个可见的ID
			int top = firstChild.getTop();
			int headerHeight = 0;
			if (firstVisiblePosition >= 1) {
				headerHeight = fakeHeader.getHeight();
			}
			// Estimates the scroll as if every row had the first child's height, adding the fake
			// header's height once it has scrolled past. For example, a top of -30, position 2,
			// height 100 and a header of 300 give 530.
			scrollY = -top + firstVisiblePosition * firstChild.getHeight()
					+ headerHeight;
		}
		return scrollY;
	}

	private float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(value, max));
	}

	private void interpolate(float ratio) {
		getOnScreenRect(rectF1, headertitle);
		// The bottom of the target rectangle is the titlebar_height dimension, not the title bar's
		// current bottom.
		rectF2.set(titleBar.getLeft(), titleBar.getTop(), titleBar.getRight(),
				getResources().getDimensionPixelSize(R.dimen.titlebar_height));

		// Half the difference of the summed edges equals the distance between the two rectangle
		// centres, scaled by ratio. For example, centres at 100 and 200 with a ratio of 0.5 give a
		// shift of 50.
		float tx = 0.5f * (((rectF2.left + rectF2.right) - (rectF1.left + rectF1.right)) * ratio);

		float ty = 0.5f * (((rectF2.top + rectF2.bottom) - (rectF1.top + rectF1.bottom)) * ratio);

		headertitle.setTranslationX(tx);
		// Subtracting headerRe's translation offsets the shift already applied to the header.
		headertitle.setTranslationY(ty - headerRe.getTranslationY());

		iv_avatar.setTranslationX(tx);
		iv_avatar.setTranslationY(ty - headerRe.getTranslationY());

		headerdes.setTranslationX(tx);
		headerdes.setTranslationY(ty - headerRe.getTranslationY());

	}

	private RectF getOnScreenRect(RectF rect, View view) {
		// Fills rect with the view's layout bounds within its parent.
		rect.set(view.getLeft(), view.getTop(), view.getRight(),
				view.getBottom());
		return rect;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ib_left:
			finish();
			break;
		case R.id.private_letter_lin:
			// The private-letter screen opens only when Login() returns true, and it receives the
			// current user object.
			if (Login()) {
				Bundle bundle=new Bundle();
				bundle.putSerializable("dto", user);
				Intent it = new Intent(PersonalHomepageActivity.this,
						PrivateLetterActivity.class);
				it.putExtras(bundle);
				startActivity(it);
			}
			break;
		default:
			break;
		}
	}
}
