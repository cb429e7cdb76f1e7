/*
 * Hosts one vehicle's screens as four tabs (info, live track, history playback, settings), each
 * shown by swapping a fragment into R.id.fl_root when a radio button is checked. For the track and
 * playback tabs, the current map type chooses between the Google JS fragments and the other map
 * fragments. Each tab passes an index to setRightButton, and onRightButtonClick later routes that
 * index to the matching fragment. CarPresenter loads the car and returns it through
 * onCarInfoLoaded, which saves the account, may show the expiry dialog and feeds InfoFrag.
 * onCreateContent must run before initView, because initView reads chooseFlag and the fragments it
 * creates.
 */
package com.example.zhangshangchelian.view.act;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calrolix.ffb.basemapdesn.utils.MapTypeUtils;
import com.calrolix.ffb.desngooglemapjs.view.fragment.GoogleJSTrackFrag;
import com.calrolix.ffb.desngooglemapjs.view.fragment.GoogleJsPlayBackFrag;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.ResultCallback;
import com.calrolix.ffb.desnutilslib.util.PromptDialog;
import com.example.DXSocketLib.SocketManager;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.net.api.RequestApi;
import com.example.ZhongxingLib.utils.UserUtils;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.MyApplication;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.CarPresenter;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.CarInfoCallback;
import com.example.zhangshangchelian.view.fragment.InfoFrag;
import com.example.zhangshangchelian.view.fragment.PlayBackFrag;
import com.example.zhangshangchelian.view.fragment.SettingFrag;
import com.example.zhangshangchelian.view.fragment.TrackFrag;

import java.util.List;

public class CarLocAct extends BaseAct implements CarInfoCallback {
    private RadioGroup rgRoot;
    public Fragment infoFrag;
    private Fragment trackFrag;
    private Fragment playBackFrag;
    private Fragment settingFrag;

    private Fragment googleTrackFrag;
    private Fragment googlePlayBackFrag;
    private RadioButton rbInfo,rbTrack,rbPlayback,rbSetting;
    /**
     * Picks the starting tab: 0 info, 1 track, 2 playback, 3 setting. Any other value leaves no
     * tab checked and no fragment placed by initView.
     */
    private int chooseFlag = 1;

    private MyApplication app;


    private PromptDialog rechargeDialog;//过期充值
    private CarInfo carInfo;
    public CarPresenter presenter;



