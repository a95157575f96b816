/*
 * Serves the workflow-efficiency and organisation-behaviour analysis screens. Each call first
 * checks the current user's resource codes or admin role, then either hands list, chart and detail
 * queries to the analysis managers or builds dashboard maps here from DAO queries. The dashboard
 * builders share one path: read searchRange to add an accountId or ownerAccountId filter, narrow
 * to the user's authorised templates through checkAuthScopeAllAndReturn, query, then attach
 * template or account names and format durations and percentages. The organisation overviews parse
 * an "entityType|id" string and query a WfAnalysisParam plus a clone shifted to the comparison
 * period, comparing the two with covertMom. The instance holds only injected collaborators;
 * per-request values come from AppContext.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.behavioranalysis.api.BehavioranalysisApi;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.WfAnalysisTask;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisAuthBO;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.dao.BehaviorWfAnalysisDao;
import com.rentedex.apps.wfanalysis.dao.WfAnalysisDao;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums;
import com.rentedex.apps.wfanalysis.enums.WfanalysisEnums;
import com.rentedex.apps.wfanalysis.exceptions.FlucException;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisRankingUtils;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.apps.wfanalysis.vo.WorkflowChartDetailVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.collector.manager.RptCollectorLogManager;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.v3x.common.taglibs.functions.Functions;

import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;

/**
 * Holds no per-request state, so one instance can serve concurrent calls; every user, account and
 * admin flag is read from AppContext inside each method.
 */
public class WfanalysisAjaxManagerImpl implements WfanalysisAjaxManager {

	private final static Log        LOG = CtpLogFactory.getLog(WfanalysisAjaxManagerImpl.class);

	private WfanalysisManager       wfanalysisManager;

	private WfNodeAnalysisManager   wfNodeAnalysisManager;

	private WfMemberAnalysisManager wfMemberAnalysisManager;

	private RptCollectorLogManager  rptCollectorLogManager;

	private TemplateManager         templateManager;

	private WfTemplateManager       wfTemplateManager;

	private WfAnalysisDao           wfAnalysisDao;

	private WfAnalysisAuthManager   wfAnalysisAuthManager;

    private BehaviorWfAnalysisManager behaviorWfAnalysisManager;

    private WfFlucManager wfFlucManager;

    private BehaviorWfAnalysisDao behaviorWfAnalysisDao;

    private BehavioranalysisApi behavioranalysisApi;

    private OrgManager orgManager;

	/**
	 * @param orgManager the orgManager to set
	 */
	public void setOrgManager(OrgManager orgManager) {
		// Collaborators are supplied through these setters and used without null checks, so each
		// must be set before the first call that needs it.
		this.orgManager = orgManager;
	}

	/**
	 * @param behaviorWfAnalysisDao the behaviorWfAnalysisDao to set
	 */
	public void setBehaviorWfAnalysisDao(
			BehaviorWfAnalysisDao behaviorWfAnalysisDao) {
		this.behaviorWfAnalysisDao = behaviorWfAnalysisDao;
	}

	/**
	 * @param behavioranalysisApi the behavioranalysisApi to set
	 */
	public void setBehavioranalysisApi(BehavioranalysisApi behavioranalysisApi) {
		this.behavioranalysisApi = behavioranalysisApi;
	}

	public void setWfFlucManager(WfFlucManager wfFlucManager) {
        this.wfFlucManager = wfFlucManager;
    }

    public void setBehaviorWfAnalysisManager(BehaviorWfAnalysisManager behaviorWfAnalysisManager) {
        this.behaviorWfAnalysisManager = behaviorWfAnalysisManager;
    }

    public void setWfanalysisManager(WfanalysisManager wfanalysisManager) {
		this.wfanalysisManager = wfanalysisManager;
	}

	public void setWfAnalysisAuthManager(WfAnalysisAuthManager wfAnalysisAuthManager) {
		this.wfAnalysisAuthManager = wfAnalysisAuthManager;
	}

	public void setWfAnalysisDao(WfAnalysisDao wfAnalysisDao) {
		this.wfAnalysisDao = wfAnalysisDao;
	}


	public void setWfNodeAnalysisManager(WfNodeAnalysisManager wfNodeAnalysisManager) {
		this.wfNodeAnalysisManager = wfNodeAnalysisManager;
	}


	public void setWfTemplateManager(WfTemplateManager wfTemplateManager) {
		this.wfTemplateManager = wfTemplateManager;
	}


	public void setWfMemberAnalysisManager(WfMemberAnalysisManager wfMemberAnalysisManager) {
		this.wfMemberAnalysisManager = wfMemberAnalysisManager;
	}


