package com.firebase.jobdispatcher;

import android.content.Intent;

/**
 * Stand-in for the Firebase JobDispatcher, which no registry here serves: schedule runs a job at
 * once by starting its JobService with the job's tag.
 */
public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Returns nothing, unlike the library's schedule, which returns a result code.
     */
    public void schedule(Job job) {
        driver.context.startService(new Intent(driver.context, job.service)
                .setAction(JobService.ACTION_EXECUTE).putExtra(JobService.EXTRA_TAG, job.tag));
    }
}
