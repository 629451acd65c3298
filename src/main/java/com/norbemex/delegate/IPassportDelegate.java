/*
 * Callback contract for account and purchase results: each method takes one result string, and
 * most events come in success/fail pairs per operation. PassportDelegate turns each call into a
 * JSON message for the host side, forwarding only when the long handle stored through setDelegate
 * is nonzero.
 */
package com.norbemex.delegate;

public interface IPassportDelegate{
	void onInitSuccess(String value);
	void onInitFail(String value);
	void onLoginSuccess(String value);
	void onLoginFail(String value);
	void onLogoutSuccess(String value);
	void onLogoutFail(String value);
	void onRegisterSuccess(String value);
	void onRegisterFail(String value);
	void onCheck(String CheckValue);
	void onCheckResponeSuccess(String value);
	void onCheckResponeFail(String value);
	void onReloginSuccess(String value);
	void onReloginFail(String value);
	void onChangePasswordSuccess(String value);
	void onChangePasswordFail(String value);
	void onRetrievePasswordSuccess(String value);
	void onRetrievePasswordFail(String value);
	void onBindEMailSuccess(String value);
	void onBindEMailFail(String value);
	void onCompleteTransaction(String value);
	void onProductPurchaseFail(String value);
	void onProductPurchaseCancel(String value);
	long getDelegate(long delegate);
	void setDelegate(long delegate);
}
