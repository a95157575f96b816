/*
 * Contract for building a product's interface tree from request parameters, returned as a list of
 * maps.
 */
package com.rentedex.apps.cip.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface CipApplicationsAccessManager {

  /**
   * 根据产品id查询接口列表
   * @param paramMap
   * @return
   * @throws BusinessException
   */
  List<Map<String, Object>> getInterfaceTree(Map<String, String> paramMap) throws BusinessException;

}
