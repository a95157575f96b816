/*
 * Declares access to a LinkedBlockingQueue of push log entries and a separate save list. Methods
 * enqueue a list, add one entry to the save list and save in batch.
 */
package com.rentedex.apps.m3.message.manager;

import com.rentedex.apps.m3.message.po.M3PnsMessageLog;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Produce pnsLog From M3PushMessage
 */
public interface M3PushLogManager {

    void putQueue(List<M3PnsMessageLog> pnsLogs);

    /**
     * Returns a boolean, unlike putQueue, which returns nothing.
     */
    boolean addSaveLogs(M3PnsMessageLog pnsLog);

    void saveBatchLogs();

    List<M3PnsMessageLog> getSaveLogs();

    LinkedBlockingQueue<M3PnsMessageLog> getLinkedBlockingQueue();
}
