/*
 * Runnable that stores a JSON string; its run does nothing unless a subclass overrides it.
 */
package wyd.thirdparty.tencent;

public class WydTecentCallBack implements Runnable {
    public String m_jsonStr;

    WydTecentCallBack(String jsonArg) {
        m_jsonStr = jsonArg;
    }

    @Override
    public void run() {
    }

}
