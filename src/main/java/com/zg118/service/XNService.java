package com.zg118.service;

import android.os.Handler;
import android.os.Looper;

/**
 * 推送消息服务：把推送连接收到的消息交给监听者（在主线程）
 */
public class XNService {

    private static MessageListener listener;

    public static void setMessageListener(MessageListener messageListener) {
        listener = messageListener;
    }

    /**
     * Called by the push connection's thread for each message; the listener runs on the main
     * thread. A message that arrives while no listener is set is dropped.
     */
    public static void onMessage(final String baseId, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMessage(baseId, message);
                }
            }
        });
    }
}
