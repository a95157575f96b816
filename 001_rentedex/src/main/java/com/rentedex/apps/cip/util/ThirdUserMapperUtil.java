/*
 * Helpers for third-party user mapping. One creates or refreshes a mapping record from imported
 * data, and the other finds the registered provider bean by its register code.
 */
package com.rentedex.apps.cip.util;

import com.rentedex.apps.cip.api.binding.ThirdpatyUserProvider;
import com.rentedex.apps.cip.api.bo.ThirdpartyUserMapperImporter;
import com.rentedex.apps.cip.po.ThirdpartyUserMapper;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.Date;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 处理用户映射信息的帮助类
 */
public final class ThirdUserMapperUtil {
    private static Log LOGGER = LogFactory.getLog(ThirdUserMapperUtil.class);

    public static ThirdpartyUserMapper createThirdUserMapper(
            ThirdpartyUserMapperImporter thirdUser, Long registerId,
            V3xOrgMember member, ThirdpartyUserMapper userMapper) {
        // Only a new record gets a create date; an existing one keeps its own and only its update
        // date changes.
        if (userMapper == null) {
            userMapper = new ThirdpartyUserMapper();
            userMapper.setCreateDate(new Date());
        }
        userMapper.setUpdateDate(new Date());
        userMapper.setIdIfNew();
        userMapper.setMemberId(member.getId());
        userMapper.setRegisterId(registerId);
        try {
            // BeanUtils copies from thirdUser onto userMapper. Because this runs last, any
            // same-named property of thirdUser replaces the values set above. A failure is logged,
            // and the record is returned as far as it was filled.
            BeanUtils.copyProperties(userMapper, thirdUser);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return userMapper;
    }

    /**
     * 根据接入编码获取接入Provider
     * @param registerCode
     */
    public static ThirdpatyUserProvider getUserProviderByRegisterCode(String registerCode) {
        // Returns the first provider in the map's iteration whose registerCode matches, or null if
        // none does.
        Map<String, ThirdpatyUserProvider> providerMap = AppContext.getBeansOfType(ThirdpatyUserProvider.class);
        for (Map.Entry<String, ThirdpatyUserProvider> entry : providerMap.entrySet()) {
            ThirdpatyUserProvider provider = entry.getValue();
            if (registerCode.equals(provider.registerCode())) {
                return provider;
            }
        }
        return null;
    }
}
