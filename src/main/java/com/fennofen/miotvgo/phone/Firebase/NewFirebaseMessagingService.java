/*
 * Receives Firebase Cloud Messaging messages and turns data payloads into visible notifications.
 * For each data message, onMessageReceived copies the payload into instance fields, then calls
 * showNotification, which reads those fields. showNotification builds a tap intent carrying a
 * NotiInfo into MainLoading, creates the notification channel on Android O and later, and
 * optionally downloads a large image. Each shown push is then logged as a pushnotification_receive
 * analytics event. New tokens are registered remotely and stored in AppConfig.fcmToken.
 */
package com.fennofen.miotvgo.phone.Firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fennofen.miotvgo.MainLoading;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.bean.NotiInfo;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class NewFirebaseMessagingService extends FirebaseMessagingService {

    private static final String logTag = NewFirebaseMessagingService.class.getSimpleName();

    /**
     * Fetched lazily on the first showNotification call and reused afterwards;
     * createNotificationChannel relies on it already being set.
     */
    private NotificationManager notificationManager;

    /**
     * Per-message state written by onMessageReceived and read by showNotification. These fields
     * keep their values between messages until the next message overwrites them.
     */
    private String channelId;
    private String title;
    private String message;
    private String imageUrl = "";
    private String actionId;
    private String messageId;
    private String actionName;
    private String actionPath;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if(remoteMessage == null)
            return;

        Logger.debug("onMessageReceived From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // The channel id comes from a string resource, so every notification posted here
            // shares one channel.
            channelId = getResources().getString(R.string.fb_channel_id);
            // Fields other than actionName and actionPath stay null when their key is missing.
            // actionName and actionPath default to "" instead.
            title = remoteMessage.getData().get("dataTitle");
            message = remoteMessage.getData().get("dataMessage");
            messageId = remoteMessage.getData().get("dataId");
            imageUrl = remoteMessage.getData().get("imageURL");
            actionId = remoteMessage.getData().get("actionId");
            actionName = remoteMessage.getData().get("actionName") == null ? "" : remoteMessage.getData().get("actionName");
            actionPath = remoteMessage.getData().get("actionPath") == null ? "" : remoteMessage.getData().get("actionPath");

            System.out.println("Data Payload");
            // Must come after the field assignments above, because showNotification reads them
            // rather than taking parameters.
            showNotification();

            // Logged after the notification is posted; a missing dataId is sent as "".
            FloatBaseApplication.firebaseAnalytics.logEvent(
                    FirebaseEventBundles.EventNames.pushNotificationReceive,
                    FirebaseEventBundles.getInstance().buildPushBundle(messageId != null ? messageId : "")
            );

        }

        Logger.debug("Data : " + remoteMessage.getData().toString());
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // These assignments run after showNotification, so they change only the fields and not
            // any notification already posted for this message.
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
            imageUrl = remoteMessage.getNotification().getIcon();
            Logger.debug("Notification Payload");
        }

    }

    @Override
    public void onNewToken(String token) {
        // Same token handling as onTokenRefresh: register remotely and store in
        // AppConfig.fcmToken.
        MioTVUtils.registerFirebaseToken(token);
        // Registration is started before the token is stored, the reverse of the order in
        // FirebaseIDService.
        AppConfig.fcmToken = token;
    }

    /**
     * Creates the channel only when none with channelId exists. Android keeps an existing
     * channel's settings, so later edits to vibration, light or importance here do not reach
     * devices that already have the channel. Requires API 26, which showNotification checks before
     * calling.
     */
    private void createNotificationChannel() {
        NotificationChannel existingChannel = notificationManager.getNotificationChannel(channelId);
        if(existingChannel == null) {
            CharSequence name = getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            channel.canBypassDnd();
            channel.setLightColor(Color.RED);
            // Register the channel with the system
            notificationManager.createNotificationChannel(channel);

        }
    }

    /**
     * Fetches and decodes the image synchronously on the calling thread. Any exception is printed
     * and yields null, and decodeStream may also return null for data that is not an image.
     */
    private Bitmap downloadBitmap(String imageUrl) {
        Bitmap bitmap = null;
        try {
            // Download Image from URL
            URL url = new URL(imageUrl);
            HttpURLConnection connection  = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            // Decode Bitmap
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Posts one notification built from the current fields. The tap opens MainLoading in a cleared
     * task, carrying action and message ids in a NotiInfo extra.
     */
    private void showNotification() {

        if(notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        Random generator = new Random();
        // A random id in 0..59999 means a new push normally appears beside earlier ones instead of
        // replacing them, although two pushes can draw the same id.
        final int notifyId = generator.nextInt(60000);

        NotiInfo notiInfo = new NotiInfo();
        notiInfo.setActionId(actionId);
        notiInfo.setMessageId(messageId);
        notiInfo.setActionName(actionName);
        notiInfo.setActionPath(actionPath);

        Intent intent = new Intent(this, MainLoading.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("NOTIINFO", notiInfo);
        // The request code comes from the thread's CPU time, so PendingIntents from different
        // pushes usually differ, and one push's extras do not replace another's. FLAG_ONE_SHOT
        // lets each intent fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int)SystemClock.currentThreadTimeMillis(), intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.noti_temp_smallicon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setSound(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI)
                .setColor(Color.RED)
                .setContentIntent(pendingIntent);

        // On O and later the channel must exist before notify, or the system drops the
        // notification.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // build channel
            createNotificationChannel();
        }

        // With an image URL, the expanded view shows the downloaded picture with the message as
        // summary; a failed download passes a null bitmap. Without one, the full message text is
        // shown instead.
        if(!TextUtils.isEmpty(imageUrl)) {
            Bitmap bitmap = downloadBitmap(imageUrl);
            NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
            bigPicStyle.setSummaryText(message);
            bigPicStyle.bigPicture(bitmap);
            notificationBuilder.setStyle(bigPicStyle);
        } else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            notificationBuilder.setStyle(bigTextStyle);
        }

        notificationManager.notify(notifyId, notificationBuilder.build());

    }

}
