package com.nd.commplatform.entry;

/**
 * Stand-in for the 91 platform SDK's order given to pay (see NdCommplatform).
 */
public class NdBuyInfo {
	private String mSerial;
	private String mProductId;
	private String mProductName;
	private double mProductPrice;
	private double mProductOrginalPrice;
	private int mCount;
	private String mPayDescription;

	public void setSerial(String serial) {
		mSerial = serial;
	}

	public void setProductId(String productId) {
		mProductId = productId;
	}

	public void setProductName(String productName) {
		mProductName = productName;
	}

	public void setProductPrice(double price) {
		mProductPrice = price;
	}

	public void setProductOrginalPrice(double price) {
		mProductOrginalPrice = price;
	}

	public void setCount(int count) {
		mCount = count;
	}

	public void setPayDescription(String description) {
		mPayDescription = description;
	}
}
