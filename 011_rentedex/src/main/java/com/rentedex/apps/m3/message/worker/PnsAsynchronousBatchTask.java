/*
 * Accumulates tasks in a lock-guarded list and drains them on one background thread. The thread
 * passes everything gathered to the subclass's doBatch, then sleeps for the interval in seconds.
 * It starts lazily on the first non-null addTask and loops while its running field is true.
 */
package com.rentedex.apps.m3.message.worker;

import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.thread.ThreadInfoHolder;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

public abstract class PnsAsynchronousBatchTask<E> {
	
	private static final Log log = CtpLogFactory.getLog(PnsAsynchronousBatchTask.class);
	/**
	 * 检测周期
	 */
	private int intervalTime = 8;
	
	private List<E> tasks = new ArrayList<E>(100);
	
	private Object lock = new Object();
	
	private Class clazz;

    private AsynchronousBatchTaskThread t;
    
	private void start0(){
		if(t == null){
			t = new AsynchronousBatchTaskThread();
			t.start();
			log.info("启动异步批量任务线程："+clazz);
		}
	}
	
	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;		
	}
	
	public void addTask(E e){
		if(e == null)
			return;
		// Only the first task's class is recorded, and it is used in the thread name and the start
		// log message.
		if(clazz == null)
			clazz = e.getClass();
		synchronized (lock) {
			// Starting the thread inside the lock keeps two concurrent first calls from each
			// creating a thread.
			start0();
			tasks.add(e);
		}
	}
	
	
	private List<E> getAll(){
		List<E> result=null;
		synchronized (lock) {
			// Copying and then clearing under the lock gives each task to exactly one batch. Tasks
			// added afterwards wait for the next cycle.
			result = new ArrayList<E>(tasks);
			tasks.clear();
		}
		return result;
	}
	
	public int getLength() {
		return tasks.size();
	}
	
	public boolean isStarted() {
		return t!=null && t.running;
	}
	
	class AsynchronousBatchTaskThread extends Thread{

	    boolean running = true;
	    
	    public AsynchronousBatchTaskThread(){
	    	// An interval below 5 is raised to 5 when the thread is built; for example,
	    	// setIntervalTime(2) before the first task becomes 5. Later calls to setIntervalTime
	    	// change the field that the sleep reads on each cycle.
	    	intervalTime = Math.max(getIntervalTime(), 5);
	        super.setName("BatchTask-"+getABThreadName()+"_"+intervalTime);
	    }
	    
	    public synchronized void start() {
	        super.start();
	    }
		 
		
		@Override
		public void run() {
			while(running){
				ThreadInfoHolder.getInstance().initThread(Thread.currentThread());
				try{
					List<E> list = getAll();
					if(!Strings.isEmpty(list)){
						doBatch(list);
					}
				}catch(Throwable e){
					log.error("",e);
				}
				ThreadInfoHolder.getInstance().remove(Thread.currentThread());
				try {
					Thread.sleep(intervalTime * 1000L);
                } catch (Throwable e) {
                    log.error("",e);
                }
			}
		}
	}
	
	public String getABThreadName(){
		return clazz!=null?clazz.getSimpleName():"unknow";

	}
	
	public int getIntervalTime() {
		return intervalTime;
	}
	
	protected abstract void doBatch(List<E> data);
}
