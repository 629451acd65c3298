/*
 * A full-screen Activity that plays a video or audio URL in a VideoView. The settings come from
 * its launch Intent extras: autoplay, controls, loop, mute, mode, start time and exit on finish.
 * onCreate reads the extras, then setUpPlayer builds the layout, sets the source, mutes the music
 * stream, adds controls and the completion listener, and may start playback, before
 * injectJavaScript signals the shared web view. The static accessors expose private state to
 * classes that are handed this activity. The static ad fields are shared by every instance and
 * cleared by onClose, and onPause/onResume save and restore the playback position.
 */
package c.i.s.u;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import c.i.s.ActionHelper;
import c.i.s.Logger;
import c.i.s.PlayThread;
import c.i.s.VideoCompletionListener;
import c.i.s.WebViewHolder;
import c.i.s.iv;
import c.i.s.ll;

public class LMActionHandler extends Activity { 
	private VideoView videoView;
	private boolean autoPlay;
	private boolean controls;
	private boolean loop;
	private boolean exitOnFinish;
	private boolean mute;
	private boolean videoMode;
	/**
	 * Music-stream volume read just before muteAudio sets it to 0; onStop writes it back, and each
	 * later muteAudio call reads it again.
	 */
	private int savedVolume;
	private long startTime;
	/**
	 * Static, so these references outlive any one activity instance until onClose nulls them.
	 */
	public static WebViewHolder lmWebView;
	public static iv lmmobView;
	public static ll lmAdListener;
	private RelativeLayout layout;
	private String url = "";
	private ActionHelper helper = new ActionHelper(this);
	private int seekPosition = 0;
	/**
	 * The value -1 means no pause has been recorded, so restart neither seeks nor starts; the
	 * first onResume after onCreate does nothing and leaves starting to autoPlay.
	 */
	private int pausedPosition = -1;

	// Accessors used by the player's helper classes.
	public static RelativeLayout getLayout(LMActionHandler lmActionHandler) {
		return lmActionHandler.layout;
	}

	public static boolean isLoop(LMActionHandler lmActionHandler) {
		return lmActionHandler.loop;
	}

	public static boolean isExitOnFinish(LMActionHandler lmActionHandler) {
		return lmActionHandler.exitOnFinish;
	}

	public static VideoView getVideoView(LMActionHandler lmActionHandler) {
		return lmActionHandler.videoView;
	}

	public static boolean isMute(LMActionHandler lmActionHandler) {
		return lmActionHandler.mute;
	}

	public static boolean isVideoMode(LMActionHandler lmActionHandler) {
		return lmActionHandler.videoMode;
	}

