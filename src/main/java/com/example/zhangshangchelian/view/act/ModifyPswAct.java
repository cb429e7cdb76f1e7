/*
 * Lets the user change their password. When OK is pressed, the two edit fields are validated.
 * Values that pass are stored in oldPsw and newPsw, and then a PasswordPresenter is asked to reset
 * or modify the password. The presenter reads those values back through getHint and getText, so
 * onClick must fill them before the presenter call. The presenter answers through setTipText and
 * onSubmit. A checkbox switches both fields between plain and masked text, and typing in either
 * field hides both tip views.
 */
package com.example.zhangshangchelian.view.act;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.utils.UserUtils;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.PasswordPresenter;
import com.example.zhangshangchelian.view.TextFieldCallback;

public class ModifyPswAct extends BaseAct implements TextWatcher, View.OnClickListener, TextFieldCallback {

    private CheckBox showPswCheck;//显示密码复选框
    /**
     * showPswIcon goes with visible text and hidePswIcon with masked text. Both get bounds in
     * initView because setCompoundDrawables needs drawables that already have bounds set.
     */
    private Drawable showPswIcon, hidePswIcon;//复选框两种状态的图标

    private EditText oldPswEdit, newPswEdit;//原始密码和新密码输入框
    private TextView oldPswTip, newPswTip;//原始密码和新密码的提示
    /**
     * Only onClick assigns these, and it stores the trimmed text. The presenter reads the old
     * value through getHint and the new one through getText.
     */
    private String oldPsw, newPsw;//原始密码，新的密码
    private Button okButton;//确定按钮

    private PasswordPresenter pswPresenter;// 密码的处理类

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_modify_psw1);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.main_xiugaimima));

        showPswCheck = (CheckBox) findViewById(R.id.rb_show_psw);
        showPswIcon = getResources().getDrawable(R.drawable.gzi);
        showPswIcon.setBounds(0, 0, showPswIcon.getMinimumWidth(), showPswIcon.getMinimumHeight());
        hidePswIcon = getResources().getDrawable(R.drawable.gzj);
        hidePswIcon.setBounds(0, 0, hidePswIcon.getMinimumWidth(), hidePswIcon.getMinimumHeight());
        // Both fields start as plain text with the show icon. This is the same pair the checkbox
        // listener applies when the box is checked.
        showPswCheck.setCompoundDrawables(showPswIcon, null, null, null);
        oldPswEdit = (EditText) findViewById(R.id.et_old_psw);
        newPswEdit = (EditText) findViewById(R.id.et_new_psw);
        oldPswEdit.setTransformationMethod(HideReturnsTransformationMethod
                .getInstance());
        newPswEdit.setTransformationMethod(HideReturnsTransformationMethod
                .getInstance());
        oldPswTip = (TextView) findViewById(R.id.tv_old_psw_tip);
        newPswTip = (TextView) findViewById(R.id.tv_new_psw_tip);
        okButton = (Button) findViewById(R.id.btn_ok);

        // The activity implements TextFieldCallback. Passing it here lets the presenter read the
        // trimmed passwords and show tip text.
        pswPresenter = new PasswordPresenter(this, this);
    }

    @Override
    public void initListener() {
        oldPswEdit.addTextChangedListener(this);
        newPswEdit.addTextChangedListener(this);
        okButton.setOnClickListener(this);
        showPswCheck.setOnCheckedChangeListener(showPswListener);
    }

    @Override
    public void onRightButtonClick(int key) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Trimming means input made only of spaces counts as empty. The checks run in
                // order and stop at the first failure. Example: old "abc" and new " abc " both
                // trim to "abc", so the same-password tip appears under the new field.
                oldPsw = oldPswEdit.getText().toString().trim();
                newPsw = newPswEdit.getText().toString().trim();
                // 校验输入
                if (oldPsw.length() <= 0) {
                    oldPswTip.setVisibility(View.VISIBLE);
                    oldPswTip.setText(getString(R.string.str_empty_old_psw));
                } else if (newPsw.length() <= 0) {
                    newPswTip.setVisibility(View.VISIBLE);
                    newPswTip.setText(getString(R.string.str_empty_psw));
                } else if (oldPsw.equals(newPsw)) {
                    newPswTip.setVisibility(View.VISIBLE);
                    newPswTip.setText(getString(R.string.str_do_not_same_psw));

                } else {
                    // Without a stored user nothing is sent and no tip appears. A login type of
                    // exactly "USER" goes to resetPassword; any other value goes to
                    // modifyPassword.
                    User user = UserUtils.getUser(this);
                    if(user ==  null)
                        return;
                    if(user.getLoginType().equals("USER"))
                          pswPresenter.resetPassword();
                    else
                        pswPresenter.modifyPassword();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onSubmit() {
        // Runs when the presenter reports success. Clearing fires onTextChanged with empty text,
        // which does not change the tips.
        ToastUtil.show(this, getString(R.string.up_success));
        oldPswEdit.getText().clear();
        newPswEdit.getText().clear();
    }





    /**
     * Applies one transformation to both fields. Each field's cursor is then put back at the end
     * of its text, and postInvalidate asks for a redraw.
     */
    private void setTransformation(TransformationMethod method) {

        oldPswEdit.setTransformationMethod(method);
        oldPswEdit.postInvalidate();
        CharSequence text = oldPswEdit.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }

        newPswEdit.setTransformationMethod(method);
        newPswEdit.postInvalidate();
        CharSequence text2 = newPswEdit.getText();
        if (text2 instanceof Spannable) {
            Spannable spanText = (Spannable) text2;
            Selection.setSelection(spanText, text2.length());
        }
    }

    @Override
    public void setTipText(String text) {
        oldPswTip.setVisibility(View.VISIBLE);
        oldPswTip.setText(text);
    }

    @Override
    public String getText() {

        return newPsw;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 有输入时隐藏提示
        if (!TextUtils.isEmpty(s)) {
            oldPswTip.setVisibility(View.GONE);
            newPswTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    /**
     * Checking shows plain text with showPswIcon; unchecking masks the text with hidePswIcon. Only
     * the rb_show_psw id is handled, and that is the one box this listener is set on.
     */
    private CompoundButton.OnCheckedChangeListener showPswListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {

                case R.id.rb_show_psw:
                    if (isChecked) {
                        showPswCheck.setCompoundDrawables(showPswIcon, null, null, null);
                        setTransformation(HideReturnsTransformationMethod.getInstance());

                    } else {
                        showPswCheck.setCompoundDrawables(hidePswIcon, null, null, null);
                        setTransformation(PasswordTransformationMethod.getInstance());

                    }
                    break;

            }
        }
    };
    @Override
    public String getHint() {
        return oldPsw;
    }


}
