package com.rentedex.apps.cip.business.listener;

import com.rentedex.apps.cip.business.event.BusinessDeeTaskChangeEvent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.ListenEvent;

/**
 * Receives BusinessDeeTaskChangeEvent synchronously and checks whether the handle type is
 * "delete", but takes no action in either case.
 */
public class BusinessDelEventListener {

    @ListenEvent(event = BusinessDeeTaskChangeEvent.class, async = false)
    public void delBusiness(BusinessDeeTaskChangeEvent e) throws BusinessException {


        if (e.getHandleType().equals("delete")) {
            // 删除时暂无处理
        }

    }
}
