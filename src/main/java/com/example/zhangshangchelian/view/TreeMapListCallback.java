/*
 * Delivers car markers in a TreeMap keyed by string, and a list of user-type config maps.
 * MainActivity uses only the first map of that list.
 */
package com.example.zhangshangchelian.view;

import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public interface TreeMapListCallback {
    void onMapsLoaded(TreeMap<String, MarkerDataEntity> markers);

    void onListLoaded(List<HashMap<String, BMUserTypeConfig>> configs);
}
