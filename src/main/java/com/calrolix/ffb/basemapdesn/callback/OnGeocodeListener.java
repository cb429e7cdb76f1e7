/*
 * One-method callback carrying an address string together with the TextView it is meant for.
 */
package com.calrolix.ffb.basemapdesn.callback;

import android.widget.TextView;

/**
 * 逆地理编码结果回调, txtAddress 为发起请求时传入的控件
 */
public interface OnGeocodeListener {
    void onGeocoded(String address, TextView txtAddress);
}
