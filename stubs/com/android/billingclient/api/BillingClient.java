/*
 * Stand-in for Google Play Billing's BillingClient (the library is not on Maven Central): no store is
 * reached. It connects at once, knows every product it is asked for, and answers unpaid: a launched
 * purchase comes back as cancelled by the user. Only a test's own call to payNextPurchase() makes the
 * next launched purchase pay; the Purchase is then built from the product that was launched.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class BillingClient {
	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
	}

	public interface SkuType {
		String INAPP = "inapp";
	}

	private static boolean payNext = false;

	public static void payNextPurchase() {
		payNext = true;
	}

	private final PurchasesUpdatedListener listener;
	private boolean ready = false;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	public void startConnection(BillingClientStateListener stateListener) {
		ready = true;
		stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	public boolean isReady() {
		return ready;
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
		List<SkuDetails> details = new ArrayList<SkuDetails>();
		try {
			for (String sku : params.skus) {
				details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.type).toString()));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!payNext) {
			listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
			return new BillingResult(BillingResponseCode.OK);
		}
		payNext = false;
		List<Purchase> purchases = new ArrayList<Purchase>();
		try {
			long now = System.currentTimeMillis();
			String json = new JSONObject().put("productId", params.skuDetails.getSku()).put("orderId", "GPA." + now)
					.put("purchaseTime", now).put("purchaseToken", UUID.randomUUID().toString()).toString();
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
			purchases.add(new Purchase(json, Base64.getEncoder().encodeToString(digest)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
		return new BillingResult(BillingResponseCode.OK);
	}
}
