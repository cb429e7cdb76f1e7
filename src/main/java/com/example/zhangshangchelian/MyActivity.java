/*
 * Launch screen with an empty layout. On creation it reports the device id to the server and
 * starts the permission request, and each permission callback routes the user by saved login state
 * and then finishes this screen. Its initView does not call BaseAct.initView, so it is never added
 * to the ActivityStack, runs no update check and leaves activityStack unset.
 */
package com.example.zhangshangchelian;

import android.os.Bundle;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.net.api.DeviceReportApi;
import com.example.ZhongxingLib.utils.AppSettings;
import com.example.ZhongxingLib.utils.UserUtils;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.act.CarLocAct;
import com.example.zhangshangchelian.view.act.LoginAct;

import java.util.List;

public class MyActivity extends BaseAct {

    @Override
    public void handleMessage(int what) {
    }

    private void redirectByLoginState() {
        // 检测用户登录状态
        User user = UserUtils.getUser(this);
        if (user != null && !user.getUserId().equals("-1")) {
            // The saved server settings are copied into AppConfig before a screen is chosen, so
            // the next screen starts with them.
            AppConfig.appId = user.getServiceName();
            AppConfig.appTag = user.getServerPrefix();
            AppConfig.serverUrl = user.getServiceUrl();
            AppConfig.userType = user.getLoginType();

            if (UserUtils.isLoggedOut(this) || !user.isAuto()) {// 已退出或未选择自动登录，则启动登录页
                openActivity(this, LoginAct.class, null);
            } else {// 选择了自动登录，则直接进入
                // Only the exact login type "USER" goes to CarLocAct; every other type, including
                // a differently cased one, goes to AppHelper.openMap.
                if (user.getLoginType().equals("USER")) {
                    openActivity(this, CarLocAct.class, null);
                } else {
                    AppHelper.getInstance().openMap(this, user);
                }
            }
        } else {// 无已保存用户，重置配置并启动登录页
            AppConfig.resetDefaults();
            openActivity(this, LoginAct.class, null);
        }
        finish();// 销毁启动页
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.empty);

        reportDeviceId();

        // 请求权限
        locationAndContactsTask();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    /**
     * Left empty because activityStack is never set on this screen, and BaseAct's version would
     * call removeActivity on that null field.
     */
    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onPermissionsGranted() {
        // Granted, checked and denied all lead to the same redirect, so the launch screen moves on
        // whatever the permission outcome.
        redirectByLoginState();
    }

    @Override
    public long onPermissionsChecked() {
        redirectByLoginState();
        return 50;
    }

    @Override
    public void onPermissionsDenied() {
        redirectByLoginState();
    }

    public void reportDeviceId() {
        // The empty-string prefix turns the id into text; a null id becomes the string "null".
        String deviceid = "" + AppSettings.getDeviceId(getApplicationContext());
        // Both callbacks do nothing, so a failed report is neither retried nor shown.
        DeviceReportApi.report(getApplicationContext(), "xyZhangshangchelian",
                deviceid, new RequestCallback() {
                    @Override
                    public void onFailure(NetworkReasonEnums e, String errorMsg) {
                    }

                    @Override
                    public void onSuccess(List entity) {
                        //上报成功
                    }

                });
    }
}
