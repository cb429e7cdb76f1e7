// Stand-in for the WeChat SDK's answer base class (com.tencent.mm.sdk.modelbase.BaseResp):
// only the result code that the pay glue reads.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    /** 0 paid, -1 error, -2 cancelled by the user. */
    public int errCode;
}
