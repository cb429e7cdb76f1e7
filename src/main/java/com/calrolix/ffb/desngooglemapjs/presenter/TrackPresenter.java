/*
 * Builds a live track by polling the car position query and appending each reply as a small point
 * string. Each loadTrack refreshes the map type first; on success it adds one point and hands the
 * view a copy of all points so far, plus the latest name and position. startRefresh schedules
 * loadTrack on a Handler after the maximum report time, and the runnable reposts itself until
 * stopRefresh is called.
 */
package com.calrolix.ffb.desngooglemapjs.presenter;

import android.app.Activity;
import android.os.Handler;

import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.basemapdesn.utils.MapTypeUtils;
import com.calrolix.ffb.desngooglemapjs.view.TrackView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.net.api.CarLocationApi;
import com.example.ZhongxingLib.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时追踪: 查询车辆当前位置, 累积成轨迹交给 TrackView; startRefresh 后每隔上报时间再查一次.
 */
public class TrackPresenter {
    private final Activity activity;
    private final TrackView view;
    /**
     * Grows by one entry for each successful reply and is never trimmed or deduplicated, so the
     * same position can appear more than once.
     */
    private final List<String> points = new ArrayList<String>();
    private final Handler handler = new Handler();
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadTrack();
            handler.postDelayed(this, AppSettings.getMaxReportTime(activity) * 1000L);
        }
    };

    public TrackPresenter(Activity activity, TrackView view) {
        this.activity = activity;
        this.view = view;
    }

    public void loadTrack() {
        MapTypeUtils.getMapType(activity);
        CarLocationApi.query(activity, true, MapSettings.mapKey, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                ToastUtil.show(activity, msg);
            }

            @Override
            public void onSuccess(List list) {
                if (list.isEmpty()) {
                    return;
                }
                CarInfo info = (CarInfo) list.get(0);
                // The single quotes inside the braces make each string a JavaScript object
                // literal, not strict JSON.
                points.add(String.format("{'lat':'%s','lng':'%s'}", info.getLat(), info.getLng()));
                view.showTrack(new ArrayList<String>(points), info.getUser_name(), info.getLat(), info.getLng());
            }
        });
    }

    public void startRefresh() {
        // Removing any pending refresh first keeps a second call from starting a second polling
        // chain.
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, AppSettings.getMaxReportTime(activity) * 1000L);
    }

    public void stopRefresh() {
        handler.removeCallbacks(refresh);
    }
}
