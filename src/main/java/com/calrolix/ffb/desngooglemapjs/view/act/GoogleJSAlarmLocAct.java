/*
 * Loads the bundled mapv3.html into a JavaScript-enabled WebView. When the page first reports full
 * progress, it calls the page's movePointGoogleMap function with the car's latitude, longitude and
 * caption. The car comes from the carInfo parcelable extra read in onCreateContent.
 */
package com.calrolix.ffb.desngooglemapjs.view.act;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calrolix.ffb.baseacitylib.view.view.BaseWebViewClient;
import com.calrolix.ffb.desngooglemapjs.R;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.zhangshangchelian.BaseAct;

import org.json.JSONObject;

/**
 * 报警位置(Google JS 地图): extra "carInfo" 的车辆显示在报警发生的位置
 */
public class GoogleJSAlarmLocAct extends BaseAct {
    private WebView webView;
    private CarInfo carInfo;
    /**
     * onProgressChanged can report 100 more than once; this flag limits the JavaScript call to the
     * first time.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.googlejs_alarm_loc);
        carInfo = getIntent().getParcelableExtra("carInfo");
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_alarm_info));
        webView = (WebView) findViewById(R.id.wv_alarm_loc);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BaseWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100 && firstLoad) {
                    firstLoad = false;
                    String info = carInfo.getUser_name() + " " + carInfo.getMotionDescription();
                    // JSONObject.quote turns each value into an escaped, quoted string literal, so
                    // quotes in the car name cannot break the JavaScript call.
                    webView.loadUrl("javascript:movePointGoogleMap(" + JSONObject.quote(String.valueOf(carInfo.getLat())) + ","
                            + JSONObject.quote(String.valueOf(carInfo.getLng())) + "," + JSONObject.quote(info) + ")");
                }
            }
        });
        webView.loadUrl("file:///android_asset/mapv3.html");
    }
}
