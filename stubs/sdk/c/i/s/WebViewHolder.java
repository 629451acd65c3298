package c.i.s;

import android.webkit.WebView;

/**
 * Stand-in for the Limei ad SDK's holder of an ad's web page (an outside ad service, not rebuilt):
 * runs script in the page and closes it.
 */
public class WebViewHolder {
	private WebView mWebView;

	public WebViewHolder(WebView webView) {
		mWebView = webView;
	}

	public void injectJavaScript(String script) {
		if (mWebView != null) {
			mWebView.loadUrl("javascript:" + script);
		}
	}

	public void close() {
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}
}
