// Stand-in for the host platform's ExecutorServiceFactory.
package com.rentedex.ctp.util.concurrent;

import java.util.concurrent.ExecutorService;

public class ExecutorServiceFactory {

    public static ExecutorService getDefaultThreadPool() {
        return null;
    }
}
