package com.rentedex.apps.m3.mobileOffice.authorization.manager;

import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m3.mobileOffice.authorization.vo.M3OfficeAuthUserKeyVo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * Stores mobile office authorization records, each naming one organization unit by type and id. A
 * member is authorized when a record names the member, their account, department, a parent
 * department, a team or a post.
 */
public interface M3OfficeAuthManager {
	
	/***
	 * 用于m3查看是否有金格权限接口用
	 * @param userID 用户ID
	 * @return
	 * @throws BusinessException
	 */
	public Map<String,Object>getOfficeInfoToClient(long userID)throws BusinessException;
	/**
	 * 用于服务端查看m3_office_auth_user表数据用
	 * @return
	 * @throws BusinessException
	 */
	public Map<String,Object>getOfficeInfoToServer()throws BusinessException;
	
	/***
	 * 根据用户ID判断是否有权限
	 * @param memberID
	 * @return true 拥有权限
	 * @throws BusinessException
	 */
	public boolean checkHasAuthByMemberID(long memberID)throws BusinessException;
	
	/**
	 * 根据所有单位的 ID查询权限情况
	 * @param unitIds
	 * @return
	 * @throws BusinessException
	 */
	public List<M3OfficeAuthUserKeyVo> getAuthListByUnitIDs(List<Long> unitIds)throws BusinessException;
	
	/***
	 * 删除所有权限数据
	 * @return
	 * @throws BusinessException
	 */
	public MResultMessage deleteKeyInfo()throws BusinessException;
	
	/**
	 * 新增或修改所有选人组件的权限
	 * @param authsList
	 * @return
	 * @throws BusinessException
	 */
	public MResultMessage saveOfficeAuths(List<M3OfficeAuthUserKeyVo>authsList)throws BusinessException;
}
