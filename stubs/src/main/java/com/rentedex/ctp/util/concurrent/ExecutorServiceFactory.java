// Stand-in for the host platform's thread pools: one shared pool of daemon threads.
package com.rentedex.ctp.util.concurrent;

import java.util.concurrent.ExecutorService;

public class ExecutorServiceFactory {

    private static final ExecutorService POOL = java.util.concurrent.Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "default-pool");
        thread.setDaemon(true);
        return thread;
    });

    public static ExecutorService getDefaultThreadPool() {
        return POOL;
    }
}
