/*
 * Shows one target's route on a WebView map page and keeps it refreshed while the fragment is
 * visible. createView builds the TrackPresenter, and initView configures the WebView and loads a
 * local asset page. The first time that page reports full progress, initMap asks the presenter to
 * load the track, and the presenter answers through showTrack, which passes the points to page
 * JavaScript. Every map call is a javascript: URL whose values go through escapeJs, and the page
 * sends addresses back through the bridge named "android". Refresh starts on resume or unhide and
 * stops on pause, hide or destroy.
 */
package com.calrolix.ffb.desngooglemapjs.view.fragment;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.ffb.baseacitylib.view.view.BaseWebViewClient;
import com.calrolix.ffb.basemapdesn.location.LocationHelper;
import com.calrolix.ffb.basemapdesn.utils.BaseMapUtils;
import com.calrolix.ffb.desngooglemapjs.R;
import com.calrolix.ffb.desngooglemapjs.presenter.TrackPresenter;
import com.calrolix.ffb.desngooglemapjs.view.TrackView;
import com.calrolix.ffb.desnutilslib.util.LogUtil;

import java.util.List;

public class GoogleJSTrackFrag extends BaseFragment implements View.OnClickListener, TrackView {
    private CheckBox satelliteBox, tiltBox;
    private View rootView = null;
    private WebView mapView;
    private ImageView locationButton;
    public TrackPresenter presenter;
    private boolean tiltEnabled = true;
    /**
     * Cleared after the first full page load, so later 100% progress reports do not load the track
     * again.
     */
    private boolean firstLoad = true;
    private TextView addressView;
    /**
     * Set in createView so the first onResume does not start refresh before the page exists; the
     * page-load callback starts it instead, and onResume clears the flag.
     */
    private boolean skipResume = false;
    /**
     * showTrack stores these, and the location button reuses them to draw a path from the phone to
     * the target; before any showTrack they are 0.0 and null, and escapeJs sends null as the text
     * null.
     */
    String trackName;
    double targetLatitude;
    double targetLongitude;
    private AddressListener addressListener;

    public interface AddressListener {
        void onAddressChanged(String address);
    }

