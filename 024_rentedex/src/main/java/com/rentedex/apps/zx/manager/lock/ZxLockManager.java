package com.rentedex.apps.zx.manager.lock;

/**
 * Locks a record for a member by id; unlocking needs only the record id.
 */
public interface ZxLockManager {

    /**
     * 锁定业务成员锁定
     *
     * @param currentMemberId 当前成员id
     * @param id 解锁ID
     */
    boolean lock(Long currentMemberId, Long id);

    /**
     * 解锁
     *
     * @param id 解锁id
     */
    void unLock(Long id);

}
