/*
 * Static bridge between Lua game code and a platform implementation of InterfaceSDKCom registered
 * through init. Most requests become a Message whose what code picks an InterfaceSDKCom call, and
 * mHandler runs that call on its own thread. isLogined, getUserinfo, getPackageName, onLogout and
 * the order parsing in asynPay call the implementation directly on the caller's thread. Results
 * return to Lua through runLuaFuncOnGL. init must run first, because the handler and most methods
 * dereference mSDKCom.
 */
package com.torbebex.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SDKCom {
	/**
	 * Set only by init and shared by the handler and the static methods.
	 */
	protected static InterfaceSDKCom mSDKCom = null;
	/**
	 * Lua callback stored by initPlatform for postNotice, where -1 means none has been registered
	 * yet.
	 */
	private static int luaFuncId = -1;
	protected static Handler mHandler;
	static {
		// The handler binds to the looper of the thread that first loads SDKCom, and its what
		// codes 1–11 must match the numbers used by the sender methods below.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					mSDKCom.userLogin(msg.arg1);
					break;
				case 2:
					mSDKCom.sdkInit((InitInfo) msg.obj);
					break;
				case 3:
					mSDKCom.showToolBar();
					break;
				case 4:
					mSDKCom.hideToolBar();
					break;
				case 5:
					mSDKCom.userFeedback();
					break;
				case 6:
					mSDKCom.enterPlatform();
					break;
				case 7:
					mSDKCom.enterBBS();
					break;
				case 8:
					// Passing true for bRelease frees the Lua function after its single call, so a
					// payment callback id is good for one result only.
					mSDKCom.asynPay((HashMap<String, String>) msg.obj, msg.arg1, new ILuaCallback() {
						@Override
						public void callback(Cocos2dxActivity activity, int luaFuncId, String param) {
							SDKCom.runLuaFuncOnGL(activity, luaFuncId, param, true);
						}
					});
					break;
				case 9:
					mSDKCom.onGamePause(msg.arg1);
					break;
				case 10:
					mSDKCom.onGameExit(msg.arg1);
					break;
				case 11:
					mSDKCom.submitExtData((HashMap<String, String>) msg.obj);
					break;
				}
			}
		};
	}

	private SDKCom() {
	}

	/**
	 * Waits 500 ms on mHandler, then runs the Lua call on the GL thread. When bRelease is false
	 * the function stays registered, which lets postNotice reuse one id many times.
	 */
	public static void runLuaFuncOnGL(final Cocos2dxActivity activity, final int luaFuncId, final String param, final boolean bRelease) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncId, param);
						if (bRelease) {
							Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncId);
						}
					}
				});
			}
		}, 500);
	}

	public static void init(InterfaceSDKCom sdkCom) {
		mSDKCom = sdkCom;
		// The implementation must also be a Cocos2dxActivity, or this cast throws.
		SDKTkData.init((Cocos2dxActivity) sdkCom);
	}

	public static void initPlatform(String appId, String billingId, int luaFuncId) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = new InitInfo(appId, billingId, luaFuncId);
		mHandler.sendMessage(msg);
		SDKCom.luaFuncId = luaFuncId;
	}

	public static int isLogined() {
		return mSDKCom.isLogined();
	}

	/**
	 * Login is queued only when isLogined returns something other than 1.
	 */
	public static void login(int luaFuncId) {
		if (isLogined() != 1) {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = luaFuncId;
			mHandler.sendMessage(msg);
		}
	}

	public static void showToolBar() {
		Message msg = new Message();
		msg.what = 3;
		mHandler.sendMessage(msg);
	}

	public static void hideToolBar() {
		Message msg = new Message();
		msg.what = 4;
		mHandler.sendMessage(msg);
	}

	public static HashMap<String, String> getUserinfo() {
		return mSDKCom.getUserinfo();
	}

	public static void userFeedback() {
		Message msg = new Message();
		msg.what = 5;
		mHandler.sendMessage(msg);
	}

	public static void enterPlatform() {
		Message msg = new Message();
		msg.what = 6;
		mHandler.sendMessage(msg);
	}

	public static void enterBBS() {
		Message msg = new Message();
		msg.what = 7;
		mHandler.sendMessage(msg);
	}

	public static void pause(int luaFuncId) {
		Message msg = new Message();
		msg.what = 9;
		msg.arg1 = luaFuncId;
		mHandler.sendMessage(msg);
	}

	public static void back(int luaFuncId) {
		Message msg = new Message();
		msg.what = 10;
		msg.arg1 = luaFuncId;
		mHandler.sendMessage(msg);
	}

	public static String getPackageName() {
		return mSDKCom.getClass().getPackage().getName();
	}

	/**
	 * parseOrder runs synchronously here, and the same map object is both returned and handed to
	 * the handler for payment.
	 */
	public static HashMap<String, String> asynPay(HashMap<String, String> playerInfo, final int luaFuncId) {
		HashMap<String, String> orderInfo = mSDKCom.parseOrder(playerInfo);
		Message msg = new Message();
		msg.what = 8;
		msg.obj = orderInfo;
		msg.arg1 = luaFuncId;
		mHandler.sendMessage(msg);
		return orderInfo;
	}

	/**
	 * Reads the first line of /proc/meminfo. For example, "MemTotal: 2048000 kB" splits into three
	 * fields, and 2048000 / 1024 gives "2000" MB with integer division. On IOException the method
	 * returns "0".
	 */
	private static String getTotalMemory() {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long totalMemory = 0;
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader reader = new BufferedReader(fileReader, 8192);
			firstLine = reader.readLine();// 读取meminfo第一行，系统内存大小

			fields = firstLine.split("\\s+");
			for (String num : fields) {
				Log.i(firstLine, num + "\t");
			}

			totalMemory = Integer.parseInt(fields[1]) / 1024;// 获得系统总内存，单位是KB，除以1024转换为MB
			reader.close();

		} catch (IOException e) {
		}
		System.out.println("Total Memory:" + totalMemory);
		return String.valueOf(totalMemory);
	}

	public static HashMap<String, String> getDeviceInfo() {
		TelephonyManager tm = (TelephonyManager) mSDKCom.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		HashMap<String, String> info = new HashMap<String, String>();
		// 获取手机唯一标识码
		info.put("deviceUUID", tm.getDeviceId());
		info.put("deviceType", Build.MODEL);
		info.put("deviceVersion", Build.VERSION.RELEASE);
		info.put("DeviceId", tm.getDeviceId());
		info.put("NetworkType", String.valueOf(tm.getNetworkType()));
		info.put("sdkVersion", String.valueOf(Build.VERSION.SDK_INT));
		info.put("totalMemory", getTotalMemory());
		return info;
	}

	public static void submitExtData(HashMap<String, String> info) {
		Message msg = new Message();
		msg.what = 11;
		msg.obj = info;
		mHandler.sendMessage(msg);
	}

	public static void onLogout() {
		mSDKCom.onLogout();
	}

	public static void postNotice(String info) {
		if (luaFuncId != -1) {
			runLuaFuncOnGL((Cocos2dxActivity) mSDKCom.getActivity(), luaFuncId, info, false);
		}
	}

	/**
	 * Each id gets its own action string, so its pending intent differs from the others. Adding
	 * the same id again replaces that alarm.
	 */
	public static void addPushNotice(HashMap<String, String> param) {// add
																		// alarm
		AlarmManager am;
		PendingIntent pi = null;
		am = (AlarmManager) mSDKCom.getActivity().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.MY_ALERT_RECEIVER_" + param.get("id"));
		intent.putExtra("title", param.get("title"));
		// A non-numeric id throws here before any alarm is set.
		intent.putExtra("id", Integer.parseInt(param.get("id")));
		intent.putExtra("msg", param.get("msg"));
		intent.putExtra("icon", mSDKCom.getIcon());
		// The alert receiver loads this class name to build the notification's tap target.
		intent.putExtra("class", mSDKCom.getActivity().getClass().getName());
		pi = PendingIntent.getBroadcast(mSDKCom.getActivity(), 0, intent, 0);
		// "time" is an hour of day; the target lands at minute 0, second 0 of that hour.
		int hour = Integer.parseInt(param.get("time"));
		long baseTime = System.currentTimeMillis();
		GregorianCalendar nowTime = new GregorianCalendar();
		nowTime.setTimeInMillis(baseTime);
		GregorianCalendar targetTime = new GregorianCalendar(nowTime.get(Calendar.YEAR), nowTime.get(Calendar.MONTH), nowTime.get(Calendar.DATE), hour, 0);
		long offset = targetTime.getTimeInMillis() - nowTime.getTimeInMillis();
		// For example, at 20:30 with hour 9 the offset is −11.5 h, and adding a day gives +12.5 h,
		// which is 09:00 tomorrow.
		if (offset < 0) {
			offset += AlarmManager.INTERVAL_DAY;
		}
		{
			GregorianCalendar alarmTime = new GregorianCalendar();
			alarmTime.setTimeInMillis(baseTime + offset);
			Log.e("WuXia", String.format("%d-%d-%d  %d:%d:%d", alarmTime.get(Calendar.YEAR), alarmTime.get(Calendar.MONTH) + 1, alarmTime.get(Calendar.DATE), alarmTime.get(Calendar.HOUR_OF_DAY),
					alarmTime.get(Calendar.MINUTE), alarmTime.get(Calendar.SECOND)));
		}
		// RTC_WAKEUP wakes the device, and the alarm repeats every 24 hours from the first firing.
		am.setRepeating(AlarmManager.RTC_WAKEUP, baseTime + offset, AlarmManager.INTERVAL_DAY, pi);
	}
}
