/*
 * Logs the saved user in, saves the user again with the server's id and session key, starts the
 * push connection, and then checks the app version before reporting success. Login failures go
 * straight to the caller. The version check never turns a login into a failure, because both of
 * its outcomes call onSuccess with the logged-in user.
 */
package com.calrolix.ffb.desnnetlib.net.login;

import android.content.Context;
import android.preference.PreferenceManager;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.NetConfig;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.DXSocketLib.SocketClient;
import com.example.DXSocketLib.core.SocketInitializer;
import com.example.ZhongxingLib.entity.IsLastAppVersion;
import com.example.ZhongxingLib.utils.AppVersionUtils;
import com.example.ZhongxingLib.utils.UserUtils;

import java.util.Collections;
import java.util.List;

public class LoginRequest {

    /**
     * Logs the saved user in. On success the user is saved again with the id and session key the
     * server answers, the push connection is opened at the address it answers, the app's version
     * info is fetched, and once that is answered (or has failed) the callback gets [that user].
     */
    public static void login(final Context context, final RequestCallback callback) {
        // Name, password and login type are read from the saved user, and ApiRequest also sends
        // that user's current session key.
        final User user = UserUtils.getUser(context);
        ApiRequest.post(context, "api/login", User.class, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                callback.onFailure(reason, msg);
            }

            @Override
            public void onSuccess(List<?> list) {
                // A success without data is reported as DATA_ERROR with an empty message.
                if (list.isEmpty()) {
                    callback.onFailure(NetworkReasonEnums.DATA_ERROR, "");
                    return;
                }
                User answer = (User) list.get(0);
                // Only the id and the session key come from the answer; the other fields are kept
                // from the saved user. The constructor saves this user as the current one, so
                // later requests carry the new key.
                User loggedIn = new User(context, answer.getUserId(), user.getUserName(), user.getPsw(),
                        user.getServiceUrl(), user.getServiceName(), answer.getMds(), user.getServerPrefix(),
                        user.getLoginType(), user.isAuto(), user.isSaved());
                UserUtils.setLoggedOut(context, false);
                // commit writes the push address synchronously, before the socket setup below
                // runs.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("socketHost", answer.getSocketHost())
                        .putInt("socketPort", answer.getSocketPort()).commit();
                SocketInitializer.init(context);
                SocketClient.start(context);
                checkVersion(context, callback, Collections.singletonList(loggedIn));
            }
        }, "userName", user.getUserName(), "psw", user.getPsw(), "loginType", user.getLoginType());
    }

    private static void checkVersion(final Context context, final RequestCallback login, final List<User> loggedIn) {
        ApiRequest.post(context, "api/appVersion", IsLastAppVersion.class, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                // A failed version check still completes the login with the saved user.
                login.onSuccess(loggedIn);
            }

            @Override
            public void onSuccess(List<?> list) {
                if (!list.isEmpty()) {
                    IsLastAppVersion version = (IsLastAppVersion) list.get(0);
                    IsLastAppVersion stored = AppVersionUtils.getLastAppVersion(context);
                    // "don't remind" (isLastest 0) holds until another download appears
                    if (stored.getIsLastest() == 0 && version.getDownloadUrl() != null
                            && version.getDownloadUrl().equals(stored.getDownloadUrl())) {
                        // For example, a stored isLastest 0 with URL A and an answer with URL A
                        // keeps 0; an answer with URL B is saved with its own value.
                        version.setIsLastest(0);
                    }
                    AppVersionUtils.saveVersion(context, version);
                }
                // Runs whether or not the answer had data, so the caller always receives a list
                // holding exactly the one logged-in user.
                login.onSuccess(loggedIn);
            }
        }, "appKey", NetConfig.appKey, "versionName", AppVersionUtils.getVersionName(context));
    }
}
