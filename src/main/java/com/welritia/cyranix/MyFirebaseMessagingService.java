/*
 * Turns Firebase data messages into one of two notifications, but only when no running task has a
 * top activity from this app. An optional otherData JSON field picks the kind. A play payload with
 * a t_id, or one that fails partway through reading, yields a custom join notification with join
 * and cancel buttons. Anything else yields a standard notification that opens LoginActivity, with
 * a big picture for offer type 1. The join notification uses the fixed id 2078; CancelReceiver
 * cancels that id and clears the from-notification flag set when it was posted. New tokens are
 * stored in preferences under GCM_ID.
 */
package com.welritia.cyranix;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.utils.PreferenceManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Stays empty unless the play branch reads pp; the join notification loads its picture
        // from this value.
        String playPictrue = "";

        // Messages with an empty data map produce no notification.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();

            // no notification while a task of this app is running
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Without an ActivityManager the list is null, the check is skipped and a notification
            // is still posted.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager != null ? activityManager.getRunningTasks(Integer.MAX_VALUE) : null;
            if (runningTasks != null) {
                for (int i = 0; i < runningTasks.size(); i++) {
                    // A match on any task, not only the foreground one, suppresses the
                    // notification.
                    if (runningTasks.get(i).topActivity.getPackageName().equalsIgnoreCase(getPackageName()))
                        return;
                }
            }

            String gameTitle = "";
            String message = "";
            String offerImage = "";
            String dataJson = "";
            int notificationType = 0;
            boolean playNotificaton = true;
            try
            {
                // Without otherData the defaults stand: empty title and message, type 0 and a
                // standard notification.
                if (data.containsKey("otherData"))
                {
                    dataJson = data.get("otherData");
                    // a payload that cannot be read fully is shown as a join notification
                    playNotificaton = false;
                    JSONObject otherDataObject = new JSONObject(dataJson);
                    gameTitle = otherDataObject.optString("title");
                    message = otherDataObject.optString("message");
                    offerImage = otherDataObject.optString("OfferImage");
                    // optInt returns 0 when spof is missing or not a number, and type 0 means no
                    // big picture below.
                    notificationType = otherDataObject.optInt("spof");
                    // The join form needs play equal to 1 and a t_id key. getString throws if pp
                    // is absent, and the catch then leaves playNotificaton false with an empty
                    // picture value.
                    if (otherDataObject.has("play") && otherDataObject.optInt("play") == 1 && otherDataObject.has("t_id"))
                    {
                        playPictrue = otherDataObject.getString("pp");
                    }
                    else
                    {
                        playNotificaton = true;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            if (playNotificaton)
            {
                Intent intent = new Intent(this, LoginActivity.class);

                // Before Lollipop the launcher icon is used; from Lollipop on, the silhouette
                // drawable is used.
                int smallIcon = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ? R.mipmap.ic_launcher : R.drawable.sillhoutte;

                // spof is attached only when the DashBoard handler is null.
                if (DashBoard.messageHandler == null)
                    intent.putExtra("spof", notificationType);

                // 10 is both the PendingIntent request code and the notification id. Each new
                // standard notification therefore replaces the previous one, and
                // FLAG_UPDATE_CURRENT rewrites the extras of the existing PendingIntent.
                int requestID = 10;

                PendingIntent pendingIntent = PendingIntent.getActivity(this, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                String notificationChannelId = getString(R.string.default_notification_channel_id);
                String notificationChannelName = getString(R.string.default_notification_channel_name);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, notificationChannelId);

                notificationBuilder.setSmallIcon(smallIcon);
                notificationBuilder.setContentTitle(gameTitle);
                notificationBuilder.setContentText(message);
                notificationBuilder.setWhen(System.currentTimeMillis());
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setSound(defaultSoundUri);
                notificationBuilder.setContentIntent(pendingIntent);

                boolean bigPictureShown = false;
                // A big picture is tried only for offer type 1 with a non-empty image address.
                // Caching is off in memory and on disk, and the image is decoded exactly at
                // ARGB_8888.
                if (notificationType == 1 && offerImage.length() > 0)
                {
                    DisplayImageOptions.Builder builderOffer = new DisplayImageOptions.Builder();
                    builderOffer = builderOffer.cacheInMemory(false);
                    builderOffer = builderOffer.bitmapConfig(Bitmap.Config.ARGB_8888);
                    builderOffer = builderOffer.imageScaleType(ImageScaleType.EXACTLY);
                    builderOffer = builderOffer.cacheOnDisk(false);
                    DisplayImageOptions options1 = builderOffer.build();


                    BitmapFactory.Options mOptionstest = new BitmapFactory.Options();
                    mOptionstest.inJustDecodeBounds = true;
                    try {

                        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
                        int dHeight = metrics.heightPixels;
                        int dWidth = metrics.widthPixels;
                        Bitmap bitmap = null;

                        // On 1280x720 and 1184x720 screens, in either orientation, the image is
                        // scaled to 690x380 px; other screens get it as loaded. If loading returns
                        // null, createScaledBitmap throws and the catch leaves bigPictureShown
                        // false.
                        if ((dWidth == 1280 && dHeight == 720) || (dWidth == 720 && dHeight == 1280) || (dWidth == 1184 && dHeight == 720) || (dWidth == 720 && dHeight == 1184))
                            bitmap = Bitmap.createScaledBitmap(ImageLoader.getInstance().loadImageSync(offerImage, options1), 690, 380, false);
                        else
                            bitmap = ImageLoader.getInstance().loadImageSync(offerImage, options1);

                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                        bigPictureStyle.bigPicture(bitmap);
                        notificationBuilder.setStyle(bigPictureStyle);
                        // A null bitmap from the unscaled path still sets the style, but it leaves
                        // the flag false, so the text style below replaces it.
                        bigPictureShown = bitmap != null;

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                // This style is used only when no big picture was set above, because a builder holds
                // only one style.
                if (!bigPictureShown)
                {
                    NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();
                    notificationStyle.bigText(message);
                    notificationBuilder.setStyle(notificationStyle);
                }

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


                // From API 26 the channel must exist before notify is called; both branches use
                // the same channel id and name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;

                    NotificationChannel mChannel = new NotificationChannel(notificationChannelId, notificationChannelName, importance);

                    if (notificationManager != null)
                        notificationManager.createNotificationChannel(mChannel);

                }
                if (notificationManager != null)
                    notificationManager.notify(requestID, notificationBuilder.build());
            }
            else if (dataJson.length() > 0)
            {
                int smallIcon = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ? R.mipmap.ic_launcher : R.drawable.sillhoutte;

                String notificationChannelId = getResources().getString(R.string.default_notification_channel_id);
                String notificationChannelName = getResources().getString(R.string.default_notification_channel_name);

                Intent myIntent = new Intent(this, LoginActivity.class);
                try {
                    if (myIntent.getExtras() != null) {
                        myIntent.removeExtra("offline_join");
                        myIntent.getExtras().clear();
                    }
                    // The raw otherData JSON travels as offline_join together with spof. The
                    // from-notification flag stays set until CancelReceiver clears it.
                    myIntent.putExtra("offline_join", dataJson);
                    myIntent.putExtra("spof", notificationType);
                    PreferenceManager.setFromNotification(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Request code 0 with FLAG_UPDATE_CURRENT means a later join notification updates
                // the extras of the pending intent held by an earlier one.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent cancelIntent = new Intent(this, CancelReceiver.class);

                PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                RemoteViews mRemoteViews = new RemoteViews(this.getPackageName(), R.layout.custom_notification);

                // The default avatar is set first and then replaced by the bitmap loaded
                // synchronously from playPictrue, with no size or options.
                mRemoteViews.setImageViewResource(R.id.image, R.drawable.user_default);

                mRemoteViews.setImageViewBitmap(R.id.image, ImageLoader.getInstance().loadImageSync(playPictrue, (ImageSize) null, (DisplayImageOptions) null));

                mRemoteViews.setTextViewText(R.id.title, message);
                // RemoteViews calls setTextColor by name on the title view.
                mRemoteViews.setInt(R.id.title, "setTextColor", Color.RED);
                // Bind a click listener to the cancel button
                mRemoteViews.setOnClickPendingIntent(R.id.button_cancel, cancelPendingIntent);
                // Every area except the cancel button opens the join intent.
                mRemoteViews.setOnClickPendingIntent(R.id.join_button, pendingIntent);
                mRemoteViews.setOnClickPendingIntent(R.id.image, pendingIntent);
                mRemoteViews.setOnClickPendingIntent(R.id.layout, pendingIntent);
                mRemoteViews.setOnClickPendingIntent(R.id.title, pendingIntent);
                mRemoteViews.setOnClickPendingIntent(R.id.button_layout, pendingIntent);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, notificationChannelId);

                mBuilder.setSmallIcon(smallIcon);
                // Priority applies below API 26; from then on, the channel importance set below
                // decides.
                mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
                mBuilder.setContent(mRemoteViews);
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setAutoCancel(true);
                Notification notification = mBuilder.build();
                // Auto-cancel is also set directly on the flags. Lights are always on, while sound
                // and vibration are added only in normal ringer mode.
                notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
                notification.defaults = (notification.defaults | Notification.DEFAULT_LIGHTS);
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT && audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE)
                {
                    notification.defaults = (notification.defaults | Notification.DEFAULT_SOUND);
                    notification.defaults = (notification.defaults | Notification.DEFAULT_VIBRATE);
                }

                NotificationManager smackNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (smackNotificationManager != null)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_HIGH;

                        NotificationChannel mChannel = new NotificationChannel(notificationChannelId, notificationChannelName, importance);

                        smackNotificationManager.createNotificationChannel(mChannel);

                    }

                    // With the fixed id 2078, a newer join notification replaces the old one, and
                    // CancelReceiver can dismiss it without extra data.
                    smackNotificationManager.notify(2078, notification);
                }
            }
        }
    }



    @Override
    public void onNewToken(String token)
    {
        // commit writes synchronously, so the token is stored on disk when the method returns.
        PreferenceManager.prefs.edit().putString("GCM_ID", token).commit();
    }


    /**
     * Receives the cancel button's broadcast, clears the from-notification flag and removes
     * notification 2078.
     */
    public static class CancelReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            PreferenceManager.setFromNotification(false);
            NotificationManager smackNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (smackNotificationManager != null)
                smackNotificationManager.cancel(2078);
        }
    }

}
