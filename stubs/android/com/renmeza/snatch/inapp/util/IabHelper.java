/*
 * Stand-in for the Play in-app billing helper (Play billing can't be had): a plain stand-in.
 * Setup always succeeds, the inventory lists each SKU it is asked for with a title and a price,
 * and every purchase ends unpaid. The listeners are called at once, on the caller's thread.
 */
package com.renmeza.snatch.inapp.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static final String TAG = "IabHelper";

	private boolean mDebugLog = false;

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		logDebug("Setup done (billing stand-in).");
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * Lists each SKU asked for: "vault_20" becomes "20 Guesses" at "$1.99" (the number after the
	 * last "_", at ten guesses a dollar, less a cent).
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for (String sku : moreSkus) {
			String count = sku.substring(sku.lastIndexOf('_') + 1);
			String price = "$" + (Integer.parseInt(count) / 10 - 1) + ".99";
			inventory.addSkuDetails(new SkuDetails(sku, count + " Guesses", price));
		}
		logDebug("Inventory of " + moreSkus.size() + " SKUs.");
		listener.onQueryInventoryFinished(
				new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	/** Every purchase ends unpaid: the listener gets a failure and no purchase. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		logDebug("Purchase of " + sku + " not paid (billing stand-in).");
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
				"Purchase of " + sku + " not paid: billing is not available."), null);
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
