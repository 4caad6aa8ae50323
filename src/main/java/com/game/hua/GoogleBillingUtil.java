/*
 * Wraps Google Play in-app billing behind one shared instance. Callers set three listeners, then
 * call build() to create the client and connect. On a good connection, the details of the nine
 * product ids are fetched and cached by id. purchaseInApp launches the store flow only when the
 * client is ready and the id's details are cached; the store's answer comes back through the
 * purchase listener set in build(). The listeners are called without null checks, so all three
 * must be set before build() and before any purchase.
 */
package com.game.hua;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play in-app billing for PayTool: connects, queries the products of the pay slots and buys them.
 */
public class GoogleBillingUtil {
	// Product id of each pay slot, 1 to 9
	private static final String[] inAppSKUS = { "item_1", "item_2", "item_3", "item_4", "item_5", "item_6", "item_7", "item_8", "item_9" };

	/**
	 * Created eagerly when the class loads, and getInstance returns this one object, so the
	 * listeners and cached details are shared by every caller.
	 */
	private static GoogleBillingUtil instance = new GoogleBillingUtil();
	private BillingClient billingClient;
	/**
	 * Filled only by a successful product query and keyed by product id; a later query overwrites
	 * entries with the same id.
	 */
	private Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
	private OnPurchaseFinishedListener onPurchaseFinishedListener;
	private OnQueryFinishedListener onQueryFinishedListener;
	private OnStartSetupFinishedListener onStartSetupFinishedListener;

	private GoogleBillingUtil() {
	}

	public static GoogleBillingUtil getInstance() {
		return instance;
	}

	public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
		onPurchaseFinishedListener = listener;
		return this;
	}

	public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
		onQueryFinishedListener = listener;
		return this;
	}

	public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
		onStartSetupFinishedListener = listener;
		return this;
	}

	public GoogleBillingUtil build() {
		// The client's context is PayTool.activity, so that field must already be set when build()
		// runs.
		billingClient = BillingClient.newBuilder(PayTool.activity).setListener(new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
				// OK with a list reports success; any other code, and OK with no list, report
				// failure with that code.
				if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
					onPurchaseFinishedListener.onPurchaseSuccess(purchases);
				} else {
					onPurchaseFinishedListener.onPurchaseFail(billingResult.getResponseCode());
				}
			}
		}).enablePendingPurchases().build();
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// onSetupSuccess runs before the query is sent, so the cache can still be empty
				// when that listener is called.
				if (billingResult.getResponseCode() == BillingResponseCode.OK) {
					onStartSetupFinishedListener.onSetupSuccess();
					queryInventoryInApp();
				} else {
					onStartSetupFinishedListener.onSetupFail(billingResult.getResponseCode());
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				onStartSetupFinishedListener.onSetupError();
			}
		});
		return this;
	}

	private void queryInventoryInApp() {
		SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(inAppSKUS)).setType(BillingClient.SkuType.INAPP).build();
		billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				// On failure the cache keeps what it had, so purchases of ids cached by an earlier
				// query still go through.
				if (billingResult.getResponseCode() != BillingResponseCode.OK || skuDetailsList == null) {
					onQueryFinishedListener.onQueryFail(billingResult.getResponseCode());
					return;
				}
				for (SkuDetails details : skuDetailsList) {
					skuDetailsMap.put(details.getSku(), details);
				}
				onQueryFinishedListener.onQuerySuccess(skuDetailsList);
			}
		});
	}

	/**
	 * Positions count from 1: 3 gives inAppSKUS[2], "item_3", while 0 or 10 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getItemSkuByPosition(int position) {
		return inAppSKUS[position - 1];
	}

	public void purchaseInApp(Activity activity, String sku) {
		// An id the query didn't return, or a call made before the query answers, finds no details
		// and ends in onPurchError.
		SkuDetails details = skuDetailsMap.get(sku);
		if (!billingClient.isReady() || details == null) {
			onPurchaseFinishedListener.onPurchError();
			return;
		}
		billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
	}

	public interface OnPurchaseFinishedListener {
		void onPurchaseSuccess(List<Purchase> purchases);

		void onPurchaseFail(int responseCode);

		void onPurchError();
	}

	public interface OnQueryFinishedListener {
		void onQuerySuccess(List<SkuDetails> details);

		void onQueryFail(int responseCode);

		void onQueryError();
	}

	public interface OnStartSetupFinishedListener {
		void onSetupSuccess();

		void onSetupFail(int responseCode);

		void onSetupError();
	}
}
