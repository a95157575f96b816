package com.rentedex.apps.project.api;

import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.bo.ProjectMemberInfoBO;
import com.rentedex.apps.project.bo.ProjectPhaseBO;
import com.rentedex.apps.project.bo.ProjectSummaryBO;
import com.rentedex.apps.project.bo.ProjectTypeBO;
import com.rentedex.apps.project.enums.ProjectPurviewEnums;
import com.rentedex.apps.project.po.ProjectPhaseEvent;
import com.rentedex.apps.taskmanage.enums.TaskPurviewEnums;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 协同项目API接口
 * <p>Title: 协同项目API接口</p>
 * <p>Description: 协同项目API接口</p>
 *
 */
public interface ProjectApi {
    /**
     * 根据id<br>
     * 得到协同项目类型
     * @param typeId 类型ID
     * @return 类型BO
     * @throws BusinessException 当参数对应的类型不存在时抛出异常
     */
    ProjectTypeBO getProjectType(Long typeId) throws BusinessException;
    
    /**
     * 根据成员id<br>
     * 得到协同项目类型集合
     * @param memberId 成员id
     * @return 
     * @throws BusinessException
     */
    List<ProjectTypeBO> findProjectTypes(Long memberId) throws BusinessException;
    
    /**
     * 根据协同项目id集合<br>
     * 得到map形式的类型集合（key项目id，value显示类型）
     * @param projectIds
     * @return
     * @throws BusinessException
     */
    Map<Long, ProjectTypeBO> findProjectTypesByProjectId(List<Long> projectIds) throws BusinessException;
    
    /**
     * 根据id得到协同项目
     * @param projectId 协同项目id
     * @return 协同项目BO
     * @throws BusinessException 当参数对应的协同项目不存在时抛出异常
     */
    ProjectBO getProject(Long projectId) throws BusinessException;
    
    /**
     * 根据名称和单位id得到协同项目
     * @param projectName 协同项目名称
     * @param accountId 单位ID
     * @return 协同项目
     * @throws BusinessException 当参数对应的协同项目不存在时抛出异常
     */
    ProjectBO getProjectByNameAndAccount(String projectName, Long accountId) throws BusinessException;
    
    /**
     * 根据成员ID<br>
     * 映射出协同项目列表中间ID<br>
     * 映射方式:treeData.pid = source.projectTypeId<br>
     * (如果为协同项目类型,则 projectTypeId = projectId + "_" + projectTypeId )<br>
     * (如果为协同项目,则 projectTypeId = projectId )
     * @param memberId 成员ID
     * @return 协同项目完整ID
     * @throws BusinessException
     */
    List<ProjectBO> findProjectsByMemberId(final Long memberId) throws BusinessException;
    
    /**
     * 根据成员ID<br>
     * 映射出协同项目列表中间ID，协同项目类型<br>
     * 映射方式:treeData.pid = source.projectTypeId<br>
     * (如果为协同项目类型,则 projectTypeId = projectId + "_" + projectTypeId )<br>
     * (如果为协同项目,则 projectTypeId = projectId )
     * @param memberId 成员ID
     * @throws BusinessException
     */
    @Deprecated
    List<ProjectSummaryBO> findMixProjectListByMemberId(final Long memberId) throws BusinessException;
    
    /**
     * 根据协同项目类型<br>
     * 映射出协同项目列表中间ID<br>
     * 映射方式:treeData.pid = source.projectTypeId<br>
     * (如果为协同项目类型,则 projectTypeId = projectId + "_" + projectTypeId )<br>
     * (如果为协同项目,则 projectTypeId = projectId )
     * @param projectTypeId 协同项目类型ID
     * @return 协同项目完整ID
     * @throws BusinessException
     */
    List<ProjectBO> findProjectsByTypeId(final Long projectTypeId) throws BusinessException;
    
