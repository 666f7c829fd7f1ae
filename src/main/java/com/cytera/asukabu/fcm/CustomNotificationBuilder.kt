/*
 * Turns an incoming Firebase RemoteMessage into settings on this notification builder, with
 * StockActivity as the target. The constructor copies the message's data map into a Bundle, then
 * makes up to two passes over the same builder: a "board_detail" pass and a general pass. Each
 * pass sets flags on a StockActivity intent, then hands it to showNotification or
 * showRemoteMessage, which set the text, sound, auto-cancel and a pending intent. Nothing here
 * posts the notification; it only configures the builder.
 */
package com.cytera.asukabu.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import com.cytera.asukabu.R
import com.cytera.asukabu.activity.BaseTopActivity
import com.cytera.asukabu.activity.stock.StockActivity
import com.cytera.asukabu.util.TextUtil
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

/**
 * CHANNEL_ID ties the builder to the channel the show methods create on Android O and later, so
 * both uses must keep the same ID.
 */
class CustomNotificationBuilder(private val context: Context, private val remoteMessage: RemoteMessage) :
    NotificationCompat.Builder(context, CHANNEL_ID) {

    var notificationCount = 0

    /**
     * setFlags replaces any earlier flags, so this intent gets single-top and clear-top but not
     * new-task.
     */
    private fun showWithNewTask(intent: Intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(finishExtraKey, true)
        showRemoteMessage(intent)
    }

    private fun prepareIntent(intent: Intent) = intent
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra(finishExtraKey, true)

    private fun showRemoteMessage(intent: Intent) {
        val body = remoteMessage.notification?.body
        val title = remoteMessage.notification?.title
        Timber.v("body" + body + "title" + title)
        // Only the notification payload is read; when both fields are null, the builder keeps
        // whatever it already had.
        if (title == null && body == null) {
            return
        }

        setContentTitle(title)
        setContentText(body)
        setAutoCancel(true)
        setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        // Request code 0 with FLAG_UPDATE_CURRENT means a later pending intent for StockActivity
        // replaces an earlier one's extras, and FLAG_ONE_SHOT lets it fire once.
        setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = context.getString(R.string.app_name)
            // Creating a channel whose ID already exists does not change its importance, so the
            // first creation fixes it at high.
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH).apply {
                        description = ""
                    })
        }
    }

    private fun showNotification(title: String, body: String, intent: Intent) {
        setContentTitle(title)
        setContentText(body)
        Timber.v("showNotification " + title + "-" + body + " " + intent.extras)
        setAutoCancel(true)
        setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = context.getString(R.string.app_name)
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH).apply {
                        description = ""
                    })
        }
    }

    init {

        val bundle = Bundle()
        for (key in remoteMessage.data.keys) {
            bundle.putString(key, remoteMessage.data[key])
        }
        Timber.i("CustomizeNotification $bundle")


        val type = bundle.getString("type", "")
        if (type == "board_detail") {
            val intent = Intent(context, StockActivity::class.java)
            if (remoteMessage.toIntent()?.extras != null) {
                intent.putExtras(remoteMessage.toIntent().extras!!)
            }
            intent.putExtra("KEY_EXTRA_NOTIFICATION_DATA", bundle)
            if (remoteMessage.toIntent()?.extras != null) {
                intent.putExtras(remoteMessage.toIntent().extras!!)
            }
            // Uses the data keys title and message, defaulting to empty strings, when there is no
            // notification part.
            val title = remoteMessage.notification?.title ?: bundle.getString("title", "")
            Timber.v("remoteMessage ${(remoteMessage.data)?.toString()}-${remoteMessage.notification?.body}-${remoteMessage.notification?.title}")
            val body = remoteMessage.notification?.body ?: bundle.getString("message", "")
            // board_id only gates the notification: it becomes an Int when TextUtil.isValid
            // accepts it; otherwise stockId stays null and this pass shows nothing.
            val stockId = remoteMessage.data["board_id"]?.let {
                if (TextUtil.isValid(it)) {
                    it.toInt()
                } else {
                    null
                }
            }
            val titleString: String = title

            if (stockId != null) {
                    if(titleString.isNotEmpty()) {
                        setSmallIcon(R.drawable.appicon_w)
                        showNotification(titleString, body, prepareIntent(intent))
                }
            }

        }

        // Runs for every message, board_detail included, on the same builder, so its setters
        // replace values from the first pass; for example, board_id "12" with no notifyType ends
        // with the notification payload's title and body.
        val intent = Intent(context, StockActivity::class.java)
        if (remoteMessage.toIntent()?.extras != null) {
            intent.putExtras(remoteMessage.toIntent().extras!!)
        }
        intent.putExtra("KEY_EXTRA_NOTIFICATION_DATA", bundle)
        val notifyType = bundle.getString(notifyTypeKey)

        // This pass is skipped only when a notification payload is present and notifyType passes
        // TextUtil.isValid.
        val isShowNotification = remoteMessage.notification != null && notifyType != null && TextUtil.isValid(notifyType)

        if (!isShowNotification) {
            setSmallIcon(R.drawable.appicon_w)
            if (BaseTopActivity.isHomeTab()) {
                showWithNewTask(intent)
            } else {
                showRemoteMessage(prepareIntent(intent))
                BaseTopActivity.clearSelectedMenu()
            }
        }

    }

    companion object {

        /**
         * finishExtraKey is set to true on every intent this class prepares.
         */
        const val CHANNEL_ID = "AsukabuNotification"
        private var finishExtraKey = "is_finish"
        private var notifyTypeKey = "notifyType"

    }



}
