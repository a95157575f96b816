package com.rentedex.apps.blog.api;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 微博模块接口
 */
public interface BlogApi {
    
    //-----------------------------
    //系统设置接口
    //-----------------------------
    /**
     * 根据单位id，判断该单位微博模块是否启用
     * @param accountId
     * @return
     * @throws BusinessException
     */
    boolean isEnabled(Long accountId) throws BusinessException;

}
