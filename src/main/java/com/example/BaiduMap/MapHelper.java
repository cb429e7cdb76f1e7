/*
 * Binds a plain MapView's map, centers on markers, and keeps one fence circle that follows the map
 * center after a drag. init must supply the Context before drawCircle runs, because drawCircle
 * reads the fill color from resources, and setMapView must run before the other map calls. release
 * detaches the status listener and drops the circle reference.
 */
package com.example.BaiduMap;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * 普通 MapView 的帮助类: 车辆标注、居中、围栏圆
 */
public class MapHelper extends BaseBaiduMaps {
    private Context context;
    private Circle circle;

    public interface OnCenterChangeListener {
        void onCenterChanged(LatLng latlng);
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setMapView(MapView mapView, float zoom) {
        baiduMap = mapView.getMap();
        baiduMap.setZoom(zoom);
    }

    /**
     * 把标注移到地图中心; showInfo 为 true 时同时打开它的信息窗
     */
    public void focusMarker(Marker marker, boolean showInfo) {
        moveTo(marker.getPosition());
        if (showInfo) {
            baiduMap.showInfoWindow(marker);
        }
    }

    /**
     * 画围栏圆, 替换之前画的那个, 并把地图移到圆心
     */
    public void drawCircle(LatLng center, int radius) {
        if (circle != null) {
            circle.remove();
        }
        // 25% 不透明的蓝色
        int blue = context.getResources().getColor(android.R.color.holo_blue_light);
        // The mask keeps the color's RGB bits and replaces its alpha with 0x40, which is 64 of
        // 255.
        circle = baiduMap.addOverlay(new CircleOptions().center(center).radius(radius)
                .fillColor(blue & 0x40FFFFFF));
        moveTo(center);
    }

    /**
     * 拖动地图结束时把围栏圆移到新的地图中心, 再回调这个中心
     */
    public void setOnCenterChangeListener(final OnCenterChangeListener listener) {
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeFinish(LatLng center) {
                // drawCircle 也会移动地图而再次回调这里, 所以只在中心变了时重画
                if (circle != null && (center.latitude != circle.getCenter().latitude
                        || center.longitude != circle.getCenter().longitude)) {
                    // Redraws at the new center and keeps the previous circle's radius.
                    drawCircle(center, circle.getRadius());
                }
                // The listener is called on every finished change, even when no circle has been
                // drawn.
                listener.onCenterChanged(center);
            }
        });
    }

    public void release() {
        // Passing null detaches the listener, so later map moves neither redraw the circle nor
        // call back.
        baiduMap.setOnMapStatusChangeListener(null);
        circle = null;
    }
}
