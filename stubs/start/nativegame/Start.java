package nativegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.privelix.yzdd2.standing2;

import java.io.File;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: builds standing2 under Robolectric, then plays the native game's part. It reads a
 * calls file (-Dcalls=FILE, one call a line, '#' starts a comment):
 * <pre>
 * new NAME CLASS ADDRESS        the game creates a bridge object with its C++ object's address
 * new NAME CLASS [ARGS]         a caller builds an object from a public constructor taking ARGS
 * call NAME METHOD [ARGS]       calls a method of that object ("game" is the game's activity)
 * static CLASS METHOD [ARGS]    calls a static method (native code reaches any access)
 * view NAME                     shows that object's root view (getRootView()/getView(), or the
 *                               object itself if it is a View) in a dialog on the top activity
 * shot FILE.png                 saves a PNG of the top window
 * server CLASS                  starts a server stand-in of stubs/server: its static start() runs
 *                               it on 127.0.0.1 and points the app's setting at it
 * </pre>
 * ARGS are separated by '|' when the method takes more than one (the overload with as many
 * parameters as there are ARGS goes first); a one-argument method takes the rest of the line.
 * The user's part, on the top window (a dialog if one shows, else the top activity), by resource
 * id name (of R, or android's), N counting the shown views with that id from 0:
 * <pre>
 * tap ID [N]                    touches the view (down and up at its centre, on its nearest
 *                               clickable ancestor, as a finger does)
 * longtap ID [N]                holds it for a second
 * item ID N                     clicks item N of the AdapterView with that id
 * scroll ID N                   scrolls the AdapterView with that id to its item N
 * text ID TEXT                  sets the text of that (edit) text view
 * back                          presses the back key
 * dump                          prints each shown view's id name and text, indented by depth,
 *                               then the toasts shown since the last dump
 * pick FILE                     answers the next (or waiting) image request the app sends to the
 *                               system (ACTION_PICK/GET_CONTENT) with that file, as a file: Uri
 * </pre>
 * After each line it runs the main looper (which stands in for the GL thread too), launches the
 * activities the app starts and takes down those that finish, until nothing happens for a while;
 * it prints the return value and every native callback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private static final long QUIET_MILLIS = 500;
	private static final long MAX_WAIT_MILLIS = 15000;

	private final Map<String, Object> objects = new HashMap<String, Object>();
	/** The activities up, in the order they were started; the top one is the last not finishing. */
	private final List<ActivityController<?>> activities = new ArrayList<ActivityController<?>>();
	private standing2 activity;
	private int printed;
	private int toasts;
	private File pickFile;
	private Intent pickRequest;

	@Test
	public void run() throws Exception {
		String file = System.getProperty("calls", "stubs/start/example-calls.txt");
		activities.add(Robolectric.buildActivity(standing2.class).setup());
		activity = (standing2) activities.get(0).get();
		objects.put("game", activity);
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
			objects.put(words[1], construct(Class.forName(words[2]), rest));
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
		case "view":
			Object holder = objects.get(words[1]);
			Dialog dialog = new Dialog(top());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(holder instanceof View ? (View) holder : rootView(holder));
			dialog.show();
			break;
		case "tap":
		case "longtap":
			touch(find(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0), words[0].equals("longtap"));
			break;
		case "item":
			AdapterView<?> list = (AdapterView<?>) find(words[1], 0);
			int position = Integer.parseInt(words[2]);
			list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
					list.getItemIdAtPosition(position));
			break;
		case "scroll":
			((AdapterView<?>) find(words[1], 0)).setSelection(Integer.parseInt(words[2]));
			break;
		case "text":
			String[] text = line.split("\\s+", 3);
			((TextView) find(words[1], 0)).setText(text.length > 2 ? text[2] : "");
			break;
		case "back":
			Window.Callback window = topDialog() != null ? topDialog() : top();
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "dump":
			dump();
			break;
		case "pick":
			pickFile = new File(words[1]).getAbsoluteFile();
			answerPick();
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

	/** Builds an object from the public constructor that takes the '|'-separated ARGS. */
	private static Object construct(Class<?> type, String rest) throws Exception {
		String[] args = rest == null ? new String[0] : rest.split("\\|", -1);
		for (Constructor<?> constructor : type.getConstructors()) {
			Class<?>[] params = constructor.getParameterTypes();
			if (params.length != args.length || !takesText(params)) {
				continue;
			}
			Object[] values = new Object[args.length];
			try {
				for (int i = 0; i < args.length; i++) {
					values[i] = convert(params[i], args[i].trim());
				}
			} catch (NumberFormatException e) {
				continue;
			}
			return constructor.newInstance(values);
		}
		throw new NoSuchMethodException(type.getName() + ".<init> with " + args.length + " arguments");
	}

	/** The root view of an object that holds one. */
	private static View rootView(Object holder) throws Exception {
		for (String name : new String[] { "getRootView", "getView" }) {
			try {
				return (View) holder.getClass().getMethod(name).invoke(holder);
			} catch (NoSuchMethodException e) {
				// try the next name
			}
		}
		throw new NoSuchMethodException(holder.getClass().getName() + " holds no root view");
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
			busy |= printCallbacks() | launchStartedActivity() | endFinishedActivity();
			if (busy) {
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
		printCallbacks();
	}

	/**
	 * Robolectric records the activities the app starts without launching them; this launches the
	 * next one, as the system would, or keeps an image request for pick; a URL the app opens
	 * (ACTION_VIEW) is printed.
	 */
	@SuppressWarnings("unchecked")
	private boolean launchStartedActivity() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent != null && (Intent.ACTION_PICK.equals(intent.getAction())
				|| Intent.ACTION_GET_CONTENT.equals(intent.getAction())) && (intent.getType() + intent.getData()).contains("image")) {
			System.out.println("  image requested");
			pickRequest = intent;
			answerPick();
			return true;
		}
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
			System.out.println("  opens " + intent.getDataString());
			return true;
		}
		if (intent == null || intent.getComponent() == null) {
			return false;
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			activities.add(Robolectric.buildActivity(type, intent).setup());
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

	/** Answers the image request with the picked file once both are there. */
	private void answerPick() {
		if (pickFile != null && pickRequest != null) {
			shadowOf(top()).receiveResult(pickRequest, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pickFile)));
			System.out.println("  picked " + pickFile);
			pickFile = null;
			pickRequest = null;
		}
	}

	private Activity top() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).get().isFinishing()) {
				return activities.get(i).get();
			}
		}
		return activity;
	}

	/** Takes the next finished activity down (pause, stop, destroy), as the system would. */
	private boolean endFinishedActivity() {
		for (ActivityController<?> controller : activities) {
			if (controller.get().isFinishing()) {
				activities.remove(controller);
				controller.pause().stop().destroy();
				System.out.println("  finished " + controller.get().getClass().getName());
				return true;
			}
		}
		return false;
	}

	/** The last dialog shown that still shows, of the top activity (or of no activity). */
	private Dialog topDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog dialog = dialogs.get(i);
			// A dialog shows on the activity its context is (a dialog of the game is under the window).
			Activity owner = dialog.getOwnerActivity();
			for (Context c = dialog.getContext(); owner == null && c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
				owner = c instanceof Activity ? (Activity) c : null;
			}
			if (dialog.isShowing() && (owner == null || owner == top())) {
				return dialog;
			}
		}
		return null;
	}

	private View topWindow() {
		Dialog dialog = topDialog();
		return (dialog != null ? dialog.getWindow() : top().getWindow()).getDecorView();
	}

	/** The shown views under view, depth first. */
	private static List<View> shown(View view, List<View> into) {
		if (view.isShown()) {
			into.add(view);
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				shown(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	/** The Nth shown view of the top window with the id of that name (the app's or android's). */
	private View find(String name, int n) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", activity.getPackageName());
		if (id == 0) {
			id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "android");
		}
		for (View view : shown(topWindow(), new ArrayList<View>())) {
			if (id != 0 && view.getId() == id && n-- == 0) {
				return view;
			}
		}
		throw new IllegalArgumentException("no shown view " + name);
	}

	/** Down and up at the view's centre, sent to its nearest clickable ancestor (or itself). */
	private void touch(View view, boolean hold) {
		View target = view;
		while (!target.isClickable() && !target.isLongClickable() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		target = target.isClickable() || target.isLongClickable() ? target : view;
		int[] at = new int[2];
		int[] origin = new int[2];
		view.getLocationInWindow(at);
		target.getLocationInWindow(origin);
		float x = at[0] - origin[0] + view.getWidth() / 2f;
		float y = at[1] - origin[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		if (hold) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	private void dump() {
		View root = topWindow();
		for (View view : shown(root, new ArrayList<View>())) {
			String name = null;
			try {
				name = view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				// an id made at run time has no name
			}
			CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
			if (name != null || text.length() > 0) {
				StringBuilder line = new StringBuilder("  ");
				for (View v = view; v != root; v = (View) v.getParent()) {
					line.append("  ");
				}
				System.out.println(line.append(name != null ? name : "-").append(text.length() > 0 ? " \"" + text + "\"" : ""));
			}
		}
		List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shownToasts.size(); toasts++) {
			System.out.println("  toast " + ReflectionHelpers.getField(Shadow.extract(shownToasts.get(toasts)), "text"));
		}
	}

	private void shot(String file) throws Exception {
		View top = topWindow();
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
