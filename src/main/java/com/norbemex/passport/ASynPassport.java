/*
 * Bridges a host object, identified by the long cppObjAddr, to account and purchase SDK adapters.
 * The constructor builds the PassportDelegate that carries results back and queues the subclass's
 * init() on the main thread. initSDK(PPHandler) then installs the handler and gives account and
 * purchase that delegate. Request methods wrap their string in a Message with a fixed what code
 * and post it, so adapter calls run on the handler's thread rather than the caller's.
 */
package com.norbemex.passport;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.norbemex.delegate.IPassportDelegate;
import com.norbemex.delegate.PassportDelegate;
import com.norbemex.handler.PPHandler;

import wyd.adapter.WydExtenderBase;
import wyd.thirdparty.IWydPassport;

public abstract class ASynPassport extends IWydPassport {
	
	/**
	 * Set by setCurrentPasspor and by initSDK(PPHandler); getCurrentPasspor returns whichever ran
	 * last.
	 */
	private static ASynPassport shareASynPassport = null;
	
	private  String UID="";						//用户唯一ID
	private  boolean isLogon=false;				//判断是否登录
	private IPassportDelegate delegate;						//回调
	private static  Activity mainActivity;			//mainActivity
	private Message message;				//消息
	private PPHandler m_handler;
	
	public static ASynPassport getCurrentPasspor(){
		return shareASynPassport;
	}
	public static void setCurrentPasspor(ASynPassport pp){
		 shareASynPassport = pp;
	}
	
	
    /**
     * cppObjAddr becomes the delegate's handle and this object its callback target, so results
     * return through callbackByMethodName on this instance; init() is queued instead of called
     * here.
     */
    public ASynPassport(long cppObjAddr)
    {
		 super(cppObjAddr);
		 
		 PassportDelegate pdelegate = new PassportDelegate();
		 pdelegate.setDelegate(cppObjAddr);
		 pdelegate.setCallbackObject(this);
		 this.delegate = pdelegate;
		 
		 runOnMainThread(new PassportInitMainThreadRunnable(this,""){
	        public void run () {
	                init();
	        }
	    });
    }

    public abstract void init();    //由子类实现的初始化，在主线程调用

    abstract class PassportInitMainThreadRunnable implements Runnable
    {
        protected String    m_jsonArg;
        protected Object m_callbackObj;

        PassportInitMainThreadRunnable(Object obj, String args)
        {
            m_callbackObj = obj;
            m_jsonArg = args;
        }
    }
    
	/**
	 * Must run before the request methods and initSDK(String), which all use m_handler; the
	 * delegate is copied to account and purchase now, so a later setDelegate does not reach them.
	 */
	public void initSDK(PPHandler aHandler) {
		Log.e("ASynPassport","initSDK");
		this.m_handler=aHandler;
		shareASynPassport = this;
		this.m_handler.getAccount().setDelegate(getDelegate());
		this.m_handler.getPurchase().setDelegate(getDelegate());
	}
	
	/**
	 * 获取主Activity
	 */
	public static Activity getMainActivity(){
		// Re-reads the activity from WydExtenderBase on every call instead of keeping the first
		// one.
		mainActivity=WydExtenderBase.getActivity();
		return mainActivity;
	}
	
	public IPassportDelegate getDelegate() {
		return delegate;
	}
	
	 public void setDelegate(IPassportDelegate ipd)
	 {
		 this.delegate = ipd;
	 }

    /**
     * Code 0 here and 9 to 13 below must match the cases in PPHandler.handleMessage; an unmatched
     * code only produces a toast.
     */
    public void login(String params) {
    	Log.e("JF", "ASynLogon");
		message = Message.obtain();
		message.obj = params;
		message.what = 0;
		m_handler.sendMessage(message);
    }

    public void enterPlatform(String params) {
    	Log.e("JF", "ASynEnterPlatform");
		message = Message.obtain();
		message.obj = params;
		message.what = 9;
		m_handler.sendMessage(message);
    }

	public void appUpdate(String params) {
		Log.e("JF", "ASynAppUpdate");
		message = Message.obtain();
		message.obj = params;
		message.what = 10;
		m_handler.sendMessage(message);
	}

	public void startPurchase(String params) {
		Log.e("JF", "ASynStartPurchase");
		message = Message.obtain();
		message.obj = params;
		message.what = 11;
		m_handler.sendMessage(message);
	}

	public void isLogin(String params) {
    }

	public void logout(String params) {
	}

	public void others(String params) {
	}
	
	abstract class WydMainRunnable implements Runnable
    {
        public String m_args;

        WydMainRunnable(String args)
        {
            this.m_args = args;
        }
    }

	public String getVersion() {
		return null;
	}
	
	/**
	 * 在主线程(androidmain),调用函数处理消息
	 */
	public void initSDK(String params){
    	// m_handler.initSDK runs on the main thread and forwards params to both SDKs only when
    	// non-empty.
    	runOnMainThread(new WydMainRunnable(params)
        {
            public void run()
            {
            	if( null == m_handler ){
            		Log.e("initSDK 1111","null == m_handler");
            	}
            	m_handler.initSDK(m_args);
            }
            
        });
	}
	

	public void appVersionUpdate(String params) {
	}
	

	public String getLoginUin() {
		return UID;
	}

	public void setLoginUin(String params) {
		UID=params;
	}

	public boolean isLogon() {
		return isLogon;
	}

	public void accountOthers(String params) {
		Log.e("JF", "ASynStartPurchase");
		message = Message.obtain();
		message.obj = params;
		message.what = 12;
		m_handler.sendMessage(message);
	}
	public void purchaseOthers(String params) {
		Log.e("JF", "ASynStartPurchase");
		message = Message.obtain();
		message.obj = params;
		message.what = 13;
		m_handler.sendMessage(message);
	}


	
}
