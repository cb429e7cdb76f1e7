/*
 * Map view callback that receives one MarkerDataEntity, a text result, or a list of configs, each
 * through its own method.
 */
package com.example.zhangshangchelian.view;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;

import java.util.List;

public interface MarkerCallback {
    void onMarkerLoaded(MarkerDataEntity markerData);

    void onTextLoaded(String result);

    void onListLoaded(List<?> configs);
}
