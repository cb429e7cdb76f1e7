/*
 * Shows a share screen. The QR code image comes from the share data in the stored last-app-version
 * record. The button passes sharing to AppHelper.shareApp with a message built from the app name
 * and a download string. ShareSDK is initialised in initView before any share can be started.
 */
package com.example.zhangshangchelian.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.example.ZhongxingLib.entity.IsLastAppVersion;
import com.example.ZhongxingLib.utils.AppVersionUtils;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.util.AppHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.l;

public class OneKeyShareAct extends BaseAct implements View.OnClickListener {

    private Button shareButton;
    private ImageView qrImageView;
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_one_key_share);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.main_yijianfenx));
        qrImageView = (ImageView) findViewById(R.id.img_er_wei_ma);
        shareButton = (Button) findViewById(R.id.btn_one_key);
        ShareSDK.initSDK(this);

        IsLastAppVersion version = AppVersionUtils.getLastAppVersion(this);
        // If either the share link or the QR code address is empty, setup stops here and the image
        // keeps its layout content. The share button does not depend on this check.
        if(AppHelper.isEmpty(version.getShareLink()))
            return;
        if(AppHelper.isEmpty(version.getShareQcode()))
            return;

        // Picasso loads the QR image from that address in the background and places it in the
        // image view.
        Picasso.with(this).load(version.getShareQcode()).into(qrImageView);
        new l(this).d();
    }

    @Override
    public void initListener() {
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onRightButtonClick(int key) {

    }

    @Override
    public void onClick(View view) {
        if(view == shareButton){
            // The message is the app name followed directly by the download text, with no
            // separator between them.
            AppHelper.shareApp(this,false,null,getResources().getString(R.string.app_name)+ getResources().getString(R.string.fx_isxiazailab));
        }
    }
}
