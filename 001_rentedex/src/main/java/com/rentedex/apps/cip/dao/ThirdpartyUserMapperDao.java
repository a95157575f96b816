/*
 * Declares storage for ThirdpartyUserMapper rows tied to a member and a third-party register. It
 * covers listing all rows or those for a product id, saving one or many, and lookup by id or by
 * member and register id. It also covers a paged conditional search and deletion by id, by member
 * id or for a given list.
 */
package com.rentedex.apps.cip.dao;

import com.rentedex.apps.cip.po.ThirdpartyUserMapper;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface ThirdpartyUserMapperDao {

    List<ThirdpartyUserMapper> getAllUserMapper();

    /**
     * 根据产品id获取所有第三方用户映射表
     *
     * @param productId
     * @return
     */
    List<ThirdpartyUserMapper> getAllUserMapperByRegister(long productId);

    void saveUserMapper(ThirdpartyUserMapper userMapper);

    void saveAll(List<ThirdpartyUserMapper> list);

    ThirdpartyUserMapper getThirdpartyUserMapper(Long id);

    ThirdpartyUserMapper getUserMapperByMemberId(Long memberId, Long thirdpartyRegisterId);

    void deleteByThirdIdAndMemberId(List<ThirdpartyUserMapper> list);

    void deleteById(Long id);

    FlipInfo findUserMapperByCondition(Map<String, Object> queryConditions, FlipInfo flipInfo);

    void deleteMapperByMemberId(Long memberId);
}
