/*
 * Base for a purchase SDK adapter: PPHandler calls initSDK, startPurchase and others, and the
 * delegate set by ASynPassport.initSDK carries outcomes back; others does nothing unless
 * overridden.
 */
package com.norbemex.passport;

import android.content.Context;

import com.norbemex.delegate.IPassportDelegate;

public abstract class IWYDPurchase {
	
	protected Context context;
	private IPassportDelegate delegate;
	public IWYDPurchase(Context context){
		this.context = context;
	}
	/**
	 * 获取context
	 */
	public Context getContext(){
		return context;
	}
	
	public abstract void initSDK(String params);
	public abstract void startPurchase(String params);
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
