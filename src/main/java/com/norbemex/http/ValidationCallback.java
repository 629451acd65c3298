/*
 * Receives the single result string a RunRequestThread run delivers.
 */
package com.norbemex.http;

public interface ValidationCallback {
	
	/**将验证信息传递给外部接口
	 */
	public void ValidationResultCallback(String data);
}
