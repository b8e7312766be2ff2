/*
 * Stand-in for the Play in-app billing helper: a purchase of one SKU.
 */
package com.renmeza.snatch.inapp.util;

public class Purchase {

	private final String mSku;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
