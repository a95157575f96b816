package com.rentedex.ctp.common.office;

/**
 * office插件锁定
 */
public interface OfficeLockManager {
    
    /**
     * office插件锁定
     * @param objectId
     * @return
     */
    public UserUpdateObject editObjectState(String objectId);
    
    /**
     * 删除锁定
     * @param objectId
     * @return
     */
    public boolean deleteUpdateObj(String objectId);
    
    /**
     * 删除用户锁定
     * @param userId
     * @return
     */
    public boolean deleteAllUpdateObj(Long userId);
    
}
