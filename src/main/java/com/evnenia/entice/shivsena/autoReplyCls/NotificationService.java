/*
 * Finds the first action of a posted notification that takes remote input, which is how an inline
 * reply is offered. The notification's title, text, package name and post time go to
 * autoReply.parseIncommingMsg. Its answer is filled into every remote input of that action and
 * sent through the action's PendingIntent, as if the user had typed it. At most one action per
 * notification is used.
 */
package com.evnenia.entice.shivsena.autoReplyCls;

import android.app.Notification;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

/**
 * Reads the notifications of the chat apps and answers a message through the notification's own
 * reply action, with the text that autoReply finds for it.
 */
public class NotificationService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (notification.actions == null)
            return;
        for (Notification.Action action : notification.actions) {
            RemoteInput[] inputs = action.getRemoteInputs();
            if (inputs == null || inputs.length == 0)
                continue;
            CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            // Returns rather than moving to the next action, because title and text are the same
            // for every action and no later one could get a reply.
            if (title == null || text == null)
                return;
            String reply = new autoReply().parseIncommingMsg(title.toString(), text.toString(), this,
                    sbn.getPackageName(), sbn.getPostTime());
            // A null or empty answer means nothing is sent for this notification.
            if (reply == null || reply.isEmpty())
                return;
            Bundle results = new Bundle();
            // Every input of the action gets the same text under its own result key.
            for (RemoteInput input : inputs)
                results.putCharSequence(input.getResultKey(), reply);
            Intent fill = new Intent();
            // Packs the results in the form the receiving app reads back from the intent.
            RemoteInput.addResultsToIntent(inputs, fill, results);
            try {
                action.actionIntent.send(this, 0, fill);
            } catch (Exception ex) {
                // A failed send is only logged; no other action is tried.
                Log.e("AUTO_REPLY", "Send: " + ex.getMessage());
            }
            return;
        }
    }
}
