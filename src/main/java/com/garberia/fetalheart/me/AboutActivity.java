/*
 * Shows the about screen: it registers itself with ActivityStack, inflates its layout, then sets
 * up the title bar and fills the version text with "V " followed by the version name from
 * SoftParam.
 */
package com.garberia.fetalheart.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.MyTitlebarUtil;
import com.garberia.fetalheart.util.dbhelper.SoftParam;
import com.garberia.fetalheart.util.myactivity.ActivityStack;
import com.garberia.community.MyActivity;

public class AboutActivity extends MyActivity {
    private TextView about_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_about);
        initTitleBar();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        about_version = (TextView) findViewById(R.id.about_version);
        // Runs after setContentView so findViewById can find about_version; context comes from
        // MyActivity.
        about_version.setText("V " + SoftParam.getVersionName(context));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        MyTitlebarUtil.showTitleNameHaveColor(this, R.string.me_about_1, getResources().getColor(R.color.text_color2));
        // The back icon's listener closes only this activity.
        MyTitlebarUtil.showIbLeft(this, R.drawable.monitor_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anim = 2;
                finish();
            }
        });
    }
}
