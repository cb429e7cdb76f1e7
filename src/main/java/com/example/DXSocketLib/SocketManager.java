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

    /** One connection at a time: a new one (login after app start) closes the one before. */
    synchronized void setSocket(Socket socket) {
        close(this.socket);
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
        close(s);
    }

    private static void close(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
