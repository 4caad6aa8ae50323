/*
 * Drives SDKCom's static calls on a launched game activity and reads what Lua would get from the
 * Lua bridge's log. It covers notices before and after platform init, login, paid and unpaid
 * purchases with their product-slot rules, device info, and a daily push notice from alarm to
 * notification. The billing client here answers every launched purchase as unpaid unless
 * payNextPurchase was called just before.
 */
package com.torbebex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.game.casual.rpg.R;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.game.hua.Wuxia;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKComTest {
	private Wuxia activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(Wuxia.class).setup().get();
	}

	/** What the Lua function luaFuncId got, or null when nothing reached it within a few seconds. */
	private static String luaGot(int luaFuncId) throws InterruptedException {
		// Polls up to 100 times, each time advancing the main looper's clock by 100 ms and
		// sleeping 20 ms of real time, so answers posted from other threads are also caught. It
		// returns the text after "call <id> ", for example "hi" from "call 7 hi".
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
				if (item.msg.startsWith("call " + luaFuncId + " ")) {
					return item.msg.substring(("call " + luaFuncId + " ").length());
				}
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static boolean luaReleased(int luaFuncId) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			// An exact match, so "release 31" is never taken for id 3.
			if (item.msg.equals("release " + luaFuncId)) {
				return true;
			}
		}
		return false;
	}

	private static HashMap<String, String> order(String productId, String orderId) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("productId", productId);
		// Leaving orderId out makes asynPay create one.
		if (orderId != null) {
			info.put("orderId", orderId);
		}
		return info;
	}

	@Test
	public void noticesReachLuaOnlyAfterPlatformInit() throws Exception {
		SDKCom.postNotice("early");
		// A notice sent before initPlatform reaches no Lua function, and luaGot(-1) finds no call
		// logged with id -1.
		assertNull(luaGot(-1));
		SDKCom.initPlatform("app", "bill", 7);
		SDKCom.postNotice("hi");
		assertEquals("hi", luaGot(7));
		// No release is logged for 7, so the notice function stays available for later notices.
		assertFalse(luaReleased(7));
	}

	@Test
	public void loginReachesTheGameWhileLoggedOut() {
		assertEquals(0, SDKCom.isLogined());
		SDKCom.login(5);
		// login(5) shows its effect only after the main looper is idled, so its work is posted
		// there rather than run inside the call.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("userlogin__", ShadowLog.getLogsForTag("===================").get(0).msg);
	}

	@Test
	public void paidPurchaseHandsLuaThePurchase() throws Exception {
		BillingClient.payNextPurchase();
		// asynPay returns the order at once with a made-up, non-empty orderId. The paid result
		// reaches Lua later as "0#<purchase JSON>#<signature>", and gold_3 buys slot 3, item_3.
		HashMap<String, String> order = SDKCom.asynPay(order("gold_3", null), 21);
		assertTrue(order.get("orderId").length() > 0);
		String[] answer = luaGot(21).split("#");
		assertEquals("0", answer[0]);
		assertEquals("item_3", new JSONObject(answer[1]).getString("productId"));
		assertTrue(answer[2].length() > 0);
	}

	@Test
	public void purchaseRules() throws Exception {
		// Unpaid: a given orderId is kept, a missing one is made anew each time
		HashMap<String, String> order = SDKCom.asynPay(order("gold_3", "A1"), 31);
		// An unpaid purchase keeps the given orderId, sends Lua "1", releases the Lua function and
		// shows the failure toast.
		assertEquals("A1", order.get("orderId"));
		assertEquals("1", luaGot(31));
		assertTrue(luaReleased(31));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("充值失败，请联系客服"));
		assertNotEquals(SDKCom.asynPay(order("gold_1", null), 32).get("orderId"), SDKCom.asynPay(order("gold_1", null), 33).get("orderId"));

		// Slots outside 1 to 8 buy nothing
		shadowOf(Looper.getMainLooper()).idle();
		ShadowToast.reset();
		// gold_0 and gold_9 reach no Lua function, and each shows one toast, the last one carrying
		// the rejection text.
		SDKCom.asynPay(order("gold_0", null), 34);
		SDKCom.asynPay(order("gold_9", null), 35);
		assertNull(luaGot(34));
		assertNull(luaGot(35));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("非法购买", ShadowToast.getTextOfLatestToast());

		// A product id without "_" buys slot 9
		BillingClient.payNextPurchase();
		SDKCom.asynPay(order("vip", null), 36);
		assertEquals("item_9", new JSONObject(luaGot(36).split("#")[1]).getString("productId"));
	}

	@Test
	public void deviceInfoReadsTheDevice() throws Exception {
		HashMap<String, String> info = SDKCom.getDeviceInfo();
		BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
		// The first line of /proc/meminfo holds MemTotal in kB. Stripping non-digits and dividing
		// by 1024 gives whole MB, so 16384256 kB gives 16000.
		long memTotalKb = Long.parseLong(reader.readLine().replaceAll("\\D", ""));
		reader.close();
		assertEquals(String.valueOf(memTotalKb / 1024), info.get("totalMemory"));
		assertEquals("35", info.get("sdkVersion"));
		assertEquals(Build.MODEL, info.get("deviceType"));
		assertEquals(Build.VERSION.RELEASE, info.get("deviceVersion"));
	}

	@Test
	public void dailyNoticeFiresAtItsHour() throws Exception {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", "2");
		param.put("title", "Daily gift");
		param.put("msg", "Come and collect it");
		param.put("time", "20");
		SDKCom.addPushNotice(param);
		// Adding the same id twice leaves one alarm, so a notice with an existing id replaces the
		// old one instead of adding a second.
		SDKCom.addPushNotice(param);

		Calendar next = Calendar.getInstance();
		long now = next.getTimeInMillis();
		next.set(Calendar.HOUR_OF_DAY, 20);
		next.set(Calendar.MINUTE, 0);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// The expected trigger is 20:00:00.000 today, or tomorrow if that time has passed; at
		// 21:15, for example, it moves to the next day's 20:00.
		if (next.getTimeInMillis() < now) {
			next.add(Calendar.DATE, 1);
		}
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals(next.getTimeInMillis(), alarms.get(0).triggerAtTime);
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).interval);
		// The date is written year-month-day, with the month counted from 1 and no zero padding.
		String day = String.format("%d-%d-%d ", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DATE));
		assertTrue(ShadowLog.getLogsForTag("WuXia").get(0).msg.startsWith(day));

		// Firing the alarm's PendingIntent shows one notification with the title, text and
		// launcher icon, which opens Wuxia when tapped, plus a toast of the message.
		alarms.get(0).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, notifications.size());
		Notification notification = notifications.get(0);
		assertEquals("Daily gift", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come and collect it", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
		assertEquals(Wuxia.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("Come and collect it", ShadowToast.getTextOfLatestToast());
		Calendar today = Calendar.getInstance();
		String firedDay = String.format("OK:  %d-%d-%d ", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
		assertTrue(ShadowLog.getLogsForTag("WuXia").get(2).msg.startsWith(firedDay));
	}
}
