/*
 * Shows the page at the "url" intent extra in a ProgressWebView and replaces the screen title with
 * each title the page reports. The back key steps through the page's history before it leaves the
 * screen.
 */
package com.example.zhangshangchelian.view.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.calrolix.ffb.baseacitylib.view.view.ProgressWebView;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;

/**
 * Banner详情界面
 */

public class BannerDetailAct extends BaseAct implements ProgressWebView.OnTitleListener {
	private ProgressWebView webView;

	@Override
	public void onReceivedTitle(final WebView view, final String title) {
		setTitleText(title);
	}

	@Override
	public void onRightButtonClick(final int index) {

	}

	@Override
	public void onCreateContent(final Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentLayout(R.layout.act_banner_detail);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		// Placeholder title, shown until the page reports its own.
		setTitleText(getString(R.string.str_ad));
		webView = (ProgressWebView) findViewById(R.id.wv_banner_detail);
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
		// The listener is registered after loading has started, and titles reported after that
		// replace the placeholder.
		webView.setProgressWebViewChromeClient(this);
	}

	@Override
	public void initListener() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history and is consumed there; with no history it
		// leaves the screen through onBackAction.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				onBackAction();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
