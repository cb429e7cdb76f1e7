/*
 * Lazily created singleton that posts to api/mapSource and passes the reply to the listener. The
 * first MapSource of a non-empty reply sets the stored type through MapTypeUtils.setMapType. A
 * failure or an empty list gives the listener a new, empty MapSource and changes nothing that is
 * stored.
 */
package com.calrolix.ffb.basemapdesn.utils;

import android.content.Context;

import com.calrolix.ffb.basemapdesn.entity.MapSource;
import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

import java.util.List;

/**
 * 重新读取当前的地图来源: 向平台查询用户的地图类型并保存; 查询失败时保留已保存的类型. 两种情况都回调.
 */
public class MapSourceHelper {
    private static MapSourceHelper instance;

    public interface OnMapSourceListener {
        void onMapSource(MapSource mapSource);
    }

    public static MapSourceHelper getInstance() {
        if (instance == null) {
            instance = new MapSourceHelper();
        }
        return instance;
    }

    public void loadMapSource(final Context context, final OnMapSourceListener listener) {
        ApiRequest.post(context, "api/mapSource", MapSource.class, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                listener.onMapSource(new MapSource());
            }

            @Override
            public void onSuccess(List<?> list) {
                if (list.isEmpty()) {
                    // An empty list is routed through onFailure, so the listener gets a MapSource
                    // on every path. In that case its mapType is null.
                    onFailure(NetworkReasonEnums.DATA_ERROR, "");
                    return;
                }
                MapSource mapSource = (MapSource) list.get(0);
                // Any value other than googleMapType, including null, stores the Baidu default.
                MapTypeUtils.getInstance().setMapType(context, MapTypeUtils.googleMapType.equals(mapSource.getMapType()));
                listener.onMapSource(mapSource);
            }
        });
    }
}
