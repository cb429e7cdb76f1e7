/*
 * Shows and edits a vehicle's alarm settings: the defence switch, the over-speed alarm and the
 * area alarm, plus entries that open the defence setup, command and recharge screens. createView
 * inflates the layout and keeps the host activity. initViews looks up the views, creates a
 * DeviceSettingPresenter with this fragment as its callback, and calls loadDefence. The presenter
 * reports back through onGpsUserDefenceLoaded, onStreamLoaded, onPathLoaded and onResult, which
 * update the toggles, open the province/city picker or store the chosen area. bindListeners sends
 * every click to onClick and relies on initViews having already assigned those views.
 */
package com.example.zhangshangchelian.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.ffb.basemapdesn.utils.MapTypeUtils;
import com.calrolix.ffb.desngooglemapjs.view.act.GoogleJSDefenceSettingBaseAct;
import com.example.ZhongxingLib.utils.UserUtils;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.example.Command.view.act.MyActivity;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.GpsUserDefence;
import com.example.ZhongxingLib.entity.ProvinceCity;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.DeviceSettingPresenter;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.act.CarLocAct;
import com.example.zhangshangchelian.view.act.DefenceSettingAct;
import com.example.zhangshangchelian.view.act.RechargeAct;
import com.example.zhangshangchelian.view.DownloadCallback;

import java.io.InputStream;

import lib_provincialcity.pickerview.CityPickerPopup;
import lib_provincialcity.util.CityPickerUtils;

public class SettingFrag extends BaseFragment implements View.OnClickListener, DownloadCallback {
    private View rootView;
    private ToggleButton overSpeedToggle;
    private ToggleButton defenceSwitch;
    private ToggleButton areaAlarmToggle;
    /**
     * Host activity, cast in createView and used to open the other screens from onClick.
     */
    private CarLocAct carLocActivity;
    /**
     * Last defence record from onGpsUserDefenceLoaded, passed to the defence setting screen; null
     * until that callback runs.
     */
    private GpsUserDefence gpsUserDefence;

    private DeviceSettingPresenter settingPresenter;
    private RelativeLayout defenceLayout;
    private RelativeLayout sendCommandLayout;
    private RelativeLayout rechargeLayout;
    private RelativeLayout areaAlarmLayout;

    private TextView provinceCityText;
    /**
     * Region name last reported by onPathLoaded; an empty value means no area is set, and
     * updateAreaAlarmVisibility reads it.
     */
    String currentArea = "";

    /**
     * * 根据区域范围设置按钮的状态
     */
    private void updateAreaAlarmVisibility() {
        // TextUtils.isEmpty also treats null as empty, so a null or empty area turns the toggle
        // off and hides the layout, and any name turns both on.
        if (TextUtils.isEmpty(currentArea)) {
            areaAlarmToggle.setChecked(false);
            areaAlarmLayout.setVisibility(View.GONE);
        } else {
            areaAlarmToggle.setChecked(true);
            areaAlarmLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showProvinceCityPicker(InputStream inputStream) {
        CityPickerPopup picker = CityPickerUtils.createPicker(getActivity(), inputStream, new CityPickerUtils.OnCitySelectListener() {
            @Override
            public void onCitySelected(ProvinceCity cityP, ProvinceCity cityC, ProvinceCity cityR) {
                String path;
                String regionId;
                // Equal ids mean a level repeats the one above it, and the deepest distinct level
                // is sent. If province and city share an Id, only the province name and id are
                // sent. If city and region share one, the path is "P C" with the city id.
                // Otherwise it is "P C R" with the region id.
                if (cityP.Id.equals(cityC.Id)) {
                    path = cityP.AreaName;
                    regionId = cityP.Id;
                } else if (cityC.Id.equals(cityR.Id)) {
                    path = cityP.AreaName + " " + cityC.AreaName;
                    regionId = cityC.Id;
                } else {
                    path = cityP.AreaName + " " + cityC.AreaName + " " + cityR.AreaName;
                    regionId = cityR.Id;
                }
                settingPresenter.updateSetting(path, regionId);
            }
        });
        // Dims the whole activity to half opacity while the popup is open; the dismiss listener
        // restores full opacity.
        setWindowAlpha(0.5f);
        picker.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        picker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
                // Re-syncs the toggle with currentArea, so a picker closed without a stored area
                // sets a toggle the user just switched on back to off.
                updateAreaAlarmVisibility();
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_setting, null);
        // Assumes the host is a CarLocAct; any other host throws ClassCastException here.
        carLocActivity = (CarLocAct) getActivity();
        return rootView;
    }

    public void setWindowAlpha(float alpha) {
        // Window attributes must be written back with setAttributes, because changing the copy
        // alone has no visible effect.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onGpsUserDefenceLoaded(GpsUserDefence gpsUserDefence) {
        /**
         * 设防状态
         */
        this.gpsUserDefence = gpsUserDefence;
        // A status of 0 means off and hides the defence layout; any other value shows it as on.
        if (gpsUserDefence.getDefenceStatus() == 0) {
            defenceSwitch.setChecked(false);
            defenceLayout.setVisibility(View.GONE);
        } else {
            defenceSwitch.setChecked(true);
            defenceLayout.setVisibility(View.VISIBLE);
        }

        /**
         * 超速报警
         */
        if (gpsUserDefence.getSpeedLimit() > 5) {
            overSpeedToggle.setChecked(true);
        } else {
            overSpeedToggle.setChecked(false);
        }

        /**
         * 区域报警
         */
        if (TextUtils.isEmpty(gpsUserDefence.getId())) {
            areaAlarmToggle.setChecked(false);
            areaAlarmLayout.setVisibility(View.GONE);
        } else {
            areaAlarmToggle.setChecked(true);
            areaAlarmLayout.setVisibility(View.VISIBLE);
        }

        if (gpsUserDefence != null) {
            if (!TextUtils.isEmpty(gpsUserDefence.getRegionName())) {
                onPathLoaded(gpsUserDefence.getRegionName());
            }
        }
    }

    @Override
    public void onStreamLoaded(InputStream inputStream) {
        /**
         * 文件加载成功
         */
        showProvinceCityPicker(inputStream);
    }

    @Override
    public void onPathLoaded(String regionName) {
        // Stores the name so that later picker dismissals base the area toggle on it.
        currentArea = regionName;
        provinceCityText.setText(regionName);
        updateAreaAlarmVisibility();

    }

    @Override
    public void onResult(boolean toggle) {
        // Sets the over-speed toggle from the result the presenter reports.
        overSpeedToggle.setChecked(toggle);
    }


    @Override
    public void initViews() {
        overSpeedToggle = (ToggleButton) rootView.findViewById(R.id.tb_over_speed_setting);
        defenceSwitch = (ToggleButton) rootView.findViewById(R.id.tb_defence_switch);
        areaAlarmToggle = (ToggleButton) rootView.findViewById(R.id.tb_area_alarm);


        defenceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_defence_setting);
        sendCommandLayout = (RelativeLayout) rootView.findViewById(R.id.rl_send_command);
        rechargeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_recharge);
        // The recharge entry is shown only when AppConfig.debugMode is set.
        if (!AppConfig.debugMode) {
            rechargeLayout.setVisibility(View.GONE);

        }
        areaAlarmLayout = (RelativeLayout) rootView.findViewById(R.id.rl_area_alarm_setting);

