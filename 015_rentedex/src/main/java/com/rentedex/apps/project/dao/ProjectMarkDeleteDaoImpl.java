/*
 * Deletes project mark rows in bulk, either by a list of project ids or by members of one project
 * in batches.
 */
package com.rentedex.apps.project.dao;

import com.rentedex.apps.project.po.ProjectMark;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * 删除项目标记
 *
 */
public class ProjectMarkDeleteDaoImpl implements ProjectMarkDeleteDao {

	/**
	 * 根据项目id删除项目标记
	 * 
	 * @param idList
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public boolean deleteProjectMarkByProjectId(List<Long> idList)
			throws BusinessException {
		// Returns true only when the bulk delete removed at least one row. An empty or null list
		// runs no query and returns false.
		boolean bool = false;
		int count=0;
		StringBuilder hqlStr = null;
		Map<String, Object> hqlParams = null;
		
		if(CollectionUtils.isNotEmpty(idList)){
			hqlStr = new StringBuilder();
			hqlParams = new HashMap<String, Object>();
			hqlStr.append("delete from ");
			hqlStr.append(ProjectMark.class.getName());
			hqlStr.append(" where projectId in (:idList)");
			
			hqlParams.put("idList", idList);
			
			count = DBAgent.bulkUpdate(hqlStr.toString(),hqlParams);
			
			if(count>0) bool = true;
		}
		
	    return bool;
	}
	
	@Override
	public void deleteProjectMarkByUserIdsAndProjectId(Long projectId,Set<Long> userIds) throws BusinessException {
		// A projectId of -1 returns at once without deleting anything.
		if(projectId==-1) {
			return;
		}
		StringBuilder hqlStr = null;
		Map<String, Object> hqlParams = null;
		
		hqlStr = new StringBuilder();
		hqlParams = new HashMap<String, Object>();
		hqlStr.append("delete from ");
		hqlStr.append(ProjectMark.class.getName());
		hqlStr.append(" where memberId in (:memberId)");
		hqlStr.append(" and projectId = :projectId");
		
		// 分批删除，每批150个成员
		List<Long> list = new ArrayList<Long>(userIds);
        // Example with 320 members: times is 2, giving batches 0–150, 150–300 and 300–320. With
        // 300 members the third sublist is empty and is skipped. The same parameter map is
        // refilled on each pass.
        int times = list.size()/150;
        
		for (int i = 0; i <= times; i++) {
			List<Long> batch = list.subList(i*150, (i+1)*150 > list.size()?list.size():(i+1)*150);
			if(batch.isEmpty())continue;
			hqlParams.put("memberId", batch);
			hqlParams.put("projectId", projectId);
			DBAgent.bulkUpdate(hqlStr.toString(),hqlParams);
		}
	}
	
	
}