	public void setRptCollectorLogManager(RptCollectorLogManager rptCollectorLogManager) {
		this.rptCollectorLogManager = rptCollectorLogManager;
	}


	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}


	/*
	 * 加载效率详情页数据
	 */
	@Override
	public FlipInfo findWorkflowDetailData(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		// Stays null when the user lacks the analysis resource code, so callers must accept a null
		// page. Any exception from the manager, a BusinessException included, is logged and
		// wrapped in a new BusinessException.
		FlipInfo flipInfo = null;
		if (WfAnalysisUtils.hasWfanalysisResourceCode()) {
			try {
				flipInfo = wfanalysisManager.findWorkflowDetailData(fi, params, AppContext.getCurrentUser());
			} catch (Exception e) {
				LOG.error("加载效率详情页数据失败！", e);
				throw new BusinessException(e);
			}
		}
		return flipInfo;
	}

	/*
	 * 加载效率详情页面图数据
	 */
	@Override
	public WorkflowChartDetailVO getWorkflowDetailChartData(Map<String, Object> params) throws BusinessException {
		// Same gate and wrapping as the detail list above; without the resource code the chart
		// value object is null.
		WorkflowChartDetailVO vo = null;
		if (WfAnalysisUtils.hasWfanalysisResourceCode()) {
			try {
				vo = wfanalysisManager.getWorkflowDetailChartData(params, AppContext.getCurrentUser());
			} catch (Exception e) {
				LOG.error("加载效率详情页面图数据失败！", e);
				throw new BusinessException(e);
			}
		}
		return vo;
	}

	@Override
	public Map<String, Object> findWfProcessAnalysisListData(FlipInfo flipInfo) throws BusinessException {
		// Returns null rather than an empty map when the resource code is absent.
		if (WfAnalysisUtils.hasWfanalysisResourceCode()) {
			return wfanalysisManager.findWfProcessAnalysisListData(flipInfo, AppContext.getCurrentUser());
		}else{
			return null;
		}
	}

	@Override
	public Map<String, Object> findWfOverviewData(FlipInfo flipInfo) throws BusinessException {
		// Admins and group admins pass even without the resource code; everyone else needs it or
		// gets null.
		if (!AppContext.isAdmin() && !AppContext.isGroupAdmin() && !WfAnalysisUtils.hasWfanalysisResourceCode()) {
			return null;
		}
		return wfTemplateManager.findWfOverviewData(flipInfo, AppContext.getCurrentUser());
	}

	@Override
	public Map<String, Object> findWfNodeAnalysisData(FlipInfo flipInfo) throws BusinessException {
		// Null without the resource code; otherwise the node manager builds the map for the
		// current user.
		Map<String, Object> r = null;
		if (WfAnalysisUtils.hasWfanalysisResourceCode()) {
			r = wfNodeAnalysisManager.findWfNodeAnalysisData(flipInfo, AppContext.getCurrentUser());
		}
		return r;
	}

	@Override
	public String findWfNodeAnalysisList(Map<String, Object> params) throws BusinessException {
		// Returns the manager's string unchanged, or null when the resource code is absent.
		String s = null;
		if (WfAnalysisUtils.hasWfanalysisResourceCode()) {
			s = wfNodeAnalysisManager.findWfNodeAnalysisList(AppContext.getCurrentUser(), params);
		}
		return s;
	}

	@Override
	public Map<String, Object> findWfaDepartmentAnalysisData(FlipInfo flipInfo) throws BusinessException {
		// This and the account, member and list methods below share one gate: without the resource
		// code they return null, and the member manager is never called.
		if (WfAnalysisUtils.hasWfanalysisResourceCode()) {
			return wfMemberAnalysisManager.findWfaDepartmentAnalysisData(flipInfo, AppContext.getCurrentUser());
		}
		return null;
	}

	@Override
	public Map<String, Object> findWfaAccountAnalysisData(FlipInfo flipInfo) throws BusinessException {
		if (WfAnalysisUtils.hasWfanalysisResourceCode()) {
			return wfMemberAnalysisManager.findWfaAccountAnalysisData(flipInfo, AppContext.getCurrentUser());
		}
		return null;
	}

	@Override
	public String findWfaDepartmentAnalysisList(Map<String, Object> params) throws BusinessException {
		String s = null;
		if (WfAnalysisUtils.hasWfanalysisResourceCode()) {
			s = wfMemberAnalysisManager.findWfaDepartmentAnalysisList(AppContext.getCurrentUser(), params);
		}
		return s;
	}

	@Override
	public String findWfaAccountAnalysisList(Map<String, Object> params) throws BusinessException {
		String s = null;
		if (WfAnalysisUtils.hasWfanalysisResourceCode()) {
			s = wfMemberAnalysisManager.findWfaAccountAnalysisList(AppContext.getCurrentUser(), params);
		}
		return s;
	}

	@Override
	public Map<String, Object> findWfaMemberAnalysisData(FlipInfo flipInfo) throws BusinessException {
		if (WfAnalysisUtils.hasWfanalysisResourceCode()) {
			return wfMemberAnalysisManager.findWfaMemberAnalysisData(flipInfo, AppContext.getCurrentUser());
		}
		return null;
	}

	@Override
	public String findWfaMemberAnalysisList(Map<String, Object> params) throws BusinessException {
		String s = null;
		if (WfAnalysisUtils.hasWfanalysisResourceCode()) {
			s = wfMemberAnalysisManager.findWfaMemberAnalysisList(AppContext.getCurrentUser(), params);
		}
		return s;
	}

	@Override
	public Boolean checkHasWfaReport(String rptYear, String rptMonth) throws BusinessException {
		// Starts as false, so a user without the resource code sees "no report" rather than an
		// error. With the code, non-numeric year or month strings make Integer.valueOf throw
		// NumberFormatException.
		Boolean b = false;
		if (WfAnalysisUtils.hasWfanalysisResourceCode()) {
			b = rptCollectorLogManager.checkExistLogByCategory(WfAnalysisTask.WfAnalysisEnum.RPT_WF_ANALYSIS.name(), Integer.valueOf(rptYear), Integer.valueOf(rptMonth));
		}
		return b;
	}

	/**
	 * 检查所选模板中是否有不属于当前登录单位的模板
	 * @param templates
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public Boolean checkOtherAccountTemplate(String templates) throws BusinessException {

		// The template string is parsed into ids; an empty or unparsable list skips the loop and
		// yields false.
		List<Long> templateIds = WfAnalysisUtils.parseStringToList(templates);
		Long accountId = AppContext.getCurrentUser().getLoginAccount();
		if (CollectionUtils.isNotEmpty(templateIds)) {

			// Returns true at the first template whose owning account differs from the login
			// account. Ids with no stored template are skipped, so a list of only unknown ids
			// yields false.
			for (Long templateId : templateIds) {
				CtpTemplate tem = templateManager.getCtpTemplate(templateId);
				if (tem != null && !accountId.equals(tem.getOrgAccountId())) {
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * 获取排名数据
	 */
	@Override
	public Map<String, Object> findWfProcessRankingData(FlipInfo fi) throws BusinessException {
		// Calls the manager directly, with no resource-code check, passing false as its third
		// argument.
		return wfanalysisManager.findWfProcessRankingData(fi, AppContext.getCurrentUser(), false);
	}

	@Override
	public Long getCaseIdByColId(Long colId) {
		// Plain delegation; the result comes from the manager as is.
		return wfanalysisManager.getCaseIdByColId(colId);
	}

	@Override
	public Long getAffairIdByColId(Long colId) {
		return wfanalysisManager.getAffairIdByColId(colId);
	}

	@Override
	public FlipInfo findTplFlucData(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		// The template filter starts as the caller's comma-separated list, or null when blank.
		// Null lets the query cover every template in the chosen range.
		Long accountId = AppContext.currentAccountId();
		List<Long> templateIds = null;
		String templateId = MapUtils.getString(params, "templateIds", "");
		if (StringUtils.isNotBlank(templateId)) {
			templateIds = CommonTools.parseStr2Ids(templateId);
		}

		//获取授权范围内分析空间模板可以看到的范围
		User user = AppContext.getCurrentUser();
		List<Long> ntplIds = new ArrayList<Long>();
		// Admins and group admins skip narrowing. For other users the pair's left flag says
		// whether their scope covers all templates, and its right holds the permitted ids when it
		// does not.
		if (!user.isGroupAdmin() && !user.isAdministrator()) {
			Pair<Boolean, List<Long>> rt = wfAnalysisAuthManager.checkAuthScopeAllAndReturn(user);
            if (!rt.getLeft()) {
                List<Long> rightIds = rt.getRight();
                if (templateIds != null) {
                    for (Long oid : templateIds) {
                        // Removing from the permitted list, instead of testing membership, both
                        // intersects and dedupes. Example: permitted [1,2,3] and requested [2,5,2]
                        // give [2], because the second 2 is no longer in the list. This mutates
                        // the list the auth manager returned.
                        if (rightIds.remove(oid)) {
                            ntplIds.add(oid);
                        }
                    }
                } else {
                    // With no requested filter the user sees every permitted template.
                    ntplIds.addAll(rightIds);
                }
            }


			// An empty intersection returns the caller's page untouched, so the page keeps
			// whatever data it already carried.
			if (!rt.getLeft() && CollectionUtils.isEmpty(ntplIds)) {
				return fi;
			}

			if (!rt.getLeft() && CollectionUtils.isNotEmpty(ntplIds)) {
				templateIds = ntplIds;
			}
		}
		// getIntValue yields 0 when the year or month key is missing or not numeric.
		Integer year = MapUtils.getIntValue(params, "rptYear");
		Integer month = MapUtils.getIntValue(params, "rptMonth");
		WfAnalysisConstants.TemplateRange range = WfAnalysisConstants.TemplateRange.group;
		String searchRange = MapUtils.getString(params, "searchRange");
		// A blank or "account" searchRange limits the query to the current account; any other
		// value, including unknown ones, selects the group range.
		if (StringUtils.isBlank(searchRange) || "account".equalsIgnoreCase(searchRange)) {
			range = WfAnalysisConstants.TemplateRange.account;
		}

		// Template names are added after the query because the fluctuation rows carry only ids.
		List<Map<String, Object>> data = wfFlucManager.findTemplateAnalysisData(accountId, range, templateIds, year, month, fi);
		setTemplateName(data);
		fi.setData(data);
		return fi;
	}
	@Override
	public FlipInfo findBfaFlucData(FlipInfo fi, Map<String, Object> params) throws BusinessException, SQLException {
		// orgId must be "entityType|id". A blank value is rejected here, but a value with no pipe
		// makes orgIdList[1] throw ArrayIndexOutOfBoundsException, and a non-numeric id makes
		// Long.valueOf throw NumberFormatException.
		String orgIdStr = MapUtils.getString(params, "orgId");
		if (StringUtils.isEmpty(orgIdStr)) {
			throw new BusinessException("组织效率趋势没有传递正确参数...");
		}
		String[] orgIdList = orgIdStr.split("\\|");
		String entityType = orgIdList[0];
		Long orgId = Long.valueOf(orgIdList[1]);

		Integer year = MapUtils.getIntValue(params, "rptYear");
		Integer month = MapUtils.getIntValue(params, "rptMonth");
		List<Map<String, Object>> data = wfFlucManager.findMemberAnalysisData(entityType, orgId, year, month, fi);
		fi.setData(data);
		return fi;
	}
	@Override
	public Result updateLatestTempleteIds(Map<String, Object> params) throws BusinessException {

		// Blank ids skip both the template lookup and the auth update, and an empty list is
		// returned.
		String ids = MapUtils.getString(params, "templateIds", "");
		if (StringUtils.isNotBlank(ids)) {
			// Each found template becomes a row with its display name, id and workflow id.
			List<CtpTemplate> tempList = wfanalysisManager.findTemplate2List(ids);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (CollectionUtils.isNotEmpty(tempList)) {

				for (CtpTemplate template : tempList) {
					String templateName  = WfAnalysisUtils.formatTemplateSubject(template, AppContext.getCurrentUser());
					Map<String, Object> e = Maps.newHashMap();
					e.put("templateName", templateName);
					e.put("templateId", template.getId());
					e.put("workflowId", template.getWorkflowId());
					list.add(e);
				}

			}

			// The stored auth selection is updated with the raw id string even when none of the
			// ids matched a template.
			wfAnalysisAuthManager.updateLastestWfAuth(AppContext.getCurrentUser(), ids);

			return Result.ok().setData(list);

		}
	return Result.ok().setData(Collections.emptyList());

	}

	@Override
	public Result findTplOverviewData(Map<String, Object> params) {
		//FlowOverview:流程运营总览;InsightOverviw:洞察;InsightFlowFluc:流程波动;EfficiencyTrend:工作效率趋势;EfficiencyRank:效率排行榜
		String dataType = MapUtils.getString(params, "dataType", "");
		// An unknown or missing dataType leaves this initial ok Result with no data set.
		Result result = Result.ok();
		try {
			if ("FlowOverview".equals(dataType)) {//流程运营总览
				Map<String, Object> data = findFlowOverviewData(params);
				result.setData(data);
			} else if ("InsightOverviw".equals(dataType)) {
				Map<String, Object> data = insightOverviw(params);
				result.setData(data);
			} else if("InsightFlowFluc".equals(dataType)) {
			    // The fluctuation branch replaces the whole Result, so the failure flags that
			    // insightFlowFluc sets reach the caller intact.
			    result = insightFlowFluc(params);
			} else if ("EfficiencyTrend".equals(dataType)){//工作效率趋势
				List<Map<String, Object>> data = findEffTrend(params);
				result.setData(data);
			} else if ("EfficiencyRank".equals(dataType)) {//效率排行榜
				Map<String, Object> rsdata = findEffRank(params);
				result.setData(rsdata);
			}
		} catch (Exception e) {
			LOG.error("获取运营总览数据失败", e);
			result = Result.fail("获取运营总览数据失败！");
		}
		return result;
	}

	private List<Map<String, Object>> findEffTrend(Map<String, Object> params) throws BusinessException {
		User user = AppContext.getCurrentUser();
		// Works on a copy so the filters added below do not leak into the caller's map.
		Map<String, Object> startParams = new HashMap<String, Object>(params);
		String searchRange = MapUtils.getString(startParams, "searchRange");
		// The account range filters by accountId. A non-group-admin asking for the group range is
		// held to rows owned by their own account through ownerAccountId, and a group admin gets
		// no account filter at all.
		if (StringUtils.isBlank(searchRange) || "account".equalsIgnoreCase(searchRange)) {
			startParams.put("accountId", AppContext.currentAccountId());
		} else if("group".equalsIgnoreCase(searchRange) && !user.isGroupAdmin()
				) {
			startParams.put("ownerAccountId", AppContext.currentAccountId());
		}

      //权限内流程总览
      if(!user.isGroupAdmin() && !user.isAdministrator()){
    	  Pair<Boolean, List<Long>> rt = wfAnalysisAuthManager.checkAuthScopeAllAndReturn(user);
		  if(!rt.getLeft()) {
			  // A restricted user with no permitted templates gets an empty trend without
			  // querying; a user with full scope adds no template filter.
			  if (rt.getRight().size() == 0) {
				  return Collections.emptyList();
			  }else{
				  startParams.put("templateIds", rt.getRight());
			  }
		  }

      }
		List<Map<String,Object>> data = wfAnalysisDao.findEffTrend(startParams);
		return data;
	}

	private Map<String, Object> findEffRank(Map<String, Object> params) throws BusinessException{
		User user = AppContext.getCurrentUser();
		//权限内流程总览
		Map<String, Object> rsdata = new HashMap<String, Object>();

		// Copies the caller's params; the same copy is then reused and mutated across all four
		// ranking queries below.
		Map<String, Object> startParams = new HashMap<String, Object>(params);
		String searchRange = MapUtils.getString(startParams, "searchRange");
		if (StringUtils.isBlank(searchRange) || "account".equalsIgnoreCase(searchRange)) {
			startParams.put("accountId", AppContext.currentAccountId());
		} else if("group".equalsIgnoreCase(searchRange) && !user.isGroupAdmin()
				) {
			startParams.put("ownerAccountId", AppContext.currentAccountId());
		}

	    // Same scope check as findEffTrend, but an empty scope returns an empty map, so the page
	    // receives none of the four ranking keys.
	    if(!user.isGroupAdmin() && !user.isAdministrator()){
	    	Pair<Boolean, List<Long>> rt = wfAnalysisAuthManager.checkAuthScopeAllAndReturn(user);
			  if(!rt.getLeft()) {
				  if (rt.getRight().size() == 0) {
					  return rsdata;
				  }else{
					  startParams.put("templateIds", rt.getRight());
				  }
			  }

	    }

		// Group admins see rankings grouped by account, so rows are labelled with account names;
		// everyone else gets template names.
		boolean isGroupAdmin = AppContext.getCurrentUser().isGroupAdmin();

		//排行分1.发起数量排行(模板统计)、2.平均运行时长排行（模板统计）、3.超期率排行(模板统计)、4.未归档流程排行(模板统计)
		Map<String, Object> rankdata = new HashMap<String, Object>();
		rsdata.put("sendRank", rankdata);
		// The first query asks for seven descending rows and records how many came back. Only when
		// more than six return does the list have a tail worth showing separately.
		FlipInfo startFlip = new FlipInfo(1, 	7);
		startFlip.setNeedTotal(true);
        startParams.put("_order_by_", "desc");
        startParams.put("isGroupAdmin",isGroupAdmin);
        List<Map<String,Object>> sendRank = wfAnalysisDao.findSendRank(startParams, startFlip);
        int total = sendRank.size();
        if (isGroupAdmin) {
        	setAccountName(sendRank);
        } else {
        	setTemplateName(sendRank);
        }
        rankdata.put("data1",sendRank);
        rankdata.put("total",total);
        //data1倒序
        //data2正序，位置在data1最后不可露出
        if (total > 6) {
        	FlipInfo startFlip2 = new FlipInfo(1, 	3);
    		startFlip2.setNeedTotal(false);
        	// The shared order key must be set to "asc" before this query; the next section resets
        	// it to "desc" before its own query.
        	startParams.put("_order_by_", "asc");
        	rankdata.put("data2", wfAnalysisDao.findSendRank(startParams, startFlip2));
        	if (isGroupAdmin) {
        		setAccountName((List<Map<String, Object>>) rankdata.get("data2"));
            } else {
            	setTemplateName((List<Map<String, Object>>) rankdata.get("data2"));
            }
        	rankdata.put("total",wfAnalysisDao.countSendRank(startParams));
        }

		Map<String, Object> rankdata1 = new HashMap<String, Object>();
		rsdata.put("avgRunTimeRank", rankdata1);
		FlipInfo startFlip1 = new FlipInfo(1, 	7);
		startFlip1.setNeedTotal(true);
        // Resets the order key changed by the send-rank tail query; without this the runtime
        // ranking would come back ascending.
        startParams.put("_order_by_", "desc");
        startParams.put("isGroupAdmin",isGroupAdmin);
        List<Map<String,Object>> avgRunTimeRank = wfAnalysisDao.findAvgRunTimeRank(startParams, startFlip1);
        int total1 = avgRunTimeRank.size();
        if (CollectionUtils.isNotEmpty(avgRunTimeRank)) {

        	for (Map<String, Object> map : avgRunTimeRank) {
            	// formatHM receives the raw average as a string, with "0" for a missing value, and
            	// the label sits beside the raw number.
            	map.put("avgRunTimeLabel", WfAnalysisUtils.formatHM(MapUtils.getString(map, "avgRunTime", "0")));
			}
        }

        if (isGroupAdmin) {
        	setAccountName(avgRunTimeRank);
        } else {
        	setTemplateName(avgRunTimeRank);
        }


        rankdata1.put("data1", avgRunTimeRank);
        rankdata1.put("total", total1);
        // Same head-and-tail scheme as the send ranking: more than six descending rows triggers a
        // three-row ascending tail and a full count.
        if (total1 > 6) {
        	FlipInfo startFlip2 = new FlipInfo(1, 	3);
    		startFlip2.setNeedTotal(false);
        	startParams.put("_order_by_", "asc");
        	rankdata1.put("data2", wfAnalysisDao.findAvgRunTimeRank(startParams, startFlip2));

        	List<Map<String, Object>> data2 = (List<Map<String, Object>>) rankdata1.get("data2");
        	if (CollectionUtils.isNotEmpty(data2)) {

        		for (Map<String, Object> map : data2) {
                	map.put("avgRunTimeLabel", WfAnalysisUtils.formatHM(MapUtils.getString(map, "avgRunTime", "0")));
    			}
            }

        	if (isGroupAdmin) {
        		setAccountName(data2);
            } else {
            	setTemplateName(data2);
            }
        	rankdata1.put("total", wfAnalysisDao.countAvgRunTimeRank(startParams));
        }

        // Removes ordering before the overdue and unfinished queries, so they use whatever order
        // the DAO applies when no key is given.
        startParams.remove("_order_by_");

		Map<String, Object> rankdata2 = new HashMap<String, Object>();
		rsdata.put("overdueRateRank", rankdata2);
		// The overdue ranking shows only one three-row page with no tail, and its total is simply
		// the rows returned.
		FlipInfo startFlip2 = new FlipInfo(1, 	3);
		startFlip2.setNeedTotal(false);
        startParams.put("isGroupAdmin",isGroupAdmin);
        List<Map<String,Object>> overdueRateRank = wfAnalysisDao.findOverdueRateRank(startParams, startFlip2);
        int total2 = overdueRateRank.size();
        if (isGroupAdmin) {
        	setAccountName(overdueRateRank);
        } else {
        	setTemplateName(overdueRateRank);
        }

        if (CollectionUtils.isNotEmpty(overdueRateRank)) {

    		for (Map<String, Object> map : overdueRateRank) {
            	// A missing ratio is passed as an empty string, and percentFormat decides how that
            	// renders.
            	map.put("overdueRatioLabel", WfAnalysisUtils.percentFormat(MapUtils.getString(map, "overdueRatio", "")));
			}
        }

        rankdata2.put("data1",overdueRateRank);
        rankdata2.put("total",total2);

		Map<String, Object> rankdata3 = new HashMap<String, Object>();
		rsdata.put("unfinishedRank", rankdata3);
		FlipInfo startFlip3 = new FlipInfo(1, 	3);
		startFlip3.setNeedTotal(true);
        // The unfinished ranking always uses template names, even for a group admin.
        List<Map<String,Object>> unfinishedRank = wfAnalysisDao.findUnfinishedRank(startParams, startFlip3);
        int total3 = unfinishedRank.size();
        setTemplateName(unfinishedRank);

        rankdata3.put("data1", unfinishedRank);
        rankdata3.put("total", total3);

		return rsdata;
	}

    /**
     * Expects each row's accountId to be a Long; another numeric type would throw
     * ClassCastException. The name is written under itemName, the key that setTemplateName also
     * fills.
     */
    private void setAccountName(List<Map<String, Object>> temlateMap) {
        if (CollectionUtils.isNotEmpty(temlateMap)) {
            for (Map<String, Object> map : temlateMap) {
                Long accountId =  (Long) map.get("accountId");
                map.put("itemName",OrgHelper.showOrgAccountName(accountId));
            }
        }
    }

    /**
     * Each row's templateId must be a Long. A template that no longer exists gets a single space
     * as its name, which keeps itemName non-null for the page.
     */
    private void setTemplateName(List<Map<String, Object>> temlateMap) throws BusinessException {
        if (CollectionUtils.isNotEmpty(temlateMap)) {
            for (Map<String, Object> map : temlateMap) {
                Long templateId =  (Long) map.get("templateId");
                CtpTemplate tem = templateManager.getCtpTemplate(templateId);
                if(tem != null) {
                    map.put("itemName",tem.getSubject());
                }else {
                    map.put("itemName"," ");
                }

            }
        }
    }

    private Result insightFlowFluc(Map<String, Object> params) throws BusinessException {
        User user = AppContext.getCurrentUser();
        Long accountId = AppContext.currentAccountId();
        WfAnalysisConstants.TemplateRange range = WfAnalysisConstants.TemplateRange.group;
        String searchRange = MapUtils.getString(params, "searchRange");
        if (StringUtils.isBlank(searchRange) || "account".equalsIgnoreCase(searchRange)) {
            range = WfAnalysisConstants.TemplateRange.account;
        }

        // Always reports on the previous calendar month. Date.getYear counts from 1900 and
        // getMonth is zero-based, hence the +1900 and +1. Example: a date in March of year Y gives
        // getYear Y-1900 and getMonth 2, so year Y and month 3.
        Date date = DateUtil.addMonth(DateUtil.currentDate(), -1);
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;

        List<Long> templateIds = null;
        if(!user.isGroupAdmin() && !user.isAdministrator()) {
            Pair<Boolean, List<Long>> rt = wfAnalysisAuthManager.checkAuthScopeAllAndReturn(user);
            if(!rt.getLeft()) {
                // A restricted user with no permitted templates fails before any query. The
                // message names the year and month through resource strings, and the noreport flag
                // tells the page to show its no-report state.
                if (rt.getRight().size() == 0) {
                    return Result.fail(ResourceUtil.getString("wfanalysis.no.process.performance", year + ResourceUtil.getString("wfanalysis.common.year") + ResourceUtil.getString("wfanalysis.common.rpttype.month" + month))).putData("noreport", true);
                }

                templateIds = rt.getRight();
            }
        }
        // Asks the fluctuation manager for at most three rows.
        int limit = 3;
        try {
            List<Map<String, Object>> datas = wfFlucManager.findTemplateAnalysisData(accountId, range, templateIds, year, month, limit);
            return Result.ok().setData(datas);
        } catch (FlucException e) {
            return Result.fail(e.getMsg()).putData("noreport", true);
        } catch (Exception e) {
            LOG.error("", e);
            return Result.fail(e.getLocalizedMessage()).putData("noreport", false);
        }
    }


	@Override
	public Result findInsightMemberFluc(Map<String, Object> params) throws BusinessException {
		// The orgId split runs outside the try block, so a missing or malformed orgId throws to
		// the caller; findBfaDeptOverview turns that into a failed Result.
		String[] orgIdStr = MapUtils.getString(params, "orgId").split("\\|");
		String entityType = orgIdStr[0];
		Long orgId = Long.valueOf(orgIdStr[1]);

		// Like insightFlowFluc, this targets the previous calendar month and at most three rows.
		Date date = DateUtil.addMonth(DateUtil.currentDate(), -1);
		int year = date.getYear() + 1900;
		int month = date.getMonth() + 1;
		int limit = 3;

		try {
			List<Map<String, Object>> datas = wfFlucManager.findMemberAnalysisData(entityType, orgId, year, month, limit);
			return Result.ok().setData(datas);
		} catch (Exception e) {
			LOG.error("", e);
			return Result.fail(e.getLocalizedMessage());
		}
	}

    @Override
    public Result validateAndRunMemCalc(int year, int month) throws BusinessException, FlucException {
        // The manager's exception is logged and replaced by a fixed failure message, so the
        // FlucException declared here is never thrown by this body.
        Result result = Result.ok();
        try {
            wfFlucManager.validateAndRunMemCalc(year, month);
        } catch (Exception e) {
            LOG.error("验证调度近6月人员效率波动失败", e);
            result = Result.fail("验证调度近6月人员效率波动失败！");
        }
        return result;
    }

	/**
	 * 洞察智能计算
	 * @param params
	 * @throws BusinessException
	 */
	private Map<String, Object> insightOverviw(Map<String, Object> params) throws BusinessException {
		// Builds four insight blocks, insight1 to insight4, each with a count key so the page can
		// show "more" links.
		Map<String, Object> data = new HashMap<String, Object>();
		Map<String, Object> startParams = new HashMap<String, Object>(params);


		//设置维度
		User user = AppContext.getCurrentUser();
		String searchRange = MapUtils.getString(startParams, "searchRange");
		if (StringUtils.isBlank(searchRange) || "account".equalsIgnoreCase(searchRange)) {
			//当前单位
			startParams.put("accountId", AppContext.currentAccountId());
		} else if("group".equalsIgnoreCase(searchRange) && !user.isGroupAdmin()) {
			//集团空间需要集团管理员才可看集团数据，只能看到自己单位数据
			startParams.put("ownerAccountId", AppContext.currentAccountId());
		}

		//设置权限
		//添加授权范围内条件
		int count = 0;
		// count is the number of templates in scope. Restricted users take it from the permitted
		// list, which also becomes the query filter. Full-scope users and admins take it from
		// their auth BO, and no template filter is added.
		if (!user.isGroupAdmin() && !user.isAdministrator()) {
			Pair<Boolean, List<Long>> rt = wfAnalysisAuthManager.checkAuthScopeAllAndReturn(user);
			if(!rt.getLeft()) {
				List<Long> templateIds = rt.getRight();
				count = templateIds.size();
			    startParams.put("templateIds", templateIds);
			}else{
				WfAnalysisAuthBO bo = wfAnalysisAuthManager.getWfAnalysisAuthBO(user);
				count = bo.getTemplateId2ListLong().size();
			}
		}else{
			WfAnalysisAuthBO bo = wfAnalysisAuthManager.getWfAnalysisAuthBO(user);
			count = bo.getTemplateId2ListLong().size();
		}

		//洞察1 流程总览
		String queryDateType = MapUtils.getString(startParams, "queryDateType");
		// insight1 is a sentence built from resource strings. For TimeSlot it starts with the raw
		// "start~end" text. For Time it starts with the year and the label of the month key, and
		// getEnum must recognise rptMonth, or the getI18n call fails.
		if ("TimeSlot".equals(queryDateType)) {
			String startDate = MapUtils.getString(startParams, "startDate");
			String endDate = MapUtils.getString(startParams, "endDate");
			data.put("insight1", startDate + "~" + endDate + "," + ResourceUtil.getString("wfanalysis.aaaa.tploverview.xxgetTemplate", count));
		} else if ("Time".equals(queryDateType)) {
			int rptYear = MapUtils.getIntValue(params, "rptYear");
			int rptMonth = MapUtils.getIntValue(params, "rptMonth");
			data.put("insight1", rptYear+ResourceUtil.getString("wfanalysis.common.year2") +
					ResourceUtil.getString(WfanalysisEnums.RptMonthType.getEnum(rptMonth).getI18n()) +
					"," + ResourceUtil.getString("wfanalysis.aaaa.tploverview.xxgetTemplate", count));
		}
		data.put("insight1Count", count);
		// With no templates in scope only insight1 and its count are returned, and every query
		// below is skipped.
		if (count == 0) {
			return data;
		}

		//洞察2 流程平均时长
		Map<String, Object> endParams = new HashMap<String, Object>(startParams);
		if ("Time".equals(queryDateType)) {
			int rptYear = MapUtils.getIntValue(params, "rptYear");
			int rptMonth = MapUtils.getIntValue(params, "rptMonth");
			// For a single report period the comparison year and month come from
			// getMomDateCondition, indexes 0 and 1.
			Integer[] momDateCondition = WfAnalysisUtils.getMomDateCondition(rptYear, rptMonth);
			endParams.put("rptYear", momDateCondition[0]);
			endParams.put("rptMonth", momDateCondition[1]);
		} else if ("TimeSlot".equals(queryDateType)) {

			//按区间跨度的月数整体前移，得到对比区间
				String[] sd = MapUtils.getString(startParams, "startDate").split("-");
				int syear = Integer.valueOf(sd[0]);
				int smonth = Integer.valueOf(sd[1]);

				Calendar start = Calendar.getInstance();
				start.set(Calendar.DAY_OF_MONTH, 1);
				start.set(Calendar.YEAR, syear);
				start.set(Calendar.MONTH, (smonth - 1));
				String[] ed = MapUtils.getString(startParams, "endDate").split("-");
				int eyear = Integer.valueOf(ed[0]);
				int emonth = Integer.valueOf(ed[1]);
				Calendar end = Calendar.getInstance();
				end.set(Calendar.DAY_OF_MONTH, 1);
				end.set(Calendar.YEAR, eyear);
				end.set(Calendar.MONTH, (emonth - 1));

				int cmonth = 0; //计算两个差别的月份
				// cmonth is the span in months, counting both ends. Same year: emonth - smonth +
				// 1. Across years: months in the end year, plus 12 for each full year between,
				// plus the months left in the start year. Example: start Y-11 and end (Y+1)-02
				// give 2 + 0 + 2 = 4.
				if (syear == eyear) {
					cmonth = emonth - (smonth -1);
				}else{
					cmonth = emonth;
					for (int n=1; eyear-n > syear; n++) {
						cmonth += 12;
					}
					cmonth += (12 - (smonth -1));
				}
				// Both ends move back by the span, so the comparison window has the same length
				// and ends just before the chosen one. Example: Y-11 to (Y+1)-02 becomes Y-07 to
				// Y-10.
				start.add(Calendar.MONTH, -cmonth);
				end.add(Calendar.MONTH, -cmonth);

				endParams.put("startDate", Datetimes.formatNoTimeZone(start.getTime(), "yyyy-MM"));
				endParams.put("endDate", Datetimes.formatNoTimeZone(end.getTime(), "yyyy-MM"));
		}

		// All the insight queries share this one three-row page with no total count.
		FlipInfo fi = new FlipInfo(1, 	3);
		fi.setNeedTotal(false);

		if ("Time".equals(queryDateType)) {
				// Runtime growth needs a single report period, so this block runs only for Time.
				// It compares startParams with endParams, and only rows that exist are decorated,
				// up to three.
				List<Map<String, Object>> insight2datas = wfAnalysisDao.findIncreaseAvgRuntime(startParams, endParams, fi);
				int insight2Count = 0;
				if (CollectionUtils.isNotEmpty(insight2datas)) {
					insight2Count = insight2datas.size();
					for (int i = 0; i < 3 && i<insight2Count; i++) {
						Map<String, Object> row = insight2datas.get(i);
						//设置模板名称
						CtpTemplate tpl = templateManager.getCtpTemplate(MapUtils.getLong(row, "templateId"));
						if (tpl != null) {
							row.put("templateName", tpl.getSubject());
						}
						//设置百分比
						row.put("increaseRatio", WfAnalysisUtils.percentFormat(MapUtils.getString(row, "increaseRatio")));
					}
				}
				data.put("insight2", insight2datas);
				//下方显示的时候需要判断是否需要显示溢出
				data.put("insight2Count", insight2Count == 3 ? wfAnalysisDao.countIncreaseAvgRuntime(startParams, endParams) : insight2Count);
		}else{
			// For TimeSlot the page gets an empty list and "-" as the count, since no growth
			// comparison is made.
			data.put("insight2", Collections.emptyList());
			data.put("insight2Count", "-");
		}

		//洞察3 超期率
		List<Map<String, Object>> insight3datas = wfAnalysisDao.findOverduRatio(startParams, fi);
		int insight3Count = 0;
		if (CollectionUtils.isNotEmpty(insight3datas)) {
			insight3Count = insight3datas.size();
			for (int i = 0; i < 3 && i < insight3Count; i++) {
				Map<String, Object> row = insight3datas.get(i);
				//设置模板名称
				CtpTemplate tpl = templateManager.getCtpTemplate(MapUtils.getLong(row, "templateId"));
				if (tpl != null) {
					row.put("templateName", tpl.getSubject());
				}
				//设置百分比
				row.put("overdueRatio",  WfAnalysisUtils.percentFormat(MapUtils.getString(row, "overdueRatio")));
			}
		}
		data.put("insight3", insight3datas);
		// Same rule as insight2: a full page of three triggers the count query.
		data.put("insight3Count", insight3Count == 3 ? wfAnalysisDao.countOverduRatio(startParams) : insight3Count);

		//洞察4 未使用模板
		//查询统计中有效模板，然后和权限板进行比较，未比较到的才是洞察的模板
		Map<String, Object> params1 = new HashMap<String, Object>();

		if (startParams.containsKey("templateIds")) {
			params1.put("templateIds", startParams.get("templateIds"));
		}
		if (StringUtils.isBlank(searchRange) || "account".equalsIgnoreCase(searchRange)) {
			//当前单位
			params1.put("accountId", AppContext.currentAccountId());
		}
		params1.put("queryDateType", queryDateType);
		if ("TimeSlot".equals(queryDateType)) {
			params1.put("startDate", MapUtils.getString(startParams, "startDate"));
			params1.put("endDate", MapUtils.getString(startParams, "endDate"));
		} else {
			params1.put("rptYear", MapUtils.getIntValue(params, "rptYear"));
			params1.put("rptMonth", MapUtils.getIntValue(params, "rptMonth"));
		}
		List<Map<String,Object>> temlateMap = wfAnalysisDao.findTplRecordIds(params1);
		WfAnalysisAuthBO bo = wfAnalysisAuthManager.getWfAnalysisAuthBO(user);
		// Starts from every template in the user's auth BO and removes each one that started at
		// least one case in the period. What remains counts as unused. A null sendCaseCount would
		// fail on unboxing.
		HashSet<Long> allTempIds = new HashSet<Long>(bo.getTemplateId2ListLong());

		List<Map<String, Object>> unUseTpl = new ArrayList<Map<String, Object>>();
		int insight4Count = 0;
		if (CollectionUtils.isNotEmpty(allTempIds)) {
			if(CollectionUtils.isNotEmpty(temlateMap)){
				for (Map<String,Object> map : temlateMap) {
					Long templateId = MapUtils.getLong(map, "templateId");
					Integer sendCaseCount = MapUtils.getInteger(map, "sendCaseCount");
					if(sendCaseCount > 0 ){
						 allTempIds.remove(templateId);
					}
				}
			}

			// The count covers all unused templates, but only three are shown. HashSet order is
			// unspecified, so which three appear can vary between calls.
			insight4Count = allTempIds.size();
			//默认显示前三条
			Collection<Long> allTempIdcs = allTempIds;
			if ( insight4Count > 3) {
				allTempIdcs = new ArrayList<Long>(allTempIds).subList(0, 3);
			}
			for (Long tid : allTempIdcs) {
				// Missing templates get a single space as their name so the row still renders.
				CtpTemplate tem = templateManager.getCtpTemplate(tid);
				Map<String, Object> map = new HashMap<String, Object>();
				if(tem != null) {
					map.put("templateName", tem.getSubject());
				}else {
					map.put("templateName"," ");
				}
				map.put("templateId", tid);
				unUseTpl.add(map);
			}

		}
		data.put("insight4", unUseTpl);
		data.put("insight4Count", insight4Count);
		return data;
	}

	private Map<String, Object> findFlowOverviewData(Map<String, Object> params) throws BusinessException {

		Map<String, Object> data = new HashMap<String, Object>();
		// Same copy-then-filter start as insightOverviw; the copy is mutated again below for the
		// comparison query.
		Map<String, Object> startParams = new HashMap<String, Object>(params);
		//设置维度
		User user = AppContext.getCurrentUser();
		String searchRange = MapUtils.getString(startParams, "searchRange");
		if (StringUtils.isBlank(searchRange) || "account".equalsIgnoreCase(searchRange)) {
			//当前单位
			startParams.put("accountId", AppContext.currentAccountId());
		} else if("group".equalsIgnoreCase(searchRange) && !user.isGroupAdmin()) {
			//集团空间需要集团管理员才可看集团数据，只能看到自己单位数据
			startParams.put("ownerAccountId", AppContext.currentAccountId());
		}

		//设置权限
		//添加授权范围内条件
		if (!user.isGroupAdmin() && !user.isAdministrator()) {
			Pair<Boolean, List<Long>> rt = wfAnalysisAuthManager.checkAuthScopeAllAndReturn(user);
			if(!rt.getLeft()) {
				// A restricted user with an empty scope gets an immutable empty map; full-scope
				// users add no template filter.
				if (rt.getRight().size() == 0) {
					return Collections.emptyMap();
				}else{
					startParams.put("templateIds", rt.getRight());
				}
			}
		}

		//业务逻辑
		data.putAll(wfAnalysisDao.findFlowOverviewData(startParams));
		String queryDateType = MapUtils.getString(startParams, "queryDateType");
		if ("TimeAll".equals(queryDateType)) {
			// TimeAll labels the data as current up to the last day of the previous month.
			data.put("latestTime", ResourceUtil.getString("wfanalysis.latestDate.label",WfAnalysisUtils.getLastDayInMonth(Datetimes.format(DateUtil.addMonth(DateUtil.currentDate(),-1),"yyyy-MM") ,"wfanalysis.time.month.day")));
		} else if("TimeSlot".equals(queryDateType)) {
			String startDate = MapUtils.getString(startParams, "startDate");
			String endDate = MapUtils.getString(startParams, "endDate");

			String sy = startDate.split("\\-")[0];
			String ey = endDate.split("\\-")[0];
			// The year prefix is shown only when the range crosses years. Example: start and end
			// in the same year give just "first day ~ last day", while different years prefix each
			// side with its year.
			if (sy.equals(ey)) {
				sy = "";
				ey = "";
			}
			else{
				sy = sy + ResourceUtil.getString("wfanalysis.common.year2");
				ey = ey + ResourceUtil.getString("wfanalysis.common.year2");
			}


				data.put("latestTime", sy + WfAnalysisUtils.getFirstDayInMonth(startDate, "wfanalysis.time.month.day") + "~" + ey + WfAnalysisUtils.getLastDayInMonth(endDate, "wfanalysis.time.month.day"));
		} else if("Time".equals(queryDateType)) {
			int rptYear = MapUtils.getIntValue(params, "rptYear");
			int rptMonth = MapUtils.getIntValue(params, "rptMonth");
			// These report-period keys are mapped to the month whose last day the label shows: 12,
			// 6, 9 or 3. Any other key is used as the month directly.
			if (WfanalysisEnums.RptMonthType.y13.getKey() == rptMonth || WfanalysisEnums.RptMonthType.y15.getKey() == rptMonth || WfanalysisEnums.RptMonthType.q19.getKey() ==rptMonth) {
				rptMonth = 12;
			} else if (WfanalysisEnums.RptMonthType.y14.getKey() == rptMonth || WfanalysisEnums.RptMonthType.q17.getKey() ==rptMonth) {
				rptMonth = 6;
			} else if (WfanalysisEnums.RptMonthType.q18.getKey() == rptMonth) {
				rptMonth = 9;
			} else if (WfanalysisEnums.RptMonthType.q16.getKey() == rptMonth) {
				rptMonth = 3;
			}
			data.put("latestTime", ResourceUtil.getString("wfanalysis.latestDate.label", WfAnalysisUtils.getLastDayInMonth(String.format("%d-%d", rptYear,rptMonth), "wfanalysis.time.month.day")));
		}

		//环比：以所选时间为基准，与上个周期的数据比较
        if ("Time".equals(queryDateType)) {
        	int rptYear    = MapUtils.getIntValue(params, "rptYear");
            int rptMonth   = MapUtils.getIntValue(params, "rptMonth");
            // startParams is overwritten with the comparison period. This must stay after the main
            // query, because data was read from the original filters.
            Integer[] momDateCondition = WfAnalysisUtils.getMomDateCondition(rptYear, rptMonth);
            startParams.put("rptYear", momDateCondition[0]);
            startParams.put("rptMonth", momDateCondition[1]);
            Map<String, Object> compareData = wfAnalysisDao.findFlowOverviewData(startParams);

            int currentCase = MapUtils.getIntValue(data,"sendCase",0);
            int previousCase = MapUtils.getIntValue(compareData,"sendCase",0);
            // Each ratio takes previous then current, and only the pair's left side, the ratio
            // text, is kept. Missing values count as 0.
            data.put("sendCaseRatio", WfAnalysisRankingUtils.covertMom(previousCase, currentCase).getLeft());
            int currentCase1 = MapUtils.getIntValue(data,"endCase",0);
            int previousCase1 = MapUtils.getIntValue(compareData,"endCase",0);
            data.put("endCaseRatio", WfAnalysisRankingUtils.covertMom(previousCase1, currentCase1).getLeft());

            int currentEndAvgRuntime = MapUtils.getIntValue(data,"endAvgRuntime",0);
            int endAvgRuntime = MapUtils.getIntValue(compareData,"endAvgRuntime",0);
            data.put("endAvgRuntimeRatio",WfAnalysisRankingUtils.covertMom(endAvgRuntime,currentEndAvgRuntime).getLeft());
            int currentCase2 = MapUtils.getIntValue(data,"overdueCase",0);
            int lastCase = MapUtils.getIntValue(compareData,"overdueCase",0);
            data.put("overdueCaseRatio", WfAnalysisRankingUtils.covertMom(lastCase,currentCase2).getLeft());
        }

		// Runtime and ratio are formatted only after the comparison, because covertMom needs the
		// raw numbers. Moving these lines above it would feed display strings into getIntValue.
		if (data.containsKey("endAvgRuntime")) {
			data.put("endAvgRuntime", WfAnalysisUtils.formatHM(MapUtils.getString(data,"endAvgRuntime", "0")));
		}

		if (data.containsKey("overdueRatio")) {
			data.put("overdueRatio", WfAnalysisUtils.percentFormat(MapUtils.getString(data,"overdueRatio", "0")));
		}

		return data;
	}

    /**
     * 查询部门绩效分析数据
     *
     * @param flipInfo
     * @return
     * @throws NumberFormatException
     * @throws BusinessException
     */
    @Override
    public Map<String, Object> findBfaDepartmentData(FlipInfo flipInfo) throws NumberFormatException, BusinessException, SQLException {
    	// The organisation-behaviour methods below use their own resource code instead of the
    	// analysis one, and return null without it.
    	if (AppContext.hasResourceCode("F08_orgbehavioranalysis")) {
    		return behaviorWfAnalysisManager.findBfaDepartmentData(flipInfo, AppContext.getCurrentUser());
    	}
        return null;
    }

    /**
     * 查询人员绩效分析数据
     *
     * @param flipInfo
     * @return
     * @throws NumberFormatException
     * @throws BusinessException
     */
    @Override
    public Map<String, Object> findBfaMemberData(FlipInfo flipInfo) throws NumberFormatException, BusinessException, SQLException {
    	if (AppContext.hasResourceCode("F08_orgbehavioranalysis")) {
    		return behaviorWfAnalysisManager.findBfaMemberData(flipInfo, AppContext.getCurrentUser());
    	}
        return null;
    }

    /**
     * 查询部门绩效分析模板列表
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public String findBfaDepartmentTemplateList(Map<String, Object> params) throws BusinessException {
    	String s = null;
    	if (AppContext.hasResourceCode("F08_orgbehavioranalysis")) {
    		s = behaviorWfAnalysisManager.findBfaDepartmentTemplateList(AppContext.getCurrentUser(), params);
    	}
        return s;
    }

    /**
     * 查询人员绩效分析模板列表
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public String findBfaMemberTemplateList(Map<String, Object> params) throws BusinessException {
    	String s = null;
    	if (AppContext.hasResourceCode("F08_orgbehavioranalysis")) {
    		s = behaviorWfAnalysisManager.findBfaMemberTemplateList(AppContext.getCurrentUser(), params);
    	}
        return s;
    }

    /**
     * 查询组织绩效详情数据
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public FlipInfo findBfaDetail(FlipInfo fi, Map<String, Object> params) throws BusinessException, SQLException {
    	if (AppContext.hasResourceCode("F08_orgbehavioranalysis")) {
    		return behaviorWfAnalysisManager.findBfaDetail(fi, params, AppContext.getCurrentUser());
    	}
        return null;
    }

	@Override
	public Result findBfaDeptOverview(Map<String, Object> params) {
		// Dispatches like findTplOverviewData. An unmatched dataType returns ok with no data, and
		// any exception, including a null from a helper's blank-orgId check, becomes a fixed
		// failure.
		String dataType = MapUtils.getString(params, "dataType", "");
		Result result = Result.ok();
		try {
			if ("DeptOverview".equals(dataType)) {
				Map<String, Object> data = findDeptOverviewData(params);
				result.setData(data);
			} else if ("InsightOverviw".equals(dataType)) {
				Map<String, Object> data = insightDeptOverviw(params);
				result.setData(data);
			} else if("InsightFlowFluc".equals(dataType)) {
			    // The whole Result comes from findInsightMemberFluc, so its failure message is
			    // kept rather than the generic one.
			    result = findInsightMemberFluc(params);
			} else if("memRank".equals(dataType)){
				Map<String, Object> data = findMemberRank(params);
				result.setData(data);
			}
		} catch (Exception e) {
			LOG.error("获取部门总览数据失败", e);
			result = Result.fail("获取部门总览数据失败！");
		}
		return result;
	}

	@Override
	public Result findBfaMemOverview(Map<String, Object> params) {
		// Only two data types are served here; any other value returns an ok Result with no data.
		String dataType = MapUtils.getString(params, "dataType", "");
		Result result = Result.ok();
		try {
			if ("MemOverview".equals(dataType)) {
				Map<String, Object> data = findMemOverviewData(params);
				result.setData(data);
			} else if ("InsightOverviw".equals(dataType)) {
				Map<String, Object> data = insightMemOverviw(params);
				result.setData(data);
			}
		} catch (Exception e) {
			LOG.error("获取人员总览数据失败", e);
			result = Result.fail("获取人员总览数据失败！");
		}
		return result;
	}

	private Map<String, Object> insightMemOverviw(Map<String, Object> params) throws BusinessException {

		WfAnalysisParam wfaParam = new WfAnalysisParam();
		//查询参数设置
		wfaParam.setRptYear(ParamUtil.getInt(params, "rptYear"));
		wfaParam.setRptMonth(ParamUtil.getInt(params, "rptMonth"));
		// A blank orgId returns null, which the dispatcher stores as the Result data.
		String orgIdStr = MapUtils.getString(params, "orgId");
		if (StringUtils.isEmpty(orgIdStr)) {
			return null;
		}
		String[] orgIdList = orgIdStr.split("\\|");
		String entityType = orgIdList[0];
		Long orgId = Long.valueOf(orgIdList[1]);
		Map<String, Object> result = Maps.newHashMap();
		Map<String, Object> ps = Maps.newHashMap();
		ps.put("entityType", entityType);
		ps.put("orgId", orgId);
		wfaParam.setProperties(ps);

		// Each row is one template for the chosen person. The loop keeps, for five measures, the
		// highest value and the template that reached it.
		List<Map<String,Object>> data = behaviorWfAnalysisDao.findBfaMemberTemplateList(wfaParam);
		int maxSendCount = 0;
		int maxHandlerCount = 0;
		int maxAvgRuntime = 0;
		int maxSuperviseCount = 0;
		double maxOverRatio = 0;
		Long maxSendTemplate = 0L;
		Long maxHandTemplate = 0L;
		Long maxRuntimeTemplate = 0L;
		Long maxOverTemplate = 0L;
		Long maxSuperviseTemplate =0L;
		if(CollectionUtils.isNotEmpty(data)){
			for (Map<String,Object> map: data) {
				//主导发起数
				int send = MapUtils.getInteger(map,ProcessTableEnums.BfaAddTable.sendNum.getKey(),0);
				Long templateId = MapUtils.getLong(map,"template_id");
				// Strict less-than keeps the first template in row order when two share the
				// maximum, and a measure that is 0 everywhere keeps template 0L.
				if (maxSendCount< send) {
					maxSendCount = send;
					maxSendTemplate = templateId;
				}
				//主导处理数
				int handler = MapUtils.getInteger(map,ProcessTableEnums.BfaAddTable.finishCaseCount.getKey(),0);
				if (maxHandlerCount < handler) {
					maxHandlerCount = handler;
					maxHandTemplate = templateId;
				}
				//流程平均时长
				int avgRuntime = MapUtils.getInteger(map,ProcessTableEnums.BfaAddTable.avgRunTime.getKey(),0);
				if (maxAvgRuntime < avgRuntime) {
					maxAvgRuntime = avgRuntime;
					maxRuntimeTemplate = templateId;
				}
				//已办超期率
				double  overRatio = MapUtils.getDouble(map,ProcessTableEnums.BfaAddTable.finishOverRate.getKey(),0.0);
				if (maxOverRatio < overRatio) {
					maxOverRatio = overRatio;
					maxOverTemplate = templateId;
				}
				//超期督办
				int superviseNum = MapUtils.getInteger(map,ProcessTableEnums.BfaAddTable.superviseCount.getKey(),0);
				if (maxSuperviseCount < superviseNum) {
					maxSuperviseCount = superviseNum;
					maxSuperviseTemplate = templateId;
				}

			}
		}
		// A measure is reported only when its maximum is positive, so a quiet period produces an
		// empty map and template 0L is never looked up.
		if (maxSendCount >0) {
			result.put("maxSendCount", maxSendCount+"个");
			result.put("maxSendTemplate", getTemplateSubject(maxSendTemplate));
		}
		if (maxHandlerCount >0) {
			result.put("maxHandlerCount", maxHandlerCount+"个");
			result.put("maxHandTemplate", getTemplateSubject(maxHandTemplate));
		}
		if (maxAvgRuntime >0) {
			// showDateByWork turns the integer runtime into a display string; the unit of the
			// stored value is decided by the DAO.
			result.put("maxAvgRuntime",  Functions.showDateByWork(maxAvgRuntime));
			result.put("maxRuntimeTemplate", getTemplateSubject(maxRuntimeTemplate));
		}
		if (maxOverRatio > 0) {
			result.put("maxOverRatio",  WfAnalysisUtils.percentFormat(String.valueOf(maxOverRatio)));
			result.put("maxOverTemplate", getTemplateSubject(maxOverTemplate));
		}
		if (maxSuperviseCount > 0) {
			result.put("maxSuperviseCount", maxSuperviseCount +"次");
			result.put("maxSuperviseTemplate", getTemplateSubject(maxSuperviseTemplate));
		}

		return result;
	}

	private String getTemplateSubject(Long templateId) throws BusinessException {
		CtpTemplate tem = templateManager.getCtpTemplate(templateId);
		// Returns a single space for a missing template, the same placeholder used in
		// setTemplateName.
		return tem != null ? tem.getSubject() : " ";
	}
	private Map<String, Object> findMemOverviewData(Map<String, Object> params)
			throws BusinessException {

		WfAnalysisParam wfaParam = new WfAnalysisParam();
		//查询参数设置
		wfaParam.setRptYear(ParamUtil.getInt(params, "rptYear"));
		wfaParam.setRptMonth(ParamUtil.getInt(params, "rptMonth"));
		String orgIdStr = MapUtils.getString(params, "orgId");
		if (StringUtils.isEmpty(orgIdStr)) {
            return null;
        }
		String[] orgIdList = orgIdStr.split("\\|");
		String entityType = orgIdList[0];
		Long orgId = Long.valueOf(orgIdList[1]);
		Map<String, Object> result = Maps.newHashMap();

		Map<String, Object> ps = Maps.newHashMap();
        ps.put("entityType", entityType);
        ps.put("orgId", orgId);
		wfaParam.setProperties(ps);
		// The clone keeps the entity filter but is moved to the comparison period, so both totals
		// come from the same person.
		WfAnalysisParam wfclone = wfaParam.clone();
		Integer[] yearAndMonth = WfAnalysisUtils.getMomDateCondition(wfaParam.getRptYear(), wfaParam.getRptMonth());
		wfclone.setRptYear(yearAndMonth[0]);
		wfclone.setRptMonth(yearAndMonth[1]);

		Map<String, Object> data = behaviorWfAnalysisDao.findBfaMemberDataTotal(wfaParam);
		Map<String, Object> hbdata = behaviorWfAnalysisDao.findBfaMemberDataTotal(wfclone);
		//主导发起数
		Integer sendNum =  MapUtils.getInteger(data, ProcessTableEnums.BfaDepartmentTable.sendNum.getKey(), 0);
		Integer hbSendNum =  MapUtils.getInteger(hbdata,ProcessTableEnums.BfaDepartmentTable.sendNum.getKey(), 0);
		// covertMom gets previous then current. The right side is the trend type; when it is empty
		// no comparison is shown. The left side's first character is dropped, and an empty left
		// becomes "-".
		Pair<String, String> sp = WfAnalysisRankingUtils.covertMom(hbSendNum, sendNum);
		if(StringUtils.isNotEmpty(sp.getRight())){
			result.put("mergeSendType", sp.getRight());
			result.put("mergeSend", StringUtils.isNotEmpty(sp.getLeft())?sp.getLeft().substring(1) : "-");
		}
		result.put("sendNum", sendNum);
		//主导处理数
		Integer handlerNum = MapUtils.getInteger(data, ProcessTableEnums.BfaDepartmentTable.finishCaseCount.getKey(), 0);
		Integer hbHandlerNum =  MapUtils.getInteger(hbdata, ProcessTableEnums.BfaDepartmentTable.finishCaseCount.getKey(), 0);
		Pair<String, String> sm = WfAnalysisRankingUtils.covertMom(hbHandlerNum,handlerNum);
		if(StringUtils.isNotEmpty(sm.getRight())){
			result.put("mergeHandlerType", sm.getRight());
			result.put("mergeHandler", StringUtils.isNotEmpty(sm.getLeft())?sm.getLeft().substring(1) : "-");
		}
		result.put("handlerNum", handlerNum);
		// Runtime is read as a double for the comparison; the display form truncates to an int,
		// and 0 shows as "0" plus the minute label.
		Double avgRunTime = MapUtils.getDouble(data, ProcessTableEnums.BfaDepartmentTable.avgRunTime.getKey(), 0.0);
		Double hbAvgRunTime = MapUtils.getDouble(hbdata, ProcessTableEnums.BfaDepartmentTable.avgRunTime.getKey(), 0.0);
		Pair<String, String> sa = WfAnalysisRankingUtils.covertMom(hbAvgRunTime,avgRunTime);
		if(StringUtils.isNotEmpty(sa.getRight())){
			result.put("mergeAvgRuntimeType", sa.getRight());
			result.put("mergeAvgRuntime", StringUtils.isNotEmpty(sa.getLeft())? sa.getLeft().substring(1):"-");
		}
		/***** 流程平均时长 *****/
		result.put("avgRunTime", avgRunTime.intValue() > 0 ? Functions.showDateByWork(avgRunTime.intValue())
        						: "0"+ResourceUtil.getString("wfanalysis.common.minute"));
		Integer unfinishCaseCount = MapUtils.getInteger(data,ProcessTableEnums.BfaDepartmentTable.unfinishCaseCount.getKey(), 0);
		result.put("unhandlerNum", unfinishCaseCount);
		// 待办超期
		Integer unfinishOverCaseCount = MapUtils.getInteger(data, ProcessTableEnums.BfaDepartmentTable.unfinishOverCaseCount.getKey(), 0);
		Integer hbunfinishOverCaseCount = MapUtils.getInteger(hbdata, ProcessTableEnums.BfaDepartmentTable.unfinishOverCaseCount.getKey(), 0);
		// 已办超期
		Integer finishOverCaseCount = MapUtils.getInteger(data, ProcessTableEnums.BfaDepartmentTable.finishOverCaseCount.getKey(), 0);
		Integer hbfinishOverCaseCount = MapUtils.getInteger(hbdata, ProcessTableEnums.BfaDepartmentTable.finishOverCaseCount.getKey(), 0);
		//超期总次数
		Integer overCount = unfinishOverCaseCount + finishOverCaseCount;
		Integer hbOverCount = hbunfinishOverCaseCount + hbfinishOverCaseCount;
		Pair<String, String> so = WfAnalysisRankingUtils.covertMom(hbOverCount,overCount);
		if(StringUtils.isNotEmpty(so.getRight())){
			result.put("mergeOverNumType", so.getRight());
			result.put("mergeOverNum", StringUtils.isNotEmpty(so.getLeft()) ? so.getLeft().substring(1):"-");
		}
		result.put("OverNum", overCount);
		//待办超期率
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(2);
		// The guard avoids dividing by zero when nothing is open. Example: 8 open cases with 2
		// overdue give 0.25, passed to percentFormat as "0.25".
		Float unOverRatio = (float) (unfinishCaseCount > 0 ? ((float) unfinishOverCaseCount / unfinishCaseCount) * 1.0 : 0.0);
		result.put("unOverRatio", WfAnalysisUtils.percentFormat(unOverRatio.toString()));
		//效率水平
		Long departmentId = orgManager.getMemberById(orgId).getOrgDepartmentId();
		wfclone = wfaParam.clone();
		ps = Maps.newHashMap();
		ps.put("entityType",OrgConstants.ORGENT_TYPE.Department.name() );
		// The benchmark is the combined runtime total of the person's department and all its child
		// departments for the same period. With no departments it stays 0.
		List<Long> departmentIds = behavioranalysisApi.getAllChildDepartmentsByPath(
							wfclone.getRptYear(), wfclone.getRptMonth(), OrgConstants.ORGENT_TYPE.Department.ordinal(),
							departmentId, AppContext.getCurrentUser().getLoginAccount());
		int dAvgRuntime = 0;
		if (CollectionUtils.isNotEmpty(departmentIds)) {
			ps.put("orgId", departmentIds);
			wfclone.setProperties(ps);
			Map<String, Object> total = behaviorWfAnalysisDao.findBfaDepartmentDataTotal(wfclone);
			dAvgRuntime = MapUtils.getInteger(total, ProcessTableEnums.BfaDepartmentTable.avgRunTime.getKey(), 0);
		}
		// Compares the person with the department benchmark. Example: 130.5 against 100 gives "up"
		// and a gap of 30 after truncation. Equal values give "eq" with no gap shown.
		if (avgRunTime > dAvgRuntime) {
			result.put("sAvgRuntime", Functions.showDateByWork(Double.valueOf(avgRunTime - dAvgRuntime).intValue()));
			result.put("state", "up");
		}else if (avgRunTime < dAvgRuntime) {
			result.put("sAvgRuntime", Functions.showDateByWork(Double.valueOf(dAvgRuntime - avgRunTime).intValue()));
			result.put("state", "down");
		}else {
			result.put("state", "eq");

		}


		return result;
	}

	private Map<String, Object> findMemberRank(Map<String, Object> params)
			throws BusinessException, SQLException {
		WfAnalysisParam wfaParam = new WfAnalysisParam();
		//查询参数设置
		wfaParam.setRptYear(ParamUtil.getInt(params, "rptYear"));
		wfaParam.setRptMonth(ParamUtil.getInt(params, "rptMonth"));
		String orgIdStr = MapUtils.getString(params, "orgId");
		if (StringUtils.isEmpty(orgIdStr)) {
            return null;
        }
		String[] orgIdList = orgIdStr.split("\\|");
		String entityType = orgIdList[0];
		Long orgId = Long.valueOf(orgIdList[1]);
		Map<String, Object> result = Maps.newHashMap();

		List<Long> cAllDepartmentIds = null;
		Map<String, Object> ps = Maps.newHashMap();
		// A department is expanded to itself and every child department for the period; any other
		// entity type is filtered by its single id.
		if (OrgConstants.ORGENT_TYPE.Department.name().equals(entityType)) {
		    cAllDepartmentIds = behavioranalysisApi.getAllChildDepartmentsByPath(
		    			wfaParam.getRptYear(), wfaParam.getRptMonth(), OrgConstants.ORGENT_TYPE.Department.ordinal(),
		    			Long.valueOf(orgIdList[1]), AppContext.getCurrentUser().getLoginAccount());
		   ps.put("entityType", entityType);
		   ps.put("orgId", cAllDepartmentIds);
		}else{
			ps.put("entityType", entityType);
	        ps.put("orgId", orgId);
		}
	    wfaParam.setProperties(ps);
		//查询人员指标汇总数据
		List<Map<String,Object>> memberIndexData = behaviorWfAnalysisDao.findBfaMemberRank(wfaParam);
		if(CollectionUtils.isNotEmpty(memberIndexData)){
			   //03平均运行时长最长的人员TOP3
			   Collections.sort(memberIndexData, new Comparator<Map<String, Object>>(){

				public int compare(Map<String, Object> m1, Map<String, Object> m2) {
					int avgRuntime1 = MapUtils.getInteger(m1,ProcessTableEnums.BfaMemberTable.avgRunTime.getKey(), 0);
					int avgRuntime2 = MapUtils.getInteger(m2,ProcessTableEnums.BfaMemberTable.avgRunTime.getKey(), 0);
									return avgRuntime2 - avgRuntime1;
								}

					});
			   List<Map<String, Object>> rankAvgMem = Lists.newArrayList();
			   for (int i = 0; i < memberIndexData.size(); i++) {
					// Looks at the first three rows only and skips any with a zero value, so a
					// ranking can hold fewer than three people.
					if(i<3){
				        Map<String, Object> map = memberIndexData.get(i);
				        Double avgRunTime = MapUtils.getDouble(map,ProcessTableEnums.BfaMemberTable.avgRunTime.getKey(), 0.0);
						if (avgRunTime > 0) {
							Map<String, Object> rank = Maps.newHashMap();
							Long memberId = MapUtils.getLong(map, "orgid");
							// Each ranked person is labelled "name(department)", which needs both
							// the member and their department to exist.
							V3xOrgMember member = orgManager.getMemberById(memberId);
							V3xOrgDepartment department = orgManager.getDepartmentById(member.getOrgDepartmentId());
							rank.put("memberid", memberId);
							rank.put("memberName", member.getName()+"("+department.getName()+")");
							rank.put("avgRunTime", Functions.showDateByWork(Double.valueOf(avgRunTime.toString()).intValue()));
							rankAvgMem.add(rank);
						}
					}
				}
			   result.put("rankAvgMem", rankAvgMem);
			   //04已办超期率最高的人员TOP3
			   Collections.sort(memberIndexData, new Comparator<Map<String, Object>>(){
					public int compare(Map<String, Object> m1, Map<String, Object> m2) {
								Double ratio1 = MapUtils.getDouble(m1, ProcessTableEnums.BfaMemberTable.finishOverRate.getKey(), 0.0);
								Double ratio2 = MapUtils.getDouble(m2, ProcessTableEnums.BfaMemberTable.finishOverRate.getKey(), 0.0);
								if(ratio2 - ratio1 > 0){
				                   return 1;
				                 }else if(ratio2 - ratio1 < 0){
				                  return -1;
				                 }else{
				                  return 0;
				                 }
							}
					});
			   List<Map<String, Object>> rankOverMem = Lists.newArrayList();
			   for (int i = 0; i < memberIndexData.size(); i++) {
					if(i<3){
				        Map<String, Object> map = memberIndexData.get(i);
				        Double finishOverRate = MapUtils.getDouble(map,ProcessTableEnums.BfaMemberTable.finishOverRate.getKey(), 0.0);
						if (finishOverRate > 0) {
							Map<String, Object> rank = Maps.newHashMap();
							Long memberId = MapUtils.getLong(map, "orgid");
							V3xOrgMember member = orgManager.getMemberById(memberId);
							V3xOrgDepartment department = orgManager.getDepartmentById(member.getOrgDepartmentId());
							rank.put("memberid", memberId);
							rank.put("memberName", member.getName()+"("+department.getName()+")");
							rank.put("finishOverRate", WfAnalysisUtils.percentFormat(finishOverRate.toString()));
							rankOverMem.add(rank);
						}

					}
				}
			   result.put("rankOverMem", rankOverMem);
			   //05最频繁被超期督办的人员TOP3
			   Collections.sort(memberIndexData, new Comparator<Map<String, Object>>(){
					public int compare(Map<String, Object> m1, Map<String, Object> m2) {
								int s1 = MapUtils.getInteger(m1, ProcessTableEnums.BfaMemberTable.superviseCount.getKey(), 0);
								int s2 = MapUtils.getInteger(m2, ProcessTableEnums.BfaMemberTable.superviseCount.getKey(), 0);
								return s2 - s1;
							}
					});
			   List<Map<String, Object>> superviseMem = Lists.newArrayList();
			   for (int i = 0; i < memberIndexData.size(); i++) {
					if(i<3){
				        Map<String, Object> map = memberIndexData.get(i);
				        int superviseCount = MapUtils.getInteger(map,ProcessTableEnums.BfaMemberTable.superviseCount.getKey(), 0);
				        if (superviseCount > 0) {
							Map<String, Object> rank = Maps.newHashMap();
							Long memberId = MapUtils.getLong(map, "orgid");
							V3xOrgMember member = orgManager.getMemberById(memberId);
							V3xOrgDepartment department = orgManager.getDepartmentById(member.getOrgDepartmentId());
							rank.put("memberid", memberId);
                            rank.put("memberName", member.getName() + "(" + department.getName() + ")");
							rank.put("superviseCount", superviseCount);
							superviseMem.add(rank);
						}
					}
				}
			   result.put("rankSuperviseMem", superviseMem);
		}
		return result;
	}

	private Map<String, Object> insightDeptOverviw(Map<String, Object> params) throws BusinessException, SQLException {

		WfAnalysisParam wfaParam = new WfAnalysisParam();

		//查询参数设置
		wfaParam.setRptYear(ParamUtil.getInt(params, "rptYear"));
		wfaParam.setRptMonth(ParamUtil.getInt(params, "rptMonth"));
		String orgIdStr = MapUtils.getString(params, "orgId");
		if (StringUtils.isEmpty(orgIdStr)) {
            return null;
        }
		String[] orgIdList = orgIdStr.split("\\|");
		String entityType = orgIdList[0];
		Long orgId = Long.valueOf(orgIdList[1]);
		// valueOf throws IllegalArgumentException when the entity type is not a known constant;
		// the dispatcher turns that into a failure.
		OrgConstants.ORGENT_TYPE orgtype = OrgConstants.ORGENT_TYPE.valueOf(entityType);
		Map<String, Object> result = Maps.newHashMap();
        Map<String, Object> ps = Maps.newHashMap();
        ps.put("entityType", entityType);
        ps.put("orgId", orgId);
		wfaParam.setProperties(ps);

		//查询单位下级部门数
		List<Long> coneDepartmentIds = behavioranalysisApi.getOneLevelChildDepartmentsByPath(
									wfaParam.getRptYear(), wfaParam.getRptMonth(), orgtype.ordinal(),
							        orgId, AppContext.getCurrentUser().getLoginAccount());
	    boolean islastDepartment = false;

	    // A unit with no direct child departments is the last level. The department-comparison
	    // blocks are skipped and only the member insights further down are built.
	    if (CollectionUtils.isEmpty(coneDepartmentIds)) {
	       islastDepartment = true;
	    }
	    result.put("islastDepartment", islastDepartment);

	    //环比时间处理
	    WfAnalysisParam wfclone = wfaParam.clone();
	    // wfclone is moved to the comparison period. It is also used after the if block to find
	    // that period's departments.
	    Integer[] yearAndMonth = WfAnalysisUtils.getMomDateCondition(wfaParam.getRptYear(), wfaParam.getRptMonth());
		wfclone.setRptYear(yearAndMonth[0]);
		wfclone.setRptMonth(yearAndMonth[1]);



	    if (!islastDepartment) {
	    	   //当前时间段下的本级部门数据
			   wfaParam.getProperties().put("orgId", coneDepartmentIds);
			   wfclone.getProperties().put("orgId", coneDepartmentIds);
			   // The DAO fills these page objects, and the rows are read back through getData. The
			   // current list is ordered by finished-overdue rate descending, so the first three
			   // positive rows are the top three.
			   FlipInfo cfi = new FlipInfo(-1, -1);
			   FlipInfo mfi = new FlipInfo(-1,-1);
			   if (CollectionUtils.isNotEmpty(coneDepartmentIds)) {
				   wfaParam.setOrderKey(ProcessTableEnums.BfaDepartmentTable.finishOverRate.getKey());
				   wfaParam.setOrderBy("desc");
				   behaviorWfAnalysisDao.findBfaDepartmentData(cfi,wfaParam);
				   behaviorWfAnalysisDao.findBfaDepartmentData(mfi,wfclone);
			   }
				List<Map<String,Object>> cList = cfi.getData();
				List<Map<String,Object>> mList = mfi.getData();
			   //01已办超期率最高的TOP3部门
				  Map<Long, Object> cdata = Maps.newHashMap();
				  int upDepartOverNum = 0;
				  List<Map<String, Object>> overDeptTop3 = Lists.newArrayList();
				if(CollectionUtils.isNotEmpty(cList)){
					 List<Long> overUpDeptIds = Lists.newArrayList(); //已办超期率大于0的部门
					 for (Map<String,Object> map: cList) {
						Long departmentId = MapUtils.getLong(map,"orgid");
						// cdata maps each department to its current runtime, which the comparison
						// block below needs. It must be filled before mList is read.
						cdata.put(departmentId, map.get(ProcessTableEnums.BfaDepartmentTable.avgRunTime.getKey()));
						Double finishOverRate = MapUtils.getDouble(map,ProcessTableEnums.BfaDepartmentTable.finishOverRate.getKey(), 0.0);
						if (finishOverRate > 0 ) {
							// Counts every department with a positive overdue rate, but keeps
							// details only for the first three. overUpDeptIds gets them all for a
							// drill-down link.
							if (++upDepartOverNum <= 3) {
								Map<String, Object> rs = Maps.newHashMap();
								rs.put("departmentid", departmentId);
								rs.put("departmentname", MapUtils.getString(map,ProcessTableEnums.BfaDepartmentTable.nodeDepartmentName.getKey()));
								rs.put("finishOverRate", WfAnalysisUtils.percentFormat(finishOverRate.toString()));
								overDeptTop3.add(rs);
							}
							overUpDeptIds.add(departmentId);
						}
					}
					 result.put("overUpDeptIds", StringUtils.join(overUpDeptIds,","));
				//02流程平均时长最长的部门TOP3
				   Collections.sort(cList, new Comparator<Map<String, Object>>(){

					@Override
					public int compare(Map<String, Object> m1, Map<String, Object> m2) {
						Double avgRuntime1 = MapUtils.getDouble(m1,ProcessTableEnums.BfaDepartmentTable.avgRunTime.getKey(), 0.0);
						Double avgRuntime2 = MapUtils.getDouble(m2,ProcessTableEnums.BfaDepartmentTable.avgRunTime.getKey(), 0.0);
						if(avgRuntime2 - avgRuntime1 > 0){
		                   return 1;
		                 }else if(avgRuntime2 - avgRuntime1 < 0){
		                  return -1;
		                 }else{
		                  return 0;
		                 }
					 }

				   });
				   List<Map<String, Object>> rankAvgDept = Lists.newArrayList();
				   for (int i = 0; i < cList.size(); i++) {
					if(i<3){
						   Map<String, Object> map = cList.get(i);
						   Double avgRunTime = MapUtils.getDouble(map,ProcessTableEnums.BfaDepartmentTable.avgRunTime.getKey(), 0.0);
							if (avgRunTime > 0) {
								Map<String, Object> rank = Maps.newHashMap();
								rank.put("departmentid", MapUtils.getLong(map, "orgid"));
								rank.put("departmentname", MapUtils.getString(map,ProcessTableEnums.BfaDepartmentTable.nodeDepartmentName.getKey()));
								rank.put("avgruntime", Functions.showDateByWork(Double.valueOf(avgRunTime.toString()).intValue()));
								rankAvgDept.add(rank);
							}
					}
				   }
				   result.put("rankAvgDept", rankAvgDept);
				   //已办超期率最高的部门TOP3
				   Collections.sort(cList, new Comparator<Map<String, Object>>(){

					@Override
					public int compare(Map<String, Object> m1, Map<String, Object> m2) {
								Double ratio1 = MapUtils.getDouble(m1, ProcessTableEnums.BfaDepartmentTable.finishOverRate.getKey(), 0.0);
								Double ratio2 = MapUtils.getDouble(m2, ProcessTableEnums.BfaDepartmentTable.finishOverRate.getKey(), 0.0);
								if(ratio2 - ratio1 > 0){
				                   return 1;
				                 }else if(ratio2 - ratio1 < 0){
				                  return -1;
				                 }else{
				                  return 0;
				                 }
							}

					});
				   List<Map<String, Object>> rankOverDept = Lists.newArrayList();
				   for (int i = 0; i < cList.size(); i++) {
					if(i<3){
						   Map<String, Object> map = cList.get(i);
						   Double finishOverRate = MapUtils.getDouble(map,ProcessTableEnums.BfaDepartmentTable.finishOverRate.getKey(), 0.0);
							if (finishOverRate > 0) {
								Map<String, Object> rank = Maps.newHashMap();
								rank.put("departmentid", MapUtils.getLong(map, "orgid"));
								rank.put("departmentname", MapUtils.getString(map,ProcessTableEnums.BfaDepartmentTable.nodeDepartmentName.getKey()));
								rank.put("finishoverrate", WfAnalysisUtils.percentFormat(finishOverRate.toString()));
								rankOverDept.add(rank);
							}
					}
				   }
				   result.put("rankOverDept", rankOverDept);
				   //03超期督办次数最多的部门TOP3
				   Collections.sort(cList, new Comparator<Map<String, Object>>(){

					   public int compare(Map<String, Object> m1, Map<String, Object> m2) {
								int s1 = MapUtils.getInteger(m1, ProcessTableEnums.BfaDepartmentTable.superviseCount.getKey(), 0);
								int s2 = MapUtils.getInteger(m2, ProcessTableEnums.BfaDepartmentTable.superviseCount.getKey(), 0);
								return s2 - s1;
							}

					});
				   List<Map<String, Object>> superviseDept = Lists.newArrayList();
				   for (int i = 0; i < cList.size(); i++) {
						if(i<3){
							 Map<String, Object> map = cList.get(i);
							 int superviseCount = MapUtils.getInteger(map,ProcessTableEnums.BfaDepartmentTable.superviseCount.getKey(), 0);
							 if (superviseCount > 0) {
								 Map<String, Object> rank = Maps.newHashMap();
								 rank.put("departmentid", MapUtils.getLong(map, "orgid"));
								 rank.put("departmentname", MapUtils.getString(map,ProcessTableEnums.BfaDepartmentTable.nodeDepartmentName.getKey()));
								 rank.put("supervisecount", superviseCount);
								 superviseDept.add(rank);
							 }
						}
				  }
				   result.put("rankSuperviseDept", superviseDept);
				}
				result.put("upDepartOverNum", upDepartOverNum);
				result.put("overDeptTop3", overDeptTop3);

				//04 环比超高的部门
				int mergeUpdepartAvgNum = 0;
				List<Map<String, Object>> avgDeptTop3 = Lists.newArrayList();

				if (CollectionUtils.isNotEmpty(mList)) {
					 List<Long> mergeAvgUpDeptIds = Lists.newArrayList();  //平均时长环比未下降的部门
					 for (Map<String,Object> map:mList) {
						 Long departmentId = MapUtils.getLong(map,"orgid");
						 Double prevData = MapUtils.getDouble(map, ProcessTableEnums.BfaDepartmentTable.avgRunTime.getKey(), 0.0);
						 // Departments with no previous runtime are skipped. Otherwise current is
						 // compared with previous, and any trend other than "down" counts as a
						 // rise. A department missing from the current list counts as 0.
						 if (prevData > 0) {
							 Double currentData = MapUtils.getDouble(cdata,departmentId,0.0);
							 Pair<String, String> avg = WfAnalysisRankingUtils.covertMom(prevData, currentData);
							 if (!"down".equals(avg.getValue())){
								 mergeUpdepartAvgNum++;
								 Map<String, Object> rs = Maps.newHashMap();
								 rs.put("departmentid", departmentId);
								 rs.put("departmentname", map.get(ProcessTableEnums.BfaDepartmentTable.nodeDepartmentName.getKey()));
								 // Plus signs are removed so the text can be parsed by the
								 // comparator below.
								 rs.put("mergevalue", avg.getLeft().replace("+", ""));
								 avgDeptTop3.add(rs);
						            mergeAvgUpDeptIds.add(departmentId);
								}
						 }
						 // Rewritten on every loop pass, so after the loop it lists every
						 // department that counted as a rise.
						 result.put("mergeAvgUpDeptIds", StringUtils.join(mergeAvgUpDeptIds,","));

				   }
				   if(CollectionUtils.isNotEmpty(avgDeptTop3)){
					   Collections.sort(avgDeptTop3, new Comparator<Map<String, Object>>() {
						@Override
						public int compare(Map<String, Object> o1,
								Map<String, Object> o2) {

							String m1 = MapUtils.getString(o1, "mergevalue");
							String m2 = MapUtils.getString(o2, "mergevalue");
							// Drops the last character of each mergevalue and parses the rest as
							// an integer, highest first. The value must be a whole number followed
							// by one suffix character, or Integer.valueOf throws.
							return Integer.valueOf(m2.substring(0, m2.length() - 1)) -
									Integer.valueOf(m1.substring(0, m1.length() - 1));

						}
					});
					   // Keeps at most three rows; the count still covers every rising department.
					   if (avgDeptTop3.size() >= 3) {
						   avgDeptTop3 = avgDeptTop3.subList(0, 3);
					   } else {
						   avgDeptTop3 = avgDeptTop3.subList(0, avgDeptTop3.size());
					   }

				   }
				}
				result.put("mergeUpdepartAvgNum", mergeUpdepartAvgNum);
				result.put("avgDeptTop3", avgDeptTop3);
	    }

	    //设置为该部门下所有子部门
	    //本单位
		List<Long> cAllDepartmentIds = behavioranalysisApi.getAllChildDepartmentsByPath(
									wfaParam.getRptYear(), wfaParam.getRptMonth(), orgtype.ordinal(),
							        orgId, AppContext.getCurrentUser().getLoginAccount());

		//上单位
		List<Long> pAllDepartmentIds = behavioranalysisApi.getAllChildDepartmentsByPath(
									wfclone.getRptYear(), wfclone.getRptMonth(), orgtype.ordinal(),
							        orgId, AppContext.getCurrentUser().getLoginAccount());
		//05部门下人员环比涨了
		List<Map<String,Object>> avgMems = behaviorWfAnalysisDao.findBfaMemberAvgRuntimeMergeUp(
    			wfaParam, wfclone, OrgConstants.ORGENT_TYPE.Department.name(), cAllDepartmentIds, pAllDepartmentIds);

		// The DAO compares member runtimes between the two periods, each within that period's
		// department tree. The first three rows are shown and every id is joined for drill-down.
		int mergeUpMemberAvgNum = 0;
		List<Map<String, Object>> avgMemTop3 = Lists.newArrayList();
		if (CollectionUtils.isNotEmpty(avgMems)) {

			List<Long> mergeAvgUpMemIds = Lists.newArrayList();
			mergeUpMemberAvgNum = avgMems.size();
			for (int i = 0; i < mergeUpMemberAvgNum; i++) {
				Map<String, Object> map = avgMems.get(i);
				if (i < 3) {
					avgMemTop3.add(map);
				}
				mergeAvgUpMemIds.add(MapUtils.getLong(map, "memberid"));
			}
			result.put("mergeAvgUpMemIds", StringUtils.join(mergeAvgUpMemIds,","));

		}

		result.put("mergeUpMemberAvgNum", mergeUpMemberAvgNum);
		result.put("avgMemTop3", avgMemTop3);

		//06超期处理的人员
		List<Map<String,Object>> overMems = behaviorWfAnalysisDao.findBfaMemberOverHandler(wfaParam, OrgConstants.ORGENT_TYPE.Department.name(), cAllDepartmentIds);
		// Lists people who handled work late in the current period. As above, only three are shown
		// and all ids are kept.
		int upMemberOverNum = 0;
		List<Map<String, Object>> overMemsTop3 = Lists.newArrayList();
		if(CollectionUtils.isNotEmpty(overMems)) {
			List<Long> overUpMemIds = Lists.newArrayList();

			upMemberOverNum = overMems.size();
			for (int i =0; i < upMemberOverNum; i++) {
				Map<String, Object> map =  overMems.get(i);
				if (i < 3) {
					overMemsTop3.add(map);
				}

				overUpMemIds.add(MapUtils.getLong(map, "nodememberid"));

			}
			result.put("overUpMemIds", StringUtils.join(overUpMemIds,","));
		}
		result.put("upMemberOverNum", upMemberOverNum);
		result.put("overMemsTop3", overMemsTop3);

		return result;
	}

	private Map<String, Object> findDeptOverviewData(
			Map<String, Object> params) throws BusinessException {

		WfAnalysisParam wfaParam = new WfAnalysisParam();

		//查询参数设置
		wfaParam.setRptYear(ParamUtil.getInt(params, "rptYear"));
		wfaParam.setRptMonth(ParamUtil.getInt(params, "rptMonth"));
		String orgIdStr = MapUtils.getString(params, "orgId");
		if (StringUtils.isEmpty(orgIdStr)) {
            return null;
        }
		String[] orgIdList = orgIdStr.split("\\|");
		String entityType = orgIdList[0];
		Long orgId = Long.valueOf(orgIdList[1]);
		OrgConstants.ORGENT_TYPE orgtype = OrgConstants.ORGENT_TYPE.valueOf(entityType);
	    Map<String, Object> result = Maps.newHashMap();
	    Map<String, Object> ps = Maps.newHashMap();
		ps.put("entityType", entityType);
		ps.put("orgId", orgId);
		wfaParam.setProperties(ps);

		//查询单位下级部门数
		List<Long> coneDepartmentIds = behavioranalysisApi.getOneLevelChildDepartmentsByPath(
									wfaParam.getRptYear(), wfaParam.getRptMonth(), orgtype.ordinal(),
							        orgId, AppContext.getCurrentUser().getLoginAccount());
	    boolean islastDepartment = false;

	    // islastDepartment is added only when true, so the page must treat a missing key as false.
	    if (CollectionUtils.isEmpty(coneDepartmentIds)) {
	       islastDepartment = true;
	       result.put("islastDepartment", islastDepartment);
	    }

	    //本单位接口层子部门组织
		List<Long> cAllDepartmentIds = behavioranalysisApi.getAllChildDepartmentsByPath(
									wfaParam.getRptYear(), wfaParam.getRptMonth(), orgtype.ordinal(),
							        orgId, AppContext.getCurrentUser().getLoginAccount());

	    //环比时间处理
	    WfAnalysisParam wfclone = wfaParam.clone();
	    Integer[] yearAndMonth = WfAnalysisUtils.getMomDateCondition(wfaParam.getRptYear(), wfaParam.getRptMonth());
		wfclone.setRptYear(yearAndMonth[0]);
		wfclone.setRptMonth(yearAndMonth[1]);
		//上单位接口
		List<Long> pAllDepartmentIds = behavioranalysisApi.getAllChildDepartmentsByPath(
									wfclone.getRptYear(), wfclone.getRptMonth(), orgtype.ordinal(),
							        orgId, AppContext.getCurrentUser().getLoginAccount());


		// For a department, both periods are widened to the whole department tree valid in that
		// period. The clone gets a new map, so the current-period list is not shared with it.
		// Other entity types keep the single id.
		if (OrgConstants.ORGENT_TYPE.Department.name().equals(entityType)) {
			//大统计
			wfaParam.getProperties().put("orgId", cAllDepartmentIds);
			Map<String, Object> map = Maps.newHashMap(wfaParam.getProperties());
	        map.put("orgId", pAllDepartmentIds);
	        wfclone.setProperties(map);
		}

		Map<String, Object> data = Maps.newHashMap();
		// An empty department list skips the query and leaves an empty map, so every figure below
		// falls back to 0.
		if(CollectionUtils.isNotEmpty(cAllDepartmentIds)){
			data  = behaviorWfAnalysisDao.findBfaDepartmentDataTotal(wfaParam);
		}
		Map<String, Object> hbdata = Maps.newHashMap();
		if(CollectionUtils.isNotEmpty(pAllDepartmentIds)){
			hbdata  = behaviorWfAnalysisDao.findBfaDepartmentDataTotal(wfclone);
		}

		//主导发起数
		Integer sendNum =  MapUtils.getInteger(data, ProcessTableEnums.BfaDepartmentTable.sendNum.getKey(), 0);
		Integer hbSendNum =  MapUtils.getInteger(hbdata,ProcessTableEnums.BfaDepartmentTable.sendNum.getKey(), 0);
		// Uses the same previous-then-current comparison and first-character trim as
		// findMemOverviewData.
		Pair<String, String> sp = WfAnalysisRankingUtils.covertMom(hbSendNum, sendNum);
		if(StringUtils.isNotEmpty(sp.getRight())){
			result.put("mergeSendType", sp.getRight());
			result.put("mergeSend", StringUtils.isNotEmpty(sp.getLeft())?sp.getLeft().substring(1) : "-");
		}
		result.put("sendNum", sendNum);
		//主导处理数
		Integer handlerNum = MapUtils.getInteger(data, ProcessTableEnums.BfaDepartmentTable.finishCaseCount.getKey(), 0);
		Integer hbHandlerNum =  MapUtils.getInteger(hbdata, ProcessTableEnums.BfaDepartmentTable.finishCaseCount.getKey(), 0);
		Pair<String, String> sm = WfAnalysisRankingUtils.covertMom(hbHandlerNum,handlerNum );
		if(StringUtils.isNotEmpty(sm.getRight())){
			result.put("mergeHandlerType", sm.getRight());
			result.put("mergeHandler", StringUtils.isNotEmpty(sm.getLeft())?sm.getLeft().substring(1) : "-");
		}
		result.put("handlerNum", handlerNum);
		Double avgRunTime = MapUtils.getDouble(data, ProcessTableEnums.BfaDepartmentTable.avgRunTime.getKey(), 0.0);
		Double hbAvgRunTime = MapUtils.getDouble(hbdata, ProcessTableEnums.BfaDepartmentTable.avgRunTime.getKey(), 0.0);
		Pair<String, String> sa = WfAnalysisRankingUtils.covertMom(hbAvgRunTime,avgRunTime);
		if(StringUtils.isNotEmpty(sa.getRight())){
			result.put("mergeAvgRuntimeType", sa.getRight());
			result.put("mergeAvgRuntime", StringUtils.isNotEmpty(sa.getLeft())? sa.getLeft().substring(1):"-");
		}
		/***** 流程平均时长 *****/
		result.put("avgRunTime", avgRunTime.intValue() > 0 ? Functions.showDateByWork(avgRunTime.intValue())
				        									: "0"+ResourceUtil.getString("wfanalysis.common.minute"));
		Integer unfinishCaseCount = MapUtils.getInteger(data,ProcessTableEnums.BfaDepartmentTable.unfinishCaseCount.getKey(), 0);
		result.put("unhandlerNum", unfinishCaseCount);
		// 待办超期
		Integer unfinishOverCaseCount = MapUtils.getInteger(data, ProcessTableEnums.BfaDepartmentTable.unfinishOverCaseCount.getKey(), 0);
		Integer hbunfinishOverCaseCount = MapUtils.getInteger(hbdata, ProcessTableEnums.BfaDepartmentTable.unfinishOverCaseCount.getKey(), 0);
		// 已办超期
		Integer finishOverCaseCount = MapUtils.getInteger(data, ProcessTableEnums.BfaDepartmentTable.finishOverCaseCount.getKey(), 0);
		Integer hbfinishOverCaseCount = MapUtils.getInteger(hbdata, ProcessTableEnums.BfaDepartmentTable.finishOverCaseCount.getKey(), 0);
		//超期总次数
		Integer overCount = unfinishOverCaseCount + finishOverCaseCount;
		Integer hbOverCount = hbunfinishOverCaseCount + hbfinishOverCaseCount;
		Pair<String, String> so = WfAnalysisRankingUtils.covertMom(hbOverCount,overCount);
		if(StringUtils.isNotEmpty(so.getRight())){
			result.put("mergeOverNumType", so.getRight());
			result.put("mergeOverNum", StringUtils.isNotEmpty(so.getLeft()) ? so.getLeft().substring(1):"-");
		}
		result.put("OverNum", overCount);
		//待办超期率
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(2);
		// Unfinished overdue divided by unfinished count, or 0 when nothing is open. Example: 0
		// open cases give "0.0" to percentFormat, not a division by zero.
		Float unOverRatio = (float) (unfinishCaseCount > 0 ? ((float) unfinishOverCaseCount / unfinishCaseCount) * 1.0 : 0.0);
		result.put("unOverRatio", WfAnalysisUtils.percentFormat(unOverRatio.toString()));

		return result;
	}

}
