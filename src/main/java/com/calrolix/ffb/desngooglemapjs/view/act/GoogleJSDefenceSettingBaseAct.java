/*
 * Lets the user move and resize a car's circular fence on a JavaScript map page and save it. The
 * fence comes from the intent. When it is absent, or any of its coordinates or its radius is zero,
 * it starts at the car's position with the 200 m minimum radius. Once the page finishes loading,
 * the car marker, the map centre and the circle are drawn. After that, the page reports each new
 * map centre through the bridge object named "android", and the seek bar changes the radius; both
 * redraw the circle through drawCircle. The confirm button hands the edited fence to the
 * presenter, and its loaded callback passes the result on to DeviceSettingPresenter.
 */
package com.calrolix.ffb.desngooglemapjs.view.act;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrolix.ffb.baseacitylib.view.view.BaseWebViewClient;
import com.calrolix.ffb.desngooglemapjs.R;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.GpsUserDefence;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.presenter.DeviceSettingPresenter;
import com.example.zhangshangchelian.presenter.UserDefencePresenter;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.GpsUserDefenceCallback;

import org.json.JSONObject;

/**
 * 围栏设置(Google JS 地图): 拖动地图移动围栏中心, 滑动条设置半径 200–1000 米, 右上按钮保存.
 * 没有围栏(extra "gpsUserDefence")时以车辆位置为中心、半径 200 米.
 */
public class GoogleJSDefenceSettingBaseAct extends BaseAct implements GpsUserDefenceCallback {
    /**
     * Smallest radius in metres; the seek bar's progress is an offset from it, so progress 0 means
     * 200 m and progress 150 means 350 m.
     */
    private static final int MIN_RADIUS = 200;
    private WebView webView;
    private SeekBar radiusBar;
    private TextView radiusView;
    private GpsUserDefence defence;
    private CarInfo car;
    private UserDefencePresenter presenter;
    /**
     * Guards the one-time page setup, since the chrome client can report 100% progress more than
     * once.
     */
    private boolean firstLoad = true;

    private Object createJsBridge() {
        return new Object() {
            @JavascriptInterface
            public void returnCenter(final String lat, final String lng) {
                // Bridge methods are called off the UI thread, so the centre update and the redraw
                // are posted to it; a string parseDouble cannot read throws inside that runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        defence.setDefenceLat(Double.parseDouble(lat));
                        defence.setDefenceLon(Double.parseDouble(lng));
                        drawCircle();
                    }
                });
            }
        };
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.googlejs_defence_setting);
        car = CarInfoUtils.getCarInfo(this);
        // Without the extra, a new fence is made and given the logged-in account as its id.
        defence = (GpsUserDefence) getIntent().getSerializableExtra("gpsUserDefence");
        if (defence == null) {
            defence = new GpsUserDefence();
            defence.setMacid(AppHelper.getAccount(this));
        }
        // Any zero field counts as no fence: a saved fence with radius 0 is reset wholly to the
        // car's position and 200 m, and its saved centre is dropped too.
        if (defence.getDefenceLat() == 0d || defence.getDefenceLon() == 0d || defence.getDefenceRad() == 0d) {
            defence.setDefenceLat(car.getLat());
            defence.setDefenceLon(car.getLng());
            defence.setDefenceRad(MIN_RADIUS);
        }
        presenter = new UserDefencePresenter(this, this);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_defence_setting));
        getRightButton().setText(getString(R.string.home_queding));
        webView = (WebView) findViewById(R.id.wv_defence);
        radiusBar = (SeekBar) findViewById(R.id.sb_defence_radius);
        radiusView = (TextView) findViewById(R.id.tv_defence_radius);
        // A 350 m fence sets progress 150 and the label "350m"; the cast drops any fraction of the
        // radius.
        radiusBar.setProgress((int) defence.getDefenceRad() - MIN_RADIUS);
        radiusView.setText((int) defence.getDefenceRad() + "m");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BaseWebViewClient(this));
        webView.addJavascriptInterface(createJsBridge(), "android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100 && firstLoad) {
                    firstLoad = false;
                    // Marks the car with its name; quote turns each value into an escaped
                    // JavaScript string literal.
                    webView.loadUrl("javascript:movePointGoogleMap(" + JSONObject.quote(String.valueOf(car.getLat())) + ","
                            + JSONObject.quote(String.valueOf(car.getLng())) + "," + JSONObject.quote(car.getUser_name()) + ")");
                    // The map's centre is the fence's centre (returnCenter): start on the fence, not the car.
                    webView.loadUrl("javascript:setCenter(\"" + defence.getDefenceLat() + "\",\"" + defence.getDefenceLon() + "\")");
                    // The map centre and the fence centre agree now, so the first circle is drawn
                    // at the fence.
                    drawCircle();
                }
            }
        });
        webView.loadUrl("file:///android_asset/mapv3.html");
    }

    @Override
    public void initListener() {
        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress change, not only the user's, so the fence, the label and
                // the circle stay in step with the bar.
                defence.setDefenceRad(MIN_RADIUS + progress);
                radiusView.setText((MIN_RADIUS + progress) + "m");
                drawCircle();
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
     * Sends the centre and the integer radius as quoted strings, for example
     * drawCircle("22.5","114.0","350") for a 350.0 m radius.
     */
    private void drawCircle() {
        webView.loadUrl("javascript:drawCircle(\"" + defence.getDefenceLat() + "\",\"" + defence.getDefenceLon()
                + "\",\"" + (int) defence.getDefenceRad() + "\")");
    }

    @Override
    public void onRightButtonClick(int index) {
        // Saves the fence as edited; the presenter was built with this activity as its callback.
        presenter.saveUserDefence(defence);
    }

    @Override
    public void onGpsUserDefenceLoaded(GpsUserDefence defence) {
        // The parameter hides the field, so only DeviceSettingPresenter receives the delivered
        // fence and the local field stays as edited.
        DeviceSettingPresenter.setDefence(defence);
    }
}
