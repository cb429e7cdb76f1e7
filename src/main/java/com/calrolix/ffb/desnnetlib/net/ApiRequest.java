package com.calrolix.ffb.desnnetlib.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.utils.ProgressDialogUtil;
import com.example.ZhongxingLib.utils.UserUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The request core of the library. Every API call is one HTTP POST of form parameters (UTF-8) to
 * {@code <base URL><path>}, made on a background thread; the callback runs on the main thread.
 * <p>
 * Base URL: the saved user's service URL (ending in "/"); before a user is saved,
 * {@link NetConfig#serverUrl}. The service list always goes to NetConfig.serverUrl, registration
 * to the URL in Registers. Every request also carries {@code mds}, the session key of the saved
 * user ("init" until a login answers it); "token" below is the customer id the app sends (the
 * user id from login, or the customer node chosen in the car tree); "macId" is a car's sim id.
 * <p>
 * Answer: {@code {"success":bool,"msg":string,"data":[...]}}; "data" is handed to onSuccess, each
 * element parsed with Gson into the type named below (its fields are those of the entity class;
 * "-": data is not read, [] will do). success=false hands msg to onFailure; HTTP 401 means the
 * session is no longer valid (the login screen is opened).
 * <pre>
 * path                  parameters                                        data element
 * api/login             userName, psw, loginType (ENTERPRISE|USER)        {userId, mds, socketHost, socketPort}
 * api/appVersion        appKey, versionName                               IsLastAppVersion
 * api/serviceList       appKey                                            Services
 * api/register          phone, deviceId, carNum, pwd (URL-encoded once more by the app)   -
 * api/deviceReport      appKey, deviceId                                  -
 * api/LoginOut          (RequestApi posts api/ + an action name)          -
 * api/customerTree      parentId (a customer id)                          Bean (its sub-customers)
 * api/deviceList        token, mapKey, refresh                            DeviceListByCustomId
 * api/carInfo           macId (empty: the device of a device login), refresh, mapType   CarInfo
 * api/carLocation       macId (as carInfo), needAddress, mapType          CarInfo
 * api/history           macId, startTime, endTime (yyyy-MM-dd HH:mm:ss), mapKey   CarInfo, oldest first
 * api/carOwner          macId                                             GpsUserFullNameAndPlateNumber
 * api/updateCarField    macId, field (fullName|platenumber|sim|linkname|linktel), value   -
 * api/mileage           token, date                                       Mileage
 * api/stopList          token, mapType, language                          GpsUserStopList
 * api/offlineList       token, mapType, language                          GpsUserOffline
 * api/geocode           lat, lng                                          string: the address (ReverseGeocoder)
 * api/alarmList         token, rows, key (a date, or the ptime of the last alarm shown; URL-encoded
 *                       once more by the app), area                       AlarmBySortId
 * api/alarmTotal        token, minutes, classify                          AlarmByCustidAndClassify
 * api/alarmSwitch       token                                             boolean: alarms are received
 * api/alarmSwitchUpdate token, state (1 on, 0 off)                        -
 * api/pushTip           token                                             string: keys of the push tips off, "a,b"
 * api/pushTipUpdate     token, keys                                       -
 * api/alarmInfo         type (notify type)                                UserNotifyAlarmInfo
 * api/alarmConfig       namekey (isOpen|isLowerOpen), state (true|false), type   -
 * api/notifySwitch      type, warnCodes ("12,3")                          -
 * api/defenceInfo       macId, mapType                                    GpsUserDefence
 * api/defenceStatus     macId, defenceStatus (0|1)                        -
 * api/userDefence       macId, defenceLat, defenceLon, defenceRad, mapType, language   -
 * api/speedLimit        macId, speedLimit                                 -
 * api/areaAlarm         macId, regionId, type ("0")                       -
 * api/command           macId, command ("3": cancel the area alarm)       -
 * api/cityData          -                                                 none: the body is the city data,
 *                       [{"Id","AreaName","Cities":[{"Id","AreaName"}]}]
 * api/userTypeConfig    -                                                 {user type: UserTypeConfig}
 * api/mapSource         -                                                 MapSource (the map type of the logged-in user)
 * api/serviceProvider   -                                                 ServiceProviderInfo
 * api/balance           appKey                                            Balance
 * api/feeList           appKey                                            PlatFormUtilizationFee
 * api/smsFeeList        appKey                                            string: an amount in yuan
 * api/placeOrder        amount, macId (or the user name), appKey, body, orderType (serviceFee|alarmNotify),
 *                       payType (wechat)                                  DataAndPlaceOrder
 * api/confirmOrder      orderId                                           -
 * api/billing           page, rows                                        Billing
 * api/verifyCode        appKey, mobile                                    -
 * api/recharge          mobile, code, flow                                -
 * api/modifyPassword    newPsw, oldPsw (account login)                    -
 * api/resetPassword     newPsw, oldPsw (device login)                     -
 * </pre>
 */
public class ApiRequest {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Context context, String path, Type type, RequestCallback callback, Object... params) {
        post(context, null, path, type, false, callback, params);
    }

    /**
     * @param baseUrl      null for the saved user's service URL
     * @param showProgress shows a progress dialog on the context (an Activity) until the answer
     * @param params       names and values in turn; values go through String.valueOf
     */
    public static void post(final Context context, String baseUrl, final String path, final Type type,
                            boolean showProgress, final RequestCallback callback, Object... params) {
        User user = UserUtils.getUser(context);
        if (baseUrl == null) {
            baseUrl = user != null ? user.getServiceUrl() : NetConfig.serverUrl;
        }
        final String url = (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + path;
        final StringBuilder form = new StringBuilder();
        try {
            form.append("mds=").append(URLEncoder.encode(user != null && user.getMds() != null ? user.getMds() : "", "UTF-8"));
            for (int i = 0; i + 1 < params.length; i += 2) {
                Object value = params[i + 1];
                form.append('&').append(params[i]).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        final ProgressDialogUtil progress = showProgress && context instanceof Activity
                ? new ProgressDialogUtil(context) : null;
        if (progress != null) {
            progress.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkReasonEnums reason;
                String msg = null;
                List<?> list = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        reason = NetworkReasonEnums.LOGIN_EXPIRED;
                    } else if (code != HttpURLConnection.HTTP_OK) {
                        reason = NetworkReasonEnums.HTTP_ERROR;
                    } else {
                        byte[] body = readAll(conn.getInputStream());
                        if (type == InputStream.class) {
                            list = Collections.singletonList(new ByteArrayInputStream(body));
                            reason = null;
                        } else {
                            JsonObject answer = JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject();
                            JsonElement msgElement = answer.get("msg");
                            msg = msgElement == null || msgElement.isJsonNull() ? null : msgElement.getAsString();
                            if (answer.get("success").getAsBoolean()) {
                                JsonElement data = answer.get("data");
                                list = data == null || data.isJsonNull() ? new ArrayList<Object>()
                                        : (List<?>) new Gson().fromJson(data, TypeToken.getParameterized(List.class, type).getType());
                                reason = null;
                            } else {
                                reason = NetworkReasonEnums.SERVER_FAILURE;
                            }
                        }
                    }
                    conn.disconnect();
                } catch (SocketTimeoutException e) {
                    reason = NetworkReasonEnums.TIMEOUT;
                } catch (IOException e) {
                    reason = NetworkReasonEnums.NO_NETWORK;
                } catch (RuntimeException e) {
                    // not JSON, no "success", or data not of the expected type
                    reason = NetworkReasonEnums.DATA_ERROR;
                }
                deliver(context, progress, callback, reason, msg == null || msg.isEmpty() ? (reason == null ? "" : reason.text) : msg, list);
            }
        }).start();
    }

    private static void deliver(final Context context, final ProgressDialogUtil progress, final RequestCallback callback,
                                final NetworkReasonEnums reason, final String msg, final List<?> list) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progress != null) {
                    progress.dismiss();
                }
                if (reason == null) {
                    callback.onSuccess(list);
                    return;
                }
                if (reason == NetworkReasonEnums.LOGIN_EXPIRED && NetConfig.loginActivity != null) {
                    Intent intent = new Intent(context, NetConfig.loginActivity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
                callback.onFailure(reason, msg);
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
