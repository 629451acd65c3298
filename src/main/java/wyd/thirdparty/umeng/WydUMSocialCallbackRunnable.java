/*
 * Abstract Runnable base storing a JSON string; subclasses supply run.
 */
package wyd.thirdparty.umeng;

public abstract class WydUMSocialCallbackRunnable implements Runnable {
	
    public String m_jsonStr;
    
    WydUMSocialCallbackRunnable(String jsonArg) {
        m_jsonStr = jsonArg;
    }

}
