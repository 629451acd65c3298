package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x engine's GL view. Events queued for the GL thread run on the main
 * looper, which stands in for that thread here.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private final Handler mGLThread = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void queueEvent(Runnable runnable) {
		mGLThread.post(runnable);
	}
}
