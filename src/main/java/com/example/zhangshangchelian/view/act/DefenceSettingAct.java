/*
 * Lets the user place a circular fence on a map around the current car and save it.
 * onCreateContent prepares the fence, the car's marker data, the map helper and the presenter;
 * initView reads all of these, so it depends on that setup having run first. The fence comes from
 * the "gpsUserDefence" extra when present, otherwise it is a new one carrying the saved account.
 * The fence object is the shared state: dragging the map center, moving the seek bar and tapping
 * the recenter label each write into it and redraw the circle. The right title-bar button hands
 * the fence to UserDefencePresenter for saving.
 */
package com.example.zhangshangchelian.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.ffb.lib_discreteseekbar.widgets.discreteseekbar.DiscreteSeekBar;
import com.example.BaiduMap.MapHelper;
import com.example.ZhongxingLib.entity.GpsUserDefence;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.entity.MarkerConverter;
import com.example.zhangshangchelian.presenter.DeviceSettingPresenter;
import com.example.zhangshangchelian.presenter.UserDefencePresenter;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.GpsUserDefenceCallback;

/**
 * 围栏设置界面
 */
public class DefenceSettingAct extends BaseAct implements View.OnClickListener, GpsUserDefenceCallback
{

    private MapView   mapView;
    private TextView  centerView;

    /**
     * onCreateContent replaces this instance before any other use.
     */
    private GpsUserDefence      defence = new GpsUserDefence();
    private UserDefencePresenter presenter;

    private MapHelper   mapHelper;
    /**
     * The center used for every circle redraw; it starts at the car position and then follows the
     * stored fence, map drags and the recenter label.
     */
    private LatLng             center;

    private MarkerDataEntity markerData;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_defence_setting);
        defence = new GpsUserDefence();
        defence.setMacid(AppHelper.getAccount(this));
        markerData = MarkerConverter.fromCarInfo(CarInfoUtils.getCarInfo(this));
        // When the extra is absent, the fresh fence with only its account set is kept, and
        // initView fills in its position and radius.
        if(null != (GpsUserDefence) getIntent().getSerializableExtra("gpsUserDefence")){
            defence = (GpsUserDefence) getIntent().getSerializableExtra("gpsUserDefence");
        }
        mapHelper = new MapHelper();
        mapHelper.init(this);
        presenter = new UserDefencePresenter(this, this);
    }
    @Override
    public void onRightButtonClick(int id) {
        presenter.saveUserDefence(defence);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_defence_setting));
        getRightButton().setText(getString(R.string.home_queding));
        mapView = (MapView) findViewById(R.id.mv_defence_setting);
        centerView = (TextView) findViewById(R.id.tv_car_center);
        mapHelper.setMapView(mapView, 16);
        center = new LatLng(markerData.getLat(), markerData.getLng());
        Marker carMarker = mapHelper.addMarker(markerData, true, R.drawable.car);
        //设置MarkerData标志，该Marker显示方式
        markerData.setMore(false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("markerDataEntity", markerData);
        carMarker.setExtraInfo(bundle);
        //进入界面显示的围栏中心和半径
        double defenceLat = defence.getDefenceLat();
        double defenceLon = defence.getDefenceLon();
        double defenceRad = defence.getDefenceRad();
        // A stored fence is used only when latitude, longitude and radius are all non-zero.
        // Otherwise the fence is reset to the car's position and to currentRadius, which is still
        // 200 here, so a fence with radius 0 opens at the car with a 200 circle.
        if (defenceLat != 0d && defenceLon != 0d && defenceRad !=0d){
            center = new LatLng(defenceLat,defenceLon);
        }else {
            defence.setDefenceLat(markerData.getLat());
            defence.setDefenceLon(markerData.getLng());
            defence.setDefenceRad(currentRadius);
        }
        mapHelper.drawCircle(center,(int) defence.getDefenceRad());
        mapHelper.setOnCenterChangeListener(new MapHelper.OnCenterChangeListener() {
            @Override
            public void onCenterChanged(LatLng latlng) {
                center = latlng;
                defence.setDefenceLat(latlng.latitude);
                defence.setDefenceLon(latlng.longitude);
            }
        });

        radiusSeekBar = (DiscreteSeekBar) findViewById(R.id.seekBar_play);
        // Progress runs from 0 to maxRadius - minRadius, that is 0 to 800, and the radius is
        // progress plus 200; a stored radius of 500 sets progress 300.
        radiusSeekBar.setMax(maxRadius - minRadius);
        radiusSeekBar.setProgress((int) defence.getDefenceRad() - minRadius);
        radiusSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                // The displayed value adds back minRadius (200), so the label shows the real
                // radius.
                return value+minRadius;
            }
        });
        radiusSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Each change writes the radius into the fence and redraws at once, so the circle
                // follows the thumb while it is dragged.
                defence.setDefenceRad(minRadius+value);
                mapHelper.drawCircle(center,(int) defence.getDefenceRad());
            }
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // currentRadius keeps the last settled value; the fence already holds that radius
                // from onProgressChanged, so the redraw and setter here repeat the same number.
                currentRadius = minRadius+seekBar.getProgress();
                mapHelper.drawCircle(center,(int) defence.getDefenceRad());
                defence.setDefenceRad(currentRadius);
                LogUtil.d("onStopTrackingTouch", ""+currentRadius);
            }
        });
    }

    private DiscreteSeekBar   radiusSeekBar = null; // 距离滑动控制条

    /**
     * Although declared below initView, these are instance field initializers, so they are set at
     * construction and hold their values before initView reads them.
     */
    private int minRadius = 200;
    private int maxRadius = 1000;
    private int currentRadius = minRadius;

    @Override
    public void initListener() {
        centerView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Tapping the label moves the fence back to the car's position and keeps its current
        // radius.
        if (view == centerView){
            center = new LatLng(markerData.getLat(), markerData.getLng());
            defence.setDefenceLat(center.latitude);
            defence.setDefenceLon(center.longitude);
            mapHelper.drawCircle(center,(int) defence.getDefenceRad());
        }
    }

    @Override
    public void onGpsUserDefenceLoaded(GpsUserDefence defence) {
        // The loaded fence is handed to DeviceSettingPresenter's static setDefence; this screen
        // does not redraw from it.
        DeviceSettingPresenter.setDefence(defence);
    }

    @Override
    protected void onDestroy() {
        // The map is cleared and destroyed before super.onDestroy, and the field is set to null so
        // a repeated call skips this block.
        if( mapView != null){
            mapView.getMap().clear();
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroy();
    }
}
