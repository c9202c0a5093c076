/*
 * Lists forums in a BaseListView, fetching them from the "GetBBSForums" request, and opens
 * PostListActivity when one is tapped. loadView builds a DataFactory that fetches the page
 * numbered by the inherited page_index. It resets that index to 1 on a refresh (skip 0) and moves
 * it forward only when the page returned items. A tap stores its list position in currentItem, so
 * that onActivityResult can replace that row with the updated forum PostListActivity returns under
 * result code 1. On finish the adapter's current list is handed back to the caller.
 */
package com.garberia.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garberia.community.adapter.CommunityAdapter;
import com.garberia.community.entity.BBSForumInfo;
import com.garberia.community.entity.DataJson;
import com.garberia.community.util.JsonBaseActivity;
import com.garberia.community.util.TitlebarUtil;
import com.garberia.community.util.xlist.BaseListView;
import com.garberia.community.web.GetBBSForums;
import com.garberia.fetalheart.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * @description:发现更多列表Activity
 */
public class FindMoreActivity extends JsonBaseActivity<BBSForumInfo> {
    /**
     * -1 means no row is waiting for a result from PostListActivity.
     */
    private int currentItem = -1;
    private CommunityAdapter adapter;
    /**
     * Only ever 2 in this class, so finish always returns the list to the caller.
     */
    private int ResultType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_postlist);
        init();
        initHandler();
        initView();
        initTitleBar();
        // Runs last because it uses mListView, which initView assigns.
        loadView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        //标题
        TitlebarUtil.showTitleName2(activity, R.string.find_community);
        TitlebarUtil.DayNightTheme(activity);
    }

    @Override
    protected void initView() {
        // Assigned before the inherited initView runs, so the list is already set at that point.
        mListView = (BaseListView) findViewById(R.id.listview);
        super.initView();
        NOT_NET = "请轻触屏幕重新加载";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the error view shows the loading state, hides the error text and image, and
            // calls loadView again, which builds a new adapter and refreshes from page 1.
            case R.id.empty_json_error:
                empty_json_error.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                error_describe.setVisibility(View.GONE);
                error_describe2.setVisibility(View.GONE);
                owls_cry.setVisibility(View.GONE);
                loadView();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadView() {
        super.loadView();
        BaseListView.DataFactory<BBSForumInfo> dataFactory =
                new BaseListView.DataFactory<BBSForumInfo>() {
                    @SuppressWarnings("static-access")
                    @Override
                    public HashMap<String, Object> getDatasInBackground2(
                            int skip, int limit, List<BBSForumInfo> currentDatas)
                            throws Exception {
                        // Example: a refresh requests page 1, and if it holds forums page_index
                        // becomes 2 for the next load. An empty page leaves page_index unchanged,
                        // so the same page is requested again.
                        if (skip == 0) {
                            page_index = 1;
                        }
                        GetBBSForums mGetBBSForums = new GetBBSForums(context, "GetBBSForums",
                                new DataJson(context, page_index, 0).getParam(), json_handler);
                        HashMap<String, Object> map = mGetBBSForums.getResult();
                        // Records the page that was just fetched, before page_index is moved
                        // forward.
                        map.put("page", page_index);
                        if (((List<BBSForumInfo>) map.get("list")).size() > 0) {//有数据时翻到下一页
                            page_index++;
                        }
                        return map;
                    }
                };

        adapter = new CommunityAdapter(this, options, imageLoader,
                json_handler);
        mListView.init(dataFactory, adapter);
        mListView
                .setItemListener(new BaseListView.ItemListener<BBSForumInfo>() {
                    @Override
                    public void onItemSelected(BBSForumInfo item, int position) {
                        if (item != null) {
                            Intent it = new Intent(context, PostListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dto", item);
                            it.putExtras(bundle);
                            currentItem = position;
                            // Request code 0; onActivityResult uses only the result code.
                            startActivityForResult(it, 0);
                        }
                    }
                });
        mListView.setToastIfEmpty(false);//为空不提示 List暂为空
        mListView.setPullLoadEnable(false);//不启用上拉加载更多
        mListView.onRefresh();
    }

    @Override
    public void finish() {
        switch (ResultType) {
            case 2:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller receives result code 2 with the adapter's list under "dtos".
                bundle.putSerializable("dtos", (Serializable) adapter.getDatas());
                intent.putExtras(bundle);
                setResult(2, intent);
                break;
            default:
                break;
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1, sent back with an updated "dto", changes the list; other codes are
        // ignored.
        switch (resultCode) {
            case 1:
                if (currentItem >= 0) {
                    BBSForumInfo dto = (BBSForumInfo) data.getExtras()
                            .getSerializable("dto");
                    // Example: a tap at position 3 updates adapter index 2. currentItem is then
                    // reset so a later result cannot overwrite the same row.
                    adapter.updateItem(dto, currentItem - 1);//有一个多余的顶部View
                    currentItem = -1;
                }
                break;
            default:
                break;
        }
    }


}
