/*
 * Turns an alarm broadcast into a notification that opens the app when tapped. onReceive reads the
 * title and a serialized reminder from the broadcast extras and restores it as a WCReminderVO or a
 * Reminder5VO, depending on the IsWcReminder flag. It packs the reminder into an intent that
 * launches MainLoading. On Android O and later the notification channel is created on first use by
 * ensureNotificationChannel, which relies on onReceive having set CHANNEL_ID and
 * notificationManager first.
 */
package com.fennofen.miotvgo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.fennofen.miotvgo.tablet.object.Reminder5VO;
import com.fennofen.miotvgo.tablet.object.WCReminderVO;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.io.IOException;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Fetched lazily in onReceive and reused by later broadcasts delivered to the same receiver
	 * instance.
	 */
	private NotificationManager notificationManager;
	private String CHANNEL_ID;

	/**
	 * Creates the channel only when none exists under CHANNEL_ID, so an existing channel's
	 * settings are left as they are; CHANNEL_ID and notificationManager must already be set.
	 */
	private void ensureNotificationChannel(final Context context) {
		if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {

			CharSequence name = context.getResources().getString(R.string.app_name);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
			mChannel.enableVibration(true);
			mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			mChannel.canBypassDnd();
			mChannel.setLightColor(Color.RED);
			notificationManager.createNotificationChannel(mChannel);
		}
	}

	@Override
	public void onReceive(final Context context, Intent callingIntent) {

		Random rand = new Random();
		// Notification id from 0 to 59999, so each alarm normally gets its own notification; an
		// alarm that draws an id already showing replaces that one.
		int randomNum = rand.nextInt(60000);
		CHANNEL_ID = "FennofenTVGO_Reminder_Notification";

		// The broadcast must carry extras, because a missing bundle makes getString throw. The
		// Reminders extra is expected to be a byte array that MioTVUtils.deserialize turns back
		// into the reminder object.
		Bundle bundle = callingIntent.getExtras();
		String alertTitle = bundle.getString("Title");
		boolean isWcReminder = bundle.getBoolean("IsWcReminder");

		Reminder5VO reminder5VO = null;
		WCReminderVO wcReminderVO = null;

		try {
			if (isWcReminder) {
				wcReminderVO = (WCReminderVO) MioTVUtils.deserialize((byte[]) bundle.getSerializable("Reminders"));
			} else {
				reminder5VO = (Reminder5VO) MioTVUtils.deserialize((byte[]) bundle.getSerializable("Reminders"));
			}
		} catch (IOException e) {
			// If reading or class lookup fails, the reminder stays null, but the notification is
			// still posted with a null extra.
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Tapping opens MainLoading, which forwards these extras to the loading screen it starts.
		launchIntent.setComponent(new ComponentName(context.getPackageName(), "com.fennofen.miotvgo.MainLoading"));
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Bundle bundleData = new Bundle();

		if (isWcReminder) {
			bundleData.putSerializable("wcReminderVO", wcReminderVO);
			launchIntent.putExtras(bundleData);
			if (wcReminderVO != null) {
				wcReminderVO.getMatchId();
			}
		} else {
			bundleData.putSerializable("Reminder5VO", reminder5VO);
			launchIntent.putExtras(bundleData);
			if (reminder5VO != null) {
				reminder5VO.getId();
			}
		}

		long timeInMiliseconds = SystemClock.currentThreadTimeMillis();
		PendingIntent pendingIntent =
				PendingIntent.getActivity(context, (int) timeInMiliseconds, launchIntent, PendingIntent.FLAG_ONE_SHOT);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context, CHANNEL_ID)
						.setSmallIcon(R.drawable.icon_small) // Use a small icon here
						.setContentTitle("StreamBox")
						.setContentIntent(pendingIntent)
						.setAutoCancel(true)
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setContentText(alertTitle); // This is the notification message shown to the user

		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// Channels exist only from API 26, so older versions ignore the channel id given to the
		// builder.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			ensureNotificationChannel(context);
		}

		notificationManager.notify(randomNum, mBuilder.build());
	}
}
