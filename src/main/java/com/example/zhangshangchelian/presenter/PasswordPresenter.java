/*
 * Sends password change and reset requests built from two values read from the TextFieldCallback
 * view. Success calls onSubmit. Both methods handle failure the same way: a repeatPassword message
 * goes inline through setTipText, and any other text is shown through showMessage.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.net.request.ModifyPasswordRequest;
import com.example.ZhongxingLib.net.request.ResetPasswordRequest;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.view.TextFieldCallback;

import java.util.List;

public class PasswordPresenter extends BasePresenter {

    private final Context context;
    private final TextFieldCallback view;

    public PasswordPresenter(Context context, TextFieldCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * The view's getText is sent as the account and getHint as the value. Both are read once, when
     * the call is made.
     */
    public void modifyPassword() {
        String account = view.getText();
        String value = view.getHint();

        ModifyPasswordRequest.request(context, account, value,new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reasonEnums, String data) {
                // Failure text equal to the repeatPassword string is shown inline through
                // setTipText. Any other text is shown as a message.
                if (data.equals(context.getString(R.string.repeatPassword))) {
                    view.setTipText(data);
                } else {
                    showMessage(context, data);
                }
            }

            @Override
            public void onSuccess(List dataList) {
                view.onSubmit();
            }
        });
    }

    public void resetPassword() {
        // Sends the same two view values, in the same order, as modifyPassword but through
        // ResetPasswordRequest. Failure handling matches modifyPassword.
        ResetPasswordRequest.request(context, view.getText(), view.getHint(),new RequestCallback() {

            @Override
            public void onFailure(NetworkReasonEnums reasonEnums, String data) {
                if (data.equals(context.getString(R.string.repeatPassword))) {
                    view.setTipText(data);
                } else {
                    showMessage(context, data);
                }
            }

            @Override
            public void onSuccess(List list) {
                view.onSubmit();
            }
        });

    }
}
