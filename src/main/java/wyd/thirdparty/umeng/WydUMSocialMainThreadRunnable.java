/*
 * Abstract Runnable base storing a JSON string; subclasses supply run.
 */
package wyd.thirdparty.umeng;

public abstract class WydUMSocialMainThreadRunnable implements Runnable {
	
    public String m_jsonStr;
    
    WydUMSocialMainThreadRunnable(String jsonStr) {
        m_jsonStr = jsonStr;
    }

}
