/*
 * Forwards analytics init and pause/resume lifecycle calls to TalkingDataGA using the stored
 * activity. Every call does nothing until setActivity supplies a non-null activity, so setActivity
 * must come first.
 */
package wyd.android.analytics;

import android.app.Activity;

import com.tendcloud.tenddata.TalkingDataGA;

public class WZTalkingDataGA
{
	private static Activity m_activity = null;
	
	public static void setActivity(Activity activity)
	{
		m_activity = activity;
	}
	
	public static void setConfig(String appId, String channelId)
	{
		if (m_activity != null)
		{
			TalkingDataGA.init(m_activity, appId, channelId);
		}
	}
	
	public static void onPause()
	{
		if (m_activity != null)
		{
			TalkingDataGA.onPause(m_activity);
		}
	}
	
	public static void onResume()
	{
		if (m_activity != null)
		{
			TalkingDataGA.onResume(m_activity);
		}
	}
}
