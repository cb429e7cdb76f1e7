// Stands in for the Baidu map SDK's map controller (com.baidu.mapapi.map.BaiduMap). It draws
// nothing; it keeps what was put on the map (markers, circles and lines in order, the centre, zoom, map
// type, traffic layer, the phone's location and the marker whose info window is open).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeFinish(LatLng center);
    }

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private LatLng center;
    private float zoom = 12;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private LatLng myLocation;
    private Marker infoWindowMarker;
    private OnMapStatusChangeListener statusListener;

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        overlays.add(marker);
        return marker;
    }

    public Circle addOverlay(CircleOptions options) {
        Circle circle = new Circle(this, options);
        overlays.add(circle);
        return circle;
    }

    public Polyline addOverlay(PolylineOptions options) {
        Polyline line = new Polyline(this, options);
        overlays.add(line);
        return line;
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
        if (overlay == infoWindowMarker) {
            infoWindowMarker = null;
        }
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public void clear() {
        overlays.clear();
        infoWindowMarker = null;
    }

    /** A drag of the map ends the same way: the listener hears the new centre. */
    public void setCenter(LatLng center) {
        this.center = center;
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(center);
        }
    }

    public LatLng getCenter() {
        return center;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getZoom() {
        return zoom;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMyLocation(LatLng location) {
        myLocation = location;
    }

    public LatLng getMyLocation() {
        return myLocation;
    }

    public void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }
}
