package com.vivo.mobilead.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads of the SDK: one serial worker for small jobs and a pool for requests. A job
 * that throws is logged, so it never ends the app.
 */
public class WorkerThread {

    /**
     * One thread, so jobs here run one at a time in the order given.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /**
     * At most three requests run at once; further ones wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public static void runOnWorkerThread(Runnable task) {
        WORKER.execute(guard(task));
    }

    public static void submitOnExecutor(Runnable task) {
        EXECUTOR.execute(guard(task));
    }

    private static Runnable guard(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    VADLog.e("WorkerThread", "task failed", t);
                }
            }
        };
    }
}
