/*
 * Declares the U8 schedule section: a member's pending U8 tasks and their count, a setup hook, and
 * the polling pass that forwards U8 messages.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.vo.U8Pending;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface ScheduleSectionManager {
    public List<U8Pending> getU8Pending(long userId,boolean isPending) throws BusinessException;
    
    public Integer getPendingTotal(long userId);
    
    public void init();
    
    public void queryU8Message();
    
}