    /**
     * Both check boxes share this listener, which tells them apart by identity.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (compoundButton == satelliteBox) {
                if (isChecked == true) {
                    // Checked calls satellite with the string "0"; unchecked calls it with no
                    // argument.
                    mapView.loadUrl(String.format("javascript:satellite(\"%s\")", 0));
                } else {
                    mapView.loadUrl("javascript:satellite()");
                }
            } else if (compoundButton == tiltBox) {
                BaseMapUtils baseMapUtils = BaseMapUtils.getInstance();
                boolean isLocServiceEnable = baseMapUtils.isLocationServiceEnabled(getActivity());
                // Unchecking sets tiltEnabled; checking clears it and, only when location service
                // is on, asks BaseMapUtils for a location.
                if (!tiltBox.isChecked()) {
                    tiltEnabled = true;
                } else {
                    tiltEnabled = false;
                    if (isLocServiceEnable == true) {
                        baseMapUtils.requestLocation(getActivity());
                    }
                }
            }
        }
    };

    /**
     * Exposed to page JavaScript as "android"; WebView calls bridge methods on a background
     * thread, so returnAddr posts the text update to the UI thread.
     */
    private Object createJsBridge() {
        return new Object() {
            @JavascriptInterface
            public void returnAddr(final String address) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addressView.setText(address);
                    }
                });

            }
        };
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the container are not applied here.
        rootView = inflater.inflate(R.layout.frag_google_js_track, null);
        presenter = new TrackPresenter(getActivity(), this);
        skipResume = true;
        // A new view loads a new page, whose first full load starts the track again.
        firstLoad = true;
        return rootView;
    }

    public void initMap() {
        // Called from the page-load callback after the page's JavaScript functions exist; the
        // result comes back through showTrack.
        presenter.loadTrack();
    }

    @Override
    public void showTrack(final List points, final String name, double latitude, double longitude) {
        // The target fields are set before posting, so any location fix after this uses the new
        // target.
        this.targetLatitude = latitude;
        this.targetLongitude = longitude;
        trackName = name;
        // The page call is posted to the UI thread, where WebView must be used, so this method
        // works from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // points go through String.valueOf, so a List becomes its bracketed toString text
                // before escaping; the third argument is 1 when the tilt box is checked, else 0.
                mapView.loadUrl(String.format("javascript:locationDrawlines(\"%s\",\"%s\",\"%s\")", escapeJs(points), escapeJs(name), tiltBox.isChecked() ? 1 : 0));
            }
        });
    }

    @Override
    public void showAddress(String address) {
        // Forwards only when a listener is set; otherwise the address is dropped.
        if (addressListener != null) {
            addressListener.onAddressChanged(address);
        }
    }

    @Override
    public void initView() {
        satelliteBox = (CheckBox) rootView.findViewById(R.id.cb_satellite);
        tiltBox = (CheckBox) rootView.findViewById(R.id.cb_shijiao);
        mapView = (WebView) rootView.findViewById(R.id.wv_track);
        locationButton = (ImageView) rootView.findViewById(R.id.btn_location_car_people);
        addressView = (TextView) rootView.findViewById(R.id.tv_addr);
        mapView.getSettings().setJavaScriptEnabled(true);
        mapView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//将WebView默认使用缓存设置为不使用缓存
        mapView.getSettings().setSupportZoom(true);
        mapView.getSettings().setBuiltInZoomControls(true);
        mapView.setWebViewClient(new BaseWebViewClient(getActivity()));
        // The bridge is added before loadUrl because injected objects appear only from the next
        // page load on.
        mapView.addJavascriptInterface(createJsBridge(), "android");
        mapView.loadUrl("file:///android_asset/mapv3.html");

        mapView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启 database storage API 功能
        mapView.getSettings().setDatabaseEnabled(true);
        // Files directory, used below as the geolocation database path.
        String cacheDirPath = getActivity().getFilesDir().getPath();
        // 开启 Application Caches 功能
        mapView.getSettings().setAppCacheEnabled(true);

        mapView.getSettings().setGeolocationEnabled(true);
        mapView.getSettings().setGeolocationDatabasePath(cacheDirPath);
        mapView.getSettings().setDomStorageEnabled(true);

        mapView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants geolocation to every origin that asks, without keeping the grant.
                callback.invoke(origin, true, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.d("newProgress*100", newProgress + "");
                // Progress can reach 100 more than once, so firstLoad limits the track load to the
                // first time; it is cleared right after posting, before the runnable runs.
                if (newProgress == 100 && firstLoad) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //加载地图完成
                            initMap();
                            // In place of the skipped first resume.
                            if (isResumed() && !hidden) {
                                presenter.startRefresh();
                            }
                        }
                    });
                    firstLoad = false;
                }
            }

        });
    }

    @Override
    public void initListener() {
        satelliteBox.setOnCheckedChangeListener(checkedListener);
        tiltBox.setOnCheckedChangeListener(checkedListener);
        locationButton.setOnClickListener(this);
    }

    private boolean clicked = false;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_location_car_people) {
            clicked = false;
            final LocationHelper baseLocation = LocationHelper.getInstance(getActivity());
            // Each click starts the locator and adds a listener; every fix then draws a path from
            // the phone to the stored target.
            baseLocation.getLocator().start(getActivity()).addListener(getActivity(), new LocationHelper.OnLocationListener() {
                @Override
                public void onLocation(Context context, Location location) {
                    // Fixes that arrive while the fragment is hidden are ignored.
                    if(hidden){
                        return;
                    }
                    mapView.loadUrl(String.format("javascript:showpath(\"%s\",\"%s\",\"%s\",\"%s\",\"%s\")", location.getLatitude(), location.getLongitude(), targetLatitude, targetLongitude, escapeJs(trackName)));
                }
            });
        }
    }

    private static String escapeJs(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // Works per UTF-16 char, so a character outside the BMP becomes two escapes, which
                // JavaScript reads back as one character.
                sb.append('\\').append('u').append(String.format("%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked because the presenter is only made in createView.
        if (presenter != null) {
            presenter.stopRefresh();
        }
    }

    /**
     * Read by the location callback and the page-load callback, and set by onHiddenChanged.
     */
    boolean hidden = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Hiding stops refresh and clears the shown address by sending the listener an empty
        // string; showing restarts refresh.
        if (hidden) {
            presenter.stopRefresh();
            if (addressListener != null) {
                addressListener.onAddressChanged("");
            }
        } else {
            presenter.startRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.stopRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped right after createView because the page is not loaded yet; clearing the flag
        // lets later resumes restart refresh.
        if (!skipResume) {
            presenter.startRefresh();
        }
        skipResume = false;
    }
}