    /**
     * 根据协同项目类型<br>
     * 成员ID<br>
     * 映射出协同项目列表中间ID<br>
     * 映射方式:treeData.pid = source.projectTypeId<br>
     * (如果为协同项目类型,则 projectTypeId = projectId + "_" + projectTypeId )<br>
     * (如果为协同项目,则 projectTypeId = projectId )
     * @param projectTypeId 协同项目类型ID
     * @param memberId 成员ID
     * @return 协同项目完整ID
     * @throws BusinessException
     */
    @Deprecated
    List<ProjectBO> findProjectsByTypeIdAndMemberId(final Long projectTypeId, final Long memberId) throws BusinessException;
    
    /**
     * 根据单位ID<br>
     * 映射出协同项目列表中间ID<br>
     * 映射方式:treeData.pid = source.projectTypeId<br>
     * (如果为协同项目类型,则 projectTypeId = projectId + "_" + projectTypeId )<br>
     * (如果为协同项目,则 projectTypeId = projectId )
     * @param accountId 单位ID
     * @return 协同项目完整ID
     * @throws BusinessException
     */
    List<ProjectBO> findProjectsByAccountId(final Long accountId) throws BusinessException;
    
    /**
     * 根据单位ID集合，<br>
     * 映射出协同项目列表中间ID<br>
     * 映射方式:treeData.pid = source.projectTypeId<br>
     * (如果为协同项目类型,则 projectTypeId = projectId + "_" + projectTypeId )<br>
     * (如果为协同项目,则 projectTypeId = projectId )<br>
     * 如果 accountIds 为空 , 则 返回空集合
     * @param accountIds 单位ID集合
     * @return 协同项目完整ID
     * @throws BusinessException
     */
    List<ProjectBO> findProjectsByAccountIds(final List<Long> accountIds) throws BusinessException;
    
    /**
     * 根据用户id，<br>
     * 映射出协同项目列表<br>
     * 映射方式:treeData.pid = source.projectTypeId<br>
     * (如果为协同项目类型,则 projectTypeId = projectId + "_" + projectTypeId )<br>
     * (如果为协同项目,则 projectTypeId = projectId )
     * @param memberId 用户id
     * @return 协同项目完整ID
     * @throws BusinessException
     */
    @Deprecated
    List<ProjectBO> findProjects4MemberId(final Long memberId) throws BusinessException;
    
    /**
	 * 判断我是否有某个协同项目中查看条线数据权限
	 * @param projectId 协同项目id
	 * @param memberId  当前用户id
	 * @return true有权限，false无权限
	 * @throws BusinessException
	 */
	boolean hasProjectSectionNew(Long projectId, Long memberId) throws BusinessException;

	/**
	 * 判断我是否有某个协同项目的查看任务内容权限
	 * @param projectId 项目id
	 * @param memberId  当前人id
	 * @return true有权限，false无权限
	 * @throws BusinessException
	 */
	boolean hasViewPermission(Long projectId, Long memberId) throws BusinessException;
    
	/**
	 * 根据协同项目id<br>
	 * 以及当前人id，<br>
	 * 是否可以管理某个项目
	 * @param projectId 协同项目id
	 * @param CurrentMemberId 当前人id
	 * @return 是否有权限
	 * @throws BusinessException
	 */
	boolean isManager(Long projectId, Long CurrentMemberId) throws BusinessException;

	/**
     * 根据协同项目是否<br>
     * 能够取得协同项目可以添加条线的人
     * @param projectId 协同项目id
     * @return 协同项目成员BO
     * @throws BusinessException
     */
    List<ProjectMemberInfoBO> findProjectMembers(Long projectId) throws BusinessException;
    
    /**
     * 根据协同项目是否<br>
     * 能够取得协同其他人
     * @param projectId 协同项目id
     * @return 协同项目成员id
     * @throws BusinessException
     */
    List<Long> findInterfixMemberIds(Long projectId) throws BusinessException;
    
    /**
     * 根据协同项目id<br>
     * 得到协同项目阶段列表
     * @param projectId 协同项目id
     * @return 协同项目阶段列表
     * @throws BusinessException
     */
    List<ProjectPhaseBO> findProjectPhases(Long projectId) throws BusinessException;
    
    /**
     * 根据协同项目阶段集合，
     * 映射出协同项目阶段列表
     * @param ids 协同项目阶段id集合
     * @return 协同项目阶段BO
     * @throws BusinessException
     */
    List<ProjectPhaseBO> findPhases(Collection<Long> ids) throws BusinessException;
    
