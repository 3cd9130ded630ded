/*
 * Signals page completion to the activity's handler with message 1. On a load error it retries the
 * failed URL under a different cache mode.
 */
package com.evrotia.goscreenlock.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class QaWebViewClient extends WebViewClient {

	final QaTutorialActivity activity;

	private QaWebViewClient(
			QaTutorialActivity qaTutorialActivity) {
		activity = qaTutorialActivity;
	}

	QaWebViewClient(QaTutorialActivity qaTutorialActivity, byte dummy) {
		this(qaTutorialActivity);
	}

	@Override
	public final void onPageFinished(WebView paramWebView, String paramString) {
		activity.handler.sendEmptyMessage(1);
		paramWebView.getContentHeight();
	}

	@Override
	public final void onReceivedError(WebView paramWebView, int paramInt,
			String paramString1, String paramString2) {
		// on a failed default load, retry once preferring the cache
		if (paramWebView.getSettings().getCacheMode() == -1) {
			paramWebView.getSettings().setCacheMode(1);
			paramWebView.loadUrl(paramString2);
		}
	}
}
