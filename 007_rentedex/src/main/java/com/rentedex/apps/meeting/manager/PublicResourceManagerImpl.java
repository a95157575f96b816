/*
 * Manages an account's public meeting resources on top of PublicResourceDao, using
 * MeetingValidationManager only for duplicate-name checks. Reads go straight to the DAO, while
 * getResourceMapById narrows its results to the current user's login account. deleteResource4Ajax
 * relies on that filter so that only resources of the caller's account are deleted. transAdd
 * reports its outcome both through its return value and by writing msgType and msg into the
 * caller's map, and generateAccountDefaultMeetingResource seeds three default resources for an
 * account.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.dao.PublicResourceDao;
import com.rentedex.apps.meeting.po.PublicResource;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PublicResourceManagerImpl implements PublicResourceManager {
	private static final Log LOGGER = LogFactory.getLog(PublicResourceManagerImpl.class);
	
	/**
	 * Both collaborators are injected by setters and must be set before any method that uses them
	 * is called.
	 */
	private PublicResourceDao publicResourceDao;
	
	private MeetingValidationManager meetingValidationManager;
	
	public PublicResourceManagerImpl() {
	}
	
	public List<PublicResource> findResourceList(Long accountId) throws BusinessException {
		return publicResourceDao.findResourceList(accountId);
	}
	
	public PublicResource getResourceById(Long id) throws BusinessException {
		return publicResourceDao.getResourceById(id);
	}

	public List<PublicResource> getResourceById(List<Long> resourceIdList) throws BusinessException{
		if(Strings.isNotEmpty(resourceIdList)){
			return publicResourceDao.getResourceById(resourceIdList);
		}else {
			// When Strings.isNotEmpty rejects the list, the method returns null rather than an
			// empty list, so callers must check for null.
			return null;
		}
	}
	
	public Map<Long,PublicResource> getResourceMapById(List<Long> idList) throws BusinessException {
		Map<Long,PublicResource> resourceMap = new HashMap<Long,PublicResource>();
		List<PublicResource>  list = publicResourceDao.getResourceById(idList);
		// A current user must exist in AppContext, because its login account decides which
		// resources pass the filter below.
		Long loginAccountId = AppContext.getCurrentUser().getLoginAccount();
		if (Strings.isNotEmpty(list)) {
			for(PublicResource resource : list){
				//只保留当前登录单位下的资源
				if(resource.getAccountId().equals(loginAccountId)){
					// Resources from other accounts are dropped silently, so the map can be
					// smaller than idList; for example, three ids with one foreign resource give
					// two entries.
					resourceMap.put(resource.getId(), resource);
				}
			}
		}
		return resourceMap;
	}
	
	public void deleteResource(List<Long> idList) throws BusinessException {
		if (Strings.isNotEmpty(idList)) {
			publicResourceDao.deleteResource(idList);
		}	
	}
	
	@AjaxAccess
	public boolean deleteResource4Ajax(String ids) throws BusinessException {
		try {
			List<Long> idList = MeetingUtil.getIdList(ids);
			if (Strings.isNotEmpty(idList)) {
				// Deletion is limited to the ids that getResourceMapById kept; if none remain,
				// deleteResource does nothing, yet true is still returned.
				idList = new ArrayList<Long>(getResourceMapById(idList).keySet());
			}
			this.deleteResource(idList);
			return true;
		}catch (Exception e) {
			LOGGER.error("删除公共资源出错",e);
		}
		return false;
	}
	
	public void delResourceIppByMeetingId(Long meetingId) throws BusinessException {
			publicResourceDao.delResourceIppByMeetingId(meetingId);
	}
	
	public boolean transAdd(Map<String,Object> parameterMap) throws BusinessException{
		Long resourceId = ParamUtil.getLong(parameterMap, "id", Constants.GLOBAL_NULL_ID);
		Long accountId = ParamUtil.getLong(parameterMap, "accountId", Constants.GLOBAL_NULL_ID);
		String name = ParamUtil.getString(parameterMap, "name");
		String description = ParamUtil.getString(parameterMap, "description");
		PublicResource resource;

		/*判断会议资源的名称是否重复*/
		boolean can =  meetingValidationManager.checkResourceNameRepeat(resourceId,name,accountId);
		// A repeated name stops the method before any lookup or save and leaves msgType "isRepeat"
		// with a localized message in parameterMap.
		if (!can) {
			parameterMap.put("msgType", "isRepeat");
			parameterMap.put("msg", ResourceUtil.getString("meeting.resource.sameName"));
			return false;
		}
		resource = publicResourceDao.getResourceById(resourceId);
		/*如果是新资源*/
		if(null == resource){
			resource = new PublicResource();
			resource.setIdIfNew();
			resource.setAccountId(accountId);
		}
		resource.setName(name);
		resource.setDescription(description);
		publicResourceDao.saveOrUpdate(resource);
		parameterMap.put("msgType", "success");
		parameterMap.put("msg", "");
		return true;
	}
	
	
	public void saveOrUpdate(PublicResource po) throws BusinessException {
		publicResourceDao.saveOrUpdate(po);
	}

	/**
	 * 生成默认会议资源
	 * @throws BusinessException 
	 */
	public void generateAccountDefaultMeetingResource(Long accountId) throws BusinessException
	{	
		// Each call builds three new resources, each with a new id, the given account, type
		// "meetingres", and a name equal to its description from one i18n key; nothing here checks
		// for defaults that already exist, and all three are saved in one saveResource call.
		List<PublicResource> resourceList = new ArrayList<PublicResource>();
		PublicResource resource_1 = new PublicResource();
		resource_1.setIdIfNew();
		resource_1.setAccountId(accountId);
		//描述
		resource_1.setDescription(ResourceUtil.getString("meeting.resource.projector"));//投影仪   
		//名称
		resource_1.setName(ResourceUtil.getString("meeting.resource.projector"));
		//资源类型
		resource_1.setType("meetingres");

		resourceList.add(resource_1);
		
		PublicResource resource_2 = new PublicResource();
		resource_2.setIdIfNew();
		resource_2.setAccountId(accountId);
		//描述
		resource_2.setDescription(ResourceUtil.getString("meeting.resource.stereo"));
		//名称
		resource_2.setName(ResourceUtil.getString("meeting.resource.stereo"));

		//资源类型
		resource_2.setType("meetingres");

		resourceList.add(resource_2);
		
		PublicResource resource_3 = new PublicResource();
		resource_3.setIdIfNew();
		resource_3.setAccountId(accountId);
		//描述
		resource_3.setDescription(ResourceUtil.getString("meeting.resource.microphone"));
		//名称
		resource_3.setName(ResourceUtil.getString("meeting.resource.microphone"));
		//资源类型
		resource_3.setType("meetingres");
		resourceList.add(resource_3);
		publicResourceDao.saveResource(resourceList);
	}

	public void setPublicResourceDao(PublicResourceDao publicResourceDao) {
		this.publicResourceDao = publicResourceDao;
	}

	public void setMeetingValidationManager(MeetingValidationManager meetingValidationManager) {
		this.meetingValidationManager = meetingValidationManager;
	}

	@AjaxAccess
	public boolean isResourcesUsed(Long resourceId) {
		return publicResourceDao.isResourcesUsed(resourceId);
	}
	
}
