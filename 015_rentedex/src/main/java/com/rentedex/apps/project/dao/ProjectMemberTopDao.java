package com.rentedex.apps.project.dao;

import com.rentedex.apps.project.po.ProjectMemberTop;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * Stores, counts and removes pinned-member entries for a project. Count and delete take their
 * conditions from the map.
 */
public interface ProjectMemberTopDao {
	
	
	/**
	 * 插入新的项目置顶信息 插入被置顶人员信息
	 * @param memberTop
	 * @return 插入记录的id
	 * @throws BusinessException 
	 */
	public Long insertProjectMemberTop(ProjectMemberTop memberTop) throws BusinessException;

	/**
	 * 根据条件查询该置顶人配置项目下的置顶人的数量
	 * @param map
	 * @return int
	 * @throws BusinessException 
	 */
	public int selectProjectMemberTopCount(Map<String,Object> map) throws BusinessException;
	
	/**
	 * 根据条件删除项目置顶信息
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	public boolean deleteProjectMemberTopByParam(Map<String,Object> map) throws BusinessException;
	
}
