/*
 * Toast helpers. The id overloads resolve the string and delegate to the text overload, which
 * shows nothing when the context or message is null. The overloads without a duration use
 * LENGTH_SHORT.
 */
package com.elmetia.login;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context context, CharSequence message, int duration) {
		if (message != null && context != null) {
			Toast.makeText(context, message, duration).show();
		}
	}
	
	public static void show(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

    public static void show(Context context, int id, int duration) {
		if (context != null) {
			CharSequence message = context.getString(id);
			show(context, message, duration);
		}
	}

	public static void show(Context context, int id) {
		show(context, id, Toast.LENGTH_SHORT);
	}
		
}
