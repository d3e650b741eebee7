package com.sun.management.viper.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a pool of daemon threads: the initial number of threads
 * is started at once, more are added while tasks come in, up to the
 * maximum; further tasks wait in a queue. Idle threads end after a
 * minute.
 */
public class ThreadPool {

    private final ThreadPoolExecutor executor;

    public ThreadPool(int initialThreads, int maxThreads) {
        if (maxThreads < 1) {
            maxThreads = 1;
        }
        executor = new ThreadPoolExecutor(maxThreads, maxThreads,
            60L, TimeUnit.SECONDS, new LinkedBlockingQueue(),
            new ThreadFactory() {
                private int count = 0;
                public synchronized Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ThreadPool-" + (++count));
                    t.setDaemon(true);
                    return t;
                }
            });
        executor.allowCoreThreadTimeOut(true);
        for (int i = 0; i < initialThreads && i < maxThreads; i++) {
            executor.prestartCoreThread();
        }
    }

    /**
     * Runs the task on a thread of the pool.
     */
    public void run(Runnable task) {
        executor.execute(task);
    }
}
