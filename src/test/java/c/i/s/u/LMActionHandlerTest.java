/*
 * Robolectric tests of the Limei video player activity LMActionHandler, as launched from the
 * game's standing2 activity. Setup starts the game, sets the music volume to 5, has a WydLimeiAd
 * with id 5 display unit unit1, and clears the recorded native calls. Each test then builds the
 * player from the intent the game started. The tests check that the cached video plays muted and
 * resumes where it paused, that a stop restores the volume and a return mutes again, and that the
 * end of the video finishes the player and reports the dismissal to native code.
 */
package c.i.s.u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.VideoView;

import com.privelix.yzdd2.standing2;

import java.io.File;
import java.util.Arrays;

import nativegame.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import wyd.thirdparty.limei.WydLimeiAd;

@RunWith(RobolectricTestRunner.class)
public class LMActionHandlerTest {
	private standing2 game;
	private WydLimeiAd ad;
	private AudioManager audio;

	/** The game shows a Limei ad; the SDK starts its player with the ad's extras. */
	@Before
	public void displayAnAd() {
		game = Robolectric.buildActivity(standing2.class).setup().get();
		audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		// A nonzero starting volume lets the checks tell the cases apart: 0 shows muting and 5
		// shows the volume was restored.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		ad = new WydLimeiAd(5);
		ad.initWithAdUnitID("unit1");
		// Idling the main looper runs the work posted by initWithAdUnitID before the ad is
		// displayed; the second idle does the same for immobViewDisplay.
		shadowOf(Looper.getMainLooper()).idle();
		ad.immobViewDisplay("");
		shadowOf(Looper.getMainLooper()).idle();
		// Drops the native calls made during setup, so the dismissal test finds the player's
		// callback at index 0.
		NativeCalls.clear();
	}

	private ActivityController<LMActionHandler> player() {
		Intent started = shadowOf(game).getNextStartedActivity();
		// Fails unless the game's next started activity is the player. The same intent, with its
		// extras, then builds the player through setup.
		assertEquals(LMActionHandler.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(LMActionHandler.class, started).setup();
	}

	@Test
	public void playsTheUrlAndGoesOnFromWhereItPaused() {
		ActivityController<LMActionHandler> player = player();
		VideoView video = LMActionHandler.getVideoView(player.get());
		// The video is expected in the game's cache directory, named lm_ followed by the ad unit
		// id.
		assertEquals("file://" + new File(game.getCacheDir(), "lm_unit1.mp4").getPath(),
				shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		video.seekTo(7000);
		// A pause and resume must keep the position at 7000 ms and restart playback.
		player.pause().resume();
		assertEquals(7000, video.getCurrentPosition());
		assertTrue(video.isPlaying());

		player.pause().stop();
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void comingBackToThePlayerMutesItAgain() {
		ActivityController<LMActionHandler> player = player();
		player.pause().stop();
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Coming back after a stop must mute again, and the next stop must give back 5.
		player.restart().resume();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		player.pause().stop();
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void theEndOfTheVideoDismissesTheAd() {
		ActivityController<LMActionHandler> player = player();
		// Fires the completion listener directly, as the end of the video would, and idling then
		// runs what the player posts.
		shadowOf(LMActionHandler.getVideoView(player.get())).getOnCompletionListener().onCompletion(null);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(player.get().isFinishing());
		// Native code must be told through callbackByMethodName, with the ad id 5 as text and the
		// unit id in JSON, that the screen was dismissed.
		assertEquals(Arrays.asList("5", "setOnDismissScreenCallback", "{\"LimeiUDID\":\"unit1\"}"),
				Arrays.asList(NativeCalls.of("callbackByMethodName").get(0)));
		// After the dismissal, the ad must report that it is no longer ready.
		assertEquals("false", ad.getIsAdReady(""));
	}
}
