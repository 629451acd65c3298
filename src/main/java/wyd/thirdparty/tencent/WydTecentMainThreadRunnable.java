/*
 * Runnable that stores one string argument; its run does nothing unless a subclass overrides it.
 */
package wyd.thirdparty.tencent;

public class WydTecentMainThreadRunnable implements Runnable {
    public String m_arg;

    WydTecentMainThreadRunnable(String arg) {
        m_arg = arg;
    }

    @Override
    public void run() {
    }
}
