package com.firebase.jobdispatcher;

/**
 * Stand-in for the Firebase JobDispatcher's JobParameters: the tag of the job being run.
 */
public class JobParameters {
    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
