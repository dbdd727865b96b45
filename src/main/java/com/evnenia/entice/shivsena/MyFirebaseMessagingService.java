/*
 * Handles incoming push messages. A data message addressed to this app's id either shows a
 * notification that opens HomeActivity or, when it carries a status, writes that status into
 * settings row 3 and may flag the app as blocked through MyConstants.blockedApp. A message with an
 * empty data map shows its notification part instead. scheduleJob passes a value to MyJobService
 * through the job tag, and MyJobService writes it to the same settings row.
 */
package com.evnenia.entice.shivsena;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message that has both a data payload and a notification part always takes the data
        // branch.
        Map<String, String>  data = remoteMessage.getData();
        // Otherwise the notification title and body are shown; any failure here, such as a missing
        // notification part, is swallowed.
        if(data!=null && data.size()>0){
            // Data messages must carry AppStatus and AppId, plus body and title when the status is
            // empty. A missing key makes trim throw outside any try block.
            String vla = data.get("AppStatus").trim();
            // Messages for other app ids get neither a notification nor a settings write. For
            // example, with androidapps_id 1, an AppId of " 1 " matches after trimming.
            if(data.get("AppId").trim().equals(String.valueOf(MyConstants.androidapps_id))){
                if(vla.equals("")){
                    sendNotification(data.get("body").trim(),data.get("title").trim());
                }else{
                    // A non-empty status is stored in the settings table and blocks the app unless "Active"
                    try{
                        String settingsId="3";
                        MyDbHelper mydb = new MyDbHelper(getApplicationContext());
                        HashMap<String,String> values = new HashMap<>();
                        values.put("vale",vla);
                        // The status goes into the vale column of the tbl_settings row whose _id
                        // is 3.
                        mydb.updateRecord(values,"tbl_settings","_id="+settingsId);
                        // Any status other than exactly "Active" sets the flag. Receiving "Active"
                        // does not clear a flag already set in this process.
                        if(!vla.equals("Active")){ MyConstants.blockedApp=true; }
                    }catch(Exception e){}
                }
            }
        }else{try{sendNotification(remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getTitle());}catch(Exception e){}}

    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob(String val) {
        // The tag is how the value reaches MyJobService.onStartJob, which stores it in settings
        // row 3.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag(val)
                .build();
        dispatcher.schedule(myJob);
    }

    /**
     * Handle time allotted to BroadcastReceivers.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody,String title) {

        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP brings an existing HomeActivity to the front and finishes any activities above
        // it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the PendingIntent be used only once, so a second tap on the same
        // notification does nothing.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // On Android 8 and later, the notification appears only if a channel with this id exists.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.candidate)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