    /**
     * 根据协同项目阶段id，
     * 映射出项目阶段对象
     * @param projectPhaseId 协同项目阶段id
     * @return 协同项目阶段对象
     * @throws BusinessException
     */
	ProjectPhaseBO getProjectPhase(Long projectPhaseId) throws BusinessException;
	
	/**
	 * 根据我和协同项目id，
	 * 得到我在这个协同项目中条线权限的集合
	 * @param projectId 协同项目id
	 * @param memberId 我的uid
	 * @return taskPurviewEnums list
	 * @throws BusinessException
	 */
	@Deprecated
	List<TaskPurviewEnums> findTaskPurviewInProject(Long projectId, Long memberId) throws BusinessException;
	
	/**
	 * 根据我和协同项目id，
	 * 得到我在这个协同项目中权限的集合
	 * @param projectId 协同项目id
	 * @param memberId 我的uid
	 * @return projectPurviewEnums list
	 * @throws BusinessException
	 */
	List<ProjectPurviewEnums> findProjectPurview(Long projectId, Long memberId) throws BusinessException;
	
	/**
	 * 协同项目id，
	 * 得到成员在这个协同项目中的角色
	 * @param projectId 协同项目id
	 * @param memberId 协同项目成员id
	 * @return 角色集合
	 * @throws BusinessException
	 */
	List<Byte> getProjectRoles(Long projectId, Long memberId) throws BusinessException;
	
	/**
	 * 
	 * @Title: findNavigationProjectMemberList
	 * @Description: 根据用户Id查找协同项目下面的所有成员包括部门下的成员
	 * @param  flipInfo 分页对象
	 * @param  queryFlipInfo 存放分页过程中 查的一些查询条件
	 * @return FlipInfo  结果集    
	 */
	@Deprecated
	FlipInfo findNavigationProjectMemberList(FlipInfo flipInfo ,Map<String, Object> queryFlipInfo , boolean exertWhole) throws BusinessException;
	
	/**
	 * 根据项目id查找项目
	 * @param projectIds
	 * @return 项目列表
	 */
	List<ProjectBO> findProjectByIds(List<Long> projectIds) throws BusinessException;
	/**
	 * 查询项目中的任务权限
	 * @param projectIds
	 * @param memberId
	 * @return
	 */
	Map<String,Map<String,Object>> findTaskPurviewInProjects(List<Long> projectIds ,long memberId) throws BusinessException;
	/**
	 * 查询项目的成员
	 */
	List<ProjectMemberInfoBO> findProjectMembers(List<Long> projectIds ,long memberId) throws BusinessException;
	/**
	 * 优化最近访问项目展示
	 * @param memberId
	 * @return
	 */
	List<Long> findProjectMemberTopList(Long memberId)throws BusinessException;
	/**
	 * 优化最近访问项目展示
	 * @param param
	 * @return
	 */
	Long createProjectMemberTop(Map<String,Object> param)throws BusinessException;
	
	/**
	 * 查询项目阶段IDS
	 * @param projectIds
	 * @throws BusinessException
	 */
	List<Long> findPhaseIds(List<Long> projectIds)throws BusinessException;
	
	/**
	 * 根据成员，和类型查询项目Id
	 * @param memberId
	 * @param typeId
	 * @return
	 * @throws BusinessException
	 */
	List<Long> findProjectIdsByMemberAndType(Long  memberId ,Long typeId) throws BusinessException ;
	
	/**
	 * 保存阶段/条线事件
	 * @param event
	 * @throws BusinessException
	 */
	void saveProjectPhaseEvent(ProjectPhaseEvent event) throws BusinessException;
	

	/**
	 * 保存阶段/条线事件
	 * @param events
	 * @throws BusinessException
	 */
	void saveAllProjectPhaseEvent(List<ProjectPhaseEvent> events) throws BusinessException;
	
	/**
	 * 删除阶段/条线事件
	 * @param projectIds
	 * @throws BusinessException
	 */
	void deleteAllProjectPhaseEvent(List<Long> projectIds) throws BusinessException;
}
