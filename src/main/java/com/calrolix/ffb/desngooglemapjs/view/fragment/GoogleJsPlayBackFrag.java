/*
 * Replays a list of recorded positions on a WebView map page, with play, seek and speed controls.
 * showHistory turns the CarInfo list into lat/lng strings and queues MSG_DRAW_LINES, and handler
 * draws the lines through page JavaScript. The page then calls returnInitLinesComplete, and
 * MSG_MOVE_POINT moves the marker to carInfos[currentIndex], advancing and rescheduling itself
 * unless paused. The play box, progress bar and speed bar all act on the shared currentIndex,
 * paused and speed fields, and the progress bar's listener also detects the end of playback. Phone
 * locations from a local broadcast recenter the map.
 */
package com.calrolix.ffb.desngooglemapjs.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrolix.ffb.baseacitylib.view.view.BaseWebViewClient;
import com.calrolix.ffb.basemapdesn.location.LocationHelper;
import com.calrolix.ffb.desngooglemapjs.R;
import com.calrolix.ffb.desngooglemapjs.presenter.PlayBackPresenter;
import com.calrolix.ffb.desngooglemapjs.view.PlayBackView;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.CarInfo;

import java.util.ArrayList;
import java.util.List;

public class GoogleJsPlayBackFrag extends BaseFragment implements View.OnClickListener, PlayBackView {
    private View rootView;
    private WebView webView;
    private CheckBox playCheckBox;
    private LinearLayout controlLayout;
    private SeekBar progressSeekBar, speedSeekBar;
    private TextView subButton, addButton, addressView;
    private boolean firstLoad = true;
    public PlayBackPresenter presenter;
    /**
     * currentIndex is the index into carInfos of the point the move message draws next; the
     * progress bar mirrors it, and the bar's maximum is the list size.
     */
    private int currentIndex = 0, lastIndex = 0;
    /**
     * The move delay is (10 - speed) * 50 ms, so the default 5 gives 250 ms per point; setSpeed
     * stores the speed bar's progress plus one.
     */
    private int speed = 5;
    /**
     * showHistory refills the list and clearTrack empties it.
     */
    private List<CarInfo> carInfos = new ArrayList<>();
    private CompoundButton.OnCheckedChangeListener playCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (compoundButton == playCheckBox) {
                setPlaying(playCheckBox.isChecked());
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Both bars share this listener. Progress changes made in code also land here, which
            // is how the handler's setProgress calls reach seekTo.
            if (seekBar == speedSeekBar) {
                setSpeed(progress);
            } else {
                currentIndex = progress;
                // While playing, move is false, so the running chain continues from the new index;
                // while stopped, one move message draws the marker at the chosen point.
                seekTo(progress, !playCheckBox.isChecked());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private Object createJsBridge() {
        return new Object() {
            @JavascriptInterface
            public void returnAddr(final String address) {
                // Bridge calls arrive on a background thread, so the text update is posted to the
                // UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addressView.setText(address);
                    }
                });

            }

            // The page calls this once the history lines are drawn, which starts the marker. The
            // message goes through handler so the move is not run on the bridge thread. Pending
            // moves are removed first so that only one timed chain runs at a time.
            @JavascriptInterface
            public String returnInitLinesComplete() {
                //历史轨迹画线完毕,开始小车沿着历史轨迹移动
                handler.removeMessages(MSG_MOVE_POINT);
                handler.sendEmptyMessage(MSG_MOVE_POINT);
                return "";
            }
        };
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_google_js_playback, null);
        return rootView;
    }

    public void setSpeed(int speed) {
        // Progress 0 gives speed 1 and a 450 ms step; progress 9 gives speed 10 and no delay.
        this.speed = speed + 1;
    }

    public void seekTo(int index, boolean move) {
        currentIndex = index;
        // move also becomes paused, so a seek made while stopped draws one point without
        // advancing.
        paused = move;
        if (move) {
            handler.sendEmptyMessage(MSG_MOVE_POINT);
        }
        // index == size is the bar's maximum and means playback ended: updateProgress unchecks
        // play, which removes pending moves, and resets the bar to 0, whose listener call seeks to
        // the first point; paused is then forced true.
        if (carInfos.size() > 0 && index == carInfos.size()) {
            updateProgress(0, true);
            paused = true;
        }
    }

    @Override
    public void showHistory(List carInfos) {
        List<String> latlngs = new ArrayList<>();
        // clearTrack runs first and queues a line-clear message, so new history replaces the old;
        // when the input is empty, the method stops after that clear.
        clearTrack();
        this.carInfos.addAll(carInfos);
        for (Object obj : carInfos) {
            CarInfo info = (CarInfo) obj;
            // Each point becomes text like {'lat':'1.5','lng':'2.5'}.
            latlngs.add(String.format("{'lat':'%s','lng':'%s'}", info.getLat(), info.getLng()));
        }
        if (latlngs.size() <= 0) {
            return;
        }
        // The bar's last position is one past the last point, which seekTo treats as the end.
        progressSeekBar.setMax(this.carInfos.size());
        Message message = new Message();
        // The list travels in msg.obj; handler sends its bracketed toString text, escaped, to the
        // page.
        message.obj = latlngs;
        message.what = MSG_DRAW_LINES;
        handler.sendMessage(message);
    }

    public void setPlaying(boolean playing) {
        // With no points nothing happens. Pending moves are removed in both branches, so starting
        // play twice never runs two timed chains.
        if (carInfos.size() == 0) {
            return;
        }
        paused = !playing;
        if (!playing) {
            handler.removeMessages(MSG_MOVE_POINT);
        } else {
            handler.removeMessages(MSG_MOVE_POINT);
            handler.sendEmptyMessage(MSG_MOVE_POINT);
        }
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationReceiver,
                new IntentFilter("EXTRA_ONLOCATIONCHANGE"));
        // The presenter is made here rather than in createView.
        presenter = new PlayBackPresenter(getActivity(), this);
        webView = (WebView) rootView.findViewById(R.id.wv_playback);
        playCheckBox = (CheckBox) rootView.findViewById(R.id.btn_play);
        controlLayout = (LinearLayout) rootView.findViewById(R.id.rl_play);
        progressSeekBar = (SeekBar) rootView.findViewById(R.id.seekBar_play);
        speedSeekBar = (SeekBar) rootView.findViewById(R.id.sb_speed);
        subButton = (TextView) rootView.findViewById(R.id.tv_sub);
        addButton = (TextView) rootView.findViewById(R.id.tv_add);
        addressView = (TextView) rootView.findViewById(R.id.tv_addr);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//将WebView默认使用缓存设置为不使用缓存
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new BaseWebViewClient(getActivity()));
        webView.addJavascriptInterface(createJsBridge(), "android");
        webView.loadUrl("file:///android_asset/mapv3.html");

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启 database storage API 功能
        webView.getSettings().setDatabaseEnabled(true);
        String cacheDirPath = getActivity().getFilesDir().getPath();
        // 开启 Application Caches 功能
        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(cacheDirPath);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                callback.invoke(origin, true, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.d("newProgress*100", newProgress + "");
                if (newProgress == 100 && firstLoad) {
                    // Starts the shared locator once, after the page first reaches full progress.
                    LocationHelper.getInstance(getActivity()).getLocator().start(getActivity());
                    firstLoad = false;
                }
            }

        });
    }

    public void updateProgress(int progress, boolean start) {
        if (start) {
            // When start is true, play is also unchecked, and through its listener this pauses and
            // cancels pending moves; setProgress then reports the new value to seekListener.
            playCheckBox.setChecked(false);
        }
        progressSeekBar.setProgress(progress);
    }

    @Override
    public void initListener() {
        playCheckBox.setOnCheckedChangeListener(playCheckListener);
        progressSeekBar.setOnSeekBarChangeListener(seekListener);
        speedSeekBar.setOnSeekBarChangeListener(seekListener);
        addButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
    }

    public void stopPlayback() {
        presenter.stop();
    }

    @Override
    public void clearHistory() {
        // Runs on the UI thread, where the bar and the WebView are used.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearTrack();
                webView.loadUrl("javascript:deleteOverlays();");
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view == addButton) {
            int progress = speedSeekBar.getProgress();
            // Plus lets progress reach 11 before the else caps it at 10; the bar clamps to its own
            // maximum, and the change reaches setSpeed through seekListener.
            if (progress <= 10) {
                progress++;
            } else {
                progress = 10;
            }
            speedSeekBar.setProgress(progress);
        } else if (view == subButton) {
            int progress = speedSeekBar.getProgress();
            LogUtil.print("vivi","progress--!!!``"+"``"+progress);
            // Minus stops at 0.
            if (progress > 0) {
                progress--;
            } else {
                progress = 0;
            }
            speedSeekBar.setProgress(progress);
        }
    }

    private void clearTrack() {
        carInfos.clear();
        currentIndex = 0;
        progressSeekBar.setProgress(0);
        // The message has no list, so handler sends the text null to historydrawlines.
        handler.sendEmptyMessage(MSG_DRAW_LINES);//清除历史轨迹
    }

    private static String escapeJs(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append('\\').append('u').append(String.format("%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);
        // Drops queued draw and move messages so that none reaches the WebView after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    private final int MSG_DRAW_LINES = 11;
    private final int MSG_MOVE_POINT = 12;
    private boolean initialized = true;

    /**
     * Runs page calls in order on the looper of the thread that created the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DRAW_LINES:
                    List<String> latlngs = (List<String>) msg.obj;
                    LogUtil.d("latlngs", latlngs + "");
                    // With clearTrack's null list, this sends the text null.
                    webView.loadUrl(String.format("javascript:historydrawlines(\"%s\")", escapeJs(latlngs)));
                    break;
                case MSG_MOVE_POINT:
                    // An index at or past the end draws nothing and ends the chain.
                    if (currentIndex < carInfos.size()) {
                        CarInfo info = carInfos.get(currentIndex);
                        webView.loadUrl(String.format("javascript:movePointGoogleMap('%s','%s','%s')", escapeJs(info.getLat()), escapeJs(info.getLng()), escapeJs(presenter.formatCarInfo(info))));
                        // While paused, the marker is drawn but the index stays and nothing is
                        // rescheduled, which a seek while stopped relies on. Example: speed 5
                        // gives (10 - 5) * 50 = 250 ms to the next step.
                        if (!paused) {
                            currentIndex++;//播放状态才自增
                            int delayTime = 10 - speed;//采样点之间的间隔距离 换算成 时间，随播放速度变化
                            // This setProgress goes through seekListener; when currentIndex
                            // reaches the list size there, seekTo unchecks play and rewinds to
                            // point 0, setting paused, so the step sent below only redraws that
                            // point.
                            progressSeekBar.setProgress(currentIndex);
                            updateProgress(currentIndex, false);
                            handler.sendEmptyMessageDelayed(MSG_MOVE_POINT, delayTime * 50);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * When true, the move chain stops advancing; setPlaying and seekTo set it, and updateProgress
     * sets it at the end.
     */
    private boolean paused = false;

    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EXTRA_ONLOCATIONCHANGE")) {
                try {
                    // Ignored while hidden; a missing location extra throws inside the try and is
                    // only printed.
                    if(hidden){
                        return;
                    }
                    Location location = intent.getParcelableExtra("location");
                    webView.loadUrl(String.format("javascript:setPhoneLocCenter(\"%s\",\"%s\")", location.getLatitude(), location.getLongitude()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Only locationReceiver reads this.
     */
    boolean hidden = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only records visibility; the playback chain keeps running while hidden.
        this.hidden = hidden;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
