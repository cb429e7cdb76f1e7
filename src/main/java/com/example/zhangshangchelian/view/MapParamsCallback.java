/*
 * Callback for a string-to-string parameter map: loaded, saved, or found empty.
 */
package com.example.zhangshangchelian.view;

import java.util.HashMap;

public interface MapParamsCallback {
    void onParamsLoaded(HashMap<String, String> params);

    void onParamsSaved();

    void onParamsEmpty();
}
