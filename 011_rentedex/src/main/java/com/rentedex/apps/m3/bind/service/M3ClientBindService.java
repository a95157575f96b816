/*
 * Declares operations, by their names, for managing device binding: paged listing of bindings and
 * applications, enabling, disabling and deleting bindings, agreeing to or refusing applications,
 * the per-account bind count, security levels and a login check against bindings. Paged queries
 * take a FlipInfo plus a parameter map and return a FlipInfo. The batch operations that take lists
 * of string IDs return a String, while the rest report a boolean, an int or a map.
 */
package com.rentedex.apps.m3.bind.service;

import com.rentedex.apps.m3.bind.bo.M3BindApplyBo;
import com.rentedex.apps.m3.bind.bo.M3BindInfoBo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 手机应用绑定设备业务Service
 * 
 */
public interface M3ClientBindService {
	
	public M3BindInfoBo viewBindedOne(long id,String bindID) throws BusinessException ;
	public M3BindApplyBo viewBindApplyOne(long id,String applyID) throws BusinessException ;
	public FlipInfo getAllBindedVo(FlipInfo flipInfo,Map<String, Object> params) throws BusinessException;
	public FlipInfo getAllApplyVo(FlipInfo flipInfo,Map<String, Object> params) throws BusinessException;
	public String forbiddenInfos(List<String> bindIds) ;
	public String startingBindInfo(List<String> bindIds) ;
	public String deleteBindInfo(List<Map<String,Object>> binds) ;
	public String createBindInfo(Map<String,Object> params) throws BusinessException ;
	public int getBindNum(long accountId);
	public boolean setBindNum(long accountId,int num) throws BusinessException;
	public boolean deleteBindInfos(List<Long> memberIDs) ;
	public String disagreeBindApplys(List<String> applyIds) ;
	public String disagreeApply(Map<String,String> params) ;
	public String agreeBindApplys(List<String> appIds) throws BusinessException  ;
	public int agreeApply(Map<String,Object> params) ; 
	public int loginCheckByBind(String clientNum,long memberID,String version,long accountId) throws BusinessException ;
	
	public Map<String, String> getSafeLevel(long orgId) throws BusinessException;
    public boolean saveMSafeLevels(Map<Long, String> levels) throws BusinessException;
    public boolean updateMBindedInfo(long orgId,String applyID) ;
    /**
     * The two updateMBindedInfo overloads differ only in parameter types: a long with a String
     * selects the first, two longs select this one.
     */
    public boolean updateMBindedInfo(long memberID,long accountId) ;
    public boolean updateSafeLevel(long memberID);
    public boolean deleteInfoByMemberID(long memberID);
    public boolean deleteApplyById(long memberID);
    public boolean updateApply(long memberId, String clientName);
    
}
