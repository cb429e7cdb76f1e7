/*
 * Drives the device settings screen. Each public method calls one network API for the account
 * stored in AppHelper and shows the failure text on error. Most of them report success through a
 * DownloadCallback. The defence and the callback are static fields, so the static setDefence and
 * every instance share them, and a newer presenter replaces the callback an older one registered.
 * loadDefence fills the defence that updateDefenceStatus later sends, and showSpeedLimitDialog
 * collects a number that it passes to setSpeedLimit.
 */
package com.example.zhangshangchelian.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.calrolix.ffb.basemapdesn.utils.MapTypeUtils;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.download.StreamLoader;
import com.example.ZhongxingLib.entity.GpsUserDefence;
import com.example.ZhongxingLib.net.api.DefenceInfoApi;
import com.example.ZhongxingLib.net.api.DefenceSettingApi;
import com.example.ZhongxingLib.net.api.DeviceCommandApi;
import com.example.ZhongxingLib.net.api.SettingApi;
import com.example.ZhongxingLib.net.api.SpeedLimitApi;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.util.AppHelper;

import java.io.InputStream;
import java.util.List;

public class DeviceSettingPresenter extends BasePresenter {
    /**
     * Reset to an empty GpsUserDefence by each constructor call and replaced by loadDefence or
     * setDefence.
     */
    private static GpsUserDefence defence;
    private final Context context;
    /**
     * Assigned from each constructor, so replies to requests started by an older presenter reach
     * the newest presenter's callback.
     */
    private static com.example.zhangshangchelian.view.DownloadCallback callback;
    private EditText speedLimitInput;

    public DeviceSettingPresenter(Context context, com.example.zhangshangchelian.view.DownloadCallback callback) {
        defence = new GpsUserDefence();
        this.context = context;
        this.callback = callback;
    }

    /**
     * Lets outside code install a defence and notifies the callback at once. The callback is set
     * only by the constructor, so a presenter must have been created before this is called.
     */
    public static void setDefence(GpsUserDefence defence) {
        DeviceSettingPresenter.defence = defence;
        callback.onGpsUserDefenceLoaded(defence);
    }

    public void loadDefence() {

        final String macId = AppHelper.getAccount(context);
        // Called before MapTypeUtils.currentMapType is read on the next line; its return value is
        // discarded.
        AppHelper.getMapType(context);
        final String mapType = MapTypeUtils.currentMapType;

        DefenceInfoApi.load(context, macId, mapType, new com.calrolix.ffb.desnnetlib.net.callback.RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String s) {
                showMessage(context, s);
            }

            @Override
            public void onSuccess(List list) {
                // An empty answer keeps the defence held so far.
                if (list.size() <= 0) {
                    return;
                }
                // Only the first element is used. It is stamped with the map type, the language
                // "cn" and the account as device id before it is stored, so a later
                // updateDefenceStatus sends these values too.
                GpsUserDefence defence = (GpsUserDefence) list.get(0);
                defence.setMapType(mapType);
                defence.setLanguage("cn");
                defence.setMacid(macId);

                DeviceSettingPresenter.defence = defence;
                callback.onGpsUserDefenceLoaded(defence);
            }
        });
    }

    /**
     * The limit text is sent exactly as given. The callback gets true only when the value is above
     * 5, so "60" gives true, while "5" and "0" give false.
     */
    public void setSpeedLimit(final String limit) {
        String macId = AppHelper.getAccount(context);
        // Parsed before sending, so a non-number reaches the dialog's catch and is not sent.
        final boolean overSpeedOn = (Double.parseDouble(limit) > 5);
        SpeedLimitApi.set(context, macId, limit, new com.calrolix.ffb.desnnetlib.net.callback.RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String s) {
                showMessage(context, s);
            }

            @Override
            public void onSuccess(List list) {
                ToastUtil.show(context, context.getString(R.string.str_setting_success));
                callback.onResult(overSpeedOn);
            }
        });
    }

    /**
     * path is never sent. It is handed back to onPathLoaded once the server accepts param for the
     * current account.
     */
    public void updateSetting(final String path, String param) {
        String account = AppHelper.getAccount(context);

        SettingApi.update(context, account, param, "0", new com.calrolix.ffb.desnnetlib.net.callback.RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String s) {
                showMessage(context, s);
            }

            @Override
            public void onSuccess(List list) {
                showMessage(context, context.getString(R.string.str_setting_success));
                callback.onPathLoaded(path);
            }
        });
    }

    public void updateDefenceStatus(boolean status) {

        // Status 1 is set only when status is true, otherwise 0. The whole held defence object is
        // then sent, including whatever loadDefence stored in it.
        defence.setDefenceStatus((defence != null && status) ? 1 : 0);

        DefenceSettingApi.update(context, defence, new com.calrolix.ffb.desnnetlib.net.callback.RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String s) {
                showMessage(context, s);
            }

            @Override
            public void onSuccess(List list) {
            }
        });


    }

    /**
     * Returns early when the context is an Activity that is finishing, because a dialog cannot be
     * shown on a window that is going away.
     */
    public void showSpeedLimitDialog() {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        View view = LayoutInflater.from(context).inflate(R.layout.editor_time, null);
        // Kept in a field so the positive button's listener reads the input of the latest dialog.
        speedLimitInput = (EditText) view.findViewById(R.id.et_time);
        // Number input limits the keyboard to digits, but an empty entry still reaches
        // setSpeedLimit. Double.parseDouble then throws on the empty text, and the catch below
        // shows the toast.
        speedLimitInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        speedLimitInput.setHint(context.getString(R.string.str_jianyi));

        new AlertDialog.Builder(context).setTitle(context.getString(R.string.str_danweikmh)).setView(view)
                .setPositiveButton(context.getResources().getString(R.string.home_queding), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            final String num = speedLimitInput.getText().toString().trim();
                            setSpeedLimit(num);
                        } catch (Exception e) {
                            ToastUtil.show(context, context.getString(R.string.str_input_right_info));
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(context.getResources().getString(R.string.home_quxiao), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    public void loadCityData() {
        StreamLoader.loadStream(context, new StreamLoader.StreamCallback() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String s) {
                ToastUtil.show(context, s);
            }

            @Override
            public void onSuccess(List<?> list) {
                // An empty result is dropped silently. Otherwise only the first stream is passed
                // on.
                if (list.size() == 0) {
                    return;
                }
                InputStream inputStream = (InputStream) list.get(0);
                callback.onStreamLoaded(inputStream);
            }
        });
    }

    public void resetSetting() {
        String account = AppHelper.getAccount(context);
        // Sends device command "3" for the current account. On success, onPathLoaded receives an
        // empty path.
        DeviceCommandApi.send(context, "3", account, new com.calrolix.ffb.desnnetlib.net.callback.RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String s) {
                showMessage(context, s);
            }

            @Override
            public void onSuccess(List list) {
                callback.onPathLoaded("");
            }
        });
    }
}
