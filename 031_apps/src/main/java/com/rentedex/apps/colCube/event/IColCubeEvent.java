/*
 * Declares what a source object must supply to be recorded as a collaboration-cube event: main and
 * related user ids, a CollaborationCubeEnums type, a time, a count and an attached object.
 */
package com.rentedex.apps.colCube.event;

import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;

import java.util.Date;
import java.util.List;

/**
 * 协同立方事件
 *
 */
public interface IColCubeEvent {
    
    /**
     * 获取主用户
     * @return
     */
    List<Long> getCubeCurrentUserId();
    
    /**
     * 获取从用户
     * @return
     */
    List<Long> getCubeRelatedUserId();
    
    /**
     * 类型
     * @return
     */
    CollaborationCubeEnums getCubeType();
    
    /**
     * 立方时间
     * @return
     */
    Date getCubeDateTime();
    
    
    /**
     * 数量
     * @return
     */
    Integer getCubeEventCount();

    
    Object getCubeObject();
}
