// Stands in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView). Nothing is rendered:
// it is a plain View whose BaiduMap keeps the map's state (overlays, centre, zoom, type, traffic)
// so that a screen's result can be read from getMap().
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onDestroy() {
        map.clear();
    }
}
