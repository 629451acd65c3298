/*
 * Hands lifecycle calls out to a static list of delegates, in the order they were added. Only
 * onActivityResult, onResume, onPause, onDestroy and onFinish are forwarded. onCreate, onStart,
 * onStop and onRestart of WydDelegateBase are not called from this class.
 */
package wyd.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;

/**
 * Keeps the registered delegates and hands each lifecycle call the activity forwards to every one.
 */
public class WydDelegateManager
{
    /**
     * Static, so it lives as long as the process. There is no removal, and a delegate added twice
     * receives each call twice.
     */
    private static final List<WydDelegateBase> m_delegates = new ArrayList<WydDelegateBase>();

    public static void addDelegate(WydDelegateBase delegate)
    {
        m_delegates.add(delegate);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for (WydDelegateBase delegate : m_delegates)
        {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onResume()
    {
        for (WydDelegateBase delegate : m_delegates)
        {
            delegate.onResume();
        }
    }

    public static void onPause()
    {
        for (WydDelegateBase delegate : m_delegates)
        {
            delegate.onPause();
        }
    }

    public static void onDestroy()
    {
        for (WydDelegateBase delegate : m_delegates)
        {
            delegate.onDestroy();
        }
    }

    public static void onFinish()
    {
        for (WydDelegateBase delegate : m_delegates)
        {
            delegate.onFinish();
        }
    }
}
