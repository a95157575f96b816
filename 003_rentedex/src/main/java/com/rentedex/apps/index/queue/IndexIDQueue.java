/*
 * Collects index id entries in a UniqueList under the object's own lock and hands them out in
 * batches of at most 1000.
 */
package com.rentedex.apps.index.queue;

import com.rentedex.apps.index.po.IndexIdInfo;
import com.rentedex.ctp.util.UniqueList;

import java.util.ArrayList;
import java.util.List;

public class IndexIDQueue {

	private List<IndexIdInfo> list = new UniqueList();
	
	public synchronized void add(IndexIdInfo idInfo){
		if(idInfo==null){
			return;
		}
		list.add(idInfo);
	}
	
	public synchronized boolean contains(IndexIdInfo idInfo){
		return list.contains(idInfo);
	}
	
	public synchronized void add(Integer appType,Long indexId,Integer indexType){
		if(indexId==null){
			return;
		}
		list.add(new IndexIdInfo(indexId,appType,indexType));
	}

	// 每次最多取出1000条
	public synchronized List<IndexIdInfo> getFullList(){
		
		// Returns null, not an empty list, when nothing is queued. With 2500 entries the first
		// call returns the first 1000 and leaves 1500, while exactly 1000 entries take the else
		// branch and are all drained.
		if(list.size()>0){
			if(list.size()>1000){
				List<IndexIdInfo> result = new ArrayList<IndexIdInfo>();
				result.addAll(list.subList(0, 1000));
				list.removeAll(result);
				return result;
			}else{
				List<IndexIdInfo> result = new ArrayList<IndexIdInfo>(list);
				list.clear();
				return result;
			}			
		}else{
			return null;
		}		
	}
	
}
