/*
 * Reads and writes meeting resources, stored as PublicResource rows of type meetingres per
 * account, and clears their time occupations. MeetingValidationDao checks resource names against
 * the same type value. The PublicResourceIpp rows removed here are the ones
 * checkResourceImpropriated counts.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.po.PublicResource;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共会议资源数据库操作
 */
public class PublicResourceDao {

	public List<PublicResource> findResourceList(Long accountId) throws BusinessException {
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("accountId", accountId);
		parameterMap.put("type", "meetingres");

		return DBAgent.find("from PublicResource where accountId=:accountId and type=:type", parameterMap);
	}

	/**
	 * 根据会议资源id获取
	 */

	public PublicResource getResourceById(Long id) throws BusinessException {
		return (PublicResource) DBAgent.get(PublicResource.class, id);
	}

	/**
	 * 根据会议资源id获取
	 */

	public List<PublicResource> getResourceById(List<Long> idList) throws BusinessException {
		// A null or empty id list returns null, not an empty list, so callers must check for null
		// before iterating.
		if (Strings.isNotEmpty(idList)) {
			Map<String, Object> parameterMap = new HashMap<String, Object>();
			parameterMap.put("idList", idList);
			return DBAgent.find("from PublicResource where id in (:idList)", parameterMap);
		}
		return null;
	}

	/**
	 * 判断会议资源是否已被使用
	 */

	@SuppressWarnings({ "unchecked", "unused" })
	public boolean isResourcesUsed(Long resourceId) {
		String hql = " from MeetingResources m where m.resourceId=:resourceId";
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("resourceId", resourceId);
		List list = DBAgent.find(hql, parameterMap);
		// Returns true as soon as any MeetingResources row refers to the resource; no row means it
		// may be deleted.
		return list.size() > 0;
	}

	/**
	 * 删除会议资源
	 */
	public void deleteResource(List<Long> idList) throws BusinessException {
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("idList", idList);
		// Runs as one bulk HQL delete, so entities already loaded in memory are not updated by it.
		DBAgent.bulkUpdate("delete from PublicResource where id in (:idList)", parameterMap);
	}

	/**
	 * 删除被占用时段的信息
	 */
	public void delResourceIppByMeetingId(Long meetingId) throws BusinessException {
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("meetingId", meetingId);
		// Occupation rows are keyed by appId, which this query matches against the meeting id,
		// removing every occupation the meeting holds.
		DBAgent.bulkUpdate("delete from PublicResourceIpp where appId = :meetingId", parameterMap);
	}

	/**
	 * 保存或者修改资源
	 */

	public void saveOrUpdate(PublicResource po) throws BusinessException {
		DBAgent.saveOrUpdate(po);

	}

	/**
	 * 批量保存会议资源
	 */
	public void saveResource(List<PublicResource> poList) {
		DBAgent.saveAll(poList);
	}

}
