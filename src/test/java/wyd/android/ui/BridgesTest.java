/*
 * Tests the static entry points the native game calls: TalkingData analytics, `WZLocation`
 * coordinate and geocode lookups, the `CorrectOffset` grid correction, and the `WYDWebView`
 * dialog. Each test gets a freshly set-up activity and an empty `NativeCalls`. Results come back
 * asynchronously as calls recorded under "Class.method" names. `until` and `calls` are shared with
 * the Weibo tests, which import them statically.
 */
package wyd.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.privelix.yzdd2.standing2;
import com.tendcloud.tenddata.TalkingDataGA;

import geocode.GeocodeServer;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import nativegame.NativeCalls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wyd.android.analytics.WZTalkingDataGA;
import wyd.android.location.CorrectOffset;
import wyd.android.utils.WYDWebViewUtil;

/** The statics the native game calls for analytics, location and the web view. */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
	private Activity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(standing2.class).setup().get();
		NativeCalls.clear();
	}

	/** Runs the main looper (the GL thread's stand-in too) until done holds, for at most 10 s. */
	static void until(BooleanSupplier done) throws InterruptedException {
		// Each round idles the main looper, tests the condition and then sleeps 10 ms. The
		// deadline is fixed once, 10 s after the first check.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
		}
		// The total count of recorded native calls shows on failure whether anything reached the
		// native side at all.
		throw new AssertionError("timed out; native calls: " + NativeCalls.all().size());
	}

	/** Each call's arguments, as "[a, b]". */
	static String calls(String method) {
		StringBuilder text = new StringBuilder();
		for (String[] args : NativeCalls.of(method)) {
			// No separator is added, so two calls with results 1 and 0 read "[1][0]".
			text.append(Arrays.toString(args));
		}
		return text.toString();
	}

	@Test
	public void analyticsReachTalkingData() {
		// `onResume` after `setConfig` must leave TalkingData holding the app id and channel and
		// marked resumed; `onPause` clears the resumed flag.
		WZTalkingDataGA.setConfig("game-app", "channel-7");
		WZTalkingDataGA.onResume();
		assertEquals("game-app channel-7 true",
				TalkingDataGA.getAppId() + " " + TalkingDataGA.getChannelId() + " " + TalkingDataGA.isResumed());
		WZTalkingDataGA.onPause();
		assertFalse(TalkingDataGA.isResumed());
	}

	@Test
	public void getCoordinateCallsBackTheCorrectedFix() throws Exception {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		// The fix is supplied as the GPS provider's last known location, with GPS reported as
		// enabled.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		WZLocation.getCoordinate();
		until(() -> !NativeCalls.of("WZLocation.onDidFinishWithMessage").isEmpty());

		String[] call = NativeCalls.of("WZLocation.onDidFinishWithMessage").get(0);
		// Success is reported as "1", with the corrected coordinate as JSON in the second
		// argument.
		assertEquals("1", call[0]);
		JSONObject coordinate = new JSONObject(call[1]);
		// Beijing's grid offset: about +0.0014 in latitude, +0.0062 in longitude.
		assertEquals(39.9014, coordinate.getDouble("Latitude"), 2e-4);
		// The 2e-4 tolerance absorbs rounding in the expected offsets.
		assertEquals(116.4062, coordinate.getDouble("Longitude"), 2e-4);
	}

	@Test
	public void correctionLeavesPositionsOutsideChinaAsTheyAre() {
		double[] out = new double[2];
		// Results are written into `out`, latitude at index 0 and longitude at index 1. A point in
		// Paris comes back unchanged.
		CorrectOffset.transform(48.8566, 2.3522, out);
		assertEquals("[48.8566, 2.3522]", Arrays.toString(out));
	}

	@Test
	public void getCoordinateWithoutAFixCallsBackAFailure() throws Exception {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// With GPS disabled, the callback carries "0" and a message asking the player to turn
		// location on.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

		WZLocation.getCoordinate();
		until(() -> !NativeCalls.of("WZLocation.onDidFinishWithMessage").isEmpty());

		assertEquals("[0, Please enable location services]", calls("WZLocation.onDidFinishWithMessage"));
	}

	@Test
	public void getlocationCallsBackTheGeocodersAnswer() throws Exception {
		GeocodeServer.start();

		// The arguments are longitude then latitude: 121.47 cannot be a latitude, since latitudes
		// lie within ±90.
		WZLocation.getlocation(121.47, 31.23);
		until(() -> !NativeCalls.of("WZLocation.onDidFinishWithMessage").isEmpty());

		String[] call = NativeCalls.of("WZLocation.onDidFinishWithMessage").get(0);
		assertEquals("1", call[0]);
		JSONObject result = new JSONObject(call[1]).getJSONArray("results").getJSONObject(0);
		// The geocoder's JSON is passed through; the first result's address is checked.
		assertEquals("中国上海市", result.getString("formatted_address"));
	}

	@Test
	public void getlocationWithoutNetworkCallsBackAFailure() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the lookup report "0" and a network message.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		WZLocation.getlocation(121.47, 31.23);
		until(() -> !NativeCalls.of("WZLocation.onDidFinishWithMessage").isEmpty());

		assertEquals("[0, Please check network state]", calls("WZLocation.onDidFinishWithMessage"));
	}

	@Test
	public void webViewShowsTheUrlHidesAndCloses() throws Exception {
		// After one idle, the dialog must be a `WYDWebViewUtil`, be showing, have loaded the URL,
		// and have reported `didFinishLoadWeb` exactly once.
		WYDWebView.openWebWithNetUrl(0, 0, 480, 320, "http://127.0.0.1/news.html", "");
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WYDWebViewUtil && dialog.isShowing());
		WebView web = webView(dialog.getWindow().getDecorView());
		assertEquals("http://127.0.0.1/news.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(1, NativeCalls.of("WYDWebView.didFinishLoadWeb").size());

		WYDWebView.setVisible(false);
		shadowOf(Looper.getMainLooper()).idle();
		// Hiding sets the web view to INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, web.getVisibility());

		WYDWebView.closeWebView();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Closing dismisses the dialog and reports `didCloseWebView` exactly once.
		assertEquals(1, NativeCalls.of("WYDWebView.didCloseWebView").size());
	}

	@Test
	public void webViewLoadsALocalFileFromTheAssets() {
		WYDWebView.openWebWithLocalFile(0, 0, 480, 320, "help/index.html", "");
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("file:///android_asset/help/index.html",
				shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl());
		assertEquals(1, NativeCalls.of("WYDWebView.didFinishLoadWeb").size());
	}

	/**
	 * Depth-first search that returns the first `WebView` found, or null when the tree has none.
	 * Any view that is not a `ViewGroup` ends the loop at once.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
