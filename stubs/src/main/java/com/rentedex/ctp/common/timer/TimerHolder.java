// Stand-in for the host platform's timer registry: it holds the timer tasks that the parts hand it, with their
// first run and period; the start runs one call and ends, so a task is run as a call (its bean's run method).
package com.rentedex.ctp.common.timer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

public final class TimerHolder {

    private static final List<Object[]> TIMERS = new ArrayList<Object[]>();

    private TimerHolder() {
    }

    public static synchronized void newTimer(TimerTask task, Date firstTime, long period) {
        TIMERS.add(new Object[] {task, firstTime, period});
    }

    /** A task run once at firstTime. */
    public static synchronized void newTimer(Runnable task, Date firstTime) {
        TIMERS.add(new Object[] {task, firstTime, 0L});
    }

    /** A task run every period milliseconds from delay milliseconds on. */
    public static synchronized void newTimer(Runnable task, long delay, long period) {
        TIMERS.add(new Object[] {task, new Date(System.currentTimeMillis() + delay), period});
    }

    /** A task run every period milliseconds from now. */
    public static synchronized void newTimer(Runnable task, long period) {
        TIMERS.add(new Object[] {task, new Date(), period});
    }
}
