package c.i.s;

import android.widget.VideoView;

import c.i.s.u.LMActionHandler;

/**
 * Stand-in for the Limei ad SDK's playback watcher (an outside ad service, not rebuilt): while the
 * player's video plays, it hands the player its position every half second.
 */
public class PlayThread extends Thread {
	private final LMActionHandler mHandler;

	public PlayThread(LMActionHandler handler) {
		mHandler = handler;
		setDaemon(true);
	}

	@Override
	public void run() {
		VideoView video = LMActionHandler.getVideoView(mHandler);
		while (!mHandler.isFinishing() && video.isPlaying()) {
			LMActionHandler.setSeekPosition(mHandler, video.getCurrentPosition());
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
