/*
 * A package-private Cocos2d-x GL surface view that adds only a constructor passing the context to
 * its parent.
 */
package com.privelix.yzdd2;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import android.content.Context;

class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {

	public LuaGLSurfaceView(Context context) {
		super(context);
	}
}
