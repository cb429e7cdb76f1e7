/*
 * BaseAct screen whose hook methods set the layout, find the views and attach the click listener.
 * Clicking send trims the typed text and rejects an empty result with a toast. Otherwise it posts
 * the command through DeviceCommandApi with the macId from DynamicLoadConfig.userInfo, and the
 * outcome, either success or the server's failure message, is shown as a toast.
 */
package com.example.Command.view.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrolix.dynamicload.core.DynamicLoadConfig;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.net.api.DeviceCommandApi;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;

import java.util.List;

/**
 * 发送指令：向当前设备发送一条指令。设备信息由 DynamicLoadConfig.userInfo 传入。
 */
public class MyActivity extends BaseAct implements View.OnClickListener {

    private EditText commandEdit;
    private Button sendButton;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.command_send);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.command_title));
        TextView deviceText = (TextView) findViewById(R.id.command_tv_device);
        // When userInfo is null, the device label keeps whatever text the layout gives it.
        if (DynamicLoadConfig.userInfo != null) {
            deviceText.setText(DynamicLoadConfig.userInfo.carUserName);
        }
        commandEdit = (EditText) findViewById(R.id.command_et_content);
        sendButton = (Button) findViewById(R.id.command_btn_send);
    }

    @Override
    public void initListener() {
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Trimming first means input made only of spaces counts as empty.
        String command = commandEdit.getText().toString().trim();
        if (TextUtils.isEmpty(command)) {
            ToastUtil.show(this, getString(R.string.command_empty));
            return;
        }
        // The command goes to the car the screen was opened for.
        DeviceCommandApi.send(this, command, DynamicLoadConfig.userInfo.macId, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                // The failure message is shown as it is, whatever the reason.
                ToastUtil.show(MyActivity.this, msg);
            }

            @Override
            public void onSuccess(List list) {
                ToastUtil.show(MyActivity.this, getString(R.string.command_sent));
            }
        });
    }
}
