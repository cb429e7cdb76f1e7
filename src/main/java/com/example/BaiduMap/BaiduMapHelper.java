/*
 * Wraps one TextureMapView's map and a phone LocationClient. init creates the client and
 * initMapView binds the map, and both must run before the methods that use them. initLocation
 * registers a listener that stores the phone position, shows it on the map, recenters when
 * showMode is nonzero and forwards the fix; showMarker later uses that stored position to center
 * between car and phone. The car marker and route fields each hold one overlay that is removed
 * before it is replaced, and clear resets both. pause, resume and destroy follow the activity
 * lifecycle by stopping and restarting location updates.
 */
package com.example.BaiduMap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.BaiduMap.entity.NaviEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 实时追踪和历史回放地图的帮助类: 一个车辆标注、轨迹线、手机定位、路况/卫星图、导航和全景
 */
public class BaiduMapHelper extends BaseBaiduMaps {
    /** 0: 只显示手机位置; 其他: 地图跟随手机位置 */
    private int showMode;
    private TextureMapView mapView;
    private LocationClient locationClient;
    private LatLng phoneLatLng;
    private Marker carMarker;
    private Polyline route;
    /**
     * Starts empty, so the lookup in showMarker works before showMarkerInfo is called; the map is
     * keyed by the marker data's user type.
     */
    private HashMap<String, BMUserTypeConfig> userTypes = new HashMap<String, BMUserTypeConfig>();
    private OnLocationListener locationListener;
    private OnRefreshListener refreshListener;

    public void init(Activity activity) {
        locationClient = new LocationClient(activity);
    }

    public void setShowMode(int mode) {
        showMode = mode;
    }

    public void initMapView(TextureMapView mapView, int zoom) {
        this.mapView = mapView;
        baiduMap = mapView.getMap();
        baiduMap.setZoom(zoom);
    }

    public void setTrafficEnabled(boolean enabled) {
        baiduMap.setTrafficEnabled(enabled);
    }

    /**
     * 1 普通地图, 2 卫星图
     */
    public void setMapType(int mapType) {
        baiduMap.setMapType(mapType);
    }

    /**
     * 开始手机定位; 位置显示在地图上并交给 OnLocationListener
     */
    public void initLocation(Activity activity) {
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stored before recentering, so a later showMarker with perspective can average it
                // with the car position.
                phoneLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                baiduMap.setMyLocation(phoneLatLng);
                if (showMode != 0) {
                    moveTo(phoneLatLng);
                }
                if (locationListener != null) {
                    locationListener.onLocation(location);
                }
            }
        });
        locationClient.start();
    }

    public void setOnLocationListener(OnLocationListener listener) {
        locationListener = listener;
    }

    /**
     * 地图回到前台(resume)时回调
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 用户类型配置, 标注名称后面加上车辆类型名称
     */
    public void showMarkerInfo(HashMap configs) {
        userTypes = configs;
    }

    /**
     * 替换车辆标注. perspective 为 true 且已有手机位置时, 地图中心放在车辆和手机中间, 否则以车辆为中心.
     */
    public void showMarker(MarkerDataEntity data, int drawableRes, boolean perspective) {
        // The old marker is removed first so only one car marker stays on the map.
        if (carMarker != null) {
            carMarker.remove();
        }
        carMarker = addMarker(data, true, drawableRes);
        BMUserTypeConfig type = userTypes.get(data.getUserType());
        if (type != null) {
            carMarker.setTitle(carMarker.getTitle() + " (" + type.getName() + ")");
        }
        if (perspective && phoneLatLng != null) {
            // The midpoint is a plain average of coordinates: a car at 30.0,120.0 and a phone at
            // 30.2,120.4 center the map on 30.1,120.2.
            moveTo(new LatLng((data.getLat() + phoneLatLng.latitude) / 2, (data.getLng() + phoneLatLng.longitude) / 2));
        } else {
            moveTo(carMarker.getPosition());
        }
    }

    /**
     * 画轨迹线, 替换之前画的那条
     */
    public void drawRoute(List<LatLng> points) {
        if (route != null) {
            route.remove();
        }
        route = baiduMap.addOverlay(new PolylineOptions().points(points));
    }

    /**
     * 去掉车辆标注和轨迹线
     */
    public void clear() {
        baiduMap.clear();
        // baiduMap.clear removes every overlay, so both fields are nulled and later calls do not
        // try to remove overlays that are already gone.
        carMarker = null;
        route = null;
    }

    /**
     * 用百度地图(网页)做驾车导航
     */
    public void startNavigation(NaviEntity navi) {
        openUrl(navi.activity, "http://api.map.baidu.com/direction?origin=latlng:" + navi.startLat + "," + navi.startLng
                + "|name:&destination=latlng:" + navi.endLat + "," + navi.endLng
                + "|name:&mode=driving&output=html&src=" + navi.activity.getPackageName());
    }

    public void openPanorama(Activity activity, double lat, double lng) {
        openUrl(activity, "https://map.baidu.com/?panotype=street&l=19&latlng=" + lat + "," + lng);
    }

    private void openUrl(Activity activity, String url) {
        // If no app handles the view intent, the exception is logged and nothing opens.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        locationClient.stop();
    }

    public void resume() {
        // Restarts the updates that pause stopped, then lets the screen reload its data.
        locationClient.start();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void destroy() {
        // Location updates stop before the map view is destroyed.
        pause();
        mapView.onDestroy();
    }
}
