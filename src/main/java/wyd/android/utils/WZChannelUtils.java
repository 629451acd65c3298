/*
 * Tells which mobile operator the SIM belongs to, as one of the OPERATOR constants. checkOperator
 * asks TelephonyManager, through the activity given to setActivity, for the SIM operator code and
 * compares it with fixed codes. setActivity must run first, or the answer is OPERATOR_NONE.
 */
package wyd.android.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class WZChannelUtils
{
	public static final int OPERATOR_NONE = 0;
	public static final int OPERATOR_CHINA_MOBILE = 1;
	public static final int OPERATOR_CHINA_UNICOM = 2;
	public static final int OPERATOR_CHINA_TELECOM = 3;

	private static Activity m_activity = null;

	public static void setActivity(Activity activity)
	{
		m_activity = activity;
	}

	/**
	 * The SIM card's operator, from its MCC+MNC; OPERATOR_NONE without a SIM or activity.
	 */
	public static int checkOperator()
	{
		if (m_activity == null)
		{
			return OPERATOR_NONE;
		}
		TelephonyManager tm = (TelephonyManager) m_activity.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm.getSimOperator();
		// Three codes map to one operator. Any other value, a null or empty one included, falls
		// through to OPERATOR_NONE.
		if ("46000".equals(op) || "46002".equals(op) || "46007".equals(op))
		{
			return OPERATOR_CHINA_MOBILE;
		}
		if ("46001".equals(op))
		{
			return OPERATOR_CHINA_UNICOM;
		}
		if ("46003".equals(op))
		{
			return OPERATOR_CHINA_TELECOM;
		}
		return OPERATOR_NONE;
	}
}
