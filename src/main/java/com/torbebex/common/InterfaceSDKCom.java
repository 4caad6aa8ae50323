/*
 * Each method is one operation the game's Lua side can ask for. SDKCom calls the implementing
 * activity for it, and getActivity hands SDKCom that Activity.
 */
package com.torbebex.common;

import android.app.Activity;

import java.util.HashMap;

/**
 * What a game's platform activity gives SDKCom: SDKCom forwards each Lua call to it.
 */
public interface InterfaceSDKCom {
	Activity getActivity();

	void sdkInit(InitInfo info);

	int isLogined();

	HashMap<String, String> getUserinfo();

	void userLogin(int type);

	void onLogout();

	void showToolBar();

	void hideToolBar();

	void userFeedback();

	void enterPlatform();

	void enterBBS();

	void onGamePause(int luaFuncId);

	void onGameExit(int luaFuncId);

	/**
	 * The outcome reaches Lua later, through luaCallback to luaFuncId, rather than as a return
	 * value.
	 */
	void asynPay(HashMap<String, String> orderParams, int luaFuncId, ILuaCallback luaCallback);

	HashMap<String, String> parseOrder(HashMap<String, String> orderInfo);

	void submitExtData(HashMap<String, String> params);

	int getIcon();
}
