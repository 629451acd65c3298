/*
 * Runnable base that keeps a JSON string payload for a callback run later.
 */
package wyd.thirdparty.YouMiAd;

public abstract class YouMiAdCallbackRunnable implements Runnable {

	public String m_jsonStr = "";

	YouMiAdCallbackRunnable(String jsonArg) {
		m_jsonStr = jsonArg;
	}

}
