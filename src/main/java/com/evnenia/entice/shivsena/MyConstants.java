/*
 * Holds process-wide mutable state that screens and services share: server base URLs, language
 * settings, feature flags, the logged-in user, assembly and app settings. It also provides helpers
 * for the network retry policy and for repeating alarms. Every field is static, so any class reads
 * and writes the same values with no locking. For example, the messaging service sets blockedApp
 * and the cadre screen reads loggedUser and androidapps_id. The two alarm methods schedule
 * broadcasts that keep firing after the app's screens close.
 */
package com.evnenia.entice.shivsena;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;

import com.android.volley.DefaultRetryPolicy;
import com.evnenia.entice.shivsena.appRegistration.PartsAssignedCls;
import com.evnenia.entice.shivsena.autoReplyCls.PrefManager;
import com.evnenia.entice.shivsena.webClasses.AndroidApps;
import com.evnenia.entice.shivsena.webClasses.Assemblies;
import com.evnenia.entice.shivsena.webClasses.User;

import java.util.ArrayList;

public class MyConstants {
    public static String loginUrl="https://login.appserver.example/";
    public static String voterPhotos= "";
    public static String serverUrl="https://data.appserver.example/android/app/";
    public static String webServerUrl="https://web.appserver.example/";
    public static String srHint="Boothwise";
    public static String defaultLang="mr-IN";
    public static String curLang="mr-IN";
    public static String defaultLocale="mr";
    public static PrefManager prefManager;
    public static int voterCntr = 0;
    public static boolean useAssembly=false;
    public static boolean firstRun=true;
    public static boolean showCount=false;
    public static boolean relativeName=false;
    public static boolean useKey=false;
    public static boolean forMachine=false;
    public static boolean synchInProgress=false;
    public static boolean useGaonFilter=true;
    public static int ward=0;
    public static LocationManager locationManager;

    public static ArrayList<Integer> listFamilyIds;
    public static ArrayList<VoterInfo> lstFamilySelected;
    public static ArrayList<PartsAssignedCls> lstAssignedParts;

    public static AndroidApps appSettings;
    public static Assemblies myAssembly;
    public static User loggedUser;
    public static boolean blockedApp= false;
    public static String btMAC= "";
    public static String imeiNumber="";
    public static boolean enableAutoSync=false;
    /**
     * Compared against the AppId of incoming push data messages, and sent as androidapps_id with
     * each new cadre record.
     */
    public static int androidapps_id =1;

    /**
     * Builds a new policy on each call with a 25,000 ms initial timeout and Volley's default retry
     * count and backoff multiplier. Callers attach it to each request before queueing.
     */
    public static DefaultRetryPolicy setVolleyPolicy(){
        return new DefaultRetryPolicy(25000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    public static String getKey(){
        String key = "1";
        return key;
    }

    public static String getIv(){
        return "1";
    }

    /**
     * The first broadcast to RunAutoSyncReceiver fires 3 seconds after the call and then repeats
     * every 60,000 ms. Timing uses the elapsed-realtime clock, so wall-clock changes do not shift
     * it, and the alarm wakes the device.
     */
    public static void registerAlarm(Context ctx) {
        PendingIntent operation = PendingIntent.getBroadcast(ctx,
                100, new Intent(ctx, RunAutoSyncReceiver.class), 0);

        long timeOrLengthofWait = 60000;
        long start_time = SystemClock.elapsedRealtime() + 3000;
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        // setRepeating replaces any alarm whose PendingIntent is equal, so calling this again
        // re-registers the alarm rather than adding a second one.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, start_time,
                timeOrLengthofWait, operation);
    }
    public static void registerAppCritics(Context ctx) {
        // This uses the same request code 100 as registerAlarm, but the intents name different
        // receiver classes. The two PendingIntents therefore stay distinct and neither alarm
        // cancels the other.
        PendingIntent operation = PendingIntent.getBroadcast(ctx,
                100, new Intent(ctx, appCritics.class), 0);

        // 3,600,000 ms / 6 = 600,000 ms, so appCritics is broadcast every ten minutes.
        long timeOrLengthofWait = 	AlarmManager.INTERVAL_HOUR / 6;
        long start_time = SystemClock.elapsedRealtime() + 3000;
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, start_time,
                timeOrLengthofWait, operation);
    }
}
