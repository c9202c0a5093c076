/*
 * Shows the message center as a paged list whose first rows are the notification, review and like
 * categories and whose remaining rows are private conversations. Loading runs through a
 * DataFactory handed to BaseListView, which keeps a cursor made of the last row's created_date2
 * and the is_history flag between pages. Category clicks open SystemActivity, and conversation
 * clicks open PrivateLetterActivity. A result code of 2 coming back from a conversation rewrites
 * the matching row, which is found by the member id saved at click time.
 */
package com.garberia.community.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garberia.community.adapter.MessageAdapter;
import com.garberia.community.entity.DataJson;
import com.garberia.community.entity.User;
import com.garberia.community.message.entity.MessageList;
import com.garberia.community.message.entity.PrivateList;
import com.garberia.community.message.task.MessageIgnoreAllTask;
import com.garberia.community.message.web.AsyncTask;
import com.garberia.community.message.web.GetMessageCenterInfo;
import com.garberia.community.util.JsonBaseActivity;
import com.garberia.community.util.TitlebarUtil;
import com.garberia.community.util.xlist.BaseListView;
import com.garberia.community.web.AppConstant;
import com.garberia.fetalheart.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 我的消息界面
 * 
 */
public class MessageActivity extends JsonBaseActivity<MessageList> {
	private Button ignoreButton;// 全部已读按钮
	private MessageAdapter adapter;
	/**
	 * Forms the paging cursor together with time; both are reset whenever a load starts with skip
	 * 0.
	 */
	private boolean is_history = false;// 判断是否有历史记录，有就true，没有就false
	private String time = "";// 取最后一条记录的created_date2
	/**
	 * Saved on a conversation click so onActivityResult can find the same row again.
	 */
	private int checkedMemberId = 0;// 选中的那行的target_member_id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_activity_postlist);
		// The order matters: init builds the image options, and initTitleBar creates ignoreButton,
		// before loadView hands both to the adapter.
		init();
		initHandler();
		initView();
		initTitleBar();
		loadView();

	}

	@Override
	protected void init() {
		MobclickAgent.onEvent(context, "FOURM_MSG");
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.comm_head_portrait_day)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		TitlebarUtil.showTitleName2(activity, R.string.message_list);
		TitlebarUtil.DayNightTheme(activity);
		ignoreButton = TitlebarUtil.showBtnRight2(activity,
				R.string.ignore_message);
		ignoreButton.setVisibility(View.GONE);
		ignoreButton.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		// mListView has to be assigned before super.initView runs and before loadView calls init
		// on it.
		mListView = (BaseListView) findViewById(R.id.listview);
		super.initView();
		NOT_NET = "请轻触屏幕重新加载";

	}

	@Override
	protected void loadView() {
		super.loadView();
		BaseListView.DataFactory<MessageList> dataFactory = new BaseListView.DataFactory<MessageList>() {

			@Override
			public HashMap<String, Object> getDatasInBackground2(int skip,
					int limit, List<MessageList> currentDatas) throws Exception {
				// A skip of 0 means a fresh load, so the cursor and page counter start over.
				if (skip == 0) {
					is_history = false;
					time = "";
					page_index = 1;// 重新开始
				}

				DataJson mDataJson = new DataJson(context, time, is_history);
				GetMessageCenterInfo mGetMessageCenterInfo = new GetMessageCenterInfo(
						context, "GetMessageCenterInfo", mDataJson.getParam(),
						json_handler);
				HashMap<String, Object> map = mGetMessageCenterInfo.getResult();
				List<MessageList> mList = (List<MessageList>) map.get("list");
				// The cursor moves only when rows came back. For example, with 20 rows, time
				// becomes row 20's created_date2 and is_history turns true for the next request.
				if (mList.size() > 0) {
					page_index++;
					is_history = true;
					time = mList.get(mList.size() - 1).getCreated_date2();
				}
				// 加载更多时去掉列表前三行
				if (skip > 0) {
					if (mList.size() >= 3) {
						mList.remove(0);
						mList.remove(0);
						mList.remove(0);
					}

				}
				// total is always 1. page is 0 only when at least PAGE_SIZE rows remain after the
				// trim; otherwise it is 1.
				if (mList.size() >= AppConstant.PAGE_SIZE) {
					map.put("total", 1);
					map.put("page", 0);
				} else {
					map.put("total", 1);
					map.put("page", 1);
				}
				return map;
			}
		};

		adapter = new MessageAdapter(this, options, imageLoader, ignoreButton);
		mListView.init(dataFactory, adapter);
		mListView.setItemListener(new BaseListView.ItemListener<MessageList>() {

			@Override
			public void onItemSelected(MessageList item, int position) {
				if (item != null) {

					// Positions 1, 2 and 3 map to codes 0, 1 and 2 and read the notification,
					// review and like counts.
					if (position < 4) {
						Intent it = new Intent(context, SystemActivity.class);
						it.putExtra("code", (position - 1));
						startActivity(it);

						int num = 0;
						if (position == 1) {
							num = item.getNotification_count();
						}
						if (position == 2) {
							num = item.getReview_count();
						}
						if (position == 3) {
							num = item.getLike_count();
						}
						// The category is marked read locally only when its count was above zero.
						if (adapter!=null&&num > 0) {// 消息中心,查看某一类消息,有数据,调用接口
							ignoreButton.setVisibility(View.GONE);
							adapter.MessageIgnoreAll(position - 1);
						}

					} else {
						checkedMemberId = item.getTarget_member_id();
						User targetUser = new User();
						targetUser.setUserId(item.getTarget_member_id());
						targetUser.setUserName(item.getTarget_name());
						targetUser.setAvatar(item.getTarget_avatar());
						Bundle bundle = new Bundle();
						bundle.putSerializable("dto", targetUser);
						Intent it = new Intent(context,
								PrivateLetterActivity.class);
						it.putExtras(bundle);
						// onActivityResult checks only for a resultCode of 2; it does not check
						// this request code.
						startActivityForResult(it, 2);
					}
				}
			}
		});
		mListView.setToastIfEmpty(false);
		// Pull-to-load is off, and onRefresh starts the first load.
		mListView.setPullLoadEnable(false);
		mListView.onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_btn_right2: {

			// The server request and the local update run independently; the rows and the button
			// change without waiting for the task.
			MessageIgnoreAllTask mMessageIgnoreAllTask = new MessageIgnoreAllTask(
					context, 0, null);
			mMessageIgnoreAllTask.executeOnExecutor(
					AsyncTask.SINGLE_TASK_EXECUTOR, new Void[0]);
			if (adapter != null) {
				ignoreButton.setVisibility(View.GONE);
				adapter.MessageIgnoreAll(-1);
			}
			break;
		}
		case R.id.empty_json_error:// 信息获取失败时
			empty_json_error.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
			error_describe.setVisibility(View.GONE);
			error_describe2.setVisibility(View.GONE);
			owls_cry.setVisibility(View.GONE);
			// Reloading builds a new factory and adapter and attaches them to the list.
			loadView();

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2) {
			int index = 0;
			PrivateList item = (PrivateList) data.getExtras().getSerializable(
					"dto");
			List<MessageList> dtos = adapter.getDatas();
			int size = dtos.size();
			MessageList dto = null;
			// Takes the first row whose target member id matches, and stops there.
			for (int i = 0; i < size; i++) {
				MessageList row = dtos.get(i);
				if (row.getTarget_member_id() == checkedMemberId) {
					index = i;
					dto = row;
					break;
				}
			}
			if (dto != null) {
				dto.setContent(item.getContent());
				dto.setCreated_date(item.getCreated_date());
				dto.setNumber(0);
				// A row at index 3 is updated in place; a row at any other index goes to
				// removeAndudate with 3 as its target index.
				if (index == 3) {
					adapter.updateItem(dto, index);
					ignoreButton.setVisibility(View.GONE);
				} else {
					ignoreButton.setVisibility(View.GONE);
					adapter.removeAndudate(dto, index, 3);
				}
			}
			return;
		}
	}
}
