/*
 * Manages report permissions by handing most create, update, lookup, access-check and delete work
 * to the inherited base manager and to the auth and auth-detail DAOs, and writes operation-log
 * entries around saves, updates and deletes. It also turns stored permission details into
 * pipe-joined descriptor strings, builds the performance report tree roots from report
 * definitions, and makes sure the meeting attendance report definition exists. The DAOs, the
 * organization manager and the log manager are injected through setters, and each must be set
 * before any method that uses it runs.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.apps.performanceReport.enums.ReportTypeEnums;
import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.apps.performanceReport.vo.PerformanceReportTreeBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.formreport.dao.ReportDefinitionDao;
import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgTeam;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.auth.base.ReportAuthBaseManagerImpl;
import com.rentedex.ctp.report.auth.dao.ReportAuthDao;
import com.rentedex.ctp.report.auth.dao.ReportAuthDetailDao;
import com.rentedex.ctp.report.auth.po.ReportAuth;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.auth.vo.ReportAuthBean;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class ReportAuthManagerImpl extends ReportAuthBaseManagerImpl implements ReportAuthManager{
    private ReportAuthDao reportAuthDao;
	private OrgManager orgManager;
	private ReportDefinitionDao reportDefinitionDao;
	private AppLogManager appLogManager;
	private ReportAuthDetailDao reportAuthDetailDao;
	
	
	public void setReportAuthDetailDao(ReportAuthDetailDao reportAuthDetailDao) {
		this.reportAuthDetailDao = reportAuthDetailDao;
	}
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}
	
	public ReportDefinitionDao getReportDefinitionDao() {
		return reportDefinitionDao;
	}
	public void setReportDefinitionDao(ReportDefinitionDao reportDefinitionDao) {
		this.reportDefinitionDao = reportDefinitionDao;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public void setReportAuthDao(ReportAuthDao reportAuthDao) {
		this.reportAuthDao = reportAuthDao;
	}

	/**
     * 保存报表权限信息
     * @throws BusinessException
     */
	@Override
    public void saveReportAuth(User user, Map params) throws BusinessException {
	    // saveAuth must run first, because the ReportAuth it returns is what saveAuthInfo receives
	    // along with the same params map.
	    ReportAuth reportAuth = super.saveAuth(params);
        // A log entry is written only when params carries personColumn, and its string form
        // becomes the detail after the user's name.
        if (params.get("personColumn") != null) {
            appLogManager.insertLog(user, AppLogAction.Report_auth_new, 
                new String[] { user.getName(), params.get("personColumn").toString() });
        }
        super.saveAuthInfo(params, reportAuth);
	}
  
	/**
     * 更新报表权限详细信息
     * @throws BusinessException
     */
	@Override
    public void updateReportAuth(User user, Map params) throws BusinessException {
	    // The log entry depends on logType and personColumn being present, and its detail text
	    // is read from personColumn.
	    ReportAuth auth=super.updateAuth(params,user);
        if (params.get("logType") != null && params.get("personColumn") != null) {
            appLogManager.insertLog(user, AppLogAction.Report_auth_update, 
                new String[] { user.getName(), params.get("personColumn").toString() });
        }
        // As in saveReportAuth, the ReportAuth returned by updateAuth is handed to saveAuthInfo,
        // so this call must follow it; it runs whether or not a log entry was written.
        super.saveAuthInfo(params, auth);
	}
  
	/**
     * 取得权限详细信息
     */
	@Override
    public ReportAuthBean findReportAuthDetail(Long authId) throws BusinessException {
		return super.findAuthDetail(authId);
	}
	
	/**
     * 权限列表：删除相关权限
     * @param objectId
     * @param ids
     * @throws BusinessException
     */
	@Override
    public void deleteReportRelationAuth(Long objectId, Long... ids) throws BusinessException {
		super.deleteRelationAuth(objectId,ids);
	}
	
	/**
     * 判断用户是否拥有报表权限
     * @param reportId
     * @return
     * @throws BusinessException
     */
	@Override
    public boolean isReportAccess(long reportId) throws BusinessException {
		// Passes only the report id to the base check; the overload below also passes an explicit
		// userId.
		return super.isAccess(reportId);
	}
	
	/**
     * 判断用户是否拥有报表权限
     * @param userId
     * @param reportId
     * @return
     * @throws BusinessException
     */
	 @Override
     public boolean isReportAccess(long userId, long reportId) throws BusinessException {
	     return super.isAccess(userId, reportId);
	}

	
	/**
     * 取得权限列表
     * @throws BusinessException
     */
	@Override
    public FlipInfo findOldReportAuthList(FlipInfo fi, Map params) throws BusinessException {
        // Reads one page of ReportAuth rows selected by params; fi carries the paging state the
        // DAO works with.
        List<ReportAuth> list = reportAuthDao.findAuthByReportId(fi, params);
        List<ReportAuthBean> disList = new ArrayList<ReportAuthBean>();
        // Each row becomes a display bean through the inherited getAuthDetaiColumn, in the DAO's
        // order; an empty page yields an empty data list.
        for(ReportAuth auth:list){
            disList.add(getAuthDetaiColumn(auth));
        }
        // The same FlipInfo comes back with its data replaced, so callers also see any paging
        // state the DAO left in it.
        fi.setData(disList) ;
        return fi;
    }
	
	/**
     * 分页显示
     */
	@Override
    public FlipInfo findReportAuthList(FlipInfo fi, Map params) throws BusinessException {
	    return super.findAuthList(fi, params);
	}
   
	/**
	 * 权限管理：删除权限信息
	 * @param user
	 * @param authIds
	 * @throws BusinessException
	 */
	@Override
    public void deleteReportAuth(User user,List<String> authIds) throws BusinessException {
		// The log entry is attributed to the current session user, while the detail text names the
		// user passed in.
		User _user = AppContext.getCurrentUser();
		for (String authId : authIds) {
		    // Each entry may hold extra pipe-separated fields, and only the first is used as the
		    // auth id: "1001|x" deletes auth 1001. A non-numeric first field throws
		    // NumberFormatException and stops the loop after the earlier ids were processed.
		    String[] authIdSplit = authId.split("\\|");

		    // The detail name is looked up before deleteAuth runs for the same id, so the lookup
		    // happens before this call removes the record.
		    appLogManager.insertLog(_user, AppLogAction.Report_auth_delete,
		    		new String[] {user.getName(), super.getLogDetailName(Long.parseLong(authIdSplit[0])) });
		
			super.deleteAuth(Long.valueOf(authIdSplit[0]));
		}
	}
	/**
	 * 保存新增和修改权限时候,判断WEB端上传的权限类型和用户及部门是否已经存在.
	 * 返回值:
	 * 		  0:空格确认保存
	 * 　　　　1:存在该内容
	 *        2:权限类型为空
	 *        3:全部人员
	 *        4:类型-成员，但是未选择成员
	 * @return
	 */
	@Override
    public String checkReportExistAuthMember(String reportId, String authId, String membersId) throws BusinessException {
		return super.checkExistAuthMember(reportId, authId, membersId);
	}
	/**
	 * 根据报表id和用户ID判断是否有权限
	 * @param userId
	 * @param reportid
	 * @return
	 */
	@Override
    public boolean checkAuthByReportIdAndUserId(Long userId, Long reportid) {
		// Delegates to the DAO; checkUserReportAuth makes the same DAO call and returns the result
		// boxed.
		return reportAuthDao.checkAuthByReportIdAndUserId(userId, reportid);
	}
	
	/**
	 * checkFlag  是否只选择显示单位内成员
	 * @param member:指定的报表id的参与人
	 * @param reportId:报表id
	 * @param checkFlag false：不区分内部、外部人员  true:区分内部、外部人员
	 * @return
	 * @throws BusinessException
	 */
	@Override
    public List<String> findAuthMemberByValueAndReportId(Long member, Long reportId, boolean checkFlag) throws BusinessException {
	    List<ReportAuthDetail> authDetailList = new ArrayList<ReportAuthDetail>();
	    // Loads the permission detail rows that match the member for the given report.
	    authDetailList = reportAuthDetailDao.findAuthMemberByValueAndReportId(member, reportId);
        boolean isInternal=true;
	    List<String> returnValue = new ArrayList<String>();
	    // An empty result, or the knowledge score statistics report, returns an empty list before
	    // any organization lookup.
	    if (CollectionUtils.isEmpty(authDetailList) || reportId.equals(ReportsEnum.KnowledgeScoreStatistics.getKey())) {
	        return returnValue;
	    }
	    // Each row's valueType is compared with the ordinal of an organization entity type, and
	    // the stored value is parsed as that entity's id; rows of any other type add nothing.
	    for (ReportAuthDetail authDetail : authDetailList) {
	        int valueType = authDetail.getValueType();
	        if (valueType == OrgConstants.ORGENT_TYPE.Member.ordinal()) {
	            V3xOrgMember user = orgManager.getMemberById(Long.valueOf(authDetail.getValue()));       
    			// With checkFlag, a member or department row adds two entries: "0" for internal or
    			// "1" for external, then its descriptor. Team, post, level and account rows add
    			// only the descriptor, so callers must read the list with that layout in mind. For
    			// example, an internal member with id 7, name N and account 3 adds "0" and then
    			// "Member|7|N|3".
    			if(checkFlag){
    				isInternal = user.getIsInternal();
    				if(isInternal)
    					returnValue.add("0");
    				else
    					returnValue.add("1");
    			}	            
	            returnValue.add(getChangedAuthInfo(OrgConstants.ORGENT_TYPE.Member.name(),user.getId(), user.getName(), user.getOrgAccountId()));
	        } else if (OrgConstants.ORGENT_TYPE.Department.ordinal() == valueType) {          
	            V3xOrgDepartment depart = orgManager.getDepartmentById(Long.parseLong(authDetail.getValue()));
    			if(checkFlag){
    				isInternal = depart.getIsInternal();
    				if(isInternal)
    					returnValue.add("0");
    				else
    					returnValue.add("1");
    			}	      
	            returnValue.add(getChangedAuthInfo(OrgConstants.ORGENT_TYPE.Department.name(),depart.getId(),depart.getName(), depart.getOrgAccountId()));
	        } else if (OrgConstants.ORGENT_TYPE.Team.ordinal() == valueType) {
	            V3xOrgTeam team = orgManager.getTeamById(Long.parseLong(authDetail.getValue()));                        
	            returnValue.add(getChangedAuthInfo(OrgConstants.ORGENT_TYPE.Team.name(),team.getId(),team.getName(), team.getOrgAccountId()));            
	        } else if (OrgConstants.ORGENT_TYPE.Post.ordinal() == valueType) {
	            V3xOrgPost post = orgManager.getPostById(Long.parseLong(authDetail.getValue()));            
	            returnValue.add(getChangedAuthInfo(OrgConstants.ORGENT_TYPE.Post.name(),post.getId(),post.getName(), post.getOrgAccountId()));     		
	        } else if (OrgConstants.ORGENT_TYPE.Level.ordinal() == valueType) {
	            V3xOrgLevel level = orgManager.getLevelById(Long.parseLong(authDetail.getValue()));
	            returnValue.add(getChangedAuthInfo(OrgConstants.ORGENT_TYPE.Level.name(),level.getId(),level.getName(), level.getOrgAccountId()));
	        } else if (OrgConstants.ORGENT_TYPE.Account.ordinal() == valueType) {
	            V3xOrgAccount account = orgManager.getAccountById(Long.parseLong(authDetail.getValue()));
	            returnValue.add(getChangedAuthInfo(OrgConstants.ORGENT_TYPE.Account.name(),account.getId(), account.getName(), account.getOrgAccountId()));
	        }
	    }
	    return returnValue;
	}
	
	@Override
  public Boolean chackReportAuthReportIdAndViewId(Long viewId , Long reportId) throws BusinessException {
		// Passes the view and report pairing check straight to the DAO.
		return reportAuthDao.chackReportAuthReportIdAndViewId(viewId , reportId);
	}

	/**
     * 拼装返回的报表权限值
     * @param enumName
     * @param id
     * @param name
     * @param accountId
     * @return
     */
	private String getChangedAuthInfo(String enumName, Long id,String name, Long accountId){
		// Joins the four values with "|" in the fixed order type, id, name, account id, so
		// Department, 12, Sales, 3 gives "Department|12|Sales|3". A name that itself contains "|"
		// adds separators, so a consumer that splits on "|" gets extra fields.
		StringBuilder retStr = new StringBuilder();
		retStr.append(enumName).append("|").append(id).append("|").append(name).append("|").append(accountId);
		return retStr.toString();
	}
	/**
	 * 报表树图加载
	 * @param list
	 * @param type
	 * @throws BusinessException
	 */
	public void madeTreeRoot(List<PerformanceReportTreeBean> list,int type)throws BusinessException{
		// Appends root nodes for report types to the caller's list in two passes over report
		// definitions.
		PerformanceReportTreeBean reportTreeBean = null;
		//报表树图加绩效合作时，不加载知识社区
		String productId =  AppContext.getSystemProperty("system.ProductId");
		// Rows from this first query are single values whose string form is a report type key; a
		// non-numeric value throws NumberFormatException.
		List definitionList = reportDefinitionDao.getReportTypeByCategory(21);
		//获取绩效统计数据
		String treeName = ResourceUtil.getString("performanceReport.过程绩效");
		for (Object definition : definitionList) {
			if (Integer.parseInt(definition.toString()) == ReportTypeEnums.ResultPerformance.getKey()
					&& ("3".equals(productId) || "4".equals(productId))) {
				continue;
			}
			// A definition becomes a node only if its key matches a ReportTypeEnums key. The loop
			// stops at the first match, unmatched keys add nothing, and first-pass nodes get
			// parent id 0.
			for(ReportTypeEnums enums : ReportTypeEnums.values())
			{
				if(Integer.parseInt(definition.toString()) == enums.getKey())
				{
					reportTreeBean = new PerformanceReportTreeBean(Long.valueOf(enums.getKey()),ResourceUtil.getString("performanceReport."+enums.getText()),Long.valueOf(0),true);
					// The empty branch leaves the node out: under productId "3" or "4", the node
					// whose localized name equals the process-performance label is not added.
					if (("3".equals(productId) || "4".equals(productId)) && treeName.equals(reportTreeBean.getName()))
					{
						
					}
					else 
					{
						list.add(reportTreeBean);
					}
					break;
				}
			}
		}
		//获取社区绩效统计数据
		definitionList = reportDefinitionDao.getReportTypeByCategory(3);	
		for (int i = 0; i < definitionList.size(); i++) {			
			Object definition[] = (Object[])definitionList.get(i);
			if (Integer.parseInt(definition[1].toString()) == ReportTypeEnums.KnowledgeCommunity.getKey()
					&& ("3".equals(productId) || "4".equals(productId))) {
				continue;
			}
			for(ReportTypeEnums enums : ReportTypeEnums.values())
			{
				if(Integer.parseInt(definition[1].toString()) == enums.getKey())
				{
					// Meeting and knowledge community nodes need the meeting and doc plugins
					// respectively; break drops the row without adding a node.
					if(Integer.parseInt(definition[1].toString()) == ReportTypeEnums.MeetingManage.getKey()
							  && !AppContext.hasPlugin("meeting"))
						break;
					else if(Integer.parseInt(definition[1].toString()) == ReportTypeEnums.KnowledgeCommunity.getKey()
							  && !AppContext.hasPlugin("doc"))
						break;

					// Unlike the first pass, the parent id comes from index 0 of the row, which
					// places these nodes under another node.
					reportTreeBean = new PerformanceReportTreeBean(
								Long.valueOf(enums.getKey()),
								ResourceUtil.getString("performanceReport."+enums.getText()),
								Long.valueOf(definition[0].toString()),
								true);
					
					list.add(reportTreeBean);
					break;
				}
			}
		}
	}

	public void checkInitReportDefinition() throws BusinessException {
		JDBCAgent agent = new JDBCAgent();
		try {
			// Ensures the meeting attendance statistics definition exists under its fixed key. A
			// missing row is created, and an existing row with blank report info gets the SQL
			// loaded from the named entry of the SQL file.
			ReportDefinition dbReportDefinition = this.reportDefinitionDao.get(ReportsEnum.MeetingJoinStatistics
					.getKey());
			if (dbReportDefinition == null) {
				ReportDefinition def = new ReportDefinition();
				def.setId(ReportsEnum.MeetingJoinStatistics.getKey());
				def.setName(ReportsEnum.MeetingJoinStatistics.getTypeStr());
				String sql = JDBCAgent.getSqlInFile("report.MeetingAttendStatics.main.reportInfo");
				def.setReportInfo(sql);
				// These three category levels file the new definition under performance report,
				// process performance and meeting management.
				def.setFirstCategory(ReportTypeEnums.PerformanceReport.getKey());
				def.setSecondCategory(ReportTypeEnums.ProcessPerformance.getKey());
				def.setThirdCategory(ReportTypeEnums.MeetingManage.getKey());
				def.setDeleteFlag(0);
				def.setAuthFlag(1);

				def.setExt5(13);

				this.reportDefinitionDao.save(def);
			} else {
				String reportInfo = dbReportDefinition.getReportInfo();
				// Only report info is refilled, and only when checkNull returns true for it; the
				// other fields of an existing definition stay as they are.
				if (StringUtil.checkNull(reportInfo)) {
					String sql = JDBCAgent.getSqlInFile("report.MeetingAttendStatics.main.reportInfo");
					dbReportDefinition.setReportInfo(sql);

					this.reportDefinitionDao.saveOrUpdate(dbReportDefinition);
				}
			}
		} catch (Exception e) {
			// Any failure, including a DAO or SQL-file error, reaches callers wrapped in
			// BusinessException.
			throw new BusinessException(e);
		} finally {
			// The agent is closed on every path, whether or not the work succeeded.
			if (agent != null)
				agent.close();
		}
	}
	/**
	 * 根据报表ID查看是否有权限
	 *
	 * @param userId
	 * @param reportId
	 * @return
	 * @throws BusinessException
	 */
    @Override
    public Boolean checkUserReportAuth(Long userId, Long reportId) throws BusinessException {
          // Same DAO check as checkAuthByReportIdAndUserId, with the result boxed to Boolean.
          return reportAuthDao.checkAuthByReportIdAndUserId(userId, reportId);
    }
    @Override
    public List<ReportAuthDetail> findAuthPerson(Long reportId,Long memberId,Long accountId) throws BusinessException{
        // The interface names the second argument userId; it is passed through unchanged as the
        // member id.
        return reportAuthDao.findAuthPerson(reportId, memberId, accountId);
    }

    @Override
    public List<ReportAuthDetail> findAuthRangeByAuthId(Long reportAuthId) {
        return reportAuthDetailDao.findAuthRangeByAuthId(reportAuthId);
    }
    
    @Override
    public List<ReportAuthDetail> findAuthRange(Long reportId, Long departmentId,Long accountId) {
        return reportAuthDetailDao.findAuthRange(reportId,departmentId,accountId);
    }
    
    @Override
    public List<ReportAuthDetail> findAuthDetailPerson(Long reportAuthId) {
        return reportAuthDetailDao.findAuthDetailPerson(reportAuthId);
    }
    @Override
    public void deleteAuthByAuthId(List<Long> list)throws BusinessException {
        // Deletes the detail rows for every auth id in the list in one DAO call.
        reportAuthDetailDao.deleteAuthDetailByAuthId(list);
    }
    
    @Override
    public void deleteAuthDetails(List<ReportAuthDetail> authList) {
        reportAuthDetailDao.deleteAuthDetails(authList);
    }
    
    
    @Override
    public List<ReportAuthDetail> findAuthorizedTemplateId(Long workflowReportId, 
            Long userId, 
            Integer authType, 
            Integer resourceTypePerson, 
            Integer resourceTypeTemplate)throws BusinessException {
        // The three integer filters reach the DAO unchanged, so their meaning follows the DAO
        // query.
        return reportAuthDetailDao.findAuthorizedTemplateId(workflowReportId, userId, authType, resourceTypePerson, resourceTypeTemplate);
    }
}
