/*
 * A WebView that owns a thin horizontal ProgressBar over its top edge and drives it from the
 * chrome client's progress events, hiding it at 100 and showing it otherwise. The constructor
 * enables JavaScript, installs a default WebViewClient and a chrome client with no title listener.
 * Calling setProgressWebViewChromeClient again replaces that chrome client; any other chrome
 * client set afterwards stops the bar from updating.
 */
package com.calrolix.ffb.baseacitylib.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView with a loading bar along its top edge; the page title goes to an OnTitleListener.
 */
public class ProgressWebView extends WebView {
    public interface OnTitleListener {
        void onReceivedTitle(WebView view, String title);
    }

    private final ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // AbsoluteLayout params are width, height, x and y: full width, 8 pixels high, at 0, 0, so
        // the bar sits at the top-left of the content.
        addView(progressBar, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setProgressWebViewChromeClient(null);
    }

    public void setProgressWebViewChromeClient(final OnTitleListener listener) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) listener.onReceivedTitle(view, title);
            }
        });
    }
}
