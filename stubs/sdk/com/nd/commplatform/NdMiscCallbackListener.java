package com.nd.commplatform;

/**
 * Stand-in for the 91 platform SDK's sign-in and pay listeners (see NdCommplatform).
 */
public class NdMiscCallbackListener {
	public interface OnLoginProcessListener {
		void finishLoginProcess(int code);
	}

	public interface OnPayProcessListener {
		void finishPayProcess(int code);
	}
}
