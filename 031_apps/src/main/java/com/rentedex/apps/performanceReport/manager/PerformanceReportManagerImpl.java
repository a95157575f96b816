/*
 * Builds the performance report navigation tree and seeds default report view permissions for a
 * department. findPerformanceReportListTree fills a list with category nodes through madeTreeRoot,
 * then appends report leaves from the report definition DAO. It drops leaves hidden by a missing
 * plugin, by the system.ProductId value "3" or "4", by the type flag, by user resource codes or by
 * ReportAuthManager checks. getReportTree returns a flatter list for one category, with separate
 * admin and non-admin handling. saveReportAuthDefault reconciles a department's manager and leader
 * members against stored authorization rows, then saves or deletes per-member entries;
 * collaborators are injected through setters.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.apps.performanceReport.enums.ReportTypeEnums;
import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.apps.performanceReport.vo.PerformanceReportTreeBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.formreport.dao.ReportDefinitionDao;
import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.auth.dao.ReportAuthDao;
import com.rentedex.ctp.report.auth.dao.ReportAuthDetailDao;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.enums.ReportAuthResourceTypeEnums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class PerformanceReportManagerImpl implements PerformanceReportManager {

	private OrgManager orgManager;
	private ReportDefinitionDao reportDefinitionDao;
	private ReportAuthManager reportAuthManager;
	private TemplateManager templateManager;
	private ReportAuthDao reportAuthDao;
	private ReportAuthDetailDao reportAuthDetailDao;
	private static final Integer AUTH_TYPE_VIEW=1;//查看权限
	private static final Integer RESOURCE_TYPE_TEMPLATE=ReportAuthResourceTypeEnums.template.getKey();//模板
	private static final Integer RESOURCE_TYPE_PERSON=ReportAuthResourceTypeEnums.personal.getKey();//个人


	/**
	 * Appends category nodes in two passes, first the children of category 21 and then those of
	 * category 3, in the DAO's order. A raw value becomes a node only if it matches a
	 * ReportTypeEnums key.
	 */
	public void madeTreeRoot(List<PerformanceReportTreeBean> list,int type) throws BusinessException {
		//拼接树目录
		PerformanceReportTreeBean reportTreeBean = null;
		String productId = AppContext.getSystemProperty("system.ProductId");
		// Each element of this list is read as a single value whose string form parses as a report
		// type key; a non-numeric value throws NumberFormatException.
		List childCategories = reportDefinitionDao.getReportTypeByCategory(21);
		// Localized label used by the add check below to drop the node with this name for products
		// "3" and "4". That check compares display text, so it follows the resource bundle.
		String treeName = ResourceUtil.getString("performanceReport.过程绩效");
		for(Object o : childCategories){
			// ResultPerformance is skipped for products "3" and "4" before any enum matching.
			if(Integer.parseInt(o.toString()) == ReportTypeEnums.ResultPerformance.getKey() && ("3".equals(productId)||"4".equals(productId))) continue; //移除
			for(ReportTypeEnums enums : ReportTypeEnums.values()){
				if(Integer.parseInt(o.toString())==enums.getKey()){
					// Category nodes pass 0 in the position where report leaves later pass their
					// category key.
					reportTreeBean = new PerformanceReportTreeBean(Long.valueOf(enums.getKey()), ResourceUtil.getString("performanceReport."+enums.getText()),Long.valueOf(0), true);
					if(!("3".equals(productId)||"4".equals(productId)) || !treeName.equals(reportTreeBean.getName()))
					{
						list.add(reportTreeBean);
					}
					break;
				}
			}
		}
		// Here each element is an Object[] row: r[1] is the report type key to match, and r[0] is
		// passed as the node's third constructor argument.
		childCategories = reportDefinitionDao.getReportTypeByCategory(3);
		for(int i=0;i<childCategories.size();i++){
			Object[] r = (Object[]) childCategories.get(i);
			if(Integer.parseInt(r[1].toString())==ReportTypeEnums.KnowledgeCommunity.getKey() && ("3".equals(productId)||"4".equals(productId))) continue; //移除
			for(ReportTypeEnums enums : ReportTypeEnums.values()){
				if(Integer.parseInt(r[1].toString())==enums.getKey()){
					// break leaves the enum loop without adding, so the meeting and knowledge
					// community nodes appear only when the "meeting" or "doc" plugin is present.
					if(Integer.parseInt(r[1].toString())==ReportTypeEnums.MeetingManage.getKey()&&!AppContext.hasPlugin("meeting")){break;}
					if(Integer.parseInt(r[1].toString())==ReportTypeEnums.KnowledgeCommunity.getKey()&&!AppContext.hasPlugin("doc")){break;}
					reportTreeBean = new PerformanceReportTreeBean(Long.valueOf(enums.getKey()), ResourceUtil.getString("performanceReport."+enums.getText()),Long.valueOf(r[0].toString()), true);
					list.add(reportTreeBean);
					break;
				}
			}
		}
	}

	/**
	 * Returns category nodes first, then report leaves in the DAO's order. With type 1 a report is
	 * listed only if authFlag is non-zero, and no per-user checks run. Any other type adds
	 * resource-code and authorization checks; plugin and product filters apply to both.
	 */
	@Override
	public List<PerformanceReportTreeBean> findPerformanceReportListTree(Map<String, Object> params,int type) throws BusinessException {

		String productId = AppContext.getSystemProperty("system.ProductId");
		List<PerformanceReportTreeBean> list = new ArrayList<PerformanceReportTreeBean>();
		List<ReportDefinition> reportDefinitionList = reportDefinitionDao.findReportList(params);

		madeTreeRoot(list,type);

		for(ReportDefinition reportDefinition : reportDefinitionList){

			PerformanceReportTreeBean reportTreeBean = null ;

			// Same plugin rules as madeTreeRoot, so leaves under a hidden category are dropped
			// too.
			if(reportDefinition.getThirdCategory()==ReportTypeEnums.MeetingManage.getKey()&&!AppContext.hasPlugin("meeting")){
				continue;
			}
			if(reportDefinition.getThirdCategory()==ReportTypeEnums.KnowledgeCommunity.getKey() && !AppContext.hasPlugin("doc")){
				continue;
			}
			//知识中心中的部分统计报表在产品3、4中隐藏
			if(reportDefinition.getId().longValue()==ReportsEnum.KnowledgeIncreaseStatistics.getKey().longValue()
					|| reportDefinition.getId().longValue()==ReportsEnum.KnowledgeScoreStatistics.getKey().longValue()
					|| reportDefinition.getId().longValue()==ReportsEnum.KnowledgeActivityStatistics.getKey().longValue() ){
				if("3".equals(productId)||"4".equals(productId))
					continue;
			}

			// A non-zero third category places the report under that category, otherwise a
			// non-zero second category is used. With both zero, reportTreeBean stays null and
			// nothing is added.
			if(reportDefinition.getThirdCategory().intValue() != 0){
				if(type==1){
					// authFlag 0 hides the report in the type 1 tree.
					if(reportDefinition.getAuthFlag()==0){
						continue;
					}
					reportTreeBean = new PerformanceReportTreeBean(reportDefinition.getId(),
							ResourceUtil.getString("performanceReport."+reportDefinition.getName()),Long.valueOf(reportDefinition.getThirdCategory()));
				}
				else{

					//额外处理项目绩效各统计报表
					if(reportDefinition.getId().longValue()==ReportsEnum.PlanReturnStatistics.getKey().longValue() && !AppContext.getCurrentUser().hasResourceCode("F02_planListHome"))continue;
					// Like the plan return check above it, task burndown and relevance project
					// reports are hidden unless the current user holds the named resource code.
					if(reportDefinition.getId().longValue()==ReportsEnum.TaskBurndownStatistics.getKey().longValue() && !AppContext.getCurrentUser().hasResourceCode("F02_taskPage"))continue;
					if(reportDefinition.getId().longValue()==ReportsEnum.RelevanceProjectStatistics.getKey().longValue() && !AppContext.getCurrentUser().hasResourceCode("F02_projectPersonPage"))continue;

					//复杂报表加入权限校验逻辑
					boolean atemp =  ReportsEnum.OnlineStatistics.getKey().equals(reportDefinition.getId()) || ReportsEnum.StorageSpaceStatistics.getKey().equals(reportDefinition.getId())
							||ReportsEnum.NodeAnalysis.getKey().equals(reportDefinition.getId())||ReportsEnum.ImprovementAnalysis.getKey().equals(reportDefinition.getId()) ||ReportsEnum.OverTimeAnalysis.getKey().equals(reportDefinition.getId());
					// Only the OR of atemp and btemp is used: together they list eight reports
					// that need an explicit per-user check.
					boolean btemp = ReportsEnum.EfficiencyAnalysis.getKey().equals(reportDefinition.getId())
							||ReportsEnum.ComprehensiveAnalysis.getKey().equals(reportDefinition.getId())
							||ReportsEnum.ProcessPerformanceAnalysis.getKey().equals(reportDefinition.getId());
					// The check runs only when authFlag is non-zero. For example,
					// EfficiencyAnalysis with authFlag 1 is listed only if
					// checkAuthByReportIdAndUserId returns true for the current user; with
					// authFlag 0 it is listed without a check.
					if(reportDefinition.getAuthFlag() != 0 && (atemp ||btemp) ){
						if(!reportAuthManager.checkAuthByReportIdAndUserId(AppContext.currentUserId(), reportDefinition.getId())){
							continue;
						}
					}
					reportTreeBean = new PerformanceReportTreeBean(reportDefinition.getId(),
							ResourceUtil.getString("performanceReport."+reportDefinition.getName()),Long.valueOf(reportDefinition.getThirdCategory()));
				}
			}else if(reportDefinition.getSecondCategory().intValue() != 0){
				if(type==1){
					if(reportDefinition.getAuthFlag()==0){
						continue;
					}
					reportTreeBean = new PerformanceReportTreeBean(reportDefinition.getId(),
							ResourceUtil.getString("performanceReport."+reportDefinition.getName()),Long.valueOf(reportDefinition.getSecondCategory()));
				}
				else{
					// In the second-category branch only OnlineStatistics and
					// StorageSpaceStatistics are checked, whatever their authFlag; a failed check
					// leaves reportTreeBean null.
					if (ReportsEnum.OnlineStatistics.getKey().equals(reportDefinition.getId()) || ReportsEnum.StorageSpaceStatistics.getKey().equals(reportDefinition.getId())) {
						if(reportAuthManager.checkAuthByReportIdAndUserId(Long.valueOf(AppContext.currentUserId()), reportDefinition.getId())){
							reportTreeBean = new PerformanceReportTreeBean(reportDefinition.getId(),
									ResourceUtil.getString("performanceReport."+reportDefinition.getName()),Long.valueOf(reportDefinition.getSecondCategory()));
						}
					}else{
						reportTreeBean = new PerformanceReportTreeBean(reportDefinition.getId(),
								ResourceUtil.getString("performanceReport."+reportDefinition.getName()),Long.valueOf(reportDefinition.getSecondCategory()));
					}
				}
			}

			if(reportTreeBean != null){
				list.add(reportTreeBean);
			}
		}
		return list;
	}

	/**
	 * Lists the reports for a category pair, using unlocalized definition names. Non-admin users
	 * get third-category reports filtered by authorization and product id, or second-category
	 * reports where only the online and storage statistics are checked. Admin users get every row,
	 * built with its second category key. A null or empty DAO result gives an empty list.
	 */
	@Override
	public List<PerformanceReportTreeBean> getReportTree(Integer categoryId,Integer category) {
		List<ReportDefinition> lst = reportDefinitionDao.getReportTree(categoryId,category);
		List<PerformanceReportTreeBean> treeBean = new ArrayList<>();
		PerformanceReportTreeBean reportTreeBean = null;
		String productId = AppContext.getSystemProperty("system.ProductId");
		if(CollectionUtils.isNotEmpty(lst)){
			for(ReportDefinition reportDefinition : lst){
				// Reset on each pass so that a row which builds nothing is not added with the
				// previous row's bean.
				reportTreeBean = null;
				if(!AppContext.getCurrentUser().isAdmin()){
					if(reportDefinition.getThirdCategory().intValue() != 0){
						//复杂报表加入权限校验逻辑
						boolean atemp =  ReportsEnum.OnlineStatistics.getKey().equals(reportDefinition.getId()) || ReportsEnum.StorageSpaceStatistics.getKey().equals(reportDefinition.getId())
								||ReportsEnum.NodeAnalysis.getKey().equals(reportDefinition.getId())||ReportsEnum.ImprovementAnalysis.getKey().equals(reportDefinition.getId()) ||ReportsEnum.OverTimeAnalysis.getKey().equals(reportDefinition.getId());
						boolean btemp = ReportsEnum.EfficiencyAnalysis.getKey().equals(reportDefinition.getId())
								||ReportsEnum.ComprehensiveAnalysis.getKey().equals(reportDefinition.getId())
								||ReportsEnum.ProcessPerformanceAnalysis.getKey().equals(reportDefinition.getId());
						// Same authFlag rule as in findPerformanceReportListTree: only complex
						// reports with a non-zero authFlag need the per-user check.
						if(reportDefinition.getAuthFlag() != 0 && (atemp ||btemp) ){
							if(!reportAuthManager.checkAuthByReportIdAndUserId(AppContext.currentUserId(), reportDefinition.getId())){
								continue;
							}
						}

						// Knowledge reports are hidden for products "3" and "4"; this runs after
						// the authorization check.
						if(reportDefinition.getId().longValue()==ReportsEnum.KnowledgeIncreaseStatistics.getKey().longValue()
								|| reportDefinition.getId().longValue()==ReportsEnum.KnowledgeScoreStatistics.getKey().longValue()
								|| reportDefinition.getId().longValue()==ReportsEnum.KnowledgeActivityStatistics.getKey().longValue() ){
							if("3".equals(productId)||"4".equals(productId))
								continue;
						}

						reportTreeBean = new PerformanceReportTreeBean(reportDefinition.getId(), reportDefinition.getName(),
								Long.valueOf(reportDefinition.getThirdCategory()));
					}else if(reportDefinition.getSecondCategory().intValue() != 0){
						if(ReportsEnum.OnlineStatistics.getKey().equals(reportDefinition.getId()) || ReportsEnum.StorageSpaceStatistics.getKey().equals(reportDefinition.getId())){
							if(!reportAuthManager.checkAuthByReportIdAndUserId(AppContext.currentUserId(), reportDefinition.getId())){
								continue;
							}
						}
						reportTreeBean = new PerformanceReportTreeBean(reportDefinition.getId(), reportDefinition.getName(),
								Long.valueOf(reportDefinition.getSecondCategory()));
					}
				}else{
					if(AppContext.getCurrentUser().isAdmin()){
						// Admin rows skip every authorization, plugin and product filter, and use
						// the second category key even when a third category is set.
						reportTreeBean = new PerformanceReportTreeBean(reportDefinition.getId(), reportDefinition.getName(),
								Long.valueOf(reportDefinition.getSecondCategory()));
					}
				}
				
				if (reportTreeBean != null) {
					treeBean.add(reportTreeBean);
				}
				
			}
			return treeBean;
		}
		return treeBean;
	}

	/**
	 * 获取到三级节点
	 * @param reportName
	 * @return
	 */
	@Override
	public ReportDefinition getReportDefinition(String reportName){
		return reportDefinitionDao.getReportDefinition(reportName);
	}

	@Override
	public ReportDefinition findReportDefinition(Long id){
		return reportDefinitionDao.findReportDefinition(id);
	}

	/**
	 * 新增部门时需要默认设置一些相关报表权限
	 * @param depManagerMembers 所属部门管理岗人员
	 * @param depLeaderMembers 所属部门领导岗人员
	 * @param departmentId 新建部门的id
	 * @param user 当前登录人
	 */
	@Override
	public void saveReportAuthDefault(List<V3xOrgMember> depManagerMembers, List<V3xOrgMember> depLeaderMembers, Long departmentId,String departmentName, User user,String isNull) throws BusinessException {
		// The eight reports listed below get a default department permission.
		List<Long> reportIds = new ArrayList<Long>();
		// One map serves every saveReportAuth call below. Each call rewrites all eight keys first,
		// so no value leaks between members or reports.
		Map<String,Object> params = new HashMap<String, Object>();

		reportIds.add(ReportsEnum.PlanReturnStatistics.getKey());      //计划回报率分析
		reportIds.add(ReportsEnum.WorkDailyStatistics.getKey());       //日常工作统计报表
		reportIds.add(ReportsEnum.EventStatistics.getKey());           //事件管理统计报表
		reportIds.add(ReportsEnum.StorageSpaceStatistics.getKey());    //存储空间统计报表
		reportIds.add(ReportsEnum.OnlineTimeStatistics.getKey());      //在线时长统计报表
		reportIds.add(ReportsEnum.MeetingJoinRoleStatistics.getKey()); //会议参会角色统计分析报表
		reportIds.add(ReportsEnum.MeetingJoinStatistics.getKey());     //会议参会统计分析报表
		reportIds.add(ReportsEnum.KnowledgeActivityStatistics.getKey());   //知识活动统计报表


		//所属部门管理岗人员和领导岗人员作为参数
		Set<V3xOrgMember> currentDeMembers = new HashSet<V3xOrgMember>();
		// Managers and leaders are merged into one set, so a member in both lists yields one entry
		// under V3xOrgMember equality; null or empty lists are skipped.
		if(CollectionUtils.isNotEmpty(depManagerMembers)){
			currentDeMembers.addAll(depManagerMembers);
		}
		if(CollectionUtils.isNotEmpty(depLeaderMembers)){
			currentDeMembers.addAll(depLeaderMembers);
		}

		// With no managers or leaders, nothing is saved or deleted.
		if(CollectionUtils.isNotEmpty(currentDeMembers)){
			Long accountId =null;
			for(V3xOrgMember member : currentDeMembers){
				accountId = member.getOrgAccountId();
			}
			// For each report one of three paths runs: no auth rows in the account, no range for
			// this department, or existing ranges to reconcile against current members.
			for(Long reportId :reportIds){
				List<ReportAuthDetail> auths = reportAuthDao.findAuthPerson(reportId, null, accountId);//人员区域权限
				//报表没有权限数据，
				if(CollectionUtils.isEmpty(auths)){
					//第一次添加，页面点击报表配置，并且不是通过取消而保存数据
					if(!"true".equals(isNull)){
						// One saveReportAuth call per member, each with a single name. For member
						// A with id 42, personColumn is "A" and personColumnHidden is "Member|42",
						// because the substring drops the trailing comma.
						for(V3xOrgMember m : currentDeMembers){
							String personColumn = "";
							String personColumnHidden ="";

							personColumn = personColumn + m.getName() + ",";
							personColumnHidden = personColumnHidden + "Member|" + m.getId() +",";
							// logType 1数据从部门树传递过来     2数据从人员选择器传递过来
							params.put("logType", 1);
							params.put("authId", "");
							params.put("reportId", reportId);
							params.put("personColumn", personColumn.substring(0, personColumn.length() - 1));
							params.put("personColumnHidden", personColumnHidden.substring(0, personColumnHidden.length() - 1));
							// 记录设置区域权限数据
							params.put("rangeColumnHidden", "Department|" +departmentId);
							params.put("rangeColumn", departmentName);
							// 系统默认权限的标准
							params.put("isSystemAuth", "1");
							reportAuthManager.saveReportAuth(user, params);
						}
						// After seeding an account that had no rows, range reconciliation is
						// skipped. When isNull is "true", nothing is saved and control falls
						// through to the range lookup.
						continue;
					}
				}
				//获取该报表在该部门下的有哪些区域
				List<ReportAuthDetail> authRanges = reportAuthManager.findAuthRange(reportId,departmentId,accountId);
				//该报表在该部门下没有配置人员权限
				if(CollectionUtils.isEmpty(authRanges)){
					//第一次添加，页面点击报表配置，并且不是通过取消而保存数据
					if(!"true".equals(isNull)){
						// Same per-member save as above, for a department that has no range yet
						// for this report.
						for(V3xOrgMember m : currentDeMembers){
							String personColumn = "";
							String personColumnHidden ="";

							personColumn = personColumn + m.getName() + ",";
							personColumnHidden = personColumnHidden + "Member|" + m.getId() +",";
							// logType 1数据从部门树传递过来     2数据从人员选择器传递过来
							params.put("logType", 1);
							params.put("authId", "");
							params.put("reportId", reportId);
							params.put("personColumn", personColumn.substring(0, personColumn.length() - 1));
							params.put("personColumnHidden", personColumnHidden.substring(0, personColumnHidden.length() - 1));
							// 记录设置区域权限数据
							params.put("rangeColumnHidden", "Department|" +departmentId);
							params.put("rangeColumn", departmentName);
							// 系统默认权限的标准
							params.put("isSystemAuth", "1");
							reportAuthManager.saveReportAuth(user, params);
						}
					}
				}else{
					//获取该报表在该部门下现有的权限人员
					List<ReportAuthDetail> oldReportDetailPerson = new ArrayList<ReportAuthDetail>();
					// Collects the member detail rows of every range this report has in the
					// department.
					for(ReportAuthDetail authRange : authRanges){
						oldReportDetailPerson.addAll(reportAuthManager.findAuthDetailPerson(authRange.getReportAuthId()));
					}
					//获取已有权限人员，便于之后的删减操作
					List<V3xOrgMember> person = new ArrayList<V3xOrgMember>();
					for(ReportAuthDetail p : oldReportDetailPerson){
						// Each detail value holds a member id as text; a non-numeric value makes
						// Long.valueOf throw.
						person.add(orgManager.getMemberById(Long.valueOf(p.getValue())));
					}
					// newPerson becomes the current members minus those already granted: current
					// {A,B} and existing {B,C} give {A}, the only member saved below.
					Set<V3xOrgMember> newPerson = new HashSet<V3xOrgMember>();
					newPerson.addAll(currentDeMembers);
					//添加后新数据大于原先数据时
					newPerson.removeAll(person);
					if(CollectionUtils.isNotEmpty(newPerson)){
						if(!"true".equals(isNull)){
							for(V3xOrgMember m : newPerson){
								String personColumn = "";
								String personColumnHidden ="";

								personColumn = personColumn +m.getName() +",";
								personColumnHidden = personColumnHidden + "Member|" + m.getId() +",";
								// logType 1数据从部门树传递过来     2数据从人员选择器传递过来
								params.put("logType", 1);
								params.put("authId", "");
								params.put("reportId", reportId);
								params.put("personColumn", personColumn.substring(0, personColumn.length() - 1));
								params.put("personColumnHidden", personColumnHidden.substring(0, personColumnHidden.length() - 1));
								// 记录设置区域权限数据
								params.put("rangeColumnHidden", "Department|" +departmentId);
								params.put("rangeColumn", departmentName);
								// 系统默认权限的标准
								params.put("isSystemAuth", "1");
								reportAuthManager.saveReportAuth(user, params);
							}
						}
					}

					//旧数据减去新数据才是被删的人员
					person.removeAll(currentDeMembers);
					//  第一次添加时，页面取消操作时，删除判断也需要这些信息
					if(isNull!=null){
						// person now holds granted members who are no longer current. For any
						// non-null isNull, current members are added back, so with current {A,B}
						// and existing {B,C} person becomes {C,A,B}. Only rows in
						// oldReportDetailPerson can match below, so B and C lose their rows while
						// any rows just saved for A stay.
						person.addAll(currentDeMembers);
					}
					if(CollectionUtils.isNotEmpty(person)){
						List<ReportAuthDetail> deleteAuthDetails = new ArrayList<ReportAuthDetail>();
						List<Long> deleteAuthIds = new ArrayList<Long>();
						// Matches members to old detail rows by id text; each match queues the
						// detail row and its parent auth id.
						for(V3xOrgMember member : person){
							for(ReportAuthDetail dt : oldReportDetailPerson){
								if(member.getId().toString().equals(dt.getValue().toString())){
									deleteAuthDetails.add(dt);
									deleteAuthIds.add(dt.getReportAuthId());
								}
							}
						}
						//删除authId
						if(CollectionUtils.isNotEmpty(deleteAuthIds)){
							// Auth records are deleted by id, then the matched detail rows.
							reportAuthDao.deleteAuthByAuthId(deleteAuthIds);
						}
						//删除区域与人员detail
						if(CollectionUtils.isNotEmpty(deleteAuthDetails)){
							reportAuthDetailDao.deleteAuthDetails(deleteAuthDetails);
						}
					}
				}
			}
		}
	}

	public void setReportDefinitionDao(ReportDefinitionDao reportDefinitionDao) {
		this.reportDefinitionDao = reportDefinitionDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setReportAuthManager(ReportAuthManager reportAuthManager) {
		this.reportAuthManager = reportAuthManager;
	}


	public void setReportAuthDao(ReportAuthDao reportAuthDao) {
		this.reportAuthDao = reportAuthDao;
	}

	public void setReportAuthDetailDao(ReportAuthDetailDao reportAuthDetailDao) {
		this.reportAuthDetailDao = reportAuthDetailDao;
	}
	
}
