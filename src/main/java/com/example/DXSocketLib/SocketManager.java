package com.example.DXSocketLib;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.Socket;

/**
 * 推送连接管理
 */
public class SocketManager {

    private static final SocketManager instance = new SocketManager();

    private volatile Socket socket;

    public static SocketManager getInstance() {
        return instance;
    }

    void setSocket(Socket socket) {
        this.socket = socket;
    }

    /**
     * Closes the push connection and forgets the stored address, so the next app start does not
     * connect until a login stores one again.
     */
    public void disconnect(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("socketHost").remove("socketPort").apply();
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
