package nativegame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the game's native side: stubs/native/game.c hands every call that Java makes into
 * native code here (the method, then its arguments as strings). The start prints the calls; tests
 * read them.
 */
public final class NativeCalls {
	private static final List<String[]> calls = new ArrayList<String[]>();

	private NativeCalls() {
	}

	public static synchronized void record(String method, String[] args) {
		String[] call = new String[args.length + 1];
		call[0] = method;
		System.arraycopy(args, 0, call, 1, args.length);
		calls.add(call);
	}

	/** Every call so far, in order: [method, arguments...]. */
	public static synchronized List<String[]> all() {
		return new ArrayList<String[]>(calls);
	}

	/** The arguments of each call of method, in order. */
	public static synchronized List<String[]> of(String method) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] call : calls) {
			if (call[0].equals(method)) {
				found.add(Arrays.copyOfRange(call, 1, call.length));
			}
		}
		return found;
	}

	public static synchronized void clear() {
		calls.clear();
	}
}