    /**
     * Each branch sets the title and configures the right button, creates its fragment if the
     * field is null, then replaces the container. The index given to setRightButton is the one
     * onRightButtonClick receives. Because this listener is attached before initView checks a tab,
     * that initial check also runs the branch and replaces the fragment a second time.
     */
    RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            if (checkedId == R.id.rb_info) {
                setTitleText(getString(R.string.str_info));
                // Only the "USER" type sees the alarm button (index 0); other types get it hidden.
                if(AppConfig.userType.equals("USER")) {
                    titleButton = setRightButton(View.VISIBLE, 0);
                }else{
                    titleButton = setRightButton(View.GONE, 0);
                }

                // titleButton is reassigned only on the info and track tabs; on playback and
                // setting it keeps the button from an earlier tab.
                titleButton.setText("");
                titleButton.setBackgroundResource(R.drawable.alarm);
                if (infoFrag == null)
                    infoFrag = new InfoFrag();
                replaceFragment(R.id.fl_root, infoFrag);
            } else if (checkedId == R.id.rb_track) {
                setTitleText(getString(R.string.str_track));
                titleButton = setRightButton(View.VISIBLE, 1);
                titleButton.setBackgroundResource(R.drawable.refresh_time);
                // When mapType is googleMapType, the track and playback tabs show the Google JS
                // fragments.
                if (mapType.equals(MapTypeUtils.googleMapType)) {
                    if (googleTrackFrag == null)
                        googleTrackFrag = new GoogleJSTrackFrag();
                    replaceFragment(R.id.fl_root, googleTrackFrag);
                } else {
                    if (trackFrag == null)
                        trackFrag = new TrackFrag();
                    replaceFragment(R.id.fl_root, trackFrag);
                }

            } else if (checkedId == R.id.rb_playback) {
                setTitleText(getString(R.string.str_playback));
                setRightButton(View.VISIBLE, 2).setBackgroundResource(R.drawable.time_history);

                if (mapType.equals(MapTypeUtils.googleMapType)) {
                    if (googlePlayBackFrag == null)
                        googlePlayBackFrag = new GoogleJsPlayBackFrag();
                    replaceFragment(R.id.fl_root, googlePlayBackFrag);
                } else {
                    if (playBackFrag == null)
                        playBackFrag = new PlayBackFrag();
                    replaceFragment(R.id.fl_root, playBackFrag);

                }
            } else if (checkedId == R.id.rb_setting) {
                setTitleText(getString(R.string.str_setting));
                // Index 3 has no branch in onRightButtonClick, so the hidden settings button does
                // nothing.
                setRightButton(View.GONE, 3);
                if (settingFrag == null)
                    settingFrag = new SettingFrag();
                replaceFragment(R.id.fl_root, settingFrag);
            }

        }
    };
    private Button titleButton;
    /**
     * Set only in initView, and every map-type check dereferences it, so those checks assume
     * initView got past its login check.
     */
    private String mapType;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_root_info);

        app = (MyApplication) getApplication();
        chooseFlag = getIntent().getIntExtra("chooseFlag", 1);

        // All six fragments are created up front so initView can place one directly. The null
        // checks in the listener only matter if a field is later cleared.
        infoFrag = new InfoFrag();
        trackFrag = new TrackFrag();
        playBackFrag = new PlayBackFrag();
        settingFrag = new SettingFrag();
        googleTrackFrag = new GoogleJSTrackFrag();
        googlePlayBackFrag = new GoogleJsPlayBackFrag();

    }

    @Override
    public void onRightButtonClick(int index) {
        // Index 0 opens the alarm list, 1 refreshes the live position, 2 acts on playback. The
        // casts rely on each field still holding the type created in onCreateContent.
        if (index == 0) {
            //警报
            Intent intent = new Intent();
            intent.putExtra("isPush", false);
            openActivity(this, AlarmBySortIdAct.class, intent);
        } else if (index == 1) {
            //定位
            AppHelper.onRefreshClicked(this);
            if (mapType.equals(MapTypeUtils.googleMapType)) {
                //实时追踪地图
                ((GoogleJSTrackFrag) googleTrackFrag).initMap();
            } else {
                ((TrackFrag) trackFrag).refreshLocation();
            }

        } else if (index == 2) {
            AppHelper.onRefreshClicked(this);
            if (mapType.equals(MapTypeUtils.googleMapType)) {
                //历史轨迹地图
                ((GoogleJsPlayBackFrag) googlePlayBackFrag).stopPlayback();
            } else {
                ((PlayBackFrag) playBackFrag).chooseHistoryTime();
            }


        }
    }

    /**
     * Writes to whichever button the tab listener stored last; before the info or track tab has
     * been checked it is null.
     */
    public void setButtonText(String text) {
        titleButton.setText(text);
    }

    /**
     * Returns early while the dialog is already showing, so the click listeners are not attached
     * again. OK opens recharge with the sim id under "strMacId". The other button logs the user
     * out completely.
     */
    public void showRechargeDialog(final String simId) {
        if (rechargeDialog!=null&&rechargeDialog.isShowing()) return;
        rechargeDialog.show();
        rechargeDialog.setPositiveButton(getString(R.string.str_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CarLocAct.this, RechargeAct.class);
                intent.putExtra("strMacId", simId);
                startActivity(intent);
                rechargeDialog.dismiss();

            }
        });
        rechargeDialog.setNegativeButton(getString(R.string.main_tuichudenglu), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CarLocAct.this, LoginAct.class);
                // The socket is dropped and the logged-out flag set before the logout request and
                // the activity cleanup. resetState clears CarTreeListAct's static tree, so the
                // next tree list starts from the user's root.
                SocketManager.getInstance().disconnect(getApplicationContext());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                UserUtils.setLoggedOut(CarLocAct.this, true);
                logout();
                helper.finishAllExcept(LoginAct.class);
                CarTreeListAct.resetState();
                startActivity(intent);
                rechargeDialog.dismiss();
            }
        });
    }

    @Override
    public void onCarInfoLoaded(CarInfo carInfo) {
        this.carInfo = carInfo;
        if (carInfo!=null) AppHelper.saveAccount(this, carInfo.getSim_id());
        // Expiry is acted on only in debug mode: an expired car shows the dialog, and a renewed
        // one closes a dialog left open.
        if (AppConfig.debugMode&&carInfo!=null){
            if (carInfo.isExpire())
                showRechargeDialog(carInfo.getSim_id());
            else if (rechargeDialog!=null&&rechargeDialog.isShowing())
                rechargeDialog.dismiss();
        }
        // InfoFrag gets the update only while the info tab is checked.
        if (rbInfo.isChecked()&&infoFrag!=null&&infoFrag instanceof InfoFrag)
            ((InfoFrag)infoFrag).setCarInfo(carInfo);
    }


    @Override
    public void initView() {
        Button leftButton = getLeftButton();
        User user = UserUtils.getUser(this);
        // Returning here leaves the radio buttons, mapType, rechargeDialog and presenter unset, and
        // onResume then skips its work.
        if (user==null||TextUtils.isEmpty(user.getLoginType())) return;
        // For "USER" accounts the back button becomes a menu button. The drawable's left bound of
        // -10 shifts it 10 px to the left.
        if(AppConfig.userType.equals("USER")) {
            Drawable drawable= getResources().getDrawable(R.drawable.menu);
            drawable.setBounds(-10, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            leftButton.setCompoundDrawables(drawable,null,null,null);
            leftButton.setText(getString(R.string.app_name));
        }

        rgRoot = (RadioGroup) findViewById(R.id.rg_root);
        rgRoot.setOnCheckedChangeListener(checkedListener);
        rbInfo = (RadioButton) findViewById(R.id.rb_info);
        rbTrack = (RadioButton) findViewById(R.id.rb_track);
        rbPlayback = (RadioButton) findViewById(R.id.rb_playback);
        rbSetting = (RadioButton) findViewById(R.id.rb_setting);

        mapType = MapTypeUtils.currentMapType;
        // Places the chosen fragment and checks its tab. The check also fires checkedListener,
        // which sets the title and right button for that tab.
        if (chooseFlag == 0) {
            replaceFragment(R.id.fl_root, infoFrag);
            rbInfo.setChecked(true);
        } else if (chooseFlag == 1) {
            replaceFragment(R.id.fl_root, mapType.equals(MapTypeUtils.googleMapType) ? googleTrackFrag : trackFrag);
            rbTrack.setChecked(true);
        } else if (chooseFlag == 2) {
            replaceFragment(R.id.fl_root, mapType.equals(MapTypeUtils.googleMapType) ? googlePlayBackFrag : playBackFrag);
            rbPlayback.setChecked(true);
        } else if (chooseFlag == 3) {
            replaceFragment(R.id.fl_root, settingFrag);
            rbSetting.setChecked(true);
        }

        rechargeDialog = new PromptDialog(
                this,
                getString(R.string.str_server_recharge_title),
                getString(R.string.str_server_charge_content));
        // Created last, so a non-null presenter shows that initView ran to the end; onResume
        // relies on this.
        presenter = new CarPresenter(this, this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onBackAction() {
        User user = UserUtils.getUser(this);
        if (user==null||TextUtils.isEmpty(user.getLoginType())) return;
        if(AppConfig.userType.equals("USER")) {
            openActivity(this, SystemSettingAct.class, null);
        }else{
            helper.finishActivity(this);
        }
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public boolean isTrackChecked() {
        return rbTrack.isChecked();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        helper.finishActivity(this);
    }

    @Override
    protected void onPause() {
        // trackFrag is paused and resumed by hand. On resume this happens only when the track tab
        // is checked.
        super.onPause();
        if (trackFrag!=null)
            trackFrag.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initView left the tabs and presenter unset: there is no login to show.
        if (presenter == null) return;
        if (rbTrack.isChecked()&&trackFrag!=null)
            trackFrag.onResume();
        // Reloads the car on every resume; the result arrives later in onCarInfoLoaded.
        presenter.loadCar();
        // Checks the car from the previous load straight away, before the new load returns.
        if (AppConfig.debugMode&&carInfo!=null)
            if (carInfo.isExpire())
                showRechargeDialog(carInfo.getSim_id());

    }

    public void logout() {
        // The callbacks are empty, so the result of the logout request, success or failure, is not
        // used.
        RequestApi.request(getApplicationContext(), "LoginOut", new ResultCallback() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String msg) {
            }

            @Override
            public void onSuccess(List list) {

            }
        });
    }
}
