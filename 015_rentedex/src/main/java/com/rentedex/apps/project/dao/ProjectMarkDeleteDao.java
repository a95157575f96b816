package com.rentedex.apps.project.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Set;

/**
 * Deletes project marks, either for whole projects or for chosen members of one project.
 */
public interface ProjectMarkDeleteDao {
	
	/**
	 * 根据项目id删除项目标记信息
	 * 
	 * @param idList 指定项目id
	 * @return 删除成功 true,删除失败false
	 * @throws BusinessException 
	 */
	public boolean deleteProjectMarkByProjectId(List<Long> idList) throws BusinessException;
	
	/**
	 * 根据项目id和项目成员id删除项目标记信息
	 * 
	 * @param projectId 指定项目id
	 * @param userIds 指定项目成员id
	 * @throws BusinessException 
	 */
	public void deleteProjectMarkByUserIdsAndProjectId(Long projectId, Set<Long> userIds) throws BusinessException;
}
