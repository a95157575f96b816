package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.bo.TaskInfo4SourceBO;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**  
 * 项目任务DAO层接口
 */
public interface TaskInfoDao {
	
	/**
	 * 根据ID集合批量查询对象集合
	 * 
	 * @Title      : findByIds
	 * @param ids  : List<Long>
	 * @return     : List<TaskInfo>
	 * @throws BusinessException
	 */
	List<TaskInfo> findByIds(List<Long> ids) throws BusinessException;

	/**
	 * 根据父级任务ID批量获取子任务
	 * 
	 * @Title           : selectChildTaskInfoList 
	 * @param parentIds : List<Long>
	 * @return          : List<TaskInfo>
	 * @throws BusinessException
	 */
	List<TaskInfo> selectChildTaskInfoList(List<Long> parentIds) throws BusinessException;

	/**
	 * 获取子任务数
	 * 
	 * @param parentIds
	 * @return
	 * @throws BusinessException
	 */
	int selectChildTaskCount(List<Long> parentIds) throws BusinessException;

	/**
	 * 根据ID集合批量删除对象集合
	 * 
	 * @Title            : deleteByIds 
	 * @param ids        : List<Long> 
	 * @return           : boolean
	 * @throws BusinessException
	 */
	boolean deleteByIds(List<Long> ids) throws BusinessException;

	/**
	 * 更新项目任务
	 * 
	 * @Title               : update 
	 * @param TaskInfo      : TaskInfo 
	 * @return              : void
	 * @throws BusinessException
	 */
	void update(TaskInfo TaskInfo) throws BusinessException;

	/**
	 * 批量更新项目任务
	 * 
	 * @param taskInfos     : List<TaskInfo> 
	 * @return              : void
	 */
	void updateTaskInfos(List<TaskInfo> taskInfos);

	/**
	 * 根据来源ID查找项目任务
	 * 
	 * @Title          : findTaskInfo4SourceBySourceId 
	 * @param sourceId : Long 
	 * @return         : List<TaskInfo4SourceBO>
	 * @throws BusinessException
	 */
	List<TaskInfo4SourceBO> findTaskInfo4SourceBySourceId(Long sourceId)throws BusinessException;

	/**
	 * 根据逻辑路径查找子任务
	 * 
	 * @Title             : findChildrenByLogicalPaths 
	 * @param logicalPath : List<String>
	 * @return            : List<TaskInfo>
	 */
	List<TaskInfo> findChildrenByLogicalPaths(List<String> logicalPath);

	/**
	 * 查询事项任务
	 * 
	 * @Title          : getOtherTaskStatistic 
	 * @param state    : String
	 * @param params   : Map<String,Object>
	 * @return         : List<Map<String,Object>>
	 * @throws BusinessException
	 */
	List<Map<String, Object>> getOtherTaskStatistic(String state,Map<String,Object> params)throws BusinessException;

	/**
	 * 根据ID获取项目任务
	 * 
	 * @Title        : getById 
	 * @param id     : Long  
	 * @return       : TaskInfo 
	 * @throws BusinessException
	 */
	TaskInfo getById(Long id) throws BusinessException;

	/**
	 * 新增项目任务
	 * 
	 * @param taskInfo
	 */
	void saveTaskInfo(TaskInfo taskInfo);

	/**
	 * 根据人员统计任务数
	 * 
	 * @param params
	 * @return
	 */
	List<Map<String, Object>> findTaskByMembers(Map<String, Object> params);


	/**
	 * 根据人员统计事务任务数
	 * 
	 * @param params
	 * @return
	 */
	List<Map<String, Object>> findArrangeTaskByMembers(Map<String, Object> params);
	/**
	 * 根据人员统计专项任务数
	 * 
	 * @param params
	 * @return
	 */
	List<Map<String, Object>> findOtherTaskByMembers(Map<String, Object> params);

	/**
	 * 查询任务信息
	 * 
	 * @param params
	 * @return
	 */
	@Nonnull
	List<TaskInfo> findTaskInfo(Map<String, Object> params);
}
