/*
 * Carries a JSON string into a Runnable that reads m_jsonStr when run.
 */
package wyd.thirdparty.limei;

public abstract class WydLimeiCallbackRunnable implements Runnable {
    public String m_jsonStr;
    WydLimeiCallbackRunnable(String jsonArg) {
        m_jsonStr = jsonArg;
    }
}
