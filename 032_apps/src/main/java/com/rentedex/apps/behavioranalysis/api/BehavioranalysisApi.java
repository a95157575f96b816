package com.rentedex.apps.behavioranalysis.api;

import com.rentedex.apps.behavioranalysis.bo.BBSAndShowIndexBO;
import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.bo.BehaviorAuthBO;
import com.rentedex.apps.behavioranalysis.bo.DocIndexBO;
import com.rentedex.apps.behavioranalysis.bo.IndexScoreBO;
import com.rentedex.apps.behavioranalysis.bo.NewAndBulIndexBO;
import com.rentedex.apps.behavioranalysis.bo.ProcessIndexBO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * Only getProcessIndex is deprecated; getProcessIndexPlus takes the same BahWfParam and returns
 * the same ProcessIndexBO type. getBehaviorData takes account and department ids as int, while the
 * result beans hold accountId as Long.
 */
public interface BehavioranalysisApi {

	
	/**
	 * 个人分数获取 综合能力，移动拉成，日常工作，增收降耗，企业文化
	 * @return IndexScoreBO个人员工各项指数和排名
	 * @throws BusinessException
	 */
	public IndexScoreBO getIndexScore4Member(BahWfParam baHWfParam) throws BusinessException;	

	/**
	 * 流程发起量、个人流程指标 - 相关人力资源统计结果
	 * @return 结构ProcessIndexBO对象，具体参考对象说明
	 * @throws BusinessException
	 */
	@Deprecated
	public ProcessIndexBO getProcessIndex(BahWfParam baHWfParam) throws BusinessException;

	/**
	 * 流程发起量、个人流程指标 - 更多信息
	 * @return 结构ProcessIndexBO对象，具体参考对象说明
	 * @throws BusinessException
	 */
	public ProcessIndexBO getProcessIndexPlus(BahWfParam baHWfParam) throws BusinessException;

	/**
	 * 文档与知识指标 - 相关人力资源统计结果
	 * @return 结构DocIndexBO对象，具体参考对象说明
	 */
	public DocIndexBO getDocIndex(BahWfParam baHWfParam);

	/**
	 * The document indexes of the org entity (orgType, orgId) added up over the year's months (rptYear, rptMonths: a list).
	 */
	public DocIndexBO getDocIndexByMonths(java.util.Map<String, Object> params);
	
	/**
	 * 新闻与公告指标 - 相关人力资源统计结果
	 * @return 结构NewAndBulIndexBO对象，具体参考对象说明
	 */
	public NewAndBulIndexBO getNewAndBulIndex(BahWfParam baHWfParam);
	
	/**
	 * 话题与调研指标 相关人力资源统计结果
	 * @return 结构BBSAndShowIndexBO对象，具体参考对象说明
	 */
	public BBSAndShowIndexBO getBBSAndShowIndex(BahWfParam baHWfParam);
	
	/**
	 * 获取未解读的行为分析数据
	 * @throws BusinessException
	 */
	public Map<String, Object> getBehaviorData(int accountId, int departmentId) throws BusinessException;
	
	/**
	 * 获取行为分析权限
	 * @param user
	 * @return
	 * @throws BusinessException
	 */
	public BehaviorAuthBO getBehavioranalysisAuth(User user) throws BusinessException;
	
	/**
	 * Takes the same parameters as getAllChildDepartmentsByPath; pid and depId are boxed Long, so
	 * callers can pass null where accountId cannot.
	 */
	public List<Long> getOneLevelChildDepartmentsByPath(int startPos,int endPos,int accountId,Long pid,Long depId) throws BusinessException;
	
	/**
	 * Returns department ids as Long even though accountId is passed as int.
	 */
	public List<Long> getAllChildDepartmentsByPath(int startPos,int endPos,int accountId,Long pid,Long depId) throws BusinessException;
}
