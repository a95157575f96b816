package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskRole;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * For null or empty input, deleteByTaskIds returns -1 and saveTaskRoles returns 0, without
 * touching the database.
 */
public interface TaskRoleDao {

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
     * 任务角色统计
     * @param params
     * @return
     * @throws BusinessException
     */
    int selectTaskRolesCount(Map<String,Object> params) throws BusinessException;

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

	/**
	 * Returns roles of any listed task having any listed role type, ordered by roleType. Both
	 * lists are bound into IN clauses.
	 */
	@Nonnull
	List<TaskRole> findTaskRole(List<Long> taskIds, List<Integer> roleTypes);

}
