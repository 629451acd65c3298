/*
 * Base for an account SDK adapter: PPHandler calls its initSDK, login, enterPlatform, appUpdate
 * and others, and results leave through the delegate that ASynPassport.initSDK assigns.
 * Implementing ValidationCallback lets it receive RunRequestThread results.
 */
package com.norbemex.passport;

import android.content.Context;

import com.norbemex.delegate.IPassportDelegate;
import com.norbemex.http.ValidationCallback;

public abstract class IWYDAccount implements ValidationCallback {
	
	/**
	 * context
	 */
	protected Context context;
	private IPassportDelegate delegate;
	
	public IWYDAccount(Context context){
		this.context = context;
	}
	/**
	 * 获取context
	 */
	public Context getContext(){
		return context;
	}
	
	public abstract void initSDK(String params);
	public abstract boolean login(String params);
	public abstract void enterPlatform(String params);
	public abstract void ValidationResultCallback(String data);
	public abstract void appUpdate(String params);
	/**
	 * Does nothing unless overridden.
	 */
	public void others(String params){};
	/**
	 * 获取delegate
	 */
	public IPassportDelegate getDelegate(){
		return delegate;
	}
	
	/**
	 * 为delegate赋值
	 */
	public void setDelegate(IPassportDelegate iDelegate){
		this.delegate = iDelegate;
	}
	
	
	
}
