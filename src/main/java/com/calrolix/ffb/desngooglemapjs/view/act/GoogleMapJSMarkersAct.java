/*
 * Shows every car of the user passed in the intent as markers on a JavaScript map page and
 * refreshes them on a repeating timer. The first refresh starts when the page first reports full
 * load. Each refresh requests the device list, turns it into a JSON array for the page's
 * showMarkers, and reschedules itself after the user's refresh interval. The chain runs only while
 * the screen is visible: onPause removes it and onResume restarts it. A broadcast carrying a
 * chosen car's id focuses that marker, and a marker click comes back through the bridge and opens
 * that car's location screen.
 */
package com.calrolix.ffb.desngooglemapjs.view.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.ffb.baseacitylib.view.view.BaseWebViewClient;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.basemapdesn.utils.MapTypeUtils;
import com.calrolix.ffb.desngooglemapjs.R;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.DeviceListByCustomId;
import com.example.ZhongxingLib.net.request.DeviceListByCustomIdRequest;
import com.example.ZhongxingLib.utils.AccountUtils;
import com.example.ZhongxingLib.utils.SettingUtils;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.view.act.CarLocAct;
import com.example.zhangshangchelian.view.act.CarTreeListAct;
import com.example.zhangshangchelian.view.act.SystemSettingAct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Google JS 地图首页: 用户(extra "userInfo")的所有车辆显示在网页地图上, 每隔刷新时间重新载入;
 * 车辆列表中选中的车辆居中, 点击车辆标注进入该车辆的 CarLocAct.
 */
public class GoogleMapJSMarkersAct extends BaseAct {
    private WebView webView;
    private UserInfo userInfo;
    /**
     * Stays false until the page has loaded, so onResume does not start the chain before there is
     * a page to draw on.
     */
    private boolean pageLoaded = false;
    /**
     * Created with the activity on the main thread, so refresh and loadCars run there.
     */
    private Handler handler = new Handler();

    private Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadCars();
            // The interval is in seconds, so 30 gives 30000 ms, and the long multiplication keeps
            // large values from overflowing int; the next run is scheduled without waiting for the
            // asynchronous answer.
            handler.postDelayed(this, SettingUtils.getRefreshInterval(GoogleMapJSMarkersAct.this) * 1000L);
        }
    };

    private BroadcastReceiver carChosenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The car id from the extra is quoted into a JavaScript string before focusMarker is
            // called.
            webView.loadUrl("javascript:focusMarker(" + JSONObject.quote(intent.getStringExtra("macId")) + ")");
        }
    };

    private Object createJsBridge() {
        return new Object() {
            @JavascriptInterface
            public void openCar(final String simId) {
                // The page passes the clicked car's sim id; saving it as the current car and
                // opening CarLocAct with chooseFlag 1 are posted to the UI thread, because bridge
                // calls arrive on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AccountUtils.save(GoogleMapJSMarkersAct.this, simId);
                        Intent intent = new Intent();
                        intent.putExtra("chooseFlag", 1);
                        openActivity(GoogleMapJSMarkersAct.this, CarLocAct.class, intent);
                    }
                });
            }
        };
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.googlejs_markers);
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        // Registered here and unregistered in onDestroy, so choices still arrive while the screen
        // is paused.
        IntentFilter filter = new IntentFilter("markerDataEntity");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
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
        webView = (WebView) findViewById(R.id.wv_markers);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BaseWebViewClient(this));
        webView.addJavascriptInterface(createJsBridge(), "android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Starts the refresh chain once, on the first report of full progress.
                if (newProgress == 100 && !pageLoaded) {
                    pageLoaded = true;
                    handler.post(refresh);
                }
            }
        });
        webView.loadUrl("file:///android_asset/mapv3.html");
    }

    private void loadCars() {
        MapTypeUtils.getMapType(this);
        DeviceListByCustomIdRequest.request(this, userInfo.userId, MapSettings.mapKey, false, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                ToastUtil.show(GoogleMapJSMarkersAct.this, msg);
            }

            @Override
            public void onSuccess(List list) {
                // An empty answer leaves the markers already shown unchanged.
                if (list.isEmpty()) {
                    return;
                }
                JSONArray cars = new JSONArray();
                try {
                    // Only the first list element is read; each of its cars becomes an object with
                    // id (the sim id), name, lat and lng.
                    for (CarInfo car : ((DeviceListByCustomId) list.get(0)).getMoreCarToMap()) {
                        cars.put(new JSONObject().put("id", car.getSim_id()).put("name", car.getUser_name())
                                .put("lat", car.getLat()).put("lng", car.getLng()));
                    }
                } catch (JSONException e) {
                    // JSONObject rejects NaN or infinite coordinates; the loop then stops, and the
                    // cars added so far are still sent.
                    e.printStackTrace();
                }
                // The array's string form is a JSON literal, placed directly into the script as
                // the argument.
                webView.loadUrl("javascript:showMarkers(" + cars + ")");
            }
        });
    }

    @Override
    public void onRightButtonClick(int index) {
        openActivity(this, CarTreeListAct.class, null);
    }

    @Override
    public void onBackAction() {
        // Back opens the system settings screen instead of leaving this one.
        openActivity(this, SystemSettingAct.class, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageLoaded) {
            // The page may have finished loading while paused and started a refresh already.
            handler.removeCallbacks(refresh);
            handler.post(refresh);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the chain; a request already sent still calls showMarkers when its answer arrives.
        handler.removeCallbacks(refresh);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreateContent.
        unregisterReceiver(carChosenReceiver);
        super.onDestroy();
    }
}
