/*
 * Creates one shared executor with two threads on first use. Tasks handed to executeTask while
 * both threads are busy wait in the executor's queue and run in the order they were given.
 */
package com.evnenia.entice.shivsena;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's worker threads for jobs kept off the UI thread, such as printing. */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private final ExecutorService pool = Executors.newFixedThreadPool(2);

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void executeTask(Runnable task) {
        pool.execute(task);
    }
}
