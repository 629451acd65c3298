package wyd.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import wyd.android.ui.WYDWebView;

/**
 * The dialog WYDWebView shows: a WebView filling it that loads a URL, or a local file given by
 * its path or by its name in the app's assets. Native code hears when it closes.
 */
public class WYDWebViewUtil extends Dialog
{
	private final WebView m_webView;

	public WYDWebViewUtil(Activity activity, String urlOrFile)
	{
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_webView = new WebView(activity);
		m_webView.setWebViewClient(new WebViewClient());
		setContentView(m_webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_webView.loadUrl(toUrl(urlOrFile));
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				WYDWebView.didCloseWebView();
			}
		});
	}

	private static String toUrl(String urlOrFile)
	{
		if (urlOrFile.contains("://"))
		{
			return urlOrFile;
		}
		if (urlOrFile.startsWith("/"))
		{
			return "file://" + urlOrFile;
		}
		return "file:///android_asset/" + urlOrFile;
	}

	public void setVisibility(boolean visible)
	{
		m_webView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
}
