/*
 * Lets the user enter a new phone number, request an SMS code and submit the change for the
 * notification type passed in "type". getParamValue and getMessage return the trimmed number and
 * code for the AccountRequest built in onCreateContent. Both the Send button and the keyboard's
 * Done action refuse a number equal to the one passed in, and otherwise call submitVerify.
 * onRefresh starts a 60-second lockout of the code button. onDismiss returns RESULT_OK with the
 * type and closes the screen.
 */
package com.example.zhangshangchelian.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.AccountRequest;
import com.example.zhangshangchelian.view.RefreshCallback;
import com.example.zhangshangchelian.view.SimpleDataCallback;

public class VerifyPhoneNumAct extends BaseAct
        implements View.OnClickListener, RefreshCallback, SimpleDataCallback
{
    private EditText phoneNumInput;//手机号输入栏
    private EditText verificationCodeInput;//验证码输入栏
    private Button sendButton;//发送按钮
    private Button verificationCodeButton;//发送短信编码
    private AccountRequest phonePresenter;
    private CountDownTimer codeCountDownTimer;

    /**
     * The number as shown by the caller, which can be its "not set" text. Submitting the same text
     * is refused.
     */
    private String originalPhoneNum = "";//记取最初的号码
    private String verifyType = "";


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_verify_phone_num);
        // The activity fills all three callback roles of the presenter.
        phonePresenter = new AccountRequest(this,this,this);
    }

    @Override
    public String getParamValue() {
        return phoneNumInput.getText().toString().trim();
    }

    @Override
    public String getMessage() {
        return verificationCodeInput.getText().toString().trim();
    }

    @Override
    public void onRefresh() {//重写刷新的接口
        // Starts the code-button lockout; it depends on initView having created the timer.
        codeCountDownTimer.start();
    }

    @Override
    public void onRightButtonClick(int status) {

    }

    /**
     * Returns RESULT_OK with the type, so the caller reloads the settings.
     */
    @Override
    public void onDismiss()//auto finish verification page
    {
        Intent intent = new Intent();
        intent.putExtra("type",verifyType);
        // RESULT_OK with the type extra is what makes UserNotifyAlarmInfoAct reload the settings.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_change_phone_num));
        // If the extra is absent this is null, and the equality checks below then never match.
        originalPhoneNum = getIntent().getStringExtra("tvPhoneNum");//传递过来的值
        verifyType = getIntent().getStringExtra("type");
        phoneNumInput = (EditText) findViewById(R.id.et_phone_num);
        verificationCodeInput = (EditText) findViewById(R.id.et_verification_code);
        sendButton = (Button) findViewById(R.id.btn_register);//发送电话验证号码
        verificationCodeButton = (Button) findViewById(R.id.btn_verification_code);//获取验证
        sendButton.setText(R.string.str_send);
        initCountDownTimer();
        //点击验证码后手机强制结束输入法...输入结束后发送消息
        verificationCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                // Only the Done action submits. Other actions return false so the default handling
                // still runs.
                if (actionId==EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                    // Same unchanged-number check as the Send button, so both paths refuse to
                    // resubmit the current number.
                    if(phoneNumInput.getText().toString().trim().equals(originalPhoneNum))//检查与传递过来手机号码
                      ToastUtil.show(VerifyPhoneNumAct.this,getString(R.string.str_same_verify_phone));
                    else
                    phonePresenter.submitVerify(verifyType);//校验有效后重置手机联系号码
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void initListener() {
        sendButton.setOnClickListener(this);
        verificationCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_register:
                if(phoneNumInput.getText().toString().trim().equals(originalPhoneNum))//检查与传递过来手机号是否一致
                {
                    ToastUtil.show(this, "您要修改的手机号和当前的手机号相同，请您重新输入新的手机号");
                }
                else
                    phonePresenter.submitVerify(verifyType);
                break;
            case R.id.btn_verification_code:
                // Only emptiness is checked here before the code is requested.
                if(TextUtils.isEmpty(phoneNumInput.getText().toString().trim()))
                {
                    Toast.makeText(this,getString(R.string.reg_phonenil),Toast.LENGTH_LONG).show();
                }
                else
                    phonePresenter.requestSms(phoneNumInput.getText().toString().trim());
                break;
            default:
                break;
        }
    }
    //    初始化验证码倒计时
    public void initCountDownTimer()
    {
        // Runs 60000 ms with 1000 ms ticks. The label shows whole seconds left, so 42500 ms left
        // shows 42 followed by the retry text.
        codeCountDownTimer = new CountDownTimer(60000,1000)
        {

            @Override
            public void onTick(long millisUntilFinished) {
                // Disabled again on every tick, so the button stays locked for the whole
                // countdown.
                disableCodeButton();
                verificationCodeButton.setText(millisUntilFinished /1000+getString(R.string.str_seconds_to_get_verify));//秒数+重新获取验证码
                verificationCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_verification_code_btn));
                LogUtil.d("onTick", millisUntilFinished /1000+getString(R.string.str_seconds_to_get_verify));
            }

            @Override
            public void onFinish() {
                // Re-enables the button and restores its normal text and background once the
                // minute is over.
                verificationCodeButton.setEnabled(true);
                verificationCodeButton.setText(getString(R.string.str_get_verify));
                verificationCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_login_btn));

            }

            //使验证码按钮不可用
            public void disableCodeButton() {
                verificationCodeButton.setEnabled(false);
            }
       };
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any later tick from touching the button after the activity is
        // destroyed.
        codeCountDownTimer.cancel();
        super.onDestroy();
    }
}
