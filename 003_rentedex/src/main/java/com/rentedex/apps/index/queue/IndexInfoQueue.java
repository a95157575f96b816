/*
 * Accumulates IndexInfo objects in a list guarded by the object's lock. getFullList hands the
 * whole backlog to the caller and empties the list in one step.
 */
package com.rentedex.apps.index.queue;

import com.rentedex.apps.index.bo.IndexInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * IndexInfo队列
 */
public class IndexInfoQueue {

	private List<IndexInfo> list = new ArrayList<IndexInfo>();
	
	public int size(){
		return list.size();
	}
	
	public synchronized void add(IndexInfo info){	
		if(info==null){
			return;
		}
		list.add(info);
	}
	
	public synchronized void add(List<IndexInfo> infoList){		
		if(infoList==null){
			return;
		}
		list.addAll(infoList);
	}
	
	public synchronized List<IndexInfo> getFullList(){
		// An empty list yields null.
		if(list.size()>0){
			List<IndexInfo> result = new ArrayList<IndexInfo>(list);
			list.clear();
			return result;
		}else{
			return null;
		}
	}	
}
