package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Firebase JobDispatcher's JobService: started by the dispatcher, it runs
 * onStartJob with the job's tag and stops when the job reports no work left.
 */
public abstract class JobService extends Service {
    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "tag";

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStopJob is never called here, and a job whose onStartJob returns true is never
        // stopped.
        if (!onStartJob(new JobParameters(intent.getStringExtra(EXTRA_TAG)))) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
