/*
 * Stand-in for the Play in-app billing helper: a SKU's store listing, its title and price.
 */
package com.renmeza.snatch.inapp.util;

public class SkuDetails {

	private final String mSku;
	private final String mTitle;
	private final String mPrice;

	public SkuDetails(String sku, String title, String price) {
		mSku = sku;
		mTitle = title;
		mPrice = price;
	}

	public String getSku() {
		return mSku;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getPrice() {
		return mPrice;
	}
}
