/*
 * Checks that the game activity, once set up, reports the MM IAP channel string it ships with.
 */
package com.privelix.yzdd2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMIapChannelTest {
	@Test
	public void readsTheShippedChannel() {
		standing2 activity = Robolectric.buildActivity(standing2.class).setup().get();
		assertEquals("0000000000", activity.getMMIapChannel());
	}
}
