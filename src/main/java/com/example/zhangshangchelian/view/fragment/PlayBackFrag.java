/*
 * The presenter passes a track to showHistory, which replaces the point list, draws the route and
 * resets the seek bar to the first point. The seek bar's progress is the index of the shown point.
 * Drags and the step runnable both go through onProgressChanged, so the marker moves the same way
 * in both cases. The play checkbox starts and stops step on the shared handler. step unchecks the
 * box at the last point, and onDestroy removes any pending step.
 */
package com.example.zhangshangchelian.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.desngooglemapjs.presenter.PlayBackPresenter;
import com.calrolix.ffb.desngooglemapjs.view.PlayBackView;
import com.example.BaiduMap.BaiduMapHelper;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.entity.MarkerConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史回放(百度地图): 轨迹线加一个车辆标注, 进度条选择显示第几个点, 播放时每 500 ms 前进一个点.
 */
public class PlayBackFrag extends BaseFragment implements PlayBackView {
    private View rootView;
    private TextureMapView mapView;
    private CheckBox playBox;
    private SeekBar progressBar;
    private BaiduMapHelper mapHelper;
    private PlayBackPresenter presenter;
    private List<CarInfo> points = new ArrayList<CarInfo>();
    /**
     * new Handler() binds to the Looper of the thread that creates the fragment, and step runs on
     * that thread when it changes views.
     */
    private Handler handler = new Handler();

    /**
     * Each run moves one point and schedules the next run. With max 9 and progress 0, the tenth
     * run, about 5 s after play starts, finds the end and stops.
     */
    private Runnable step = new Runnable() {
        @Override
        public void run() {
            if (progressBar.getProgress() < progressBar.getMax()) {
                progressBar.setProgress(progressBar.getProgress() + 1);
                handler.postDelayed(this, 500);
            } else {
                // Unchecking fires the checked-change listener, which removes step, so no later
                // run is scheduled.
                playBox.setChecked(false);
            }
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_playback, null);
        mapHelper = new BaiduMapHelper();
        mapHelper.init(getActivity());
        return rootView;
    }

    @Override
    public void initViews() {
        mapView = (TextureMapView) rootView.findViewById(R.id.mv_playback);
        playBox = (CheckBox) rootView.findViewById(R.id.cb_play);
        progressBar = (SeekBar) rootView.findViewById(R.id.sb_playback);
        mapHelper.initMapView(mapView, 15);
        presenter = new PlayBackPresenter(getActivity(), this);
    }

    @Override
    public void bindListeners() {
        playBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Removing first keeps repeated checks from starting two chains of step, which
                // would double the speed.
                handler.removeCallbacks(step);
                if (isChecked) {
                    handler.postDelayed(step, 500);
                }
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so setProgress calls from step or showHistory move the
                // marker too.
                showPoint(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * 标题栏的时间按钮
     */
    public void chooseHistoryTime() {
        presenter.stop();
    }

    @Override
    public void showHistory(List carInfos) {
        // A new list is made, so later changes to the list passed in do not reach points.
        points = new ArrayList<CarInfo>(carInfos);
        List<LatLng> route = new ArrayList<LatLng>();
        for (CarInfo info : points) {
            route.add(new LatLng(info.getLat(), info.getLng()));
        }
        mapHelper.clear();
        mapHelper.drawRoute(route);
        // Max is the last index: 10 points give progress 0 to 9, and an empty track gives 0.
        progressBar.setMax(Math.max(0, points.size() - 1));
        progressBar.setProgress(0);
        // setProgress(0) does not call onProgressChanged when progress is already 0, so the first
        // point is shown directly.
        showPoint(0);
    }

    @Override
    public void clearHistory() {
        // Unchecking stops playback through the listener before the points are removed.
        playBox.setChecked(false);
        points.clear();
        mapHelper.clear();
        progressBar.setProgress(0);
    }

    private void showPoint(int index) {
        // Guards the empty list, which clearHistory or an empty track leaves behind while progress
        // can still be 0.
        if (index < points.size()) {
            mapHelper.showMarker(MarkerConverter.fromCarInfo(points.get(index)), R.drawable.car1, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(step);
        // mapView is set only in initViews; this check keeps destroy from running when the views
        // were never built.
        if (mapView != null) {
            mapHelper.destroy();
        }
    }
}