	public static long getTime(LMActionHandler lmActionHandler) {
		
       return lmActionHandler.startTime;
	}
	public static void setSeekPosition(LMActionHandler lmActionHandler, int currentPosition) {
		lmActionHandler.seekPosition = currentPosition;
		
	}
@Override
  		public void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		Intent intent = getIntent();
  		// The launching Intent must carry extras; boolean keys that are absent read as false and
  		// an absent time reads as 0.
  		Bundle params = intent.getExtras();
  		autoPlay = params.getBoolean("autoPlay");
  		controls = params.getBoolean("controls");
  		Logger.log("controlscontrolscontrolscontrolscontrolscontrols", "=="+controls);
  		loop = params.getBoolean("loop");
  		mute = params.getBoolean("mute");
  		videoMode = params.getBoolean("mode");
  		startTime = params.getLong("time");
  		exitOnFinish = params.getBoolean("isexit");
  		url = params.getString("url");
  		// Runs after setUpPlayer, so the player is already built when the web view is notified.
  		setUpPlayer();
  		injectJavaScript();
     
  		
	}

	public static ActionHelper getHelper(LMActionHandler lmActionHandler) {
		return lmActionHandler.helper;
	}

	/**
	 * Runs setUpPlayer again, which builds a new layout and VideoView that replace the current
	 * ones.
	 */
	public static void setUp(LMActionHandler lmActionHandler) {
		lmActionHandler.setUpPlayer();
	}

	private void setUpPlayer() {

		// Must come first, because every later step uses videoView and layout.
		createLayout();

		setVideoUrl(url);

		// Muting applies only in video mode; onStop and onRestart test the same pair of flags.
		if (mute && videoMode) {
			muteAudio();
		}
		if (controls) {
			showControls();
		}

		attachCompletionListener(videoView);

		if (autoPlay) {
			startVideo();
			if (videoMode) {
				// A PlayThread is started only when both autoPlay and videoMode are true.
				PlayThread t = new PlayThread(this);
				t.start();
			}
		}
		setContentView(layout);
	}

	private void createLayout() {
		 layout = new RelativeLayout(this); 
	        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)); 
	        layout.setGravity(Gravity.CENTER);  
	        videoView = new VideoView(this);
	        layout.addView(videoView);
	        // Android requires the window feature to be requested before setContentView, which
	        // setUpPlayer calls last.
	        requestWindowFeature(Window.FEATURE_NO_TITLE); 
	        getWindow().setFlags( 
	        		WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
	}

	public static void mute(LMActionHandler lmActionHandler) {
		lmActionHandler.muteAudio();
	}

	private void muteAudio() {
		
		AudioManager audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Saved before zeroing so that onStop can restore the user's level.
		savedVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
				AudioManager.FLAG_PLAY_SOUND);
	}

	private void showControls() {
		MediaController mc = new MediaController(videoView.getContext());
		// A timeout of 0 keeps the controller shown until it is hidden explicitly.
		mc.show(0);
		videoView.setMediaController(mc);
	}

	public static void play(LMActionHandler lmActionHandler) {
		lmActionHandler.startVideo();
	}

	private void startVideo() {
		videoView.start();
		
	}

	private void setVideoUrl(String url) {
		// If parsing or setting the URI throws, only the stack trace is printed and the view is
		// left with no source.
		try {
			Uri uri = Uri.parse(url);
			videoView.setVideoURI(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void attachCompletionListener(VideoView vv) {
		vv.setOnCompletionListener(new VideoCompletionListener(this));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Same condition as in setUpPlayer: gives back the volume it muted.
		if (mute && videoMode) {
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC,
					savedVolume, 0);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from onStop, which gave the volume back: mutes it again.
		if (mute && videoMode) {
			muteAudio();
		}
	}
	public void onClose()
    {
    	 try
    	 {
    			// Captured before the field is nulled, so the listener still receives the view.
    			iv adView = lmmobView;
    			if (lmmobView != null)
    			{
    					lmmobView.setAdR(false);
    					lmmobView=null;
    			}
    			if (lmWebView != null)
    			{
    				lmWebView.close();
    				lmWebView=null;
    			}
    			
    			if(lmAdListener!=null)
    			{
    				lmAdListener.onDismissScreen(adView);
    				lmAdListener=null;
    			}
    			
    	 }
    	 catch(Exception e)
    	 {
    		 Logger.logError(e);
    	 }
    }
	@Override
	protected void onPause() {
		super.onPause();
		pause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		restart();

	}

	/**
	 * Records the position first, so restart can seek back to it.
	 */
	public void pause() {
		if (videoView != null) {
			pausedPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
	}

	public void restart() {
		// Once a pause has been recorded, resuming always seeks and starts, even when autoPlay was
		// false.
		if (videoView != null && pausedPosition != -1) {
			videoView.seekTo(pausedPosition);
			videoView.start();
		}
	}

	public void injectJavaScript() {
		// With videoMode true this builds window.immobview.fireChangeEvent({"video":{
		// "elapsetime": 0}}), and with it false the key is "audio".
		String js = "window.immobview.fireChangeEvent({\""
				+ ((videoMode == true) ? "video\":" : "audio\":")
				+ "{ \"elapsetime\": 0}})";
		// Without a web view holder the event is silently dropped.
		if (lmWebView != null) {
			lmWebView.injectJavaScript(js);
		}
	}
}
