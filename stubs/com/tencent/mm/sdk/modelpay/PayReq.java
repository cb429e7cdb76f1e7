// Stand-in for the WeChat SDK's app-pay request (com.tencent.mm.sdk.modelpay.PayReq): the fields
// of a server-made order that net.sourceforge.simcpux.PayResultDispatcher fills.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
