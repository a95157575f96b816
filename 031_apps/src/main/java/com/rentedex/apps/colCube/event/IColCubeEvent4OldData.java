package com.rentedex.apps.colCube.event;

/**
 * 老数据日志
 */
public interface IColCubeEvent4OldData extends IColCubeEvent {

    
    /**
     * 获取主用户
     * @return
     */
    Object getCubeCurrentUserId4Old();
    
    /**
     * 获取从用户
     * @return
     */
    Object getCubeRelatedUserId4Old();
    
}
