/*
 * Fetches the home navigation bar entries and shows their titles on two linked ViewPager
 * indicators. doInBack only makes the request, with a null handler, so no handler messages come
 * from it. onSucceed reads the result list, builds one title array, gives it to both indicators
 * and then points each indicator at the other.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.BBSHomeNavigationBar;
import com.garberia.community.entity.DataJson;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.util.omeview.SimpleViewPagerIndicator;
import com.garberia.community.web.GetBBSHomeNavigationBar;

import java.util.List;

public class GetBBSHomeNavigationBarTask extends SimpleNetTask {
    private Handler handler;
    private String[] mTitles;
    private SimpleViewPagerIndicator mIndicator;
    private SimpleViewPagerIndicator mIndicator2;
    private GetBBSHomeNavigationBar mGetBBSHomeNavigationBar;

    public GetBBSHomeNavigationBarTask(Context cxt, Handler handler, String[] mTitles,
            SimpleViewPagerIndicator mIndicator, SimpleViewPagerIndicator mIndicator2) {
        super(cxt, false);
        this.handler = handler;
        this.mTitles = mTitles;
        this.mIndicator = mIndicator;
        this.mIndicator2 = mIndicator2;
    }

    @Override
    protected void doInBack() throws Exception {
        mGetBBSHomeNavigationBar = new GetBBSHomeNavigationBar(ctx, "GetBBSHomeNavigationBar", new DataJson(ctx)
                .getParam(), null);
    }

    @Override
    protected void onSucceed() {
        List<BBSHomeNavigationBar> mBBSHomeNavigationBars = mGetBBSHomeNavigationBar.getResultDtos();
        // mTitles is replaced with a new array sized to the result, for example 3 entries give 3
        // titles. The array passed to the constructor is never filled, and the titles reach the
        // screen only through the indicators.
        mTitles = new String[mBBSHomeNavigationBars.size()];
        for (int i = 0; i < mTitles.length; i++) {
            mTitles[i] = mBBSHomeNavigationBars.get(i).getTitle();
        }
        mIndicator.setTitles(mTitles);
        mIndicator2.setTitles(mTitles);
        // The cross-link is set after the titles, so each indicator gets a partner that already
        // holds the same titles.
        mIndicator.setSimpleViewPagerIndicator(mIndicator2);
        mIndicator2.setSimpleViewPagerIndicator(mIndicator);
    }

}
