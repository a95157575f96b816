/*
 * Builds the template-flow overview section for the current user over the previous calendar month.
 * Projection first adds the "more" button, then checks that a freeCollaborationMember collector
 * log exists for that month, and only then queries the member's index row for that month and for
 * the comparison period from getMomDateCondition. Each compared figure becomes an array of label,
 * current value and the two parts from getMergeValue, and the reporting date range is added before
 * the template is marked successful. A BusinessException from these calls makes projection return
 * null.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.behavioranalysis.dao.BehaviorIndexDao;
import com.rentedex.apps.behavioranalysis.enums.BehaviorWfEnum;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums;
import com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.BfaOverviewSectionTemplete;
import com.rentedex.ctp.report.collector.manager.RptCollectorLogManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.v3x.common.taglibs.functions.Functions;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title   : TemplateOverviewSection</p>
 */
public class TemplateOverviewSection extends BaseSectionImpl {
	private static final Log logger = LogFactory.getLog(TemplateOverviewSection.class);

	/**
	 * Both set through the setters above and used by projection without null checks.
	 */
	private BehaviorIndexDao behaviorTempleteIndexDao;
	private RptCollectorLogManager rptCollectorLogManager;
	
	/**
	 * @param rptCollectorLogManager the rptCollectorLogManager to set
	 */
	public void setRptCollectorLogManager(
			RptCollectorLogManager rptCollectorLogManager) {
		this.rptCollectorLogManager = rptCollectorLogManager;
	}

	public void setBehaviorTempleteIndexDao(
			BehaviorIndexDao behaviorTempleteIndexDao) {
		this.behaviorTempleteIndexDao = behaviorTempleteIndexDao;
	}

	public String getId() {
		return "templateOverviewSection";
	}
    
    /**
     * The section itself is always available; the per-user check below uses the resource code
     * instead.
     */
    public boolean isAllowUsed(){
        return true;
    }
    
