package com.rentedex.apps.common.manager;

/**
 * Per-key lock held in memory. isLock both tests and takes the key; unLock gives it back.
 */
public interface MeetingLockManager {


	/**
	 * 解锁
	 */
	void unLock(Long key);


	/**
	 * 加锁
	 * @return 加锁前是否已被锁
	 */
	boolean isLock(Long key);

}
