/*
 * Runnable base that keeps a string argument for main-thread work.
 */
package wyd.thirdparty.ElmeTia;

public abstract class WydElmeTiaMainThreadRunnable implements  Runnable{

	public String m_arg = "";
	
	WydElmeTiaMainThreadRunnable(String arg) {
		m_arg = arg;
	}
}
