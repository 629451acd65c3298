/*
 * Runnable base that keeps a string argument for main-thread work.
 */
package wyd.thirdparty.YouMiAd;

public abstract class YouMiAdMainThreadRunnable implements  Runnable{

	public String m_arg = "";
	
	YouMiAdMainThreadRunnable(String arg) {
		m_arg = arg;
	}
}
