/*
 * Drives WydLimeiAd at address 21 over the Limei ad view and score service, reading what it
 * reports to native code through callbacks(). An ad unit id loads on the main looper: a non-empty
 * one is received, and an empty one fails with error code 1. Tests cover attaching the view to the
 * activity's content, hiding and showing it, presenting the ad, a tap leaving the app, removal and
 * destroy, user attributes kept on the view, and the score kept in preferences.
 */
package wyd.thirdparty.limei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.privelix.yzdd2.standing2;

import java.util.ArrayList;
import java.util.List;

import nativegame.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WydLimeiAdTest {
	private standing2 activity;
	private WydLimeiAd ad;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(standing2.class).setup().get();
		NativeCalls.clear();
		ad = new WydLimeiAd(21);
	}

	/** Runs the main looper, then gives the native callbacks as "method message". */
	static List<String> callbacks() {
		// Idling first runs the load and listener work posted to the main looper. Clearing
		// afterwards means each call sees only the callbacks made since the previous one.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> found = new ArrayList<String>();
		for (String[] call : NativeCalls.of("callbackByMethodName")) {
			assertEquals("21", call[0]);
			found.add(call[1] + " " + call[2]);
		}
		NativeCalls.clear();
		return found;
	}

	@Test
	public void initReceivesAnAdOrReportsTheFailure() {
		ad.initWithAdUnitID("unit1");
		assertEquals(List.of("setImmobViewDidReceiveAdCallback "), callbacks());
		assertEquals("true", ad.getIsAdReady(""));
		assertEquals("unit1", ad.getLimeiUDID(""));

		ad.initWithAdUnitID("");
		assertEquals(List.of("setDidFailReceiveimmobViewCallback {\"LimeiUDID\":\"\", \"ErrorCode\":\"1\"}"),
				callbacks());
		assertEquals("false", ad.getIsAdReady(""));
	}

	@Test
	public void theViewIsAttachedShownHiddenAndDestroyed() {
		ad.initWithAdUnitID("unit1");
		ad.addImmobViewAsSubView("");
		callbacks();
		ViewGroup content = activity.findViewById(android.R.id.content);
		View view = content.getChildAt(content.getChildCount() - 1);
		assertEquals("Ad unit1", ((android.widget.TextView) view).getText().toString());

		ad.immobViewHide("");
		callbacks();
		assertEquals(View.GONE, view.getVisibility());
		ad.immobViewShow("");
		callbacks();
		assertEquals(View.VISIBLE, view.getVisibility());
		ad.immobViewDisplay("");
		assertEquals(List.of("setOnPresentScreenCallback {\"LimeiUDID\":\"unit1\"}"), callbacks());
		view.performClick();
		assertEquals(List.of("setOnLeaveApplicationCallback {\"LimeiUDID\":\"unit1\"}"), callbacks());

		ad.removeImmobViewFromSuperview("");
		ad.immobViewDestroy("");
		callbacks();
		assertSame(null, view.getParent());
		assertEquals("", ad.getLimeiUDID(""));
	}

	@Test
	public void userAttributesAreKeptOnTheView() {
		// Before any ad view exists the attribute is not stored, so the answer is false; a pair
		// without "object" is refused as well.
		assertEquals("false", ad.setUserAttribute("{\"key\":\"age\",\"object\":\"20\"}"));
		ad.initWithAdUnitID("unit1");
		callbacks();
		assertEquals("true", ad.setUserAttribute("{\"key\":\"age\",\"object\":\"20\"}"));
		assertEquals("false", ad.setUserAttribute("{\"key\":\"age\"}"));
		assertEquals("{\"age\":\"20\"}", ad.getUserAttribute(""));
	}

	@Test
	public void scoreIsQueriedAndReduced() {
		// The score service reads one int per unit id from the preferences "c.i.s.au", so seeding
		// 40 here is what the query reports.
		activity.getSharedPreferences("c.i.s.au", Context.MODE_PRIVATE).edit().putInt("unit1", 40).commit();
		ad.immobViewQueryScoreWithAdUnitID("{\"UnitID\":\"unit1\"}");
		assertEquals(List.of("setReceiveScoreCallback {\"score\":\"40\", \"type\":\"QUERYSCORE\"}"), callbacks());
		ad.immobViewReduceScoreAndWithAdUnitID("{\"UnitID\":\"unit1\",\"Score\":\"15\"}");
		assertEquals(List.of("setReceiveScoreCallback {\"score\":\"25\", \"type\":\"REDUCSOCRE\"}"), callbacks());
		// A reduce by more than is left fails with code 2 and writes nothing: 40 less 15 leaves
		// 25, and 30 is more than 25.
		ad.immobViewReduceScoreAndWithAdUnitID("{\"UnitID\":\"unit1\",\"Score\":\"30\"}");
		assertEquals(List.of("setReceiveScoreFailedCallback {\"code\":\"2\", \"type\":\"REDUCSOCRE\"}"), callbacks());
	}
}
