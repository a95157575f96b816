// Stand-in for the host platform's register of the worker threads that are busy, with the time each began its round.
package com.rentedex.ctp.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ThreadInfoHolder {

    private static final ThreadInfoHolder INSTANCE = new ThreadInfoHolder();

    private final Map<Thread, Long> started = new ConcurrentHashMap<Thread, Long>();

    private ThreadInfoHolder() {
    }

    public static ThreadInfoHolder getInstance() {
        return INSTANCE;
    }

    /** Notes that the thread begins a round of work now. */
    public void initThread(Thread thread) {
        started.put(thread, System.currentTimeMillis());
    }

    /** Notes that the thread's round is over. */
    public void remove(Thread thread) {
        started.remove(thread);
    }
}
