/*
 * Implements ZxLockManager by passing each lock and unlock call straight to the injected
 * LockManager, which setZxLock must supply before either method is used.
 */
package com.rentedex.apps.zx.manager.lock;

import com.rentedex.ctp.common.lock.manager.LockManager;

public class ZxLockManagerImpl implements ZxLockManager {
    private LockManager zxLock;

    public void setZxLock(LockManager lockManager) {
        this.zxLock = lockManager;
    }

    @Override
    public boolean lock(Long currentMemberId, Long id) {
        return zxLock.lock(currentMemberId, id);
    }

    @Override
    public void unLock(Long id) {
        zxLock.unlock(id);
    }

}
