/*
 * Checks two things about the `standing2` game activity once it is set up. First, its GL surface
 * view is the one `WydExtenderBase` holds, with the expected EGL config and a working native
 * callback. Second, the lifecycle events it forwards reach delegates registered with
 * `WydDelegateManager`. `Bridge` subclasses the base to read its protected view field, and
 * `Recorder` logs each delegate call as a short word.
 */
package com.privelix.yzdd2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.opengl.GLSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nativegame.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import wyd.adapter.WydDelegateBase;
import wyd.adapter.WydDelegateManager;
import wyd.adapter.WydExtenderBase;

@RunWith(RobolectricTestRunner.class)
public class standing2Test {

	/** A bridge as native code makes one, to reach the base's statics and its native callback. */
	static class Bridge extends WydExtenderBase {
		Bridge(long cppObjAddr) {
			super(cppObjAddr);
		}

		GLSurfaceView glView() {
			// `m_glSurfaceView` is inherited from `WydExtenderBase`; this accessor exists so the
			// test can compare it with the activity's view.
			return m_glSurfaceView;
		}

		@Override
		public String getVersion() {
			return "";
		}
	}

	/** Records each lifecycle call it receives. */
	static class Recorder implements WydDelegateBase {
		final List<String> calls = new ArrayList<String>();

		public void onCreate() { calls.add("create"); }
		public void onStart() { calls.add("start"); }
		public void onResume() { calls.add("resume"); }
		public void onPause() { calls.add("pause"); }
		public void onStop() { calls.add("stop"); }
		public void onRestart() { calls.add("restart"); }
		public void onDestroy() { calls.add("destroy"); }
		public void onFinish() { calls.add("finish"); }
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			calls.add("result " + requestCode + " " + resultCode);
		}
	}

	@Test
	public void startsWithTheGlViewAndTheNativeLibraries() throws Exception {
		standing2 activity = Robolectric.buildActivity(standing2.class).setup().get();

		// The same value is passed back as the first argument of `callbackByMethodName` below.
		Bridge bridge = new Bridge(42);
		GLSurfaceView view = activity.getGLSurfaceView();
		assertSame(view, bridge.glView());
		// The chooser and its size fields are private to the platform classes, so they are read by
		// reflection. The expected result is RGBA 8 bits each, depth 16 and stencil 8.
		Field chooserField = GLSurfaceView.class.getDeclaredField("mEGLConfigChooser");
		chooserField.setAccessible(true);
		Object chooser = chooserField.get(view);
		int[] sizes = new int[6];
		String[] names = { "mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize" };
		for (int i = 0; i < names.length; i++) {
			Field size = chooser.getClass().getDeclaredField(names[i]);
			size.setAccessible(true);
			sizes[i] = size.getInt(chooser);
		}
		assertEquals("[8, 8, 8, 8, 16, 8]", Arrays.toString(sizes));

		NativeCalls.clear();
		bridge.callbackByMethodName(42, "ping", "{}");
		// `NativeCalls` stores the arguments as strings, so the numeric first argument comes back
		// as "42".
		assertEquals("[42, ping, {}]", Arrays.toString(NativeCalls.of("callbackByMethodName").get(0)));
	}

	@Test
	public void delegatesReceiveWhatTheActivityForwards() {
		Recorder delegate = new Recorder();
		// Registered before the activity is built, so the delegate sees the first resume from
		// `setup()`.
		WydDelegateManager.addDelegate(delegate);
		ActivityController<standing2> controller = Robolectric.buildActivity(standing2.class).setup();

		controller.pause().resume();
		controller.get().onActivityResult(7, 1, null);
		controller.get().finish();
		controller.pause().stop().destroy();

		// The expected trace runs as follows. `setup()` forwards only resume, then the pause and
		// the resume. The result arrives with its codes 7 and 1, and `finish` follows. The final
		// teardown yields pause and destroy, so create, start, stop and restart never reach the
		// delegate.
		assertEquals(Arrays.asList("resume", "pause", "resume", "result 7 1", "finish", "pause", "destroy"),
				delegate.calls);
	}
}
