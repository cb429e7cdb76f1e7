/*
 * Loads the devices for the map using the stored user token and the fixed "BAIDU" and "cn"
 * arguments. The reply list goes unchanged to RecordListCallback.onListLoaded, including an empty
 * one, and a failure becomes a message.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.net.request.MapCarListRequest;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.RecordListCallback;

import java.util.List;

public class MapPresenter extends BasePresenter {

    private final RecordListCallback view;
    private final Context context;

    public MapPresenter(Context context, RecordListCallback view) {
        this.context = context;
        this.view = view;
    }

    public void loadDevicesForMap(){
        String userId = AppHelper.getToken(context);
        MapCarListRequest.request(context, userId, "BAIDU", "cn",new RequestCallback() {

            @Override
            public void onFailure(NetworkReasonEnums reasonEnums, String data) {
                MapPresenter.this.showMessage(context, data);
            }

            @Override
            public void onSuccess(List dataList) {
                view.onListLoaded(dataList);
            }
        });
    }

}
