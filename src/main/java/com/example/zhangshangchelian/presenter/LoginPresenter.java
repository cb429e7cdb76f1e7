/*
 * Handles the login screen. The constructor builds the server picker popup and prefills fields
 * from a stored user marked auto or saved. Picking a server writes its describe_en, prefix and URL
 * into static AppConfig fields, and a normal login later reads those fields to build its User.
 * login builds a User from either fixed trial values or the entered name and code, then sends
 * LoginRequest.login with only the context. On success, the returned user's id is saved as the
 * token before the user is handed to the view.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnnetlib.net.login.LoginRequest;
import com.example.ZhongxingLib.entity.Services;
import com.example.ZhongxingLib.utils.UserUtils;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.util.AppHelper;

import java.util.List;

public class LoginPresenter extends ServicePickerPresenter {
    private com.example.zhangshangchelian.view.UserInfoCallback view;
    private final Context context;

    public LoginPresenter(Context context, com.example.zhangshangchelian.view.UserInfoCallback view) {
        // The context must be assigned before initPopup, because initPopup inflates its layout
        // through getContext, which returns this field. In the reverse order it would get null.
        this.context = context;
        this.view = view;
        super.initPopup();
        User user = UserUtils.getUser(context);

        // Prefill happens only for a stored user with the auto or saved flag set. A null user
        // leaves the fields untouched.
        if (user != null && (user.isAuto() || user.isSaved())) {
            view.setUserName(user.getUserName());
            view.setPassword(user.getPsw());
            view.setServiceName(user.getServiceName());
            view.setLoginType(user.getLoginType());
        }
    }

    @Override
    Context getContext() {
        return context;
    }

    /**
     * The server's describe_en goes both to AppConfig.appId and to the name shown in the view. Its
     * prefix and URL go to appTag and serverUrl.
     */
    @Override
    void onServiceSelected(Services services) {
        AppConfig.appId = services.getDescribe_en();//AppId
        AppConfig.appTag = services.getServerPrefix();//appTag
        AppConfig.serverUrl = services.getServerURL();//serverUrl
        view.setServiceName(services.getDescribe_en());
    }

    public void login(boolean trial) {
        // A trial login skips the empty-field checks and uses fixed trial values, with both
        // trailing flags false.
        if (trial) {
            new User(context, "-1", context.getString(R.string.tiyanzhanghu), "TRIAL_PASSWORD", "https://vipapi.demotrack.example/", "demotrack",
                    "init", "demotrack", "ENTERPRISE", false, false);
        } else {
            // An empty name or password shows a long toast and sends nothing.
            if (view.getValue().isEmpty()) {
                Toast.makeText(context, context.getText(R.string.log_usernil), Toast.LENGTH_LONG).show();
                return;
            }
            if (view.getCode().isEmpty()) {
                Toast.makeText(context, context.getText(R.string.log_pwdnil), Toast.LENGTH_LONG).show();
                return;
            }
            // Server URL, app id, tag and user type come from AppConfig, so they are the values of
            // the last server picked, or whatever AppConfig held before any pick.
            new User(context, "-1", view.getValue(), view.getCode(), AppConfig.serverUrl, AppConfig.appId,
                    "init", AppConfig.appTag, AppConfig.userType, true, true);
        }

        LoginRequest.login(context, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String s) {
                showMessage(context, s);
            }

            @Override
            public void onSuccess(List list) {
                // Element 0 of the reply is cast to User. Its id is saved as the token before
                // onUserLoaded runs.
                User user = (User) list.get(0);
                AppHelper.saveToken(context, user.getUserId());
                view.onUserLoaded(user);
            }
        });
    }

}
