/*
 * Shows the installed version name and flags a newer release. Each resume asks AppVersionUtils for
 * the latest version record and, when it is not current, posts message 1 so the handler shows or
 * hides the new-version icon. Tapping the online-update row queries again. It then either posts
 * message 2, a toast saying no update exists, or calls the base class's checkAppUpdate. Both paths
 * store the record's download URL in downloadUrl before posting, and the handler reads it from
 * there.
 */
package com.example.zhangshangchelian.view.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ZhongxingLib.entity.IsLastAppVersion;
import com.example.ZhongxingLib.utils.AppVersionUtils;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;

/**
 * 关于系统
 */
public class AboutAct extends BaseAct {
    /**
     * Overwritten by each version query; the handler reads it later, so it must be set before a
     * message is posted.
     */
    private String downloadUrl;
    private TextView tv_vision;
    private ImageView img_vision_new;
    private View online_update;
    /**
     * Created with no Looper, so it binds to the thread constructing the activity. Code 1
     * refreshes the new-version icon, code 2 shows the no-update toast, and other codes do
     * nothing.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 有下载地址时显示新版本提示
                    // An update with an empty URL hides the icon.
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        img_vision_new.setVisibility(View.VISIBLE);
                    } else {
                        img_vision_new.setVisibility(View.GONE);
                    }
                    break;
                case 2:// 无更新可用
                    Toast.makeText(AboutAct.this,
                            getResources().getString(R.string.soft_update_no),
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.View_online_update: // 在线更新
                    IsLastAppVersion version = AppVersionUtils.getLastAppVersion(AboutAct.this);
                    downloadUrl = version.getDownloadUrl();
                    // 0 means the installed version is the latest; any other value is handled as
                    // an update being available.
                    if (version.getIsLastest() == 0) {
                        messageHandler.sendEmptyMessage(2);
                    } else {
                        downloadUpdate();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRightButtonClick(int id) {
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_about);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.about));

        online_update = findViewById(R.id.View_online_update); // 在线更新选项
        img_vision_new = (ImageView) findViewById(R.id.img_vision_new); // 版本更新提示
        tv_vision = (TextView) findViewById(R.id.tv_vision); // 版本号
        tv_vision.setText("V" + AppVersionUtils.getVersionName(this)); // 显示版本
    }

    @Override
    public void initListener() {
        online_update.setOnClickListener(clickListener); // 在线升级事件监听

    }

    public void downloadUpdate() {
        // 调用父类方法提示升级
        checkAppUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IsLastAppVersion version = AppVersionUtils.getLastAppVersion(this);
        downloadUrl = version.getDownloadUrl();
        // On 0 no message is sent, so the icon keeps whatever visibility it already has.
        if (version.getIsLastest() == 0) {
            // 已是最新
        } else {
            messageHandler.sendEmptyMessage(1);
        }
    }
}
