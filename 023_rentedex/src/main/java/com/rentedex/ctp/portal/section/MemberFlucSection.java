/*
 * A portal section that hands the client the query condition for last month's member fluctuation
 * report instead of the report data itself. It is offered system-wide, but a user sees it only
 * with both analysis resource codes. projection shifts the current date back one month and takes
 * the top organization from the current user's behavior analysis authorization. It packs these
 * into the template's data, adds a "more" button to the analysis overview, and getResolveFunction
 * names the client function that renders the result.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.Maps;
import com.rentedex.apps.behavioranalysis.api.BehavioranalysisApi;
import com.rentedex.apps.behavioranalysis.bo.BehaviorAuthBO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MemberFlucSectionTemplete;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.v3x.common.taglibs.functions.Functions;

import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MemberFlucSection extends BaseSectionImpl{
	
	private static final Log logger = LogFactory.getLog(MemberFlucSection.class);
	
	private BehavioranalysisApi behavioranalysisApi;
	
	
	public void setBehavioranalysisApi(BehavioranalysisApi behavioranalysisApi) {
		this.behavioranalysisApi = behavioranalysisApi;
	}

	@Override
	public String getId() {
		return "memberFlucSection";
	}

	@Override
	public boolean isAllowUsed() {
		// Always available at system level; per-user access is decided in isAllowUserUsed.
		return true;
	}
	
	
	@Override
	public boolean isAllowUserUsed(String singleBoardId) {
		// The board id is ignored; the user must hold both resource codes, and missing either
		// hides the section.
		return AppContext.hasResourceCode("F08_orgbehavioranalysis")&&AppContext.hasResourceCode("F08_wfanalysis");
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("wfanalysis.bfaSection.memFluc");
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getName(Map<String, String> preference) {
		if(preference.get("columnsName")!=null){
			return  preference.get("columnsName");
		}else{
			return ResourceUtil.getString("wfanalysis.bfaSection.memFluc");
		}
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		try{
			 // Year and month are both read from the same shifted date, so they stay consistent
			 // when the previous month falls in another year.
			 Date beforMonth=DateUtil.addMonth(DateUtil.currentDate(),-1);
			 Map<String,Object> condition=Maps.newHashMap();
			 int year=DateUtil.getYear(beforMonth);
			 int month=DateUtil.getMonth(beforMonth);
			 // The report scope follows the user's authorization: the top organization entity
			 // supplies both the entity type and the id used in the condition.
			 BehaviorAuthBO auth=behavioranalysisApi.getBehavioranalysisAuth(AppContext.getCurrentUser());
			 V3xOrgEntity orgEntity=auth.getTopOrgEntity();
			 String entityType=orgEntity.getEntityType();
			 Long orgId=orgEntity.getId();
			 condition.put("rptYear", year);
			 condition.put("rptMonth", month);
			 condition.put("entityType", entityType);
			 condition.put("orgId", orgId);
			 MemberFlucSectionTemplete  t=new MemberFlucSectionTemplete();
			 // Prefixing the context path keeps the link valid under the deployed path, and the
			 // CSRF suffix is appended last so it ends the query string.
			 StringBuilder moreUrl=new StringBuilder(AppContext.getRawRequest().getContextPath());
			 moreUrl.append("/wfanalysis.do?method=index&target=bfaOverview");
			 moreUrl.append(Functions.csrfSuffix());
			 // The URL is embedded inside single quotes in a JavaScript call that opens it in a
			 // CTP window.
			 t.addBottomButton(ResourceUtil.getString("common.more.label"),"javascript:getCtpTop().openCtpWindow({'url':'"+moreUrl+"'});");
			 t.setData(condition);
			 return t;
		}catch(BusinessException e){
			  logger.info("模板流程效率总览...",e);
		}
		return null;
	}

	@Override
	public String getResolveFunction(Map<String, String> preference) {
		// The client-side function that turns the condition data into the rendered section.
		return "bfaMemberFluc";
	}
}
