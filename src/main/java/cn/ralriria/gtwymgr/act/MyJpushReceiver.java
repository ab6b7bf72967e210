/*
 * Handles push broadcasts so the launcher badge count stays in step with notifications. A received
 * notification raises the count stored in the default SharedPreferences by one. An opened one
 * lowers it by one, never below zero, and launches the splash screen. A remove action sets the
 * badge to zero. On the one manufacturer checked for, the badge is attached to a notification this
 * receiver builds in showNotification; elsewhere it is set with applyCount alone.
 */
package cn.ralriria.gtwymgr.act;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 自定义接收器
 */
public class MyJpushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyJpushReceiver";

    /**
     * ID of the last notification taken from the broadcast extras; showNotification posts under
     * it, so a repeated ID replaces the earlier notification.
     */
    private int notificationId = 0;
    /**
     * Working copy of the count only; each branch reloads it from the "badgeCount" preference
     * before changing it, so the count carries over between broadcasts.
     */
    private int badgeCount = 0;

    Notification.Builder mBuilder;
    Notification mNotification;
    NotificationManager mManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive: badgeCount=" + badgeCount);
        Log.e(TAG, "action=" + intent.getAction());
        // Any exception, such as a missing extras bundle, is caught and printed so it does not
        // escape onReceive.
        try {
            Bundle bundle = intent.getExtras();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                int storedCount = prefs.getInt("badgeCount", 0);
                // Example: a stored count of 3 becomes 4 and is written back with commit, which
                // writes synchronously before the badge is updated.
                badgeCount = storedCount + 1;
                prefs.edit().putInt("badgeCount", badgeCount).commit();
                notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

                // On this manufacturer the badge is applied through a notification object, so the
                // receiver posts its own notification with the pushed alert text and hands it the
                // count.
                if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                    showNotification(context, context.getResources().getString(R.string.app_name), bundle.getString(JPushInterface.EXTRA_ALERT), notificationId);
                    ShortcutBadger.applyNotification(context, mNotification, badgeCount);
                } else {
                    ShortcutBadger.applyCount(context, badgeCount);
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
                int storedCount = prefs.getInt("badgeCount", 0);
                // Example: a stored count of 4 becomes 3; a stored 0 would give -1, which is
                // clamped back to 0 below.
                badgeCount = storedCount - 1;
                if (badgeCount < 0) {
                    badgeCount = 0;
                }
                prefs.edit().putInt("badgeCount", badgeCount).commit();

                notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d(TAG, "点击了id=" + notificationId + ",badgeCount=" + badgeCount);
                if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                    Intent i = new Intent();
                    i.setClass(context, SplashAct.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    // mNotification is set only by showNotification; if that did not run in this
                    // call, it is still unset here.
                    ShortcutBadger.applyNotification(context, mNotification, badgeCount);
                } else {
                    ShortcutBadger.applyCount(context, badgeCount);
                    Intent i = new Intent();
                    i.setClass(context, SplashAct.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

            } else if ("com.rg.fragmentdemo.REMOVE_BADGE".equals(intent.getAction())) {
                removeBadgeNum(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(Context context, String title, String text, int id) {
        if (mManager == null) {
            mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Any notification already shown under this ID is removed before the new one is posted.
        mManager.cancel(id);
        mBuilder = new Notification.Builder(context);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);

        Intent intent = new Intent();
        // A tap sends the opened action with the same ID, the action onReceive handles by
        // decrementing the count.
        intent.setAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
        intent.addCategory("cn.ralriria.gtwymgr.act");
        Bundle bundle = new Bundle();
        bundle.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        intent.putExtras(bundle);
        // The ID doubles as the request code, so each notification keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of one already made for that ID.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);  //点击打开，消除
        mBuilder.setContentIntent(pendingIntent);
        mNotification = mBuilder.build();
        // Makes the notification dismiss itself when tapped.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mManager.notify(id, mNotification);
    }


    private void removeBadgeNum(Context context) {
        // Sets the badge to zero in the same two ways onReceive sets it; the stored preference
        // count is left unchanged.
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            ShortcutBadger.applyNotification(context, mNotification, 0);
        } else {
            ShortcutBadger.applyCount(context, 0);
        }
    }

}
