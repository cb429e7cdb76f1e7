/*
 * Two text slots filled separately, as RefreshTimePresenter does for its two times.
 */
package com.example.zhangshangchelian.view;

public interface TextCallback {
    void onFirstText(String text);

    void onSecondText(String text);
}
