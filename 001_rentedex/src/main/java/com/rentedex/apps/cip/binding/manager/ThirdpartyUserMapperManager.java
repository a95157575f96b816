package com.rentedex.apps.cip.binding.manager;

import com.rentedex.apps.cip.api.bo.ThirdpartyUserMapperImporter;
import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * <p>接口描述: 第三方用户ID与M3用户映射表Manager</p>
 */
public interface ThirdpartyUserMapperManager {

	/**
	 * 自动对接数据用户
	 * @param registerCode
	 * @param thirdpartyUserMapperList
	 * @throws BusinessException
	 */
	public CIPErrorMessage transAutoMapper(String registerCode,List<ThirdpartyUserMapperImporter> thirdpartyUserMapperList) throws BusinessException;	
	/**
	 * 同步用户信息
	 * @param registerId
	 * @param userList
	 * @return
	 * @throws BusinessException
	 */
	public String synUsersMapper(String registerId, String userList) throws BusinessException;

	/**
	 * 根据注册ID获取所有用户
	 * @param registerId
	 * @return
	 * @throws BusinessException
	 */
	public List<String> getAllUserMapperByRegisterId (String registerId) throws BusinessException;

	/**
	 * 获取第三方用户
	 * @param registerId
	 * @param memberId
	 * @return
	 * @throws BusinessException
	 */
	public String findThirdUserID(Long registerId, Long memberId) throws BusinessException;

	/**
	 * 删除第三方用户映射关系
	 * @param registerId
	 * @param memberId
	 * @return
	 */
	public String removeThirdBinding(Long registerId, String memberId);
	
}
