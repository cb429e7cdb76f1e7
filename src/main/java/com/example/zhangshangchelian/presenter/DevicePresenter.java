/*
 * Loads two device lists for one TwoListCallback view. Keyword search results go to
 * onFirstListLoaded. The device list for the stored user token goes to onSecondListLoaded. Search
 * failures are shown with ToastUtil directly, while list failures go through showMessage.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.net.request.DeviceListByCustomIdRequest;
import com.example.ZhongxingLib.net.request.DeviceSearchRequest;
import com.example.zhangshangchelian.util.AppHelper;

import java.util.List;

public class DevicePresenter extends BasePresenter {

    private final com.example.zhangshangchelian.view.TwoListCallback view;
    private final Context context;

    public DevicePresenter(Context context, com.example.zhangshangchelian.view.TwoListCallback listCallback) {
        this.context = context;
        this.view = listCallback;
    }

    /**
     * The search reply is passed to the view as is, including an empty list.
     */
    public void loadDeviceList(String key) {
        DeviceSearchRequest.request(context, key, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reasonEnums, String data) {
                ToastUtil.show(context, data);
            }

            @Override
            public void onSuccess(List dataList) {
                view.onFirstListLoaded(dataList);
            }
        });
    }
    /**
     * keepAlive is passed in the same argument position that CarListPresenter fills with its
     * refresh flag. The stored token is always used here, and selectedIndex is not checked.
     */
    public void loadDevices(boolean keepAlive) {
        String userId = AppHelper.getToken(context);
        String key = MapSettings.mapKey;
        AppHelper.getMapType(context);
        DeviceListByCustomIdRequest.request(context, userId, key, keepAlive,new RequestCallback() {



            @Override
            public void onFailure(NetworkReasonEnums reasonEnums, String data) {
                DevicePresenter.this.showMessage(context, data);
            }
            @Override
            public void onSuccess(List dataList) {
                // The empty check runs inside the new thread. onSecondListLoaded is called on that
                // thread, and only for a non-empty reply.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (dataList.size() == 0) {
                            return;
                        }
                        view.onSecondListLoaded(dataList);
                    }
                });
                thread.start();
            }
        });
    }


}
