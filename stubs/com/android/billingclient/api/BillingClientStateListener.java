/*
 * Stand-in for Google Play Billing's BillingClientStateListener (the library is not on Maven Central).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult billingResult);

	void onBillingServiceDisconnected();
}
