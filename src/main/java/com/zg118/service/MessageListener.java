package com.zg118.service;

/**
 * 推送消息监听
 */
public interface MessageListener {

    /**
     * @param baseId  message type ("1": alarms)
     * @param message the message body (for "1", a JSON list of com.example.DXSocketLib.Data)
     */
    void onMessage(String baseId, String message);
}
