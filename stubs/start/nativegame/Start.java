package nativegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.privelix.yzdd2.standing2;

import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: builds standing2 under Robolectric, then plays the native game's part. It reads a
 * calls file (-Dcalls=FILE, one call a line, '#' starts a comment):
 * <pre>
 * new NAME CLASS ADDRESS        the game creates a bridge object with its C++ object's address
 * call NAME METHOD [ARGS]       calls a method of that object
 * static CLASS METHOD [ARGS]    calls a static method (native code reaches any access)
 * shot FILE.png                 saves a PNG of the top window
 * server CLASS                  starts a server stand-in of stubs/server: its static start() runs
 *                               it on 127.0.0.1 and points the app's setting at it
 * </pre>
 * ARGS are separated by '|' when the method takes more than one (the overload with as many
 * parameters as there are ARGS goes first); a one-argument method takes the rest of the line. After each call it runs the main looper (which stands in for the GL thread
 * too), and launches the activities the app starts, until nothing happens for a while; it prints
 * the return value and every native callback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private static final long QUIET_MILLIS = 500;
	private static final long MAX_WAIT_MILLIS = 15000;

	private final Map<String, Object> objects = new HashMap<String, Object>();
	private standing2 activity;
	private int printed;

	@Test
	public void run() throws Exception {
		String file = System.getProperty("calls", "stubs/start/example-calls.txt");
		activity = Robolectric.buildActivity(standing2.class).setup().get();
		System.out.println("started " + activity.getClass().getName());
		settle();
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				perform(line);
			} catch (Throwable e) {
				Throwable cause = e.getCause() != null ? e.getCause() : e;
				System.out.println("  threw " + cause);
			}
			settle();
		}
	}

	private void perform(String line) throws Exception {
		String[] words = line.split("\\s+", 4);
		String rest = words.length > 3 ? words[3] : null;
		switch (words[0]) {
		case "new":
			Constructor<?> constructor = Class.forName(words[2]).getConstructor(long.class);
			objects.put(words[1], constructor.newInstance(Long.parseLong(words[3])));
			break;
		case "call":
			Object target = objects.get(words[1]);
			invoke(target.getClass(), target, words[2], rest);
			break;
		case "static":
			invoke(Class.forName(words[1]), null, words[2], rest);
			break;
		case "shot":
			shot(words[1]);
			break;
		case "server":
			System.out.println("  -> " + Class.forName(words[1]).getMethod("start").invoke(null));
			break;
		default:
			throw new IllegalArgumentException("unknown call: " + words[0]);
		}
	}

	private void invoke(Class<?> type, Object target, String name, String rest) throws Exception {
		List<Method> methods = new ArrayList<Method>(Arrays.asList(type.getMethods()));
		// Native code reaches methods whatever their access.
		methods.addAll(Arrays.asList(type.getDeclaredMethods()));
		// First the method whose parameters match the '|'-separated arguments, then a one-argument
		// method that takes the whole rest of the line.
		for (boolean whole : new boolean[] { false, true }) {
			for (Method method : methods) {
				Class<?>[] params = method.getParameterTypes();
				if (!method.getName().equals(name) || (target == null) != Modifier.isStatic(method.getModifiers())
						|| (whole && params.length != 1)) {
					continue;
				}
				String[] args = whole ? new String[] { rest } : rest == null ? new String[0] : rest.split("\\|", -1);
				if (args.length != params.length || !takesText(params)) {
					continue;
				}
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					values[i] = convert(params[i], args[i] == null ? null : args[i].trim());
				}
				method.setAccessible(true);
				Object result = method.invoke(target, values);
				if (method.getReturnType() != void.class) {
					System.out.println("  -> " + result);
				}
				return;
			}
		}
		throw new NoSuchMethodException(type.getName() + "." + name);
	}

	/** Whether every parameter can be given from the calls file's text. */
	private static boolean takesText(Class<?>[] params) {
		for (Class<?> param : params) {
			if (!param.isPrimitive() && !param.isAssignableFrom(String.class)) {
				return false;
			}
		}
		return true;
	}

	private static Object convert(Class<?> type, String text) {
		if (type == int.class) {
			return Integer.parseInt(text);
		} else if (type == long.class) {
			return Long.parseLong(text);
		} else if (type == double.class) {
			return Double.parseDouble(text);
		} else if (type == float.class) {
			return Float.parseFloat(text);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(text);
		}
		return text;
	}

	/** Runs the main looper until no task ran and no native callback came for QUIET_MILLIS. */
	private void settle() throws InterruptedException {
		long start = System.currentTimeMillis();
		long quietSince = start;
		while (System.currentTimeMillis() - quietSince < QUIET_MILLIS
				&& System.currentTimeMillis() - start < MAX_WAIT_MILLIS) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			busy |= printCallbacks() | launchStartedActivity();
			if (busy) {
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
		printCallbacks();
	}

	/**
	 * Robolectric records the activities the app starts without launching them; this launches the
	 * next one, as the system would; a URL the app opens (ACTION_VIEW) is printed.
	 */
	@SuppressWarnings("unchecked")
	private boolean launchStartedActivity() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
			System.out.println("  opens " + intent.getDataString());
			return true;
		}
		if (intent == null || intent.getComponent() == null) {
			return false;
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildActivity(type, intent).setup();
			System.out.println("  started " + type.getName());
		} catch (Throwable e) {
			System.out.println("  could not start " + intent.getComponent().getClassName() + ": " + e);
		}
		return true;
	}

	private boolean printCallbacks() {
		List<String[]> calls = NativeCalls.all();
		boolean any = printed < calls.size();
		for (; printed < calls.size(); printed++) {
			String[] call = calls.get(printed);
			StringBuilder text = new StringBuilder("  native ").append(call[0]).append('(');
			for (int i = 1; i < call.length; i++) {
				text.append(i > 1 ? ", " : "").append(call[i]);
			}
			System.out.println(text.append(')'));
		}
		return any;
	}

	private void shot(String file) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
				: activity.getWindow().getDecorView();
		int width = top.getWidth() > 0 ? top.getWidth() : 480;
		int height = top.getHeight() > 0 ? top.getHeight() : 320;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		top.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + file);
	}
}
