package c.i.s;

import android.media.MediaPlayer;

import c.i.s.u.LMActionHandler;

/**
 * Stand-in for the Limei ad SDK's end-of-video handler (an outside ad service, not rebuilt): a
 * looping player plays again; one that exits on finish closes the ad and finishes.
 */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private final LMActionHandler mHandler;

	public VideoCompletionListener(LMActionHandler handler) {
		mHandler = handler;
	}

	public void onCompletion(MediaPlayer player) {
		if (LMActionHandler.isLoop(mHandler)) {
			LMActionHandler.play(mHandler);
		} else if (LMActionHandler.isExitOnFinish(mHandler)) {
			mHandler.onClose();
			mHandler.finish();
		}
	}
}
