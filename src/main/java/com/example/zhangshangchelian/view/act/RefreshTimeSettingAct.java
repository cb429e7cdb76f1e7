/*
 * Shows and edits two refresh intervals. Tapping the home-page row or the location row calls
 * RefreshTimePresenter.setRefreshType with 0 or 1. The presenter reports texts back through
 * onFirstText and onSecondText, which fill the matching views. The home-page row is hidden when
 * AppConfig.userType is "USER".
 */
package com.example.zhangshangchelian.view.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.example.ZhongxingLib.utils.UserUtils;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.RefreshTimePresenter;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.view.TextCallback;

public class RefreshTimeSettingAct extends BaseAct implements View.OnClickListener, TextCallback {

    private TextView indexTimeView, locTimeView;//首页刷新时间和定位刷新时间
    private RelativeLayout indexTimeRow, locTimeRow;
    private RefreshTimePresenter presenter;


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_refreshtime_setting);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_refresh_time_setting));

        indexTimeView = (TextView) findViewById(R.id.tv_index_time);
        locTimeView = (TextView) findViewById(R.id.tv_loc_time);
        indexTimeRow = (RelativeLayout) findViewById(R.id.rl_index_time);
        locTimeRow = (RelativeLayout) findViewById(R.id.rl_loc_time);
        presenter = new RefreshTimePresenter(this, this);
        // Without a stored user, or with an empty login type, the home-page row keeps the
        // visibility set in the layout. The user's login type gates the check, but the decision
        // itself reads AppConfig.userType.
        User user = UserUtils.getUser(this);
        if (user == null)
            return;
        if (TextUtils.isEmpty(user.getLoginType()))
            return;
        // "USER" 类型的用户不显示首页刷新时间设置
        if (AppConfig.userType.equals("USER"))
            indexTimeRow.setVisibility(View.GONE);
        else
            indexTimeRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        indexTimeRow.setOnClickListener(this);
        locTimeRow.setOnClickListener(this);
    }

    @Override
    public void onRightButtonClick(int key) {

    }

    @Override
    public void onClick(View v) {
        // Rows are compared by reference: 0 is sent for the home-page row and 1 for the location
        // row.
        if (v == indexTimeRow) {
            presenter.setRefreshType(0);
        } else if (v == locTimeRow) {
            presenter.setRefreshType(1);
        }
    }

    // 回调函数
    @Override
    public void onFirstText(String text) {
        // The presenter's first text fills the home-page time view, and the second fills the
        // location time view.
        indexTimeView.setText(text);
    }

    @Override
    public void onSecondText(String text) {
        locTimeView.setText(text);
    }
}