    @Override
    public boolean isAllowUserUsed(String singleBoardId) {
        return AppContext.hasResourceCode("F08_personalbehavioranalysis");
    }

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("behavioranalysis.bfaSection.templateOverview");
	}

	@Override
	public String getName(Map<String, String> preference) {
        if(preference.get("columnsName") != null){
            return  preference.get("columnsName");
        }
		return ResourceUtil.getString("behavioranalysis.bfaSection.templateOverview");
	}
    
    @Override
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		try{
			//获取上一个月
			Date beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -1);
			Map<String, Object> condition = Maps.newHashMap();
			int year = DateUtil.getYear(beforMonth);
			int month = DateUtil.getMonth(beforMonth);
			BfaOverviewSectionTemplete t = new BfaOverviewSectionTemplete();
			// The button is added before the log check so it is present even on the unsuccessful
			// early return.
			StringBuilder moreUrl = new StringBuilder(AppContext.getRawRequest().getContextPath());
	        moreUrl.append("/behavioranalysis.do?method=personalindex&moduleType="+BehaviorWfEnum.ModuleType.templete.getKey());
	        moreUrl.append(Functions.csrfSuffix());
			t.addBottomButton(ResourceUtil.getString("common.more.label"), "javascript:getCtpTop().openCtpWindow({'url':'" + moreUrl + "'});");
			// With no collector log for that month the template is returned marked unsuccessful
			// and with no data set.
			if(!rptCollectorLogManager.checkExistLogByCategory("freeCollaborationMember", year, month)){
				t.setSucess(false);
				return t;
			}
			condition.put("rptYear", year);
			condition.put("rptMonth", month);
			condition.put("orgType", OrgConstants.ORGENT_TYPE.Member.ordinal());
			// orgId is a one-element list holding the current user's id, and orgType marks the ids
			// as members.
			condition.put("orgId", Lists.newArrayList(AppContext.currentUserId()));
			
			Map<String, Object> result = Maps.newHashMap();
			List<Map<String, Object>> ds = behaviorTempleteIndexDao.findMemberIndex(null, condition);
			Map<String, Object> data = Maps.newHashMap();
			// Only the first returned row is used; with no rows every figure below takes its
			// default, "0" or 0.
			if(CollectionUtils.isNotEmpty(ds)){
				data = ds.get(0);
			}
			String sendNum = MapUtils.getString(data, BehavioranalysisTableEnums.FreeCollAndTempleteTable.sendNum.getKey(), "0");
			String handleNum = MapUtils.getString(data, BehavioranalysisTableEnums.FreeCollAndTempleteTable.handleNum.getKey(), "0");
			String avgHandleTime = MapUtils.getString(data, BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgHandleTime.getKey(), "0");
			String unHandleNum = MapUtils.getString(data, BehavioranalysisTableEnums.FreeCollAndTempleteTable.unHandleNum.getKey(), "0");
			int overUnHandleNum = MapUtils.getInteger(data, BehavioranalysisTableEnums.FreeCollAndTempleteTable.overUnHandleNum.getKey(), 0);
			int overHandleNum = MapUtils.getInteger(data, BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleNum.getKey(), 0);
			// Overdue count is the sum of overdue unhandled and overdue handled, e.g. 3 + 2 = 5.
			int overNum = overUnHandleNum + overHandleNum;
			
			// Only rptYear and rptMonth are overwritten, so the second query keeps the same
			// orgType and orgId and differs only in period.
			Integer[] yearAndMonth=BehavioranalysisUtil.getMomDateCondition(year, month);
			condition.put("rptYear", yearAndMonth[0]);
			condition.put("rptMonth", yearAndMonth[1]);
			List<Map<String, Object>> hs = behaviorTempleteIndexDao.findMemberIndex(null, condition);
			Map<String, Object> hbdata = Maps.newHashMap();
			if(CollectionUtils.isNotEmpty(hs)){
				hbdata = hs.get(0);
			}
			Pair<String, String> pair = getMergeValue(MapUtils.getString(hbdata, BehavioranalysisTableEnums.FreeCollAndTempleteTable.sendNum.getKey(), "0"), sendNum);
			// Each array holds label, current value, the right part of the pair, and the left part
			// without its first character, or "-" when the left part is empty.
			result.put("sendNum", new Object[]{ResourceUtil.getString("behavioranalysis.process.send.number"), sendNum, pair.getRight(), StringUtils.isNotEmpty(pair.getLeft())?pair.getLeft().substring(1):"-"});
			
			pair = getMergeValue(MapUtils.getString(hbdata, BehavioranalysisTableEnums.FreeCollAndTempleteTable.handleNum.getKey(), "0"), handleNum);
			result.put("handleNum", new Object[]{ResourceUtil.getString("behavioranalysis.bfaOverview.handlerNum"), handleNum, pair.getRight(), StringUtils.isNotEmpty(pair.getLeft())?pair.getLeft().substring(1):"-"});

			pair = getMergeValue(MapUtils.getString(hbdata, BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgHandleTime.getKey(),"0"), avgHandleTime);
			// The average time string is parsed as a double and truncated, so "12.7" becomes 12;
			// only a positive result goes through showDateByWork, otherwise "0" plus the localized
			// label is shown.
			int avgtime = new Double(avgHandleTime).intValue();
			result.put("avgRuntime", new Object[]{ResourceUtil.getString("behavioranalysis.bfaOverview.avgRun"), avgtime>0?BehavioranalysisUtil.showDateByWork(avgtime):"0"+ResourceUtil.getString("behavioranalysis.page.label.score"), pair.getRight(), StringUtils.isNotEmpty(pair.getLeft())?pair.getLeft().substring(1):"-"});
			
			// Unhandled count and the overdue ratio below carry only label and current value, with
			// no comparison figures.
			result.put("unHandleNum", new Object[]{ResourceUtil.getString("behavioranalysis.department.dataBase.unfinishCaseCount"), unHandleNum});
			
			pair = getMergeValue(String.valueOf(MapUtils.getInteger(hbdata, BehavioranalysisTableEnums.FreeCollAndTempleteTable.overUnHandleNum.getKey(), 0) + MapUtils.getInteger(hbdata, BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleNum.getKey(), 0)), String.valueOf(overNum));
			result.put("overNum", new Object[]{ResourceUtil.getString("behavioranalysis.bfaOverview.overNum"), overNum, pair.getRight(), StringUtils.isNotEmpty(pair.getLeft())?pair.getLeft().substring(1):"-"});
			
			result.put("overHandleRatio", new Object[]{ResourceUtil.getString("behavioranalysis.bfaOverview.unfinishOverRate"), BehavioranalysisUtil.percentFormat(MapUtils.getString(data, BehavioranalysisTableEnums.FreeCollAndTempleteTable.overunHandleRatio.getKey()))});
			Date[] rangeDate = BehaviorWfEnum.RptMonthType.getDateRangeByRptMonthType(year, month);
			String startDate = DateUtil.getDate(rangeDate[0], ResourceUtil.getString("behavioranalysis.time.year.month.day"));
			String endDate = DateUtil.getDate(rangeDate[1], ResourceUtil.getString("behavioranalysis.time.year.month.day"));
			// The key endDate holds the whole range, start and end joined by "-", each formatted
			// with the localized pattern.
			result.put("endDate", startDate+"-"+endDate);
			t.setData(result);
			t.setSucess(true);
			
			return t;
		}catch(BusinessException e){
			logger.info("模板流程效率总览...", e);
			return null;
		}
		
	}
	
	/**
	 * Both values must be non-empty to be compared by covertMom; otherwise both parts are empty,
	 * which the callers render as "-".
	 */
	private Pair<String, String> getMergeValue(String previousData, String currentData){
		if(StringUtils.isNotEmpty(previousData) && StringUtils.isNotEmpty(currentData)){
			return BehavioranalysisUtil.covertMom(previousData, currentData);
		}
		
		return Pair.of("", "");
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getResolveFunction(Map<String, String> preference) {
		return "bfaTemplateOverview";
	}

}