        provinceCityText = (TextView) rootView.findViewById(R.id.tv_province_city);

        // The presenter is created here, so the callbacks above can only come from requests made
        // after initViews.
        settingPresenter = new DeviceSettingPresenter(getActivity(), this);
        settingPresenter.loadDefence();
    }

    @Override
    public void bindListeners() {
        overSpeedToggle.setOnClickListener(this);
        defenceSwitch.setOnClickListener(this);
        areaAlarmToggle.setOnClickListener(this);

        defenceLayout.setOnClickListener(this);

        areaAlarmLayout.setOnClickListener(this);

        sendCommandLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields that initViews assigned.
        if (v == overSpeedToggle) {
            //超速设置功能
            if (overSpeedToggle.isChecked()) {
                overSpeedToggle.setChecked(false);
                settingPresenter.showSpeedLimitDialog();
            } else {
                settingPresenter.setSpeedLimit("0");
            }
        } else if (v == defenceSwitch) {
            //设防按钮
            if (defenceSwitch.isChecked()) {
                defenceLayout.setVisibility(View.VISIBLE);
            } else {
                defenceLayout.setVisibility(View.GONE);
            }
            settingPresenter.updateDefenceStatus(defenceSwitch.isChecked());
        } else if (v == areaAlarmToggle) {
            //区域报警
            if (!areaAlarmToggle.isChecked()) {
                areaAlarmLayout.setVisibility(View.GONE);
                // The return skips loadCityData, so switching off never opens the city picker.
                settingPresenter.resetSetting();
                return;
            }
            areaAlarmLayout.setVisibility(View.VISIBLE);
            settingPresenter.loadCityData();
        } else if (v == defenceLayout) {
            Intent intent = new Intent();
            // Sends null if the defence record has not loaded yet.
            intent.putExtra("gpsUserDefence", gpsUserDefence);
            // Called before MapTypeUtils.currentMapType is read, and the branch below depends on that
            // static value.
            AppHelper.getMapType(getActivity());
            // Only the Google map type opens the Google JS screen; every other map type opens
            // DefenceSettingAct.
            if (MapTypeUtils.currentMapType.equals(MapTypeUtils.googleMapType)) {
                carLocActivity.openActivity(getActivity(), GoogleJSDefenceSettingBaseAct.class, intent);
            } else {
                carLocActivity.openActivity(getActivity(), DefenceSettingAct.class, intent);
            }
        } else if (v == sendCommandLayout) {
            // Builds UserInfo from the saved user and car and stores it in the static
            // DynamicLoadConfig.userInfo before MyActivity is opened.
            User user = UserUtils.getUser(getActivity());
            CarInfo carInfo = CarInfoUtils.getCarInfo(getActivity());
            UserInfo userInfo = new UserInfo(user.getServiceUrl(), user.getUserName(), user.getPsw(), carInfo.getSim_id(), user.getMds());
            userInfo.userId = user.getUserId();
            userInfo.carUserName = carInfo.getUser_name();
            userInfo.productType = carInfo.getProduct_type();
            com.calrolix.dynamicload.core.DynamicLoadConfig.userInfo = userInfo;
            carLocActivity.openActivity(getActivity(), MyActivity.class, null);
        } else if (v == rechargeLayout) {
            // Passes the account under the extra key "strMacId".
            carLocActivity.openActivity(getActivity(), RechargeAct.class, new Intent().putExtra("strMacId", AppHelper.getAccount(getActivity())));
        } else if (v == areaAlarmLayout) {
            // Tapping the area row loads the city data again, so another area can be picked
            // without touching the toggle.
            settingPresenter.loadCityData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
