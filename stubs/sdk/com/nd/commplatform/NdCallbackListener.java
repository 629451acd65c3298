package com.nd.commplatform;

/**
 * Stand-in for the 91 platform SDK's generic result listener (see NdCommplatform).
 */
public class NdCallbackListener<T> {
	public void destroy() {
	}
}
