package com.rentedex.apps.m3.message.worker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 定时批量推送
 * @param <D>
 */
public abstract class PnsTimerWorker<D> {
	
	/**
	 * Static, so all subclasses and instances contend on one lock, each for its own queue.
	 */
	private static final Object lock = new Object();//lock
	private ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();//定时器
	private List<D> queue = new ArrayList<D>();//待推送队列
	private int intervalTime = 30;//定时推送时间 秒
	private ScheduledFuture<?> future;
	
	public PnsTimerWorker(){
		WorkeTimerRunnable worker = new WorkeTimerRunnable();
		// A later setIntervalTime reschedules with the new period. The first run starts immediately.
		future = service.scheduleAtFixedRate(worker, 0, intervalTime, TimeUnit.SECONDS);
	}

	public void addTask(D d){
		if(d == null)
			return;
		synchronized (lock) {
			queue.add(d);
		}
	}
	
	private List<D> getAll(){
		List<D> result=null;
		synchronized (lock) {
			result = new ArrayList<D>(queue);
			queue.clear();
		}
		return result;
	}
	
	class WorkeTimerRunnable implements Runnable{
		 public void run() {
			 // Runs on every tick, even with an empty list. If doBatch throws, the error is
			 // caught so later runs still happen.
			 try {
				 doBatch(getAll());
			 } catch (Throwable t) {
				 t.printStackTrace();
			 }
		 }
	}
	
	protected abstract void doBatch(List<D> data);
	
	public synchronized void setIntervalTime(int intervalTime) {
		ScheduledFuture<?> next = service.scheduleAtFixedRate(new WorkeTimerRunnable(), intervalTime, intervalTime, TimeUnit.SECONDS);
		future.cancel(false);
		future = next;
		this.intervalTime = intervalTime;
	}
	public int getIntervalTime() {
		return intervalTime;
	}
}
