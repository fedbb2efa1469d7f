/*
 * Turns an incoming push broadcast into a system notification and an in-app broadcast. The text
 * comes from the "param2" extra, and nothing happens without it or without a positive stored user
 * id. The notification opens MainActivity at the current-order section when the text equals the
 * new-order constant and at the messages section otherwise; the same text is then rebroadcast
 * inside the app package.
 */
package com.peltario.taxisevendriver.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.peltario.core.T7Application;
import com.peltario.taxisevendriver.R;
import com.peltario.taxisevendriver.T7DriverApplication;
import com.peltario.taxisevendriver.ui.activities.MainActivity;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    public static final String PUSH_NOTIFICATION_RECEIVED_EXTRA_MESSAGE = "message";
    private static final String NEW_ORDER_PUSH_NOTIFICATION_CONTENT = "Вам был предложен заказ.";
    public static final String CHANNEL_ID = "taxi_seven_driver_push_channel";

    @Override
    public void onReceive(Context context, Intent intent) {
        T7DriverApplication app = T7DriverApplication.getInstance();

        Bundle extras = intent.getExtras();
        if (extras == null) return;
        String message = extras.getString("param2", null);
        if (message == null) return;

        String appPushName = app.getString(R.string.app_push_title);

        // Treats a null or non-positive id as signed out, so pushes are dropped before any
        // notification is shown.
        if (T7Application.getInstance().getSettings().getUserId() == null
                || T7Application.getInstance().getSettings().getUserId() <= 0) return;

        Intent notifyIntent = new Intent(T7Application.getInstance(), MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses a running MainActivity instead of stacking a new one,
        // which then receives the section through onNewIntent.
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Matching is by exact string equality, so any change to the server's wording sends new
        // orders to the messages section.
        if (!message.equals(NEW_ORDER_PUSH_NOTIFICATION_CONTENT))
            notifyIntent.putExtra(MainActivity.EXTRA_SHOW_SECTION, MainActivity.EXTRA_SECTION_MESSAGES);
        else
            notifyIntent.putExtra(MainActivity.EXTRA_SHOW_SECTION, MainActivity.EXTRA_SECTION_ORDER_CURRENT);

        // The millisecond clock cut to int gives each push its own request code, so pending
        // intents with different extras do not replace one another; two pushes a second apart get
        // codes differing by 1000.
        int notificationId = (int) System.currentTimeMillis();

        PendingIntent pendingIntent = PendingIntent.getActivity(T7Application.getInstance(), notificationId, notifyIntent, 0);

        NotificationManager manager = (NotificationManager) T7Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);


        // Channels exist only from API 26; creating one with an existing id does not reset its
        // settings, so this can run on every push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = context.getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(channelName.toString());

            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(T7DriverApplication.getInstance(), CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(appPushName)
                        .setContentText(message)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        if (manager != null)
            manager.notify(notificationId + 1, builder.build());

        Intent pushIntent = new Intent("com.peltario.taxisevendriver.PUSH_NOTIFICATION_RECEIVED");
        // The explicit package limits delivery to receivers in this app.
        pushIntent.setPackage(T7Application.getInstance().getPackageName());
        pushIntent.putExtra(PUSH_NOTIFICATION_RECEIVED_EXTRA_MESSAGE, message);
        T7Application.getInstance().sendBroadcast(pushIntent);
    }
}
