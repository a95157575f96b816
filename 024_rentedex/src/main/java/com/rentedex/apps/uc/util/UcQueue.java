/*
 * Bounded first-in first-out buffer over an ArrayList: push appends at the tail, while pull and
 * toList take from the head. Capacity defaults to 50. Nothing is synchronized, so concurrent use
 * needs outside locking.
 */
package com.rentedex.apps.uc.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UcQueue<T> implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private List<T> data = null;
	private int dataSize;
	
	public UcQueue(){
		this(50);
	}
	
	public UcQueue(int dataSize){
		this.dataSize = dataSize;
		data = new ArrayList<T>(dataSize);
	}
	
	public UcQueue(T t){
		this();
		push(t);
	}
	
	// 队列已满时丢弃最早的元素
	public boolean push(T t){
		// Null items are refused with false and never stored.
		if(t==null){
			return false;
		}
		if(data.size()>=dataSize){
			data.remove(0);
		}
		
		data.add(t);
		return true;
	}
	
	public T pull(){
		if(data.size()==0){
			throw new RuntimeException("队列已经为空！请增加队列是否为空判断！");
		}
		
		T t = data.get(0);
		
		data.remove(0);
		
		return t;
	}
	
	/**
	 * Drains the queue: items come back oldest first, and the queue is left empty.
	 */
	public List<T> toList(){
		
		if(data.size()==0){
			return new ArrayList<T>();
		}else{
			
			List<T> list = new ArrayList<T>();
			while(hasNext()){
				list.add(pull());
			}
			
			return list;
		}
		
	}
	
	public void clearQueue(){
		data = new ArrayList<T>();
	}
	
	public boolean hasNext(){
		if(data.size()==0){
			return false;
		}else{
			return true;
		}
	}

}
