// Stand-in for the host platform's batch task: the host gathers the tasks handed to it and runs them in batches on
// its own thread; here each task is run at once as a batch of one, in the caller's transaction.
package com.rentedex.ctp.common.task;

import java.util.Collections;
import java.util.List;

public abstract class AsynchronousBatchTask<T> {

    public void addTask(T task) {
        doBatch(Collections.singletonList(task));
    }

    protected abstract void doBatch(List<T> tasks);

    /** Called once before the first task. */
    public void init() {
    }

    /** The tasks waiting for a batch: none here, each runs when it is handed in. */
    public int getLength() {
        return 0;
    }

    public boolean isStarted() {
        return true;
    }
}
