/*
 * Single-method callback that hands one ServiceProviderInfo to its implementer.
 */
package com.example.zhangshangchelian.view;

import com.example.ZhongxingLib.entity.ServiceProviderInfo;

public interface ServiceProviderCallback {
    void onServiceProviderLoaded(ServiceProviderInfo info);
}
