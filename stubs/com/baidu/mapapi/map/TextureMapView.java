// Stands in for the Baidu map SDK's TextureView-backed map view
// (com.baidu.mapapi.map.TextureMapView); it keeps its state like MapView.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
