package com.nd.commplatform.entry;

/**
 * Stand-in for the 91 platform SDK's order given to pay (see NdCommplatform); pay never succeeds,
 * so nothing reads the order.
 */
public class NdBuyInfo {
	public void setSerial(String serial) {
	}

	public void setProductId(String productId) {
	}

	public void setProductName(String productName) {
	}

	public void setProductPrice(double price) {
	}

	public void setProductOrginalPrice(double price) {
	}

	public void setCount(int count) {
	}

	public void setPayDescription(String description) {
	}
}
