/*
 * Declares access to member-to-U8 operator mappings: lookup by member or server name, listing,
 * saving from a bean or from request parameters, and a cache from Long keys to Boolean values.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.po.U8UserMapperBean;
import com.rentedex.ctp.common.cache.CacheMap;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface IU8UserMapperBeanManager {

    public U8UserMapperBean getU8UserMapperBeanByMemberId(Long memberId);
    
    public void saveU8UserMapper(HttpServletRequest request);
    
    public void saveU8UserMapper(U8UserMapperBean u8UserMapperBean);
    
    public List<U8UserMapperBean> findAll();
    
    public List<U8UserMapperBean> findBeansByServerName(String serverName);

    public CacheMap<Long, Boolean> getU8ThirdSpaceCheckCache();
}
