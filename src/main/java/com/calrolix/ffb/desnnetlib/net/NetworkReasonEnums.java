package com.calrolix.ffb.desnnetlib.net;

/**
 * Why a request failed; the text is handed to onFailure when the server sent no message of its own.
 */
public enum NetworkReasonEnums {
    /** the server could not be reached */
    NO_NETWORK("网络连接失败，请检查网络"),
    /** no answer within the time limit */
    TIMEOUT("网络连接超时"),
    /** the server answered with an HTTP error status */
    HTTP_ERROR("服务器异常"),
    /** HTTP 401: the session is no longer valid; the login screen is opened */
    LOGIN_EXPIRED("登录已失效，请重新登录"),
    /** the answer was not the expected JSON */
    DATA_ERROR("数据解析失败"),
    /** the server answered success=false */
    SERVER_FAILURE("请求失败");

    final String text;

    NetworkReasonEnums(String text) {
        this.text = text;
    }
}
