/*
 * Shows the tracked car on a Baidu map, with check boxes for traffic, satellite and view mode, and
 * buttons that navigate to the car or open a panorama at its position. createView builds the
 * BaiduMapHelper and a CarLocationPoller that reports to this fragment through onMarkerLoaded,
 * onTextLoaded and onListLoaded. The latest marker is kept in markerData and is used by refresh,
 * the buttons and the view toggle. The lifecycle methods stop the poller's countdown on pause,
 * hide or destroy. They start it again when the fragment is shown, or on resume if the host
 * reports isTrackChecked. initViews uses mapHelper, so createView must run first.
 */
package com.example.zhangshangchelian.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.BaiduMap.BaseBaiduMaps;
import com.example.BaiduMap.BaiduMapHelper;
import com.example.BaiduMap.entity.NaviEntity;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.CarLocationPoller;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.act.CarLocAct;
import com.example.zhangshangchelian.view.MarkerCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 车位置track
 */
public class TrackFrag extends BaseFragment implements View.OnClickListener, MarkerCallback {
    private View rootView = null;
    private CheckBox roadConditionBox;
    private CheckBox satelliteBox;
    private CheckBox perspectiveBox;
    // 地图
    private BaiduMapHelper mapHelper;
    private TextureMapView mapView;
    private ImageView locateButton;
    private ImageView panoramaButton;
    /**
     * Latest car marker from the poller; null until the first onMarkerLoaded, and until then the
     * actions that need it do nothing.
     */
    private MarkerDataEntity markerData;


    private CarLocAct carLocActivity;

    private boolean followCar = true;

