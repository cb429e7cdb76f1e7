/*
 * Registers a new account. submit reads the form from the AccountInfoCallback view and URL-encodes
 * each field. It stops with a toast at the first empty field or at a password mismatch, then
 * passes a Registers object to register. register calls the API and calls the view's onSave on
 * success. Picking a service in the inherited picker rewrites the global AppConfig.serverUrl,
 * which submit copies into the request, so the pick has to happen before submit to take effect.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.entity.Registers;
import com.example.ZhongxingLib.entity.Services;
import com.example.ZhongxingLib.net.api.RegisterApi;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.util.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class RegisterPresenter extends ServicePickerPresenter {
    private final com.example.zhangshangchelian.view.AccountInfoCallback view;
    private final Context context;

    public RegisterPresenter(Context context, com.example.zhangshangchelian.view.AccountInfoCallback view) {
        this.context = context;
        this.view = view;
        // Called after both fields are set, so any use of getContext during it sees this
        // presenter's context.
        initPopup();
    }

    @Override
    Context getContext() {
        return context;
    }

    public void register(Registers registers) {
        RegisterApi.register(context, registers, new com.calrolix.ffb.desnnetlib.net.callback.RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String s) {
                showMessage(context, s);
            }

            @Override
            public void onSuccess(List list) {
                // The message is shown before the view's onSave is called.
                showMessage(context,context.getString(R.string.reg_pwdisno));
                view.onSave();
            }
        });
    }

    @Override
    void onServiceSelected(Services service) {
        // Writes the shared static serverUrl, which affects every later reader of AppConfig, not
        // only this registration.
        AppConfig.serverUrl = service.getServerURL();
        view.setCompany(service.getDescribe_en());
    }

    public void submit() throws UnsupportedEncodingException {
        Registers registers = new Registers();
        String phone = URLEncoder.encode(view.getPhone(),"UTF-8");
        String deviceId = URLEncoder.encode(view.getMacId(),"UTF-8");
        String carNum = URLEncoder.encode(view.getCarNum(),"UTF-8");
        String password = URLEncoder.encode(view.getPassword(),"UTF-8");
        // The checks run on the encoded values. Encoding keeps an empty string empty, so blank
        // fields are still caught. A field of spaces becomes "+" signs and passes.
        if (phone.length() <= 0) {
            ToastUtil.show(context, context.getString(R.string.reg_tel));
            return;
        }
        if (deviceId.length() <= 0) {
            ToastUtil.show(context, context.getString(R.string.reg_micid));
            return;
        }
        if (carNum.length() <= 0) {
            ToastUtil.show(context, context.getString(R.string.reg_carid));
            return;
        }
        if (password.length() <= 0) {
            ToastUtil.show(context, context.getString(R.string.log_pwd));
            return;
        }
        // compare the raw inputs, the encoded value differs for special characters
        if (!view.getPassword().equals(view.getConfirmPassword())) {
            ToastUtil.show(context, context.getString(R.string.reg_pwdisno1));
            return;
        }

        // serverUrl is read at submit time, so the last service selection made wins.
        registers.setUrl(AppConfig.serverUrl);
        registers.setPhone(phone);
        registers.setDeviceId(deviceId);
        registers.setCarNum(carNum);
        registers.setPwd(password);

        register(registers);
    }
}
