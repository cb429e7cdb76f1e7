package net.sourceforge.simcpux;

/**
 * 微信支付配置
 */
public class WxConfig {

    /** The WeChat app id; the recharge screens set it before paying. */
    public static String appId;
}
