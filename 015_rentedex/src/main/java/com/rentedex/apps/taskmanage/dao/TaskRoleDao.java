/*
 * Declares TaskRole data access: deletion and saving by lists of task ids, a count by condition
 * map, and lookups by one or many task ids.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskRole;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;
import javax.annotation.Nonnull;

public abstract interface TaskRoleDao {
	/**
	 * deleteByTaskIds has the same signature; both take the task ids whose roles are removed.
	 */
	public int deleteTaskRoleByTaskId(List<Long> taskIdList) throws BusinessException;

	/**
	 * saveTaskRoles has the same signature as this insert method.
	 */
	public int insertTaskRoles(List<TaskRole> taskRoleList) throws BusinessException;

	public abstract int selectTaskRolesCount(Map<String, Object> paramMap) throws BusinessException;



    /**
     * 通过id删除角色
     * @param taskIds
     * @return
     * @throws BusinessException
     */
    int deleteByTaskIds(List<Long> taskIds) throws BusinessException;



    /**
     * 保存taskRoles
     * @param taskRoles
     * @return
     * @throws BusinessException
     */
    int saveTaskRoles(List<TaskRole> taskRoles) throws BusinessException;



    /**
     * 查询任务角色信息
     * @param roleInfo
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings("unchecked")
    List<TaskRole> findTaskRoles(Map<String, Object> roleInfo) throws BusinessException;



    /**
     * 根据id查询任务角色信息
     * @param taskId
     * @return
     */
    List<TaskRole> findTaskRolesById(Long taskId);



	@Nonnull
	List<TaskRole> findTaskRole(List<Long> taskIds, List<Integer> roleTypes);

}
