/*
 * Shows a single alarm location on a Baidu map. onCreateContent converts the "carInfo" parcel into
 * a MarkerDataEntity. initView then places that entity as a car marker, attaches it under
 * "markerDataEntity" and focuses the marker. onDestroy tears the map down.
 */
package com.example.zhangshangchelian.view.act;

import android.os.Bundle;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.BaiduMap.MapHelper;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.entity.MarkerConverter;

public class AlarmLocAct extends BaseAct  {

	private MapView mv_alarm_loc;
	private MapHelper mapHelper;
	private MarkerDataEntity markerData;

	@Override
	public void onRightButtonClick(int id) {
	}

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentLayout(R.layout.act_alarm_loc);
		CarInfo carInfo = getIntent().getParcelableExtra("carInfo");
		markerData = MarkerConverter.fromCarInfo(carInfo);
	}

	@Override
	public void initView() {
		setTitleText(getString(R.string.str_alarm_info));
		mv_alarm_loc = (MapView) findViewById(R.id.mv_alarm_loc);

		mapHelper = new MapHelper();
		mapHelper.init(this);
		mapHelper.setMapView(mv_alarm_loc, 16.0F);

		LatLng latLng = new LatLng(markerData.getLat(),markerData.getLng());
		Marker marker = mapHelper.addMarker(markerData, true, R.drawable.car);
		Bundle bundle = new Bundle();
		bundle.putSerializable("markerDataEntity", markerData);
		marker.setExtraInfo(bundle);
		mapHelper.focusMarker(marker, false);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	protected void onDestroy() {
		// The null check skips cleanup when initView never set the map, and nulling it afterwards
		// stops a second pass. The helper is released before the map is cleared and destroyed.
		if (mv_alarm_loc != null) {
			mapHelper.release();
			mv_alarm_loc.getMap().clear();
			mv_alarm_loc.onDestroy();
			mv_alarm_loc = null;
		}
		super.onDestroy();
	}
	
}
