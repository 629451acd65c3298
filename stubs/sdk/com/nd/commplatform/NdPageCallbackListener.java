package com.nd.commplatform;

import android.content.Context;

/**
 * Stand-in for the 91 platform SDK's exit and pause listeners (see NdCommplatform).
 */
public class NdPageCallbackListener {
	public abstract static class OnExitCompleteListener {
		public OnExitCompleteListener(Context context) {
		}

		public abstract void onComplete();
	}

	public abstract static class OnPauseCompleteListener {
		public OnPauseCompleteListener(Context context) {
		}

		public abstract void onComplete();
	}
}
