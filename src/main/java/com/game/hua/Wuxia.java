/*
 * Game activity that loads the native game library, initializes SDKCom, SDKTkData and PayTool on
 * creation, and answers the SDK interface calls. Pay requests arrive through asynPay, are mapped
 * from the product id to a numeric slot and passed to PayTool. Exit requests show a confirmation
 * dialog that ends the process through PayTool. A static handler lets other code drive the ad view
 * on the UI thread.
 */
package com.game.hua;

import a.game.casual.rpg.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.torbebex.common.Common;
import com.torbebex.common.ILuaCallback;
import com.torbebex.common.InitInfo;
import com.torbebex.common.InterfaceSDKCom;
import com.torbebex.common.SDKCom;
import com.torbebex.common.SDKTkData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;

public class Wuxia extends Cocos2dxActivity implements InterfaceSDKCom {
	static {
		// The native library loads when the class is initialized, before onCreate runs.
		System.loadLibrary("game");
	}

	protected static void LogE(String logMsg, Exception e) {
		Log.e("WuXia", logMsg, e);
		e.printStackTrace();
	}

	private MyAdActivity myAdActivity;
	/**
	 * Static so other classes can post to it; it is created in onCreate on the main thread, so
	 * messages are handled there.
	 */
	public static Handler handler;

	
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		PSNetwork.init(this);
		PSNative.init(this);
		super.onCreate(savedInstanceState);

		SDKCom.init(this);

		SDKTkData.init(this);
		// This must run before any pay request, since PayTool.pay uses the billing helper that
		// init builds.
		PayTool.init(this);
		myAdActivity = new MyAdActivity(this);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 88 carries a Bitmap in obj for the ad view; message 99 removes the ad
				// layout.
				case 88:
					myAdActivity.setImageBitmap((Bitmap) msg.obj);
					break;
				case 99:
					myAdActivity.removeAdsLayout();
					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void sdkInit(InitInfo info) {

	}

	@Override
	public int isLogined() {

		return 0;
	}

	private void initGame() {
	}

	@Override
	public HashMap<String, String> getUserinfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		return params;
	}

	@Override
	public void userLogin(int type) {
		try {
			Log.d("===================", "userlogin__");
		} catch (Exception e) {
			Log.d("login", "[baidu]login error!");
			Log.d("login", "[baidu]" + e.toString());
		}
	}

	@Override
	public void onLogout() {
	}

	@Override
	public void showToolBar() {
	}

	@Override
	public void hideToolBar() {
	}

	@Override
	public void userFeedback() {
	}

	@Override
	public void enterPlatform() {

	}

	@Override
	public void enterBBS() {

	}

	@Override
	public void onGamePause(int luaFuncId) {
	}

	@Override
	public void onGameExit(int luaFuncId) {
		tipDlg();

	}

	@Override
	public void asynPay(HashMap<String, String> orderParams, final int luaFuncId, final ILuaCallback luaCallback) {
		pay(orderParams, luaFuncId, luaCallback);

	}

	@Override
	public HashMap<String, String> parseOrder(HashMap<String, String> orderInfo) {
		// A missing or blank orderId is replaced with a new serial, and the same map is changed in
		// place and returned.
		String orderId = orderInfo.get("orderId");
		if (orderId == null || orderId.trim().equals("")) {
			orderId = Common.makeSerial();
			orderInfo.put("orderId", orderId);
		}
		return orderInfo;
	}

	@Override
	public void submitExtData(HashMap<String, String> params) {
	}

	private void pay(HashMap<String, String> orderParams, final int luaFuncId, final ILuaCallback luaCallback) {
		// Prints each order parameter to standard output before processing.
		Iterator<Map.Entry<String, String>> it = orderParams.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			System.out.println(entry.getKey() + ":" + entry.getValue());

		}

		// Product ids with an underscore end in their pay slot digit; others use slot 9
		int tool = 9;
		String productId = orderParams.get("productId");
		if (productId.contains("_")) {
			// Only the final character is read: pack_3 gives slot 3, pack_12 gives slot 2, and a
			// non-digit final character makes parseInt throw NumberFormatException.
			String tid = productId.substring(productId.length() - 1);
			tool = Integer.parseInt(tid);

			// Slots outside 1 to 8 show a toast and return without calling PayTool, so the Lua
			// callback never runs for that request.
			if (tool < 1 || tool > 8) {
				Toast.makeText(getContext(), "非法购买", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		PayTool.pay(tool, luaFuncId, luaCallback);

	}

	@Override
	public int getIcon() {
		return R.mipmap.ic_launcher;
	}

	private void tipDlg() {
		// Confirming calls PayTool.exitGame, which ends the process; cancelling just closes the
		// dialog.
		new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PayTool.exitGame();
					}
				}).setNegativeButton("取消", null).show();
	}



}
