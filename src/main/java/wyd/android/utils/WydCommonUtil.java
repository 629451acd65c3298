/*
 * Stores the context and activity given to init in static fields, replacing earlier ones. init
 * declares InterruptedException though its body cannot throw it, so callers must still catch or
 * declare it.
 */
package wyd.android.utils;

import android.app.Activity;
import android.content.Context;

public class WydCommonUtil
{
	private static Context m_context = null;
	private static Activity m_activity = null;

	public static void init(Context context, Activity activity) throws InterruptedException
	{
		m_context = context;
		m_activity = activity;
	}
}
