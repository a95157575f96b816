/*
 * Declares how U8 messages are fetched for one member mapping; the scheduler passes its last query
 * time in epoch milliseconds.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.po.U8UserMapperBean;
import com.rentedex.apps.u8.vo.U8MessageBean;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface IU8MessageManager {
	
    public List<U8MessageBean> getU8MessageByMapperBean(U8UserMapperBean bean,
            long timestamp) throws BusinessException;
    
}
