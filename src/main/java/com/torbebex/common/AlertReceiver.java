/*
 * Turns an alarm broadcast into a status-bar notification and a long toast. The broadcast's
 * "class", "icon", "title", "msg" and "id" extras supply everything shown. The class name picks
 * the activity that a tap on the notification opens. If that class cannot be loaded, neither the
 * notification nor the toast appears.
 */
package com.torbebex.common;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AlertReceiver extends BroadcastReceiver {

	static int i = 1;

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		try {
			// Request code 0 with FLAG_UPDATE_CURRENT means all notifications aimed at the same
			// activity class share one pending intent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					new Intent(context, Class.forName(intent.getStringExtra("class"))), PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent).setSmallIcon(intent.getIntExtra("icon", 0)).setTicker(intent.getStringExtra("title")).setDefaults(Notification.DEFAULT_SOUND)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("msg"));
			Notification notification = builder.getNotification();
			// A missing "id" extra falls back to 1, and a later alert with the same id replaces
			// the notification already shown.
			manager.notify(intent.getIntExtra("id", 1) /* ID of notification */, notification);
			{
				GregorianCalendar now = new GregorianCalendar();
				now.setTimeInMillis(System.currentTimeMillis());
				// Logs the local time at which the alert fired, with the month shifted from
				// Calendar's zero base to 1–12.
				Log.e("WuXia", String.format("OK:  %d-%d-%d  %d:%d:%d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE), now.get(Calendar.HOUR_OF_DAY),
						now.get(Calendar.MINUTE), now.get(Calendar.SECOND)));
			}
			String msg = intent.getStringExtra("msg");
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
