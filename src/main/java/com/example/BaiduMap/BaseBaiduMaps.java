/*
 * Holds the BaiduMap that subclasses assign when they bind a map view, and builds car markers on
 * it from MarkerDataEntity values. Subclasses add their own overlays and listeners through the
 * same field.
 */
package com.example.BaiduMap;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;

/**
 * 百度地图帮助类的基类: 车辆标注和地图移动
 */
public abstract class BaseBaiduMaps {
    protected BaiduMap baiduMap;

    public interface OnLocationListener {
        void onLocation(BDLocation location);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * 添加车辆标注. rotate 为 true 时图标朝向车辆行驶方向; 标注文字为名称, more 时再加上说明.
     */
    public Marker addMarker(MarkerDataEntity data, boolean rotate, int drawableRes) {
        String title = data.getName();
        // Info goes on a second line only when more is set and info is non-null, so a missing info
        // never appears as text.
        if (data.isMore() && data.getInfo() != null) {
            title = title + "\n" + data.getInfo();
        }
        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(data.getLat(), data.getLng()))
                .icon(drawableRes)
                .title(title);
        if (rotate) {
            // Rotation uses the entity's direction value; without rotate the icon keeps its
            // default orientation.
            options.rotate(data.getDirection());
        }
        return baiduMap.addOverlay(options);
    }

    public void moveTo(LatLng latLng) {
        baiduMap.setCenter(latLng);
    }
}