    /**
     * One listener serves all three check boxes and tells them apart by view id.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.cb_road_condition) {
                if (isChecked) {
                    mapHelper.setTrafficEnabled(isChecked);
                    ToastUtil.show(getActivity(), getString(R.string.str_lukuang_on));
                } else {
                    mapHelper.setTrafficEnabled(isChecked);
                    ToastUtil.show(getActivity(), getString(R.string.str_lukuang_off));

                }
            } else if (buttonView.getId() == R.id.cb_satellite) {
                if (isChecked) {
                    mapHelper.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    ToastUtil.show(getActivity(), getString(R.string.str_weixing_on));
                } else {
                    mapHelper.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    ToastUtil.show(getActivity(), getString(R.string.str_weixing_off));
                }
            } else if (buttonView.getId() == R.id.cb_shijiao) {
                // Connectivity only decides whether the location notice is shown.
                boolean isConnected = AppHelper.isConnected(getActivity());
                // 视角
                if (perspectiveBox.isChecked()) {
                    followCar = false;
                    if (isConnected) {
                        showLocationNotice(getActivity());
                    }
                    if (markerData != null) {
                        onMarkerLoaded(markerData);
                    }

                } else {
                    followCar = true;
                }
            }
        }
    };

    /**
     * Created in createView; the lifecycle methods below start and stop its countdown.
     */
    public CarLocationPoller trackPresenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_track, null);
        mapHelper = new BaiduMapHelper();
        mapHelper.init(getActivity());
        mapHelper.setShowMode(0);
        carLocActivity = (CarLocAct) getActivity();
        trackPresenter = new CarLocationPoller(getActivity(), this);
        return rootView;
    }

    /**
     * Ensures that one press of the locate button starts at most one navigation, even while
     * location fixes keep arriving.
     */
    private boolean navigating = false;

    /**
     * 刷新当前的
     */
    public void refreshLocation() {
        // Centers the map on the last marker when there is one, then restarts the poller countdown
        // in either case.
        if (markerData != null) {
            LatLng latLng = new LatLng(markerData.getLat(), markerData.getLng());
            mapHelper.moveTo(latLng);
        }
        trackPresenter.restartCountdown();
    }

    public void showLocationNotice(Context context) {
        // Returns early for a finishing activity, so no dialog is built for a closing screen.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // The "don't remind again" choice skips it.
        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("noLocationNotice", false)) {
            return;
        }
        // The dialog cannot be cancelled, so only its buttons close it. The negative button only
        // dismisses it, and the notice appears again next time.
        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setCancelable(false)
                .setTitle(getString(R.string.please_note))
                .setMessage(getString(R.string.str_loc_content))
                .setPositiveButton(getString(R.string.no_longer_tip), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the "don't remind again" choice.
                        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                .edit().putBoolean("noLocationNotice", true).apply();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.home_quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    @Override
    public void onMarkerLoaded(MarkerDataEntity markerData) {
        // Kept so that refresh, panorama, navigation and the view toggle can reuse it; the view
        // box's state decides how showMarker draws it.
        this.markerData = markerData;
        markerData.setMore(false);
        mapHelper.showMarker(markerData,R.drawable.car1,perspectiveBox.isChecked());
    }

    @Override
    public void onTextLoaded(String result) {
        carLocActivity.setButtonText(result);
    }

    @Override
    public void onListLoaded(List parseData) {
        // Only the first element is used, cast to HashMap; a null or empty list leaves the marker
        // info as it was.
        if (parseData != null && parseData.size() > 0) {
            HashMap map = (HashMap) parseData.get(0);
            mapHelper.showMarkerInfo(map);
        }
    }


    @Override
    public void initViews() {
        roadConditionBox = (CheckBox) rootView.findViewById(R.id.cb_road_condition);
        satelliteBox = (CheckBox) rootView.findViewById(R.id.cb_satellite);
        perspectiveBox = (CheckBox) rootView.findViewById(R.id.cb_shijiao);
        mapView = (TextureMapView) rootView.findViewById(R.id.mv_track);

        locateButton = (ImageView) rootView.findViewById(R.id.btn_location_car_people);
        panoramaButton = (ImageView) rootView.findViewById(R.id.btn_open_panorama);

        // 初始化地图
        mapHelper.initMapView(mapView,17);
        mapHelper.initLocation(getActivity());
        mapHelper.setOnLocationListener(new BaseBaiduMaps.OnLocationListener() {
            @Override
            public void onLocation(BDLocation location) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }
        });
        // Sends the map's refresh event to refreshLocation, which recenters the map and restarts
        // the countdown.
        mapHelper.setOnRefreshListener(new BaseBaiduMaps.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新当前的位置信息
                refreshLocation();
            }
        });
    }

    @Override
    public void bindListeners() {
        roadConditionBox.setOnCheckedChangeListener(checkedListener);
        satelliteBox.setOnCheckedChangeListener(checkedListener);
        perspectiveBox.setOnCheckedChangeListener(checkedListener);
        locateButton.setOnClickListener(this);
        panoramaButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Replaces the location listener set in initViews. The first fix that arrives while
        // markerData exists starts navigation from the user to the car. Fixes that come before the
        // marker is loaded are ignored.
        if (v.getId() == R.id.btn_location_car_people) {
            // 获取当前位置后导航到车辆，只发起一次
            navigating = false;
            mapHelper.setOnLocationListener(new BaseBaiduMaps.OnLocationListener() {
                @Override
                public void onLocation(BDLocation location) {
                    if (markerData != null) {
                        if (navigating) {
                            return;
                        } else {
                            NaviEntity naviEntity = new NaviEntity(getActivity(), location.getLatitude(), location.getLongitude(), markerData.getLat(), markerData.getLng());
                            mapHelper.startNavigation(naviEntity);
                            navigating = true;
                        }
                    }
                }
            });
        } else if (v.getId() == R.id.btn_open_panorama) {
            if (markerData == null) {
                return;
            }
            mapHelper.openPanorama(getActivity(), markerData.getLat(), markerData.getLng());
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // mapHelper and trackPresenter are created together in createView, so one null check
        // covers both.
        if (trackPresenter != null) {
            trackPresenter.stopCountdown();
            mapHelper.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops polling and showing starts it; unlike the other lifecycle methods, this
        // does not check trackPresenter for null.
        if (hidden) {
            trackPresenter.stopCountdown();
        } else {
            trackPresenter.startCountdown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (trackPresenter != null) {
            trackPresenter.stopCountdown();
            mapHelper.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Polling and the map resume only when the host reports isTrackChecked; otherwise both
        // stay stopped from onPause.
        if (carLocActivity != null) {
            if (carLocActivity.isTrackChecked()) {
                if (trackPresenter != null) {
                    trackPresenter.startCountdown();
                    mapHelper.resume();
                }
            }
        }

    }
}
