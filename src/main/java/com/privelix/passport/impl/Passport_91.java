/*
 * Builds the account and purchase adapters on the main activity and passes both, wrapped in one
 * PPHandler, to the inherited initSDK.
 */
package com.privelix.passport.impl;

import com.norbemex.handler.PPHandler;
import com.norbemex.passport.ASynPassport;

public class Passport_91 extends ASynPassport {
	public Passport_91(long cppObject) {
		super(cppObject);
	}
	public void init() {
		WYD91Account account = new WYD91Account(ASynPassport.getMainActivity());
		WYD91Purchase purchase = new WYD91Purchase(ASynPassport.getMainActivity());
		this.initSDK(new PPHandler(account, purchase));
	}
}
