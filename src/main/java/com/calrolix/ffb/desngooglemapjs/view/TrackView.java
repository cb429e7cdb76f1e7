package com.calrolix.ffb.desngooglemapjs.view;

import java.util.List;

public interface TrackView {
    /**
     * points: 轨迹点, 每个为 {'lat':'..','lng':'..'}; latitude/longitude 为最新位置
     */
    void showTrack(List points, String name, double latitude, double longitude);

    void showAddress(String address);
}
