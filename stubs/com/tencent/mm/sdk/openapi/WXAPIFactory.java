// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). Billing:
// no payment can be made here, so every pay request is answered "cancelled by the user" (-2),
// unless a test itself calls setAnswerPaid(true), after which requests are answered paid (0).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static boolean answerPaid = false;

    /** Test hook: true makes later pay requests answer paid; false (the default) cancelled. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq req, final IWXAPIEventHandler handler) {
                if (req == null || TextUtils.isEmpty(req.prepayId)) {
                    return false;
                }
                final BaseResp resp = new BaseResp();
                resp.errCode = answerPaid ? 0 : -2;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResp(resp);
                    }
                });
                return true;
            }
        };
    }
}
