/*
 * Declares lookups, keyed by member ID and unit ID, for the businesses a member belongs to and for
 * business department and member data, the latter returned as a tree-shaped map.
 */
package com.rentedex.apps.zx.manager.org;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface ZxOrgManager {

    /**
     * @param accountId 单位ID
     * @param memberId  人员ID
     * @return 返回人员对应的所有业务集合
     */
    List<Map<String, String>> listBusiness(Long memberId, Long accountId) throws BusinessException;

    Map<String, Object> listBusinessFirstDept(Long memberId, Long accountId) throws Exception;

    /**
     * 根据人员ID和单位ID查询对应的业务对应的生成处室内人员的集合，返回树状结构
     */
    Map<String, Object> listBusinessSecondDepMember(Long memberId, Long accountId) throws Exception;

}
