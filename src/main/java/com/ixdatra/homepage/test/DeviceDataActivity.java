/*
 * Debug screen that writes device identifiers from DeviceInfoUtil and the push registration id
 * into separate TextViews. onCreate must set the layout before showDeviceInfo, since every lookup
 * reads a view from it.
 */
package com.ixdatra.homepage.test;

import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melvinex.core.utils.DeviceInfoUtil;
import com.ixdatra.R;
import com.ixdatra.base.ImmersiveActivity;

public class DeviceDataActivity extends ImmersiveActivity {

    public final void showDeviceInfo() {
        TextView mTextView;
        // One local variable is reused for each field; each pair looks up a view and sets its
        // text.
        mTextView = (TextView) findView(R.id.tv_uuid);
        mTextView.setText(DeviceInfoUtil.getWlbUUid());

        mTextView = (TextView) findView(R.id.tv_oaid);
        mTextView.setText(DeviceInfoUtil.getOaid());

        mTextView = (TextView) findView(R.id.tv_imei);
        mTextView.setText(DeviceInfoUtil.getImei());

        mTextView = (TextView) findView(R.id.tv_uid);
        mTextView.setText(DeviceInfoUtil.getWlbUid());

        mTextView = (TextView) findView(R.id.tv_did);
        mTextView.setText(DeviceInfoUtil.getAndroidId());

        mTextView = (TextView) findView(R.id.tv_mac);
        mTextView.setText(DeviceInfoUtil.getMac());

        mTextView = (TextView) findView(R.id.tv_imsi);
        mTextView.setText(DeviceInfoUtil.getImsi());

        mTextView = (TextView) findView(R.id.tv_push);
        // Only this value gets a text prefix; the others are shown as returned.
        mTextView.setText("推送id：" + JPushInterface.getRegistrationID(DeviceDataActivity.this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_data);
        showDeviceInfo();
    }
}
