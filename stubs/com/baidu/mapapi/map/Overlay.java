// Stands in for the Baidu map SDK's overlay base (com.baidu.mapapi.map.Overlay): something drawn
// on one BaiduMap that can be taken off it again.
package com.baidu.mapapi.map;

public abstract class Overlay {
    private final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
