/*
 * Stand-in for Google Play Billing's BillingResult (the library is not on Maven Central).
 */
package com.android.billingclient.api;

public class BillingResult {
	private final int responseCode;

	BillingResult(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
