/*
 * Shows the contact, phone, address and department of the user's service provider, and lets the
 * user dial that phone number. A ServiceProviderPresenter supplies the data through
 * onServiceProviderLoaded. Tapping the phone row reads the number back from the shown text. The
 * presenter is built in initListener, after initView has found the text views it will fill.
 */
package com.example.zhangshangchelian.view.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.ZhongxingLib.entity.ServiceProviderInfo;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.ServiceProviderPresenter;
import com.example.zhangshangchelian.view.ServiceProviderCallback;

public class ServiceProviderInfoAct extends BaseAct implements View.OnClickListener, ServiceProviderCallback {
    
    private TextView contactView;
    private TextView telView;
    private TextView addrView;
    private TextView deptView;
    private View telLayout;
    
    private ServiceProviderPresenter presenter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_service_provider_info);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_service_provider_infor));

        contactView = (TextView) findViewById(R.id.tv_context);
        telView = (TextView) findViewById(R.id.tv_tel);
        addrView = (TextView) findViewById(R.id.tv_addr);
        deptView = (TextView) findViewById(R.id.tv_service_name);
        
        telLayout = findViewById(R.id.rl_tel);
    }

    @Override
    public void initListener() {
        telLayout.setOnClickListener(this);
        
        // The presenter is created here rather than in onCreateContent, so the views from initView
        // may already be found when it delivers a result.
        presenter = new ServiceProviderPresenter(this, this);
    }

    @Override
    public void onRightButtonClick(int status) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The click is matched by view id, and only the phone row is handled.
        if (id == R.id.rl_tel) {
            String tel = telView.getText().toString().trim();
            // A blank number, for example before any data has arrived, makes the tap do nothing.
            if (TextUtils.isEmpty(tel)) {
                return;
            }

            try {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. For example, "0101234" becomes "tel:0101234".
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + tel));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceProviderLoaded(final ServiceProviderInfo info) {
        // The presenter may call this from a worker thread, so the views are updated on the UI
        // thread. Each field of info is shown exactly as received.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contactView.setText(info.Contact);
                telView.setText(info.Tel);
                addrView.setText(info.Addr);
                deptView.setText(info.Deptname);
            }
        });
    }
}
