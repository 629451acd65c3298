package com.nd.commplatform;

/**
 * Stand-in for the 91 platform SDK's init listener (see NdCommplatform); once destroyed it is no
 * longer called back.
 */
public abstract class OnInitCompleteListener {
	private boolean mDestroyed;

	protected abstract void onComplete(int code);

	public void destroy() {
		mDestroyed = true;
	}

	boolean isDestroyed() {
		return mDestroyed;
	}
}
