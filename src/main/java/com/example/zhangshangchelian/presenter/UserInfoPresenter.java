/*
 * Loads and edits the account's name and plate details. loadUserInfo fetches them for the stored
 * account and hands the first reply element to onUserPlateLoaded. updateField maps a string
 * resource id to a server field key through getFieldKey and sends the new value. On success it
 * shows a message and reports the key id and value to the view.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;
import com.example.ZhongxingLib.net.request.UpdateUserFieldRequest;
import com.example.ZhongxingLib.net.request.UserFullNameAndPlateNumberRequest;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.UserPlateCallback;

import java.util.HashMap;
import java.util.List;

public class UserInfoPresenter extends BasePresenter {

    private UserPlateCallback view;
    private final Context context;

    public UserInfoPresenter(Context context, UserPlateCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Keys are the string resource ids of the field labels. For example, R.string.str_num gives
     * "platenumber". Several labels map to "", and an id not in the map gives null. The map is
     * rebuilt on every call.
     */
    public String getFieldKey(int type) {
        HashMap<Integer, String> keys = new HashMap<>();
        keys.put(R.string.str_device_name, "fullName");
        keys.put(R.string.str_num, "platenumber");
        keys.put(R.string.str_device_id, "sim");
        keys.put(R.string.str_device_imei, "");
        keys.put(R.string.str_context, "linkname");
        keys.put(R.string.str_context_phone, "linktel");
        keys.put(R.string.str_product_type, "");
        keys.put(R.string.str_start_time, "");
        keys.put(R.string.str_end_time, "");

        return keys.get(type);
    }

    public void loadUserInfo() {
        String account = AppHelper.getAccount(context);
        UserFullNameAndPlateNumberRequest.request(context, account, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reasonEnums, String data) {
                showMessage(context, data);
            }

            @Override
            public void onSuccess(List dataList) {
                // Element 0 of the reply is cast and used, so a reply must hold at least one
                // GpsUserFullNameAndPlateNumber.
                view.onUserPlateLoaded((GpsUserFullNameAndPlateNumber) dataList.get(0));
            }
        });
    }

    /**
     * keyId and value are final so the callback can echo them to onPlateLoaded. The view gets the
     * value that was sent, not anything read from the reply.
     */
    public void updateField(final int keyId, final String value) {
        String account = AppHelper.getAccount(context);
        UpdateUserFieldRequest.request(context, account, getFieldKey(keyId), value,new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reasonEnums, String data) {
                showMessage(context, data);
            }

            @Override
            public void onSuccess(List dataList) {
                showMessage(context, context.getString(R.string.str_update_success));
                view.onPlateLoaded(keyId, value);
            }
        });

    }

}
