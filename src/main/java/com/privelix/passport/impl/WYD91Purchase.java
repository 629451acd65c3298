/*
 * Turns a JSON purchase request into an NdBuyInfo and starts an asynchronous SDK payment. The
 * payment result code is then mapped onto the current passport delegate's transaction callbacks.
 * initSDK does nothing, and others only adds a log line when the message is empty.
 */
package com.privelix.passport.impl;

import android.content.Context;
import android.util.Log;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdBuyInfo;
import com.norbemex.delegate.IPassportDelegate;
import com.norbemex.passport.ASynPassport;
import com.norbemex.passport.IWYDPurchase;

import org.json.JSONException;
import org.json.JSONObject;

public class WYD91Purchase extends IWYDPurchase {

	static final String TAG = "WYD91Purchase";
	
	public WYD91Purchase(Context context) {
		super(context);
		
	}
	
	// init SDK
	public void initSDK(String message) {
		//nothing to do.
	}
	
	@Override
	public void startPurchase(String message) {
		try {
			JSONObject jsonObject = new JSONObject(message);
			String strOrderId = "";
			String strProductname = "";
			double dPrice = 0.0;
			double dOrginalPrice = 0.0;
			int count = 1;
			String strDesription = "";
			NdBuyInfo buyInfo = new NdBuyInfo();
			// Missing propName, orderid or money keys keep the defaults: empty strings and a price
			// of 0.0.
			if (jsonObject.has("propName")){
				strProductname = jsonObject.getString("propName");
			}
			if (jsonObject.has("orderid")) {
				strOrderId = jsonObject.getString("orderid");
			}
			if (jsonObject.has("money")){
				dPrice = jsonObject.getDouble("money");
			}
			// Both the price and the original price are taken from "money"; for example,
			// {"money":6} sets both to 6.0.
			if (jsonObject.has("money")){
				dOrginalPrice = jsonObject.getDouble("money");
			}
			Log.i(TAG, "OrderId: " + strOrderId);
			buyInfo.setSerial(strOrderId);
			// Every order uses product id "1", a count of 1 and an empty description, whatever the
			// request contains.
			buyInfo.setProductId("1");
			buyInfo.setProductName(strProductname);
			buyInfo.setProductPrice(dPrice);
			buyInfo.setProductOrginalPrice(dOrginalPrice);
			buyInfo.setCount(count);
			buyInfo.setPayDescription(strDesription);
			NdCommplatform.getInstance().ndUniPayAsyn(buyInfo, getContext(), new NdMiscCallbackListener.OnPayProcessListener() {
				@Override
				public void finishPayProcess(int code) {
					IPassportDelegate pDelagate = null;
					if(ASynPassport.getCurrentPasspor() != null) {
						pDelagate = ASynPassport.getCurrentPasspor().getDelegate();
					}
					// Without a current passport or delegate, the result is logged and dropped.
					if(pDelagate == null) {
				        Log.e(TAG, "ASynPassport delegate null!");
						return;
					}
					// Code 0 completes the transaction and -18004 cancels it. -6004 and -4004
					// produce no delegate call, and any other code reports a failure.
					switch(code) {
					case 0:	
						pDelagate.onCompleteTransaction("");
						break;
					case -18004:
						pDelagate.onProductPurchaseCancel("");
						break;
					case -6004:
					case -4004:
						break;
					default:
						pDelagate.onProductPurchaseFail("");
						break;
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void others(String message) {
		super.others(message);
		// A null or empty message is only logged, after the base class has handled it.
		if(message == null || message.length() == 0)
			Log.e(TAG, "function[others] param json ");
	}
}
