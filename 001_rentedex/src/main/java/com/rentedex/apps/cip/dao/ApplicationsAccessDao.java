/*
 * Declares two lookups that return ProductRegisterVO lists: every registered product system, and
 * the third-party platforms under the product whose id is passed. Both can fail with
 * BusinessException.
 */
package com.rentedex.apps.cip.dao;

import com.rentedex.apps.cip.base.vo.ProductRegisterVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface ApplicationsAccessDao {

    /**
     * 取得注册节点的所有信息（v.5产品的注册系统）
     * @return
     * @throws BusinessException
     */
    List<ProductRegisterVO> findAllProductRegister() throws BusinessException;

    /**
     * 取得所有第三方平台树的信息
     * @return
     * @throws BusinessException
     */
    List<ProductRegisterVO> findAllThirdpartyRegister(Long id) throws BusinessException;
}
