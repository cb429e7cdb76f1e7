/*
 * Builds a WeChat pay request from order fields, sends it through the SDK, and passes the result
 * code to a callback. pay only fills the request; start sends it unless its prepay id is in a
 * static set of ids already sent, in which case the callback gets 800. onResp passes WeChat's code
 * on unchanged.
 */
package net.sourceforge.simcpux;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * 调起微信支付，并把支付结果交给回调
 * <p>
 * Result codes: WeChat's own (0 paid, -1 error, -2 cancelled by the user), and 800 when an order
 * (prepay id) that was already sent to WeChat is sent again.
 */
public class PayResultDispatcher implements IWXAPIEventHandler {

    public interface Callback {
        void onPayResult(int result);
    }

    /**
     * Shared by every dispatcher for the life of the process; no shown code removes an id.
     */
    private static final Set<String> sentOrders = new HashSet<String>();

    private final Context context;
    private final PayReq req = new PayReq();
    private final Callback callback;

    private PayResultDispatcher(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static PayResultDispatcher pay(Context context, String partnerId, String prepayId, String nonceStr,
                                          String timeStamp, String packageValue, String sign, String extData,
                                          Callback callback) {
        PayResultDispatcher dispatcher = new PayResultDispatcher(context, callback);
        // WxConfig.appId must already be set, since it is copied here and used again in start.
        dispatcher.req.appId = WxConfig.appId;
        dispatcher.req.partnerId = partnerId;
        dispatcher.req.prepayId = prepayId;
        dispatcher.req.nonceStr = nonceStr;
        dispatcher.req.timeStamp = timeStamp;
        dispatcher.req.packageValue = packageValue;
        dispatcher.req.sign = sign;
        dispatcher.req.extData = extData;
        return dispatcher;
    }

    public void start() {
        // A repeated prepay id gets 800 and never reaches WeChat.
        if (sentOrders.contains(req.prepayId)) {
            callback.onPayResult(800);
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, WxConfig.appId);
        // The id is recorded only when the send is accepted, so a failed send can be tried again;
        // a failed send reports -1.
        if (api.sendReq(req, this)) {
            sentOrders.add(req.prepayId);
        } else {
            callback.onPayResult(-1);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        callback.onPayResult(resp.errCode);
    }
}
