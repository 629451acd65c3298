/*
 * Holds a login state code together with the KTSNSUser it belongs to; both are set through
 * setters, nothing is parsed, and getId returns null.
 */
package com.elmetia.model;

import com.lanvotec.plugin.sns.KTSNSUser;
import com.elmetia.core.CellModel;

public class SnsLoginState implements CellModel {

	private int state;
	private KTSNSUser snsUser;
	
	@Override
	public String getId() {
		return null;
	}

	public KTSNSUser getSnsUser() {
		return snsUser;
	}

	public void setSnsUser(KTSNSUser snsUser) {
		this.snsUser = snsUser;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
