package com.torbebex.common;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SDKTkData {

	private static Cocos2dxActivity m_baseInstance;

	public static void init(Cocos2dxActivity activity) {
		m_baseInstance = activity;
	}

	public static void onStart( String appId, String channelId ) {
		// m_baseInstance is set only by init, which SDKCom.init calls. Before that, it is null
		// and this call fails.
		m_baseInstance.runOnUiThread(new Runnable(){
			public void run(){
			}
		});
	}

	public static void setBaseInfo( String accountId, String accountName,
									int level, String gameServer )
	{
	}

	public static void onChargeRequest( String orderID, String iapId,
										double currencyAmount, String currencyType,
										double virtualCurrencyAmount, String paymentType )
	{
	}

	public static void onChargeSuccess(String orderID) {
	}

	public static void setLevel(int level)
	{
	}

}
