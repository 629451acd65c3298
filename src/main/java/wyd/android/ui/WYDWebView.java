/*
 * Shows web content in a dialog on request from native code, and reports back through native
 * callbacks. Each public entry point wraps its request in a Message and posts it to the Handler
 * built in setActivity, so all dialog work happens on that handler's thread. The one open
 * WYDWebViewUtil lives in a static field that every message shares. setActivity must run before
 * any other call, because m_handler stays null until then.
 */
package wyd.android.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import wyd.android.utils.WYDWebViewUtil;

public class WYDWebView  {

	static {
		// Loads the WYDEngine native library when the class initialises, so the native callbacks
		// below can bind.
		System.loadLibrary("WYDEngine");
	}
	private static final int MSG_LOAD_URL = 1;
	private static final int MSG_LOAD_DATA = 2;
	private static final int MSG_ADD_TO_ACTIVITY = 3;
	private static final int MSG_CLOSE = 4;
	private static final int MSG_VISIBLE = 5;
	private static android.os.Handler m_handler = null;
	private static Activity m_activity = null;
	/**
	 * The dialog currently open, or null once MSG_CLOSE has dismissed it.
	 */
	private static WYDWebViewUtil webViewDialog = null;

	public static native void didCloseWebView();

	public static native void didFailLoadWebWithErrorMessage(String message);

	public static native void didFinishLoadWeb();

	public static void setActivity(Activity activity) {
		m_activity = activity;

		// A Handler made without a Looper binds to the calling thread's looper, so setActivity
		// must run on a thread that has one, usually the main thread.
		m_handler = new android.os.Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				System.err.println("setActivity what: " + msg.what);
				switch (msg.what) {
				case MSG_LOAD_URL:
					webViewDialog = new WYDWebViewUtil(m_activity, msg.obj.toString());
					// Finish is reported as soon as the dialog is built, before show(); no
					// page-load event is awaited here.
					WYDWebView.didFinishLoadWeb();
					webViewDialog.show();
					break;
				case MSG_LOAD_DATA:
					webViewDialog = new WYDWebViewUtil(m_activity, msg.obj.toString());
					WYDWebView.didFinishLoadWeb();
					webViewDialog.show();
					break;
				case MSG_CLOSE:
					if (webViewDialog != null) {
						// Later MSG_VISIBLE messages do nothing until the next open creates a dialog.
						webViewDialog.dismiss();
						webViewDialog = null;
					}
					break;
				case MSG_VISIBLE:
				{
					// setVisible autoboxed its boolean into msg.obj, so the cast back to Boolean
					// holds.
					Boolean visible = (Boolean) msg.obj;
					if(webViewDialog != null) {
						webViewDialog.setVisibility(visible);
					}
					break;
				}
				default:
					break;
				}
			}
		};
	}

	public static void openWebWithNetUrl(int x, int y, int width, int height, String url, String imageName) {
        System.out.print("java: openWebWithNetUrl \n");
        System.out.printf("java: url=%s \n", url);
		android.os.Message msg = new android.os.Message();
		msg.what = MSG_LOAD_URL;
		msg.obj = url;
		m_handler.sendMessage(msg);
	}

	public static void openWebWithLocalFile(int x, int y, int width, int height, String name, String imageName) {
        System.out.print("java: openWebWithLocalFile \n");
        System.out.printf("java: filename=%s \n", name);
		android.os.Message msg = new android.os.Message();
		msg.what = MSG_LOAD_DATA;
		msg.obj = name;
		m_handler.sendMessage(msg);
	}

	public static void closeWebView() {
        System.out.print("java: closeWebView \n");
		android.os.Message msg = new android.os.Message();
		msg.what = MSG_CLOSE;
		m_handler.sendMessage(msg);
	}

	public static void setVisible(boolean visible) {
        System.out.print("java: setVisible \n");
		android.os.Message msg = new android.os.Message();
		msg.what = MSG_VISIBLE;
		msg.obj = visible;
		m_handler.sendMessage(msg);
	}
}
