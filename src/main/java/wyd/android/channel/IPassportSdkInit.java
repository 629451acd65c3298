/*
 * Defers channel SDK initialization through a Handler created in setActivity, so the subclass's
 * initChannelSdk runs on the thread that created that handler. setActivity must come before
 * initSdk, because initSdk posts to m_handler. m_instance must also be set, or the posted message
 * does nothing.
 */
package wyd.android.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.norbemex.handler.PPHandler;
import com.norbemex.passport.ASynPassport;

import wyd.android.utils.WZChannelUtils;

public abstract class IPassportSdkInit
{
    protected static Activity m_activity = null;
    protected static int m_simOperator = WZChannelUtils.OPERATOR_NONE;
    protected static Handler m_handler = null;
    protected static IPassportSdkInit m_instance = null;

    protected void initEmptySDK()
    {
        PPHandler callback = new PPHandler(null, null);
        ASynPassport.getCurrentPasspor().initSDK(callback);
    }

    public static void setActivity(Activity activity)
    {
        m_activity = activity;

        m_handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                String strParams = (String)msg.obj;

                if (m_instance != null)
                {
                    // The operator is read from the static field when the message is handled, so
                    // two initSdk calls made before handling both use the later operator.
                    m_instance.initChannelSdk(m_simOperator, strParams);
                }
            }
        };
    }

    public static void initSdk(String strParams)
    {
        m_simOperator = WZChannelUtils.checkOperator();

        Message m = Message.obtain();
        m.obj = strParams;
        m_handler.sendMessage(m);
    }

    /**
     * 使用指定的运营商信息初始化sdk
     */
    public static void initSdk(int iOperatorType, String strSdkParams)
    {
        m_simOperator = iOperatorType;

        Message m = Message.obtain();
        m.obj = strSdkParams;
        m_handler.sendMessage(m);
    }

    public abstract void initChannelSdk(int iOperatorType, String strSdkParams);
}
