/*
 * Runs the user registration form. It reads the phone number, device id, car number, password and
 * password confirmation, and lets the user pick a service provider. The activity creates a
 * RegisterPresenter and passes itself to it. The getters below return the current field text, and
 * setCompany writes a chosen provider name back into the selector. initListener uses the views
 * found in initView, so initView must run first.
 */
package com.example.zhangshangchelian.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.RegisterPresenter;
import com.example.zhangshangchelian.view.AccountInfoCallback;

public class RegisterAct extends BaseAct implements View.OnClickListener, AccountInfoCallback {
    private TextView tvSelectService;
    private Button registerButton;
    private EditText phoneEdit;
    private EditText deviceIdEdit;
    private EditText carNumEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;

    private RegisterPresenter presenter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_user_register);

        // The activity is passed for both constructor arguments. It is the BaseAct page and also
        // the AccountInfoCallback that implements the form getters.
        presenter = new RegisterPresenter(this, this);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.log_userreg));

        tvSelectService = (TextView) findViewById(R.id.tv_select_service_register);
        registerButton = (Button) findViewById(R.id.btn_register);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        deviceIdEdit = (EditText) findViewById(R.id.et_device_id);
        carNumEdit = (EditText) findViewById(R.id.et_car_num);
        passwordEdit = (EditText) findViewById(R.id.et_psw);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_que_ren_psw);
    }

    @Override
    public void initListener() {
        tvSelectService.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }


    @Override
    public void onSave() {
        // Saving only closes the screen. Nothing in the form is stored here.
        finish();
    }

    @Override
    public void onRightButtonClick(int status) {
    }

    @Override
    public void setCompany(String company) {
        // The provider selector doubles as the display of the current choice.
        tvSelectService.setText(company);
    }

    @Override
    public void onClick(View v) {
        // Compares by reference against the fields bound in initListener, not by view id.
        if (v == tvSelectService) {
            presenter.showServices(tvSelectService);
        } else if (v == registerButton) {
            // Any exception from submit is only printed. The screen stays open and the user is not
            // told.
            try {
                presenter.submit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getMacId() {
        // Each getter trims surrounding whitespace. An untouched field returns an empty string,
        // and a field of only spaces also returns an empty string.
        return deviceIdEdit.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getCarNum() {
        return carNumEdit.getText().toString().trim();
    }

    @Override
    public String getConfirmPassword() {
        return confirmPasswordEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }
}
