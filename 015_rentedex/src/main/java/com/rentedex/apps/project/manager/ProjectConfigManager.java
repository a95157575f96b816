package com.rentedex.apps.project.manager;

import com.rentedex.apps.project.po.ProjectInfoLog;
import com.rentedex.apps.project.po.ProjectInfoPhase;
import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.project.domain.ProjectType;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Project creation, editing, deletion and lookup. saveProjectSummary and updateProjectSummary
 * write the project rows. saveProject and updateProject are the follow-up steps that run after
 * that write succeeds, so keep that order.
 */
public interface ProjectConfigManager {

	/**
	 * Paged query: the FlipInfo carries the page request in and the matching page of projects out;
	 * condition holds the filter values.
	 */
	public FlipInfo getMyProjectList(FlipInfo flipinfo,Map<String, Object> condition) throws BusinessException;
	
	/**
	 * 获取项目的分类信息列表
	 * @param condition
	 * 		condition[parentTypeId]:父TypeId
	 * 		condition[isLog]:日志类型
	 * 
	 * isLog的参数内容：
	 * 		1.简单日志（只显示日志标签名称）；
	 *		2.完整日志（模板+标签）；
	 * 		3.完整日志（根据数据量进行日志缩减，如果数据量不超过100，显示完整日志，如果数据量大于100，显示完整日志）；
	 * 		4.完整日志（根据数据量进行日志缩减，如果数据量不超过10，显示完整日志，如果数据量大于10，显示简单日志）；
	 * 		5.介质标签
     * @return 项目分类列表
	 * @throws BusinessException
	 */
	public List<ProjectType> selectProjectTypeList(Map<String, Object> condition) throws BusinessException;
	/**
	 * 取得UUID
	 * @return
	 * @throws BusinessException
	 */
	public Map getUUID()throws BusinessException;
	
	/**
	 * 检验修改的时候项目名称是否跟数据库中已有项目名称重复
	 * @param projectName
	 * @param projectNumber
	 * @param accountId
	 * @return
	 */
	public String isExsitSameProjectNameOrNumber(String projectName,String projectNumber,String accountId)throws BusinessException ;
	/**
	 * 获取项目配置列表的项目列表{单位管理员设置项目时} 
	 * @param flipinfo
	 * @param condition
	 * @return
	 */
	public FlipInfo getAllProjectList(FlipInfo flipinfo,Map<String, Object> condition) throws BusinessException;
	
	/***
	 * 更改项目创建的排序
	 * @param mainIdArr
	 * @param accountId
	 */
	public void updateProjectOrder(String[] mainIdArr,Long accountId);
	/***
	 * 根据id判断是否有该项目分类
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public boolean isExsitProjectTypeById(Long id)throws BusinessException;
	/**
	 * 判断项目成员是否有该创建项目(除掉邀请项目的)的权限
	 * @param projectId
	 * @param memberId
	 * @return
	 */
	public int checkMemberAuth(Long projectId,Long memberId);
	
	/***
	 * 根据项目ID 删除项目，先找到项目，如果项目不为空删除关联的联系人（已删除掉数据），项目主关联信息，根据项目生成的模板数据（未实现）
	 * @param projectid
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public boolean deleteProject(String projectid, User user) throws Exception;

	/**
	 * 保存项目信息，插入项目总关联信息，项目成员信息，项目阶段信息，还有项目原子账户信息
	 * @param projectSummaryInfo //项目总关联的实体类
	 * @param listProjoctMember   //项目成员的集合
	 * @param listProjectPhase   //项目阶段信息的集合
	 * @param projectinfolog    //系统日志的对象
	 */
	public void saveProjectSummary(ProjectSummaryInfo projectSummaryInfo, List<ProjectMemberInfo> listProjoctMember,List<ProjectInfoPhase> listProjectPhase, ProjectInfoLog projectinfolog)throws BusinessException;

    /**
     * 根据Id获取项目全部信息
     * @param projectSummaryId
     * @param map
     */
    public void getProjectSummaryAllMessage(Long projectSummaryId,Map<String,Object> map)throws BusinessException;

    /**
	 * 获取单位项目总数量
	 * @param accountId
	 * @return
	 * @throws BusinessException
	 */
	public int getAccountProjectTotalNum(Long accountId)throws BusinessException;
	
	/**
	 * 切换项目状态表示项目重启
	 * @param id
	 */
	public void restarteProject(String id)throws BusinessException;
    
	/**
	 * 查询项目新全部信息
	 * @param params
	 * 		params[DomainConstants.QUERY_PROJECTID]:项目ID
	 * 		params[DomainConstants.QUERY_ISMEMBER]:是否查询成员信息
	 * 		params[DomainConstants.QUERY_ISPHASE]:是否查询阶段的信息
	 * 		params[DomainConstants.QUERY_ISPROJECT_MEMBER_INFO]:是否查询列表展示的成员信息公开方式
	 */
	public void getProjectSummaryMemberPhase(Map<String, Object> params)throws BusinessException;

	/**
	 * 编辑项目数据库存储,会判断数据是否修改
	 * @param projectSummaryInfo
	 * @param listProjoctMember
	 * @param listProjectPhase
	 * @param listProjectPhase_old
	 * @param listProjectPhasedelete
	 * @param projectinfolog
	 * @throws BusinessException
	 */
	public void updateProjectSummary(ProjectSummaryInfo projectSummaryInfo,List<ProjectMemberInfo> listProjoctMember,List<ProjectInfoPhase> listProjectPhase,List<ProjectInfoPhase> listProjectPhase_old,List<Long> listProjectPhasedelete,ProjectInfoLog projectinfolog)throws BusinessException;

    /**
	 * 校验项目是否重复建立
	 * @param idStr
	 */
	public boolean isRepeatTeam(String idStr)throws BusinessException ;

	/**
	 * 项目保存成功后后续方法(加创建日志，财务等)
	 * @param params
	 * @param request
	 * @throws BusinessException
	 */
	public void saveProject(Map<String,Object> params,HttpServletRequest request)throws BusinessException;
	
	/**
	 * 更新任务成功后处理动作（后续）
	 * @param params
	 * @param request
	 * @throws BusinessException
	 */
	public void updateProject(Map<String,Object> params,HttpServletRequest request)throws BusinessException;
	
	/**
	 * 协同自定义工作流添加项目关联触发该方法
	 * @param bussinessId
	 * @param summaryId
	 */
	public void transCreateProjectSpace(long bussinessId, long summaryId) throws BusinessException;
}
