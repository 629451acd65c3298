package c.i.s;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Limei ad SDK's score service (its obfuscated name; an outside ad service, not
 * rebuilt). The score an ad unit's user has earned is kept in the app's preferences "c.i.s.au",
 * one int per unit id; a query reports it, a reduce takes the amount off when there is enough.
 * The listener is called back on the main looper.
 */
public class au {
	private static final int QUERY = 1;
	private static final int REDUCE = 2;
	/** Failure codes: no unit id given; not enough score for the reduce. */
	private static final int ERROR_NO_UNIT = 1;
	private static final int ERROR_NOT_ENOUGH = 2;

	public static void getScore(String unitId, Activity activity, aul listener, Object extra) {
		change(unitId, activity, listener, QUERY, 0);
	}

	public static void reducScore(String unitId, Activity activity, aul listener, int amount, Object extra) {
		change(unitId, activity, listener, REDUCE, amount);
	}

	private static void change(final String unitId, final Activity activity, final aul listener, final int type,
			final int amount) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (unitId == null || unitId.length() == 0) {
					listener.onReceiveScoreFailed(type, ERROR_NO_UNIT);
					return;
				}
				SharedPreferences scores = activity.getSharedPreferences("c.i.s.au", Context.MODE_PRIVATE);
				int score = scores.getInt(unitId, 0);
				if (amount > score) {
					listener.onReceiveScoreFailed(type, ERROR_NOT_ENOUGH);
					return;
				}
				scores.edit().putInt(unitId, score - amount).commit();
				listener.onReceiveScore(type, score - amount);
			}
		});
	}
}
