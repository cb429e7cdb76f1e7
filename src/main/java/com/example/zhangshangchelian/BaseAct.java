/*
 * Base screen for the app's activities. Before the view is built it calls AppHelper.getMapType.
 * When the view is initialised it registers the activity in the shared ActivityStack, sets the
 * back label, copies the saved user's server settings into the static AppConfig fields and, for
 * the login and main screens only, runs the update check. activityStack is only assigned in
 * initView, so the removeActivity call in onActivityDestroy relies on that method having run. The
 * permission callbacks here do nothing and return 0, leaving subclasses to replace them.
 */
package com.example.zhangshangchelian;

import android.content.Context;
import android.os.Bundle;

import com.allenliu.versionchecklib.a.b;
import com.calrolix.ffb.baseacitylib.ActivityStack;
import com.calrolix.ffb.baseacitylib.BaseActivity;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.example.ZhongxingLib.entity.IsLastAppVersion;
import com.example.ZhongxingLib.utils.AppVersionUtils;
import com.example.ZhongxingLib.utils.ProgressDialogUtil;
import com.example.ZhongxingLib.utils.UserUtils;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.act.AboutAct;
import com.example.zhangshangchelian.view.act.LoginAct;
import com.example.zhangshangchelian.view.act.MainActivity;

/**
 * 基础Activity类
 */
public abstract class BaseAct extends BaseActivity {

    public ActivityStack activityStack;


    @Override
    public void beforeInitView(Bundle savedInstanceState) {
        AppHelper.getMapType(BaseAct.this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        activityStack = ActivityStack.getInstance();
        activityStack.addActivity(this);
        getBackTextView().setText(getString(R.string.home_fanhui));
        loadUserConfig(this);
        if (this instanceof LoginAct || this instanceof MainActivity) {
            checkAppUpdate();

        }
    }

    /**
     * 初始化用户配置信息
     */
    public void loadUserConfig(Context context) {
        User user = UserUtils.getUser(context);
        // Nothing is copied when there is no saved user or its id is "-1"; AppConfig then keeps
        // whatever values it already held.
        if (user != null && !user.getUserId().equals("-1")) {
            AppConfig.appId = user.getServiceName();
            AppConfig.appTag = user.getServerPrefix();
            AppConfig.serverUrl = user.getServiceUrl();
            AppConfig.userType = user.getLoginType();
        }
    }

    @Override
    public void onActivityDestroy() {
        activityStack.removeActivity(this);
    }

    @Override
    public void onPermissionsGranted() {
    }

    @Override
    public long onPermissionsChecked() {
        return 0;
    }

    @Override
    public void onPermissionsDenied() {

    }
    /**
     * 检查APP是否有新版本
     */
    public void checkAppUpdate() {
        IsLastAppVersion exVersionInfo = AppVersionUtils.getLastAppVersion(BaseAct.this);
        exVersionInfo.getDownloadUrl();
        new ProgressDialogUtil(BaseAct.this);
        // A stored isLastest of 0 ends the check with no dialog; any other value shows it.
        if(exVersionInfo.getIsLastest()==0)
            return;
        // The fourth argument is false only when this screen is AboutAct, and true on every other
        // screen.
        showUpdateDialog(exVersionInfo.getDownloadUrl(), getString(R.string.soft_update_title), getString(R.string.main_gengxin), !(this instanceof
                AboutAct)).a(new b() {
            @Override
            public void a(Context context) {
                // 不再提示更新
                IsLastAppVersion appversioninfo = AppVersionUtils.getLastAppVersion(context);
                // The shown callback stores isLastest as 0, so later calls to checkAppUpdate
                // return at the check above until the stored value changes again.
                appversioninfo.setIsLastest(0);
                AppVersionUtils.saveVersion(context, appversioninfo);
            }
        });

    }
}
