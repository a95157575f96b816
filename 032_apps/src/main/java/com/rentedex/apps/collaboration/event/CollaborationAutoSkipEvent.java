/*
 * Collaboration event that accumulates a queue of string maps through setDataQueues and hands it
 * out through getQueues.
 */
package com.rentedex.apps.collaboration.event;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class CollaborationAutoSkipEvent extends AbstractCollaborationEvent {

    private static final long serialVersionUID = 4166604867872751651L;

    public CollaborationAutoSkipEvent(Object source) {
        super(source);
    }
    private Queue<Map<String, String>> queues = new LinkedList<Map<String, String>>();

    /**
     * 设置最后的数据
     */
    public void setDataQueues(Queue<Map<String, String>> _queue) {
        // Appends instead of replacing, so repeated calls accumulate; a null argument throws
        // NullPointerException.
        this.queues.addAll(_queue);
    }

    /**
     * 返回最终的数据
     */
    public Queue<Map<String, String>> getQueues() {
        // Returns the live queue, so polling it empties it for every later reader.
        return this.queues;
    }

}
