/*
 * Plain holder of one init call's three values, handed on to InterfaceSDKCom.sdkInit; notices
 * posted after init reach the Lua function luaFuncId.
 */
package com.torbebex.common;

/**
 * What Lua gives SDKCom.initPlatform.
 */
public class InitInfo {
	public String appId;
	public String billingId;
	public int luaFuncId;

	public InitInfo(String appId, String billingId, int luaFuncId) {
		this.appId = appId;
		this.billingId = billingId;
		this.luaFuncId = luaFuncId;
	}
}
