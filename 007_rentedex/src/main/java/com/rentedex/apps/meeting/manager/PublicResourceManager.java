package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.po.PublicResource;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface PublicResourceManager {
	
	/**
	 * 检出公共资源列表
	 * @param accountId
	 * @return
	 */
	public List<PublicResource> findResourceList(Long accountId) throws BusinessException;
	
	/**
	 * 根据ID获取公共资源Map
	 * @return
	 */
	public Map<Long,PublicResource> getResourceMapById(List<Long> idList) throws BusinessException;
	
	/**
	 * 根据ID获取公共资源对象
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public PublicResource getResourceById(Long id) throws BusinessException;

	/**
	 * getResourceById:根据id的list获取资源list
	 * @param resourceIdList
	 * @return
	 * @throws BusinessException
	 */
	public List<PublicResource> getResourceById(List<Long> resourceIdList) throws BusinessException;
	
	/**
	 * 删除公共资源
	 * @param idList
	 * @throws BusinessException
	 */
	public void deleteResource(List<Long> idList) throws BusinessException;
	
	public boolean deleteResource4Ajax(String ids) throws BusinessException ;
	
	/**
	 * 删资源预约
	 * @param meetingId
	 * @throws BusinessException
	 */
	public void delResourceIppByMeetingId(Long meetingId) throws BusinessException  ;
	/**
	 * 资源 保存
	 * 
	 * @param parameterMap
	 * @throws BusinessException
	 */
	public boolean transAdd(Map<String,Object> parameterMap) throws BusinessException;
	
	/**
	 * 
	 * 生成账户下的默认资源
	 * @throws BusinessException 
	 */
	public void generateAccountDefaultMeetingResource(Long accountId) throws BusinessException;

	/**
	 * 判断资源是否被使用
	 * @param resourceId
	 * @return 被使用,返回true;否则,false;
	 */
	public boolean isResourcesUsed(Long resourceId);
	
}
