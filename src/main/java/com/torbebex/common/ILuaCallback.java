package com.torbebex.common;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Hands a result back to the Lua function luaFuncId.
 */
public interface ILuaCallback {
	void callback(Cocos2dxActivity activity, int luaFuncId, String param);
}
