/*
 * Service contract for user signature keys. Paging hands back the caller's FlipInfo with its data
 * filled in. Lookups and deletes take ids as strings, which the implementation parses to numbers.
 * Delete and create report their outcome through MResultMessage.
 */
package com.rentedex.apps.m1.signature.manager;

import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m3.signature.vo.MIsignatureKeyVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface MIsignatureManager {

    FlipInfo getPageInfo(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    // 查看详情
    MIsignatureKeyVo viewOne(String userID) throws BusinessException;

    // 删除
    MResultMessage deleteUserkeys(List<String> ids) throws BusinessException;

    // 创建key
    MResultMessage createUserKey(MIsignatureKeyVo vo) throws BusinessException;

}
