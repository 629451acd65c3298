/*
 * Runnable base that keeps a JSON string payload for a callback run later.
 */
package wyd.thirdparty.ElmeTia;

public abstract class WydElmeTiaCallbackRunnable implements Runnable {

	public String m_jsonStr = "";

	WydElmeTiaCallbackRunnable(String jsonArg) {
		m_jsonStr = jsonArg;
	}

}
