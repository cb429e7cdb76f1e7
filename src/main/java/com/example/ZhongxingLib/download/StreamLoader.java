/*
 * Requests the province/city data from api/cityData, asking for the body as an InputStream that
 * goes to the caller's callback.
 */
package com.example.ZhongxingLib.download;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

import java.io.InputStream;

/**
 * Downloads the province/city data; the callback gets [InputStream].
 */
public class StreamLoader {

    /**
     * Marks callbacks for this request; it adds nothing to RequestCallback.
     */
    public interface StreamCallback extends RequestCallback {
    }

    public static void loadStream(Context context, StreamCallback callback) {
        ApiRequest.post(context, "api/cityData", InputStream.class, callback);
    }
}
