package com.firebase.jobdispatcher;

/**
 * Stand-in for the Firebase JobDispatcher's Job: the JobService to run and the job's tag.
 */
public class Job {
    final Class<? extends JobService> service;
    final String tag;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
    }

    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Validates nothing; the library's build throws when the service or tag is missing.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
