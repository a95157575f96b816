/*
 * Acts as a try-lock over Long keys: isLock, under a monitor, returns true if the key is already
 * held and otherwise records it and returns false; unLock removes it so the key can be taken
 * again.
 */
package com.rentedex.apps.common.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MeetingLockManagerImpl  implements MeetingLockManager {
	/**
	 * Static, so every instance shares these entries.
	 */
	private static Map<Long,Boolean> locksMap=new ConcurrentHashMap<Long,Boolean>();
	private final Object lockObject=new Object();
	/**
	 * 解锁
	 */
	@Override
	public void unLock(Long key){
		synchronized (lockObject) {
			locksMap.remove(key);
		}
	}

	/**
	 * 加锁
	 * @return 加锁前是否已被锁
	 */
	@Override
	public boolean isLock(Long key){
		synchronized (lockObject) {
			//判断是否已被锁
			boolean isLock=(locksMap.get(key)==null)?false:true;
			if(isLock){
				return isLock;
			}else{//未被锁，则加锁
				locksMap.put(key, true);
				return isLock;
			}
		}
	}
}
