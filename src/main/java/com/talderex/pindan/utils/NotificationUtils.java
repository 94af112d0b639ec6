package com.talderex.pindan.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.talderex.pindan.MainApp;
import com.talderex.pindan.R;
import com.talderex.pindan.app.MainActivity;
import com.talderex.pindan.app.StoryActivity;
import com.talderex.pindan.model.Notification;
import com.talderex.pindan.model.Story;

import org.parceler.Parcels;

/**
 * Posts push messages as system notifications. Needs no Context, so it can run on the push
 * worker thread.
 */
public class NotificationUtils {

    public static void showNotification(Notification notification) {
        MainApp app = MainApp.getApp();
        String text = NotificationHelper.getNotificationString(notification).toString().replace("##", "");
        show("notification", notification.id, text, NotificationHelper.getNotificationIntent(app, notification));
    }

    public static void showNewStory(Story story) {
        Intent intent = new Intent(MainApp.getApp(), StoryActivity.class)
                .putExtra("extra_story", Parcels.wrap(story));
        show("story", story.id, story.title, intent);
    }

    /**
     * Opens url when there is one, home otherwise.
     */
    public static void showAnnounce(String text, String url) {
        Intent intent = TextUtils.isEmpty(url) ? new Intent(MainApp.getApp(), MainActivity.class)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        show("announce", 0, text, intent);
    }

    /**
     * The tag keeps ids of different kinds apart; a later post with the same tag and id replaces
     * the earlier one.
     */
    private static void show(String tag, int id, String text, Intent intent) {
        Context app = MainApp.getApp();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(app, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        android.app.Notification n = new NotificationCompat.Builder(app)
                .setSmallIcon(R.drawable.ic_pindan)
                .setContentTitle(app.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(tag, id, n);
    }
}
