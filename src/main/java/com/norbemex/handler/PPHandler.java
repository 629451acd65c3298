/*
 * Routes each message by its what code to the account or purchase object it was built with;
 * ASynPassport posts codes 0, 9, 10, 11, 12 and 13. Built through Handler's no-argument
 * constructor, it runs handleMessage on the looper of the thread that created it.
 */
package com.norbemex.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.norbemex.passport.IWYDAccount;
import com.norbemex.passport.IWYDPurchase;

public class PPHandler extends Handler{
	/**
	 * 账户
	 */
	private IWYDAccount account;
	private IWYDPurchase purchase;

	
	/**
	 * 获取currentAccount
	 */
	public IWYDAccount getAccount(){
		return this.account;
	}
	
	public IWYDPurchase getPurchase(){
		return this.purchase;
	}
	
	public PPHandler(IWYDAccount account,IWYDPurchase purchase){
		this.account = account;
		this.purchase = purchase;
	}
	
	public void initSDK(String config){
		 String SDKInitConfig="";
        if(config!= null && config.length()>0){
        	SDKInitConfig = config;
        }
		
		// Reached only with a non-empty config; null or "" leaves both SDKs untouched.
		if(SDKInitConfig !="" ){
			account.initSDK(SDKInitConfig);
			purchase.initSDK(SDKInitConfig);
		}
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		Log.e("handleMessage", "msg.what:"+msg.what);
		// msg.obj must be non-null for every message, because it is turned into a string before
		// the switch.
		String info = msg.obj.toString();
		switch (msg.what) {
		case 0:
			account.login(info);
			break;
		case 9:
			account.enterPlatform(info);
			break;
		case 10:
			account.appUpdate(info);
			break;
		case 11:
			purchase.startPurchase(info);
			break;
		case 12:
			account.others(info);
			break;
		case 13:
			purchase.others(info);
			break;
		default:
			Toast.makeText(account.getContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
