/*
 * Displays stored device details: after inflating its layout it sets up the title bar and copies
 * the device number, serial number and version from MySharedPreferencesUtil into three text views.
 * Unlike the about screen, it is not added to ActivityStack.
 */
package com.garberia.fetalheart.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.MyTitlebarUtil;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.community.MyActivity;

public class DeviceDetailActivity extends MyActivity {
    private TextView type, number, version;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        initTitleBar();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        type = (TextView) findViewById(R.id.device_type);
        // The device_type view shows the value of getDeviceNum. Values are read once in onCreate,
        // so later changes to the stored preferences appear only when the screen is created again.
        type.setText(MySharedPreferencesUtil.getDeviceNum(context));
        number = (TextView) findViewById(R.id.device_number);
        number.setText(MySharedPreferencesUtil.getDeviceSN(context));
        version = (TextView) findViewById(R.id.device_version);
        version.setText(MySharedPreferencesUtil.getDeviceVersion(context));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        MyTitlebarUtil.showTitleNameHaveColor(this, R.string.me_device, getResources().getColor(R.color.text_color2));
        MyTitlebarUtil.showIbLeft(this, R.drawable.monitor_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anim = 2;
                finish();
            }
        });
    }
}
