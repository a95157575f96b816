/*
 * Contract returning vehicle records (AutoInfoBO) for an account and user; failures surface as
 * BusinessException.
 */
package com.rentedex.apps.office.api;

import com.rentedex.apps.office.bo.AutoInfoBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 获取车辆列表
 */
public interface AutoApi {
    public List<AutoInfoBO> findAutoInfo(Long accountId, Long userId) throws BusinessException;
}
