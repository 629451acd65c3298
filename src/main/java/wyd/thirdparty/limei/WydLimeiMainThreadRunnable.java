/*
 * Carries one call's string argument, and optionally an ll listener, into a Runnable whose
 * subclass reads them when it runs.
 */
package wyd.thirdparty.limei;

import c.i.s.ll;

public abstract class WydLimeiMainThreadRunnable implements Runnable {
    public String m_arg;
    public ll m_adListener; // Used in initWithAdUnitID
    
    WydLimeiMainThreadRunnable (String arg) {
        m_arg = arg;
    }
    
    WydLimeiMainThreadRunnable (String arg, ll listener) {
        m_arg = arg;
        m_adListener = listener;
    }
}
