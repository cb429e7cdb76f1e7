package com.example.DXSocketLib;

import android.content.Context;
import android.util.Log;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.example.DXSocketLib.core.SocketInitializer;
import com.example.ZhongxingLib.utils.UserUtils;
import com.zg118.service.XNService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 推送客户端
 * <p>
 * A plain TCP connection to the push server whose address the login answer stored (see
 * SocketInitializer: default SharedPreferences, String "socketHost", int "socketPort"); with no
 * address, or no saved user, it does not connect. It runs on its own thread and does not
 * reconnect.
 * <p>
 * Framing, both ways: UTF-8 text lines ending in '\n', each "&lt;baseId&gt;\t&lt;body&gt;".
 * <ul>
 * <li>client → server, once after connecting: "0\t&lt;userId&gt;" (the saved user's id).</li>
 * <li>server → client: "1\t&lt;JSON list of alarms&gt;", e.g.
 * <code>1\t[{"classify":"3","fullName":"A1"}]</code>; each element is a {@link Data}. Each line
 * is handed to XNService as (baseId, body); lines without a tab are skipped.</li>
 * </ul>
 */
public class SocketClient {

    public static void start(Context context) {
        final String host = SocketInitializer.getHost();
        final int port = SocketInitializer.getPort();
        User user = UserUtils.getUser(context);
        if (host == null || host.length() == 0 || port <= 0 || user == null
                || "-1".equals(user.getUserId())) {
            return;
        }
        final String userId = user.getUserId();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(host, port), 10000);
                    SocketManager.getInstance().setSocket(socket);
                    OutputStream out = socket.getOutputStream();
                    out.write(("0\t" + userId + "\n").getBytes("UTF-8"));
                    out.flush();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        int tab = line.indexOf('\t');
                        if (tab > 0) {
                            XNService.onMessage(line.substring(0, tab), line.substring(tab + 1));
                        }
                    }
                } catch (IOException e) {
                    // Also how a disconnect ends the read.
                    Log.d("SocketClient", "push connection closed: " + e.getMessage());
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "SocketClient");
        thread.setDaemon(true);
        thread.start();
    }
}
