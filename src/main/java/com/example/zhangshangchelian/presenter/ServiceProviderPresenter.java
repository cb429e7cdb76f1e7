/*
 * Fetches the service provider details as soon as it is constructed and hands the first result to
 * the view. A failure shows the error text, and an empty result leaves the view untouched.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.entity.ServiceProviderInfo;
import com.example.ZhongxingLib.net.api.ServiceProviderApi;

import java.util.List;

public class ServiceProviderPresenter extends BasePresenter {
    private final com.example.zhangshangchelian.view.ServiceProviderCallback view;
    private final Context context;

    public ServiceProviderPresenter(Context context, com.example.zhangshangchelian.view.ServiceProviderCallback view) {
        this.context = context;
        this.view = view;
        // The request starts from the constructor, so the view must already accept
        // onServiceProviderLoaded. Calling loadServiceProvider again fetches the details anew.
        loadServiceProvider();
    }

    public void loadServiceProvider() {
        ServiceProviderApi.load(context, new com.calrolix.ffb.desnnetlib.net.callback.RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String s) {
                showMessage(context, s);
            }

            @Override
            public void onSuccess(List list) {
                if (list.size() == 0) {
                    return;
                }
                ServiceProviderInfo info = (ServiceProviderInfo) list.get(0);
                view.onServiceProviderLoaded(info);
            }
        });
    }
}
