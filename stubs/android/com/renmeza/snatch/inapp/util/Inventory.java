/*
 * Stand-in for the Play in-app billing helper: the SKU details a query returned.
 */
package com.renmeza.snatch.inapp.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

	Inventory() {
	}

	/** The details of the SKU, or null when it was not queried. */
	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	void addSkuDetails(SkuDetails details) {
		mSkuMap.put(details.getSku(), details);
	}
}
