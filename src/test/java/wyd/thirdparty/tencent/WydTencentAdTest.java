/*
 * Checks WydTencentAd at address 9. An init with an app id and a position shows one ad dialog and
 * reports setOnReceive, and cancelling that dialog reports setOnBack. An empty position reports
 * setOnFail instead. callbacks() idles the main looper, lists each native callback as address,
 * method and message, then clears them.
 */
package wyd.thirdparty.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.privelix.yzdd2.standing2;

import java.util.ArrayList;
import java.util.List;

import nativegame.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WydTencentAdTest {
	@Before
	public void startGame() {
		Robolectric.buildActivity(standing2.class).setup();
		NativeCalls.clear();
	}

	private static List<String> callbacks() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> found = new ArrayList<String>();
		for (String[] call : NativeCalls.of("callbackByMethodName")) {
			// A null message prints as "null", which is how the expected strings read.
			found.add(call[0] + " " + call[1] + " " + call[2]);
		}
		NativeCalls.clear();
		return found;
	}

	@Test
	public void aReceivedAdIsShownAndItsCloseReported() {
		new WydTencentAd(9).init("{\"AppId\":\"app1\",\"PosId\":\"pos1\"}");
		assertEquals(List.of("9 setOnReceive null"), callbacks());
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());

		shown.cancel();
		assertEquals(List.of("9 setOnBack null"), callbacks());
	}

	@Test
	public void aReceivedAdIsShownOnce() {
		new WydTencentAd(9).init("{\"AppId\":\"app1\",\"PosId\":\"pos1\"}");
		callbacks();

		// Counting every dialog shown, not just the latest, catches an ad shown twice for one
		// receive.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void anAdWithoutPositionFails() {
		new WydTencentAd(9).init("{\"AppId\":\"app1\",\"PosId\":\"\"}");
		assertEquals(List.of("9 setOnFail null"), callbacks());
	}
}
