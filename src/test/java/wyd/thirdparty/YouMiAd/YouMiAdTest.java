/*
 * Checks that once initYouMi has read the ad id and key from its JSON argument, showYouMiAd puts a
 * dialog on screen. The main looper is idled after each call so the work it posted runs before the
 * check.
 */
package wyd.thirdparty.YouMiAd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privelix.yzdd2.standing2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YouMiAdTest {
	@Test
	public void initSetsUpTheSdkSoThatASpotAdShows() {
		Robolectric.buildActivity(standing2.class).setup();
		YouMiAd ad = new YouMiAd(3);
		ad.initYouMi("{\"YouMiAdId\":\"id1\",\"YouMiAdKey\":\"key1\"}");
		shadowOf(Looper.getMainLooper()).idle();
		ad.showYouMiAd("");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
