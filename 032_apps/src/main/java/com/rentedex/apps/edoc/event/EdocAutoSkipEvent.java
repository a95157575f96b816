/*
 * Event payload carrying a queue of string maps next to the inherited summary id.
 */
package com.rentedex.apps.edoc.event;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class EdocAutoSkipEvent extends AbstractEdocEvent {
	private static final long serialVersionUID = 4166604867872751651L;
	
	public EdocAutoSkipEvent(Object source) {
        super(source);
    }	
	
	private Queue<Map<String,String>> queues = new LinkedList<Map<String,String>>();
	
	/**
	 * Appends every entry of the given queue instead of replacing the contents, so two calls
	 * accumulate both.
	 */
	public void setDataQueues(Queue<Map<String,String>> _queue){
		this.queues.addAll(_queue);
	}
	
	/**
	 * Returns the event's own queue, so polling it removes data from the event.
	 */
	public Queue<Map<String,String>> getQueues(){
		return this.queues;		
	}
}
