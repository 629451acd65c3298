/*
 * A static registry of the activity, the GL surface view and their handlers, shared by every
 * native-backed extender subclass, with helpers that send a Runnable to the GL thread or the UI
 * thread. Loading the class loads the native adapter library. Each instance keeps the address of
 * its C++ counterpart so that native callbacks can reach it. setActivity and setGLSurfaceView must
 * run before the routing helpers for work to reach the intended thread.
 */
package wyd.adapter;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

public abstract class WydExtenderBase
{
  
	protected static final String TAG = "WydExtenderBase"; 
	
    static protected Activity m_activity = null;
    static protected GLSurfaceView m_glSurfaceView = null;
    static protected Handler m_mainThreadHandler = null;
    static protected Handler m_glThreadHandler = null;

    static
    {
    	// Runs once when the class is initialized, so the native callbackByMethodName is linked
    	// before any instance can call it.
    	System.loadLibrary("WydPlAdapter");
    }
    protected long m_cppObjectAddr = 0;

    public WydExtenderBase(long cppObjAddr)
    {
        m_cppObjectAddr = cppObjAddr;
    }

    static public void setGLSurfaceView(GLSurfaceView glView)
    {
        m_glSurfaceView = glView;
        m_glThreadHandler = m_glSurfaceView.getHandler();
    }

    static public void setActivity(Activity activity)
    {
        m_activity = activity;
        // new Handler() binds to the looper of the calling thread, so this must be called on the
        // UI thread for runOnMainThread to post there.
        m_mainThreadHandler = new Handler();
    }

    static public Activity getActivity()
    {
        return m_activity;
    }

    // 线程处理，gl线程，主线程（ui线程）
    public static void runOnGLThread(Runnable r)
    {
        if (m_glSurfaceView != null)
        {
        	m_glSurfaceView.queueEvent(r);
        }
        else if (m_glThreadHandler != null)
        {
        	m_glThreadHandler.post(r);
        }
        else
        {
        	// The fallback runs the task synchronously on whatever thread called, which is not
        	// necessarily the main thread.
        	Log.i(TAG, "call runnable invoked on main thread");
        	r.run();
        }
    }

    public static void runOnMainThread(Runnable r)
    {
        if (m_mainThreadHandler != null)
        {
        	m_mainThreadHandler.post(r);
        }
        else if (m_activity != null && (m_activity instanceof Activity))
        {
            m_activity.runOnUiThread(r);
        }
    }

    /**
     * @brief 统一的callback返回接口（native实现）
     * @param cppObjAddr - 对应的C++对象地址
     * @param methodName - 回调方法的名字
     * @param message - 消息内容
     */
    public native void callbackByMethodName(long cppObjAddr, String methodName, String message);
    public abstract String getVersion();
    
    @Override
    protected void finalize()
    {
    	Log.i(TAG, "call finalize()");
    }
}
