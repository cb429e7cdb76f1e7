// Stand-in for the WeChat SDK's API object (com.tencent.mm.sdk.openapi.IWXAPI). No WeChat app is
// reached: WXAPIFactory's stand-in answers each request itself.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    /** Sends a pay request; WeChat's answer later reaches the handler on the main thread. */
    boolean sendReq(PayReq req, IWXAPIEventHandler handler);
}
