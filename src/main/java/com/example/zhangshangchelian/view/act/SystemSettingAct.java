/*
 * Builds the settings menu and runs the action for each tapped entry. Entries open other screens,
 * reload the user's map, open a web page, or log out after confirmation. Logging out tells the
 * server, marks the user as logged out, opens the login page, disconnects the socket on a
 * background thread, and closes every other page. Menu entries come from a SystemSettingAdapter,
 * and each item's desc code selects its action.
 */
package com.example.zhangshangchelian.view.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrolix.ffb.basemapdesn.entity.MapSource;
import com.calrolix.ffb.basemapdesn.utils.MapSourceHelper;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.ResultCallback;
import com.example.DXSocketLib.SocketManager;
import com.example.ZhongxingLib.utils.UserUtils;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.entity.MenuItem;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.adapter.SystemSettingAdapter;

import java.util.List;

public class SystemSettingAct extends BaseAct {
    private ListView settingListView;
    private AlertDialog.Builder logoutDialog;
    private SystemSettingAdapter adapter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_system_setting);

        // The adapter is created before initView so it can be attached to the list there.
        adapter = new SystemSettingAdapter(this);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_setting));

        settingListView = (ListView) findViewById(R.id.listView_setting);
        settingListView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        settingListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onRightButtonClick(int status) {

    }

    /**
     * Each menu item's type (its desc) selects the action. Types 0, 2 and 6 do nothing. Cases that build an
     * intent start it after the switch, and the others start their page directly.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MenuItem item = (MenuItem) adapter.getItem(position);
            Intent intent = null;

            switch (item.desc) {
                case 0:
                    break;

                case 1:
                    intent = new Intent(SystemSettingAct.this, ModifyPswAct.class);
                    break;

                case 2:
                    break;

                case 3:
                    // AppConfig.autoUpdate decides which alarm page opens. intent is still null
                    // here, so no extras are passed and nothing is started after the switch.
                    if (!AppConfig.autoUpdate) {
                        openActivity(getContext(), AppUserNotifyAlarmInfoAct.class, intent);
                    } else {
                        openActivity(getContext(), AlarmSettingAct.class, intent);
                    }
                    break;

                case 4:
                    intent = new Intent(SystemSettingAct.this, OneKeyShareAct.class);
                    break;

                case 5:
                    intent = new Intent(SystemSettingAct.this, PlaceholderAct.class);
                    break;

                case 6:
                    break;

                case 7:
                    intent = new Intent(SystemSettingAct.this, AboutAct.class);
                    break;

                case 8:
                    // 退出登录
                    if (logoutDialog == null) {
                        logoutDialog = new AlertDialog.Builder(SystemSettingAct.this);
                        logoutDialog.setTitle(getResources().getString(R.string.xn_tishi));
                        logoutDialog.setMessage(getResources().getString(R.string.main_tuichudenglu));
                        logoutDialog.setPositiveButton(getResources().getString(R.string.home_queding),confirmListener);
                        logoutDialog.setNegativeButton(getResources().getString(R.string.home_quxiao),cancelListener);
                        logoutDialog.create();
                    }
                    logoutDialog.show();
                    break;

                case 9:
                    openActivity(SystemSettingAct.this, RefreshTimeSettingAct.class, intent);
                    break;

                case 10:
                    openActivity(SystemSettingAct.this, ServiceProviderInfoAct.class, intent);
                    break;
                case 11:
                    refreshUserInfo();
                    break;
                case 12:
                    // Appending the current time gives each request a different URL.
                    String url = "http://api.cardservice.example/bankCard/card.html?unuseful=" + System.currentTimeMillis();
                    if (TextUtils.isEmpty(url)) return;
                    intent = new Intent();
                    intent.putExtra("url",url);
                    openActivity(SystemSettingAct.this, BannerDetailAct.class, intent);
                    // This returns instead of breaking, because openActivity has already used this
                    // intent. Reaching the startActivity below would start it a second time.
                    return;
            }

            // Only cases 1, 4, 5 and 7 leave a non-null intent to start here.
            if (intent != null) {
                startActivity(intent);
            }
        }
    };
    private void refreshUserInfo() {
        // The user's map opens only after the map source has loaded. The other open pages are then
        // closed through the helper. A device ("USER") login opens its car screen, as at login.
        MapSourceHelper.getInstance().loadMapSource(this, new MapSourceHelper.OnMapSourceListener() {
            @Override
            public void onMapSource(MapSource mapSource) {
                User user = UserUtils.getUser(getContext());
                if (user.getLoginType().equals("USER")) {
                    openActivity(SystemSettingAct.this, CarLocAct.class, null);
                } else {
                    AppHelper.getInstance().openMap(getContext(), user);
                }
                // Casting null to Class picks the Class overload of finishAllExcept.
                helper.finishAllExcept((Class) null);
            }
        });
    }

    /**
     * Steps run in this order. The server is told, the stored login state is marked as logged out,
     * and the login page is opened. Then the socket is closed off the UI thread, every page except
     * the login page is finished, and the car tree state is reset.
     */
    private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent();
            logout();   // 告知服务器退出
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            UserUtils.setLoggedOut(SystemSettingAct.this, true);
            openActivity(SystemSettingAct.this, LoginAct.class, intent);


            new LogoutTask(SystemSettingAct.this).execute();

            helper.finishAllExcept(LoginAct.class);
            CarTreeListAct.resetState();
        }
    };

    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };

    /**
     * 告知服务器退出
     */
    public void logout(){
        // The request is sent under the name "LoginOut". Both callbacks ignore the outcome, so a
        // failed server logout still lets the local logout go ahead.
        com.example.ZhongxingLib.net.api.RequestApi.request(getApplicationContext(), "LoginOut", new ResultCallback() {
            @Override
            public void onSuccess(List list) {
                // 退出正常, 但是此处无需返回信息
            }

            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String message) {
                // 退出失败, 但是此处无需返回信息
            }
        });
    }

    /**
     * Closes the socket connection in doInBackground, away from the UI thread. The empty result
     * goes to onResult, which does nothing here.
     */
    public class LogoutTask extends AsyncTask<Void, Void, String> {

        private Context context = null;

        public LogoutTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            // The socket manager is given the activity's application context.
            SocketManager.getInstance().disconnect(getApplicationContext());

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            onResult(result);

        }

        protected void onResult(String result) {

        }
    }
}
