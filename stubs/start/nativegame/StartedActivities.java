package nativegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * For the start (calls file: `static nativegame.StartedActivities launch`): Robolectric records the
 * activities the app starts without launching them; this launches the next one, as the system
 * would, and returns its class name ("none" when nothing was started).
 */
public class StartedActivities {
	@SuppressWarnings("unchecked")
	public static String launch() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return "none";
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Robolectric.buildActivity(type, intent).setup();
		return type.getName();
	}
}
