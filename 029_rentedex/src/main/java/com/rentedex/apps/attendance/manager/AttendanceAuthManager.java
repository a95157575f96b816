package com.rentedex.apps.attendance.manager;

import com.rentedex.apps.attendance.vo.AttendanceAuthVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface AttendanceAuthManager {

	/**
	 * 分页查询当前页数据。
	 * 
	 * @param params
	 * @return flipInfo
	 * @throws BusinessException
	 */
	@AjaxAccess
	public FlipInfo getAll(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;
	
	/**
	 * 授权范围信息
	 * 
	 * @param authId
	 * @return AttendanceAuthVO
	 * @throws BusinessException
	 */
	@AjaxAccess
	public AttendanceAuthVO viewOneInfo(long authId) throws BusinessException; 
	
	@AjaxAccess
	public String deleteScopes(String[] args) throws BusinessException ;
	
	/**
	 * 创建授权人范围.
	 * 
	 * @param params
	 * @return params
	 * @throws BusinessException
	 */
	@AjaxAccess
	public Map<String, Object> createAuthorScope(Map<String, Object> params) throws BusinessException;
	
	
	/**
	 * 获取授权范围
	 * 
	 * @param memberId
	 * @return AttendanceAuthVO
	 * @throws BusinessException
	 */
	public AttendanceAuthVO getScopes(long memberId, long accountId) throws BusinessException;
	
	
	
	/**
	 * 获得授权范围内的所有员工
	 * 
	 * @param memberId
	 * @return
	 * 		List<V3xOrgMember>
	 * @throws BusinessException
	 */
	public List<V3xOrgMember> getScopesMemberList(long memberId, long accountId) throws BusinessException;

}
