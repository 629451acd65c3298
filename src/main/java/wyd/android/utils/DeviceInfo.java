/*
 * Keeps the activity last passed to setActivity in a static field, replacing any earlier one.
 */
package wyd.android.utils;

import android.app.Activity;

public class DeviceInfo
{
	private static Activity m_activity = null;

	public static void setActivity(Activity activity)
	{
		m_activity = activity;
	}
}
