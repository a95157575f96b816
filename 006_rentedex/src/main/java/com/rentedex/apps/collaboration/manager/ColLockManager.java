/*
 * Per-affair lock contract: test whether locking succeeds, then unlock.
 */
package com.rentedex.apps.collaboration.manager;

public interface ColLockManager {
	/**
	 * 尝试一下能否获取锁
	 */
	public abstract boolean canGetLock(Long affairId);

	/**
	 * 解锁
	 */
	public abstract void unlock(Long affairId);
}
