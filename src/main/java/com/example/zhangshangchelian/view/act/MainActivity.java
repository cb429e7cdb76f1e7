/*
 * Keeps the map in step with two sources. CarListPresenter, created in initView, sends marker maps
 * through onMapsLoaded. Its timer runs only between onResume and onPause. The car-list broadcast
 * adds the chosen car to the same map and records its id in focusedId. Each source ends in
 * showCars, which redraws every marker, centres the focused car, and labels carView with its name
 * and user type. Clicking carView opens the car list until a car is focused. After that it saves
 * the id as the account and opens CarLocAct.
 */
package com.example.zhangshangchelian.view.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.BaiduMap.MapHelper;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.CarListPresenter;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.TreeMapListCallback;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 企业用户的地图首页: 所有车辆显示为标注, 由 CarListPresenter 定时刷新; 在车辆列表(CarTreeListAct)中选中的
 * 车辆居中并打开信息窗, 点击底部的车辆名称进入该车辆的 CarLocAct(还没有选中车辆时打开车辆列表).
 */
public class MainActivity extends BaseAct implements TreeMapListCallback, View.OnClickListener {
    private MapView mapView;
    private MapHelper mapHelper;
    private TextView carView, alarmView, statisticsView;
    private CarListPresenter presenter;
    /**
     * Each onMapsLoaded replaces this map, while the receiver adds one entry under the chosen
     * macId. Because a TreeMap is ordered, firstEntry is the lowest key, and showCars centres on
     * that car the first time.
     */
    private TreeMap<String, MarkerDataEntity> cars = new TreeMap<String, MarkerDataEntity>();
    /**
     * Indexed by a car's user type to build its label. It stays empty until onListLoaded gets a
     * non-empty list.
     */
    private HashMap<String, BMUserTypeConfig> userTypes = new HashMap<String, BMUserTypeConfig>();
    /** 车辆列表中选中的车辆(sim id), 没有选中时为 null */
    private String focusedId;

    /** CarTreeListAct 选中车辆后发出的广播 */
    private BroadcastReceiver carChosenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The chosen car is stored under its macId extra, so it shows even if the last refresh
            // lacked it. The next onMapsLoaded replaces the whole map, and the car stays only if
            // that map has it.
            MarkerDataEntity car = (MarkerDataEntity) intent.getSerializableExtra("markerDataEntity");
            focusedId = intent.getStringExtra("macId");
            cars.put(focusedId, car);
            showCars();
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_main);
        // The action string is the same as the extra's name. On API 33 and above the receiver is
        // registered as not exported, so only this app's broadcasts reach it.
        IntentFilter filter = new IntentFilter("markerDataEntity");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(carChosenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(carChosenReceiver, filter);
        }
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.app_name));
        getLeftButton().setText(getString(R.string.str_main_menu));
        getRightButton().setText(getString(R.string.str_main_car_list));

        mapView = (MapView) findViewById(R.id.mv_main);
        carView = (TextView) findViewById(R.id.tv_main_car);
        alarmView = (TextView) findViewById(R.id.tv_main_alarm);
        statisticsView = (TextView) findViewById(R.id.tv_main_statistics);
        mapHelper = new MapHelper();
        mapHelper.init(this);
        mapHelper.setMapView(mapView, 12);
        // Created after the map and views are ready, because its results lead straight to
        // showCars.
        presenter = new CarListPresenter(this, this);
    }

    @Override
    public void initListener() {
        carView.setOnClickListener(this);
        alarmView.setOnClickListener(this);
        statisticsView.setOnClickListener(this);
    }

    @Override
    public void onMapsLoaded(final TreeMap<String, MarkerDataEntity> markers) {
        // CarListPresenter answers on its own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replacing rather than merging drops any car that the newest refresh no longer
                // lists.
                cars = markers;
                showCars();
            }
        });
    }

    @Override
    public void onListLoaded(List<HashMap<String, BMUserTypeConfig>> configs) {
        // An empty list keeps the previously loaded types.
        if (configs.size() > 0) {
            userTypes = configs.get(0);
        }
    }

    /**
     * 重画所有车辆; 有选中的车辆时把它居中, 否则第一次显示时以第一辆车为中心
     */
    private void showCars() {
        // Clearing first stops markers from piling up over repeated redraws.
        mapView.getMap().clear();
        Marker focused = null;
        for (MarkerDataEntity car : cars.values()) {
            Marker marker = mapHelper.addMarker(car, true, R.drawable.car);
            // A car with a null id is never matched, and when focusedId is null no marker matches
            // at all.
            if (car.getId() != null && car.getId().equals(focusedId)) {
                focused = marker;
            }
        }
        if (focused != null) {
            mapHelper.focusMarker(focused, true);
            MarkerDataEntity car = cars.get(focusedId);
            // With no config for the car's type, the label is the bare name. Otherwise car "A1" of
            // type "Truck" shows as "A1 (Truck)".
            BMUserTypeConfig type = userTypes.get(car.getUserType());
            carView.setText(type == null ? car.getName() : car.getName() + " (" + type.getName() + ")");
            carView.setVisibility(View.VISIBLE);
        } else if (mapView.getMap().getCenter() == null && !cars.isEmpty()) {
            MarkerDataEntity first = cars.firstEntry().getValue();
            mapHelper.moveTo(new LatLng(first.getLat(), first.getLng()));
        }
    }

    @Override
    public void onClick(View view) {
        // With no car focused, carView falls back to opening the car list.
        if (view == carView && focusedId == null) {
            openActivity(this, CarTreeListAct.class, null);
        } else if (view == carView) {
            // The focused id is saved as the account before CarLocAct opens. CarListAdapter
            // compares rows against this same account to shade the chosen car.
            AppHelper.saveAccount(this, focusedId);
            Intent intent = new Intent();
            intent.putExtra("chooseFlag", 1);
            openActivity(this, CarLocAct.class, intent);
        } else if (view == alarmView) {
            Intent intent = new Intent();
            intent.putExtra("isPush", false);
            openActivity(this, AlarmBySortIdAct.class, intent);
        } else if (view == statisticsView) {
            openActivity(this, DataAnalysisAct.class, null);
        }
    }

    @Override
    public void onRightButtonClick(int index) {
        openActivity(this, CarTreeListAct.class, null);
    }

    @Override
    public void onBackAction() {
        openActivity(this, SystemSettingAct.class, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh timer runs only while the screen is in the foreground.
        presenter.startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here keeps timer results from redrawing a paused screen.
        presenter.stopTimer();
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreateContent is removed here. The map helper is released
        // before the MapView is destroyed.
        unregisterReceiver(carChosenReceiver);
        mapHelper.release();
        mapView.onDestroy();
        super.onDestroy();
    }
}
