/*
 * Stand-in for Google Play Billing's SkuDetails (the library is not on Maven Central): a product's
 * details, read from their JSON.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	private final JSONObject parsedJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		parsedJson = new JSONObject(jsonSkuDetails);
	}

	public String getSku() {
		return parsedJson.optString("productId");
	}
}
