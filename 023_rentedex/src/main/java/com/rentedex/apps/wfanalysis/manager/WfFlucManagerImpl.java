/*
 * Computes and serves month-by-month fluctuation figures for average workflow run times, per
 * template and per member. Each public find method first calls a validateAndRun method. That
 * method refuses to go on unless base statistics for the report month are logged, then runs a calc
 * method unless an in-memory key or a saved collector log shows it already ran. The calc method
 * reads up to six months of averages, takes the mean of squared deviations from the window's
 * overall average, and saves one row per template or member. The find methods then page those
 * saved rows through WfFlucDao and turn each into a map for display.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.google.common.collect.Lists;
import com.rentedex.apps.behavioranalysis.api.BehavioranalysisApi;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.dao.BehaviorWfAnalysisDao;
import com.rentedex.apps.wfanalysis.dao.WfAnalysisDao;
import com.rentedex.apps.wfanalysis.dao.WfFlucDao;
import com.rentedex.apps.wfanalysis.exceptions.FlucException;
import com.rentedex.apps.wfanalysis.po.RptMemberFluc;
import com.rentedex.apps.wfanalysis.po.RptTemplateFluc;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.ctp.common.AppContext;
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
import com.rentedex.ctp.report.collector.enums.RptTypeEnum;
import com.rentedex.ctp.report.collector.manager.RptCollectorLogManager;
import com.rentedex.ctp.report.collector.po.RptCollectorLog;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.common.taglibs.functions.Functions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;

public class WfFlucManagerImpl implements WfFlucManager {

    private static final Log logger = CtpLogFactory.getLog(WfFlucManagerImpl.class);

    /**
     * Prefix for template calculations: the collector-log category adds the account id, and the
     * in-memory key adds account, year and month.
     */
    private static final String TYPE_TPL = "CALC_TEMPLATE_FLUC";

    /**
     * Prefix for member calculations. It is used alone as the log category, because one member
     * calculation covers every account, and with year and month as the in-memory key.
     */
    private static final String TYPE_MEM = "CALC_MEMBER_FLUC";
    
    /**
     * Source of per-template average run times, queried either over a date range or for a single
     * month.
     */
    private WfAnalysisDao wfAnalysisDao;
    
    /**
     * Reads paged fluctuation rows for display and stores the rows the calc methods produce.
     */
    private WfFlucDao wfFlucDao;
    
    /**
     * Source of per-member average run times, queried with the same parameter shapes as
     * wfAnalysisDao.
     */
    private BehaviorWfAnalysisDao behaviorWfAnalysisDao;
    
    private TemplateManager templateManager;
    
    /**
     * Collector logs serve two roles here. The RPT_WF_ANALYSIS and RPT_WF_MEMBER_ANALYSIS
     * categories show which months have base statistics, and the CALC_* categories mark
     * fluctuation calculations already done.
     */
    private RptCollectorLogManager rptCollectorLogManager;
    
    private BehavioranalysisApi behavioranalysisApi;
    
    private OrgManager orgManager;
    
    
    /**
     * Collaborators are set by setter injection and used without null checks, so each one must be
     * wired before the methods that use it run.
     */
    public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setBehavioranalysisApi(BehavioranalysisApi behavioranalysisApi) {
		this.behavioranalysisApi = behavioranalysisApi;
	}

	public void setWfAnalysisDao(WfAnalysisDao wfAnalysisDao) {
        this.wfAnalysisDao = wfAnalysisDao;
    }
    
    public void setWfFlucDao(WfFlucDao wfFlucDao) {
        this.wfFlucDao = wfFlucDao;
    }
    
    public void setBehaviorWfAnalysisDao(BehaviorWfAnalysisDao behaviorWfAnalysisDao) {
        this.behaviorWfAnalysisDao = behaviorWfAnalysisDao;
    }
    
    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }
    
    public void setRptCollectorLogManager(RptCollectorLogManager rptCollectorLogManager) {
        this.rptCollectorLogManager = rptCollectorLogManager;
    }

	/**
	 * Returns one page of template fluctuation rows, with every month slot rendered as text. It
	 * first makes sure the calculation for this account and month has run, so the first request
	 * for a month can include the whole calculation; a month without base statistics raises
	 * FlucException.
	 */
	@Override
    public List<Map<String, Object>> findTemplateAnalysisData(Long accountId, WfAnalysisConstants.TemplateRange templateRange, List<Long> templateIds, int rptYear, int rptMonth, FlipInfo flipInfo)
            throws BusinessException {
        validateAndRunTplCalc(accountId,rptYear,rptMonth);
        List<RptTemplateFluc> rtfs2 = wfFlucDao.findTemplateFluc(accountId, templateRange, templateIds, rptYear,rptMonth, flipInfo);
        List<Map<String, Object>> resultDatas = new ArrayList<Map<String, Object>>(rtfs2.size()) ;
        // orderId is a 1-based row number across pages: with startAt 20, the rows get 21, 22 and
        // so on.
        int startAt = flipInfo.getStartAt().intValue() + 1;
        if (CollectionUtils.isNotEmpty(rtfs2)) {
            for (RptTemplateFluc rtf : rtfs2) {
                Map<String, Object> map = new HashMap<String, Object>();
                resultDatas.add(map);
                map.put("accountId", rtf.getAccountId());
                map.put("templateId", rtf.getTemplateId());

                // The template is looked up for each row; a template that does not resolve leaves
                // the map without a templateName entry.
                CtpTemplate tem = templateManager.getCtpTemplate(rtf.getTemplateId());
                if (tem != null) {
                    map.put("templateName", tem.getSubject());
                }
                map.put("rptYear", rtf.getRptYear());
                map.put("rptMonth", rtf.getRptMonth());
                map.put("artFlucInt", rtf.getArtFluc());
                map.put("totalAvgTime",rtf.getTotalAvgTime());
                map.put("monthCount", rtf.getMonthCount());
                map.put("orderId", startAt++);
                map.put("totalAvgTimeLabel", WfAnalysisUtils.formatHM(String.valueOf(rtf.getTotalAvgTime())));
                // Always six entries, oldest first: avgTime1 is five months before the report
                // month and avgTime6 is the report month. A slot is filled only when monthCount
                // reaches it, so with monthCount 3 the first three are empty strings and avgTime4
                // to avgTime6 are formatted.
                List<String> preAvgRunTimes = new ArrayList<String>();
                int monthCount = rtf.getMonthCount();
                if(monthCount > 5){
                    preAvgRunTimes.add(WfAnalysisUtils.formatHM(String.valueOf(rtf.getAvgTime1())));
                } else {
                    preAvgRunTimes.add("");
                }
                if(monthCount > 4){
                    preAvgRunTimes.add(WfAnalysisUtils.formatHM(String.valueOf(rtf.getAvgTime2())));
                } else {
                    preAvgRunTimes.add("");
                }
                if(monthCount> 3){
                    preAvgRunTimes.add(WfAnalysisUtils.formatHM(String.valueOf(rtf.getAvgTime3())));
                } else {
                    preAvgRunTimes.add("");
                }
                if(monthCount> 2){
                    preAvgRunTimes.add(WfAnalysisUtils.formatHM(String.valueOf(rtf.getAvgTime4())));
                } else {
                    preAvgRunTimes.add("");
                }
                if(monthCount> 1){
                    preAvgRunTimes.add(WfAnalysisUtils.formatHM(String.valueOf(rtf.getAvgTime5())));
                } else {
                    preAvgRunTimes.add("");
                }
                // The report month slot is filled unconditionally; rows are only saved when at
                // least one month was processed.
                preAvgRunTimes.add(WfAnalysisUtils.formatHM(String.valueOf(rtf.getAvgTime6())));
                map.put("avgRunTimes",preAvgRunTimes);
            }
        }
        return resultDatas;
    }

    /**
     * Fixed-size variant for a top list: it reads only the first displaySize rows, asks for no
     * total, and returns raw Long values instead of formatted labels.
     */
    @Override
    public List<Map<String, Object>> findTemplateAnalysisData(Long accountId, WfAnalysisConstants.TemplateRange templateRange, List<Long> templateIds, int rptYear, int rptMonth, int displaySize)
            throws BusinessException {
        validateAndRunTplCalc(accountId,rptYear,rptMonth);
        FlipInfo flipInfo = new FlipInfo(1,displaySize);
        flipInfo.setNeedTotal(false);
        List<RptTemplateFluc> rtfs2 = wfFlucDao.findTemplateFluc(accountId, templateRange, templateIds, rptYear,rptMonth, flipInfo);
        List<Map<String, Object>> resultDatas = new ArrayList<Map<String, Object>>(displaySize) ;
        if (CollectionUtils.isNotEmpty(rtfs2)) {
            for (RptTemplateFluc rtf : rtfs2) {
                Map<String, Object> map = new HashMap<String, Object>();
                resultDatas.add(map);
                map.put("accountId", rtf.getAccountId());
                map.put("templateId", rtf.getTemplateId());

                CtpTemplate tem = templateManager.getCtpTemplate(rtf.getTemplateId());
                if (tem != null) {
                    map.put("templateName", tem.getSubject());
                }
                map.put("rptYear", rtf.getRptYear());
                map.put("rptMonth", rtf.getRptMonth());
                map.put("artFlucInt", rtf.getArtFluc());
                map.put("totalAvgTime",rtf.getTotalAvgTime());

                // Months outside monthCount are left out rather than padded, so the list length
                // equals monthCount, still oldest first.
                List<Long> preAvgRunTimes = new ArrayList<Long>();
                int monthCount = rtf.getMonthCount();
                if(monthCount > 5){
                    preAvgRunTimes.add( rtf.getAvgTime1());
                }
                if(monthCount > 4){
                    preAvgRunTimes.add(rtf.getAvgTime2());
                }
                if(monthCount> 3){
                    preAvgRunTimes.add(rtf.getAvgTime3());
                }
                if(monthCount> 2){
                    preAvgRunTimes.add(rtf.getAvgTime4());
                }
                if(monthCount> 1){
                    preAvgRunTimes.add(rtf.getAvgTime5());
                }
                preAvgRunTimes.add(rtf.getAvgTime6());
                map.put("eachAvgRunTimes",preAvgRunTimes);
            }
        }
        return resultDatas;
    }
    
    /**
     * Keys of calculations that finished in this instance, shared by the template and member
     * paths. A key is added only after the log check and save complete without a
     * BusinessException, so a failed attempt is retried on the next request. The synchronized list
     * makes single contains and add calls thread-safe, but not the check-then-run pair, which is
     * why the worker checks the log again. Nothing in this class removes keys.
     */
    private volatile List<String> keys = Collections.synchronizedList(new ArrayList<String>());
    
    /**
     * Ensures template fluctuation rows exist for the account and month, computing both the
     * account range and the group range if they do not. It throws FlucException with a localized
     * message when base statistics for that month were never collected.
     */
    private void validateAndRunTplCalc(final Long accountId, final int rptYear, final int rptMonth) throws BusinessException,FlucException{
        // For account 7 and month 3 this gives CALC_TEMPLATE_FLUC_7_<year>_3, so each account and
        // month is tracked separately.
        final String resourcesKey = String.format("%s_%s_%d_%d",TYPE_TPL,String.valueOf(accountId), rptYear,rptMonth);
        // This guard runs on every call, even when the key is already cached, so a month without
        // base statistics is always rejected.
        if(!rptCollectorLogManager.checkExistLogByCategory("RPT_WF_ANALYSIS",rptYear,rptMonth)){
            throw new FlucException(1,ResourceUtil.getString("wfanalysis.no.process.performance",rptYear+ResourceUtil.getString("wfanalysis.common.year")+ResourceUtil.getString("wfanalysis.common.rpttype.month"+rptMonth)));
        }
        //同一键已计算过的不再重复计算
        if(!keys.contains(resourcesKey)) {
            // The worker runs through CommonTools.execSyncWorker under resourcesKey. Inside it,
            // the cache decision is repeated against the saved collector logs, which are kept by
            // rptCollectorLogManager rather than in memory.
            CommonTools.execSyncWorker(resourcesKey,new CommonTools.Worker(){
                @Override
                public void doWork() {
                    try {
                        // The category carries the account but not the month; year and month are
                        // passed separately to the existence check.
                        String category = String.format("%s_%s",TYPE_TPL,String.valueOf(accountId));
                        boolean isExist = rptCollectorLogManager.checkExistLogByCategory(category, rptYear,rptMonth);
                        if (!isExist) {
                            Date start = new Date();
                            RptCollectorLog log = new RptCollectorLog();
                            log.setIdIfNew();
                            try {
                                // Both ranges share one log entry. If the account range throws,
                                // the group range is not attempted and the log records the failure
                                // message.
                                calcTemplateFluc(accountId, WfAnalysisConstants.TemplateRange.account, rptYear,rptMonth);
                                calcTemplateFluc(accountId, WfAnalysisConstants.TemplateRange.group, rptYear,rptMonth);
                                log.setComments("模板平均运行时长方差波动计算");
                                log.setQueryState(RptCollectorLog.IS_SUCCESS);
                            } catch (Exception e1) {
                                logger.error("计算模板波动 异常", e1);
                                log.setComments("模板平均运行时长方差波动计算异常：" + e1.getLocalizedMessage());
                                log.setQueryState(RptCollectorLog.IS_FAIL);
                            }
                            // The log is saved whether the calculation succeeded or failed, with
                            // start and end times and the elapsed milliseconds.
                            log.setRptType(RptTypeEnum.MONTH.name());
                            log.setRptYear(rptYear);
                            log.setRptMonth(rptMonth);
                            log.setQueryBeginTime(start);
                            log.setQueryEndTime(new Date());
                            log.setRunTime(start);
                            log.setQueryDate(start);
                            log.setCategory(category);
                            log.setSpendTime(new Date().getTime() - start.getTime());
                            log.setRptDay(1);
                            rptCollectorLogManager.save(log);
                        }
                        // The key is cached only after the log step finishes; a BusinessException
                        // from the check or the save skips this line, so the next request tries
                        // again.
                        keys.add(resourcesKey);
                    }catch (BusinessException e){
                        logger.error("计算波动 异常", e);
                    }
                }
            });
        }
    }

    /**
     * Builds and saves one RptTemplateFluc per template in range. Its fluctuation is the mean of
     * squared differences between each month's average and the six-month window's overall average,
     * both divided by 60. Months are walked backwards from the report month. The walk stops early
     * at a month without base statistics, unless the oldest month of the window has them.
     */
    private void calcTemplateFluc(Long accountId, WfAnalysisConstants.TemplateRange templateRange, int rptYear, int rptMonth) throws BusinessException{
        logger.info(" calcTemplateFluc start ");
        // Keyed by templateId in ascending order. Each value is the window's overview row, which
        // also collects that template's running sum and per-month values.
        TreeMap<Long,Map<String,Object>> overviewData = new TreeMap<Long,Map<String,Object>>();
        Map<String, Object> params = new HashMap<String, Object>();
        // The account range filters by accountId and the group range by ownerAccountId.
        if (WfAnalysisConstants.TemplateRange.account.equals(templateRange)) {
            params.put("accountId", accountId);
        } else {// 集团所有单位范围包含当前单位
            params.put("ownerAccountId", accountId);
        }
        params.put("queryDateType", "TimeSlot");
        params.put("endDate", rptYear + "-" +rptMonth);
        // The window starts five months before the report month: for month 3, 3 - 5 = -2 becomes
        // month 10 of the previous year, giving six months in all.
        int startMonth = rptMonth - 5;
        if(startMonth < 1){
            params.put("startDate", (rptYear-1) + "-" +( startMonth + 12));
        } else {
            params.put("startDate", rptYear + "-" + startMonth);
        }
        
        // One row per template with its average over the whole window. A template absent here gets
        // no result row even if it has monthly data.
        List<Map<String, Object>> overviewDataList = wfAnalysisDao.findAvgRuntime(params);
        if(CollectionUtils.isNotEmpty(overviewDataList)){
            for(Map<String, Object> map : overviewDataList){
                // The sum of squared deviations starts at zero for every template.
                map.put("avgRunTimeSum",new BigDecimal(0));
                overviewData.put((Long) map.get("templateId"),map);
            }
        }
        boolean existSixMonthAgo = false;
        int cmonth = rptMonth - 5;
        int cyear = rptYear;
        if(cmonth < 1){
            cyear = rptYear - 1;
            cmonth = cmonth + 12;
        }    
        // When the oldest month of the window has base statistics, later gaps count as months with
        // zero values instead of ending the walk.
        existSixMonthAgo = rptCollectorLogManager.checkExistLogByCategory("RPT_WF_ANALYSIS",cyear,cmonth);
       
        // n is declared outside the loop because it is the number of months processed afterwards:
        // 6 when the loop completes, fewer when it breaks.
        int n = 0;
        for(;n < 6; n++){
            // n steps back from the report month: month 2 with n 3 gives -1, which wraps to month
            // 11 of the previous year.
            int cmonth1 = rptMonth-n;
            int cyear1 = rptYear;
            if(cmonth1 < 1){
                cyear1 = rptYear - 1;
                cmonth1 = cmonth1+12;
            }
            boolean exist = rptCollectorLogManager.checkExistLogByCategory("RPT_WF_ANALYSIS",cyear1,cmonth1);
            // Stays empty when the month has no base statistics, so every template counts as 0 for
            // that month.
            Map<Long,Long> monthDataMap = new HashMap<Long,Long>();
            if(exist){
                Map<String, Object> params1 = new HashMap<String, Object>();
                if (WfAnalysisConstants.TemplateRange.account.equals(templateRange)) {
                    params1.put("accountId", accountId);
                } else {// 集团所有单位范围包含当前单位
                    params1.put("ownerAccountId", accountId);
                }
                params1.put("queryDateType", "Time");
                params1.put("rptYear", cyear1);
                params1.put("rptMonth", cmonth1);
                // Same range filter as the window query, but for one month.
                List<Map<String, Object>> monthData = wfAnalysisDao.findAvgRuntime(params1);
                for(Map<String, Object> map : monthData){
                    Long templateId = (Long) map.get("templateId");
                    // A row without avgRunTime counts as 0, and a repeated templateId keeps the
                    // last value.
                    monthDataMap.put(templateId, MapUtils.getLong(map,"avgRunTime",0L));
                }
            } else {
                // The month that triggers the break is not counted in n.
                if(!existSixMonthAgo){
                    break;
                }
            }
            
            //统计模板平均办理时常
            for(Map.Entry<Long,Map<String,Object>> overviewEntry : overviewData.entrySet()){
                // A template with no row for this month contributes 0, so its deviation equals its
                // overall average.
                Long preAvgRunTime = monthDataMap.get(overviewEntry.getKey());
                if(preAvgRunTime == null){
                    preAvgRunTime = 0L;
                }
                Map<String,Object> currentDateMonth = overviewEntry.getValue();
                BigDecimal bigAvgRunTime  = (BigDecimal) currentDateMonth.get("bigAvgRunTime");
                // The overall average divided by 60 is computed once per template, in the first
                // month of the walk, and reused for the remaining months.
                if(bigAvgRunTime == null ){
                    bigAvgRunTime = new BigDecimal(MapUtils.getLong(currentDateMonth,"avgRunTime",0L)).divide(new BigDecimal(60),3,RoundingMode.HALF_UP);
                    currentDateMonth.put("bigAvgRunTime",bigAvgRunTime);
                }
                // Worked example: an overall avgRunTime of 120 gives 2.000. A month value of 180
                // gives 3.000, a deviation of 1.000 and a square of 1.000 added to the sum.
                BigDecimal cavgRunTimeSum = new BigDecimal(preAvgRunTime).divide(new BigDecimal(60),3,RoundingMode.HALF_UP).subtract(bigAvgRunTime);
                cavgRunTimeSum = cavgRunTimeSum.pow(2);
                BigDecimal avgRunTimeSum = ((BigDecimal)currentDateMonth.get("avgRunTimeSum")).add(cavgRunTimeSum);
                currentDateMonth.put("avgRunTimeSum",avgRunTimeSum);
                // Slot 6 is the report month (n 0) and slot 1 is five months back (n 5). The
                // stored value is the raw month average, not divided by 60.
                currentDateMonth.put("avgRunTime"+(6-n),preAvgRunTime);
            }
        }
        
        List<RptTemplateFluc> rtfs = new ArrayList<RptTemplateFluc>();
        // n is 0 only when the report month and the oldest month both lack base statistics; then
        // no rows are built and an empty list is saved.
        if (n > 0) {
            BigDecimal divisor = new BigDecimal(n);
            for (Map.Entry<Long, Map<String, Object>> overviewEntry : overviewData.entrySet()) {
                Map<String, Object> val = overviewEntry.getValue();
                BigDecimal avgRunTimeSum = (BigDecimal) val.get("avgRunTimeSum");
                // Divides by the number of months processed: continuing the example, squares 1 and
                // 1 with n 2 give 1.000.
                BigDecimal avgRunTimeSumAvg = avgRunTimeSum.divide(divisor, 3, RoundingMode.HALF_UP);
                RptTemplateFluc rtf = new RptTemplateFluc();
                rtf.setIdIfNew();
                rtf.setAccountId(accountId);
                rtf.setTemplateId(overviewEntry.getKey());
                rtf.setRptYear(rptYear);
                rtf.setRptMonth(rptMonth);
                rtf.setMonthCount(n);
                // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so the stored fluctuation keeps one
                // decimal place and 1.000 becomes 1.0.
                rtf.setArtFluc(avgRunTimeSumAvg.setScale(1, 4).doubleValue());
                rtf.setTotalAvgTime(MapUtils.getLong(val,"avgRunTime",0L));
                // Slots for months the walk never reached were never put, so MapUtils.getLong
                // returns null for them.
                rtf.setAvgTime1(MapUtils.getLong(val,"avgRunTime1"));
                rtf.setAvgTime2(MapUtils.getLong(val,"avgRunTime2"));
                rtf.setAvgTime3(MapUtils.getLong(val,"avgRunTime3"));
                rtf.setAvgTime4(MapUtils.getLong(val,"avgRunTime4"));
                rtf.setAvgTime5(MapUtils.getLong(val,"avgRunTime5"));
                rtf.setAvgTime6(MapUtils.getLong(val,"avgRunTime6"));
                // The range name tells apart the account-range rows and the group-range rows
                // computed for the same account and month.
                rtf.setTemplateRange(templateRange.name());
                rtfs.add(rtf);
            }
        }
        overviewData = null;
        // Rows are saved once per call, so the two range calls in validateAndRunTplCalc produce
        // separate batches.
        wfFlucDao.saveAll(rtfs);
        logger.info(" calcTemplateFluc end ");
    }

    /**
     * Returns one page of member fluctuation rows as display maps, each month formatted by
     * Functions.showDateByWork or shown as a dash. For a Department, rows of every child
     * department returned by behavioranalysisApi are included; any other member type is queried by
     * objectId alone.
     */
    @Override
    public List<Map<String, Object>> findMemberAnalysisData(String memberType, Long objectId, int rptYear, int rptMonth, FlipInfo flipInfo) throws BusinessException,SQLException{
        validateAndRunMemCalc(rptYear,rptMonth);

        List<Long> ids = Lists.newArrayList();
        if (OrgConstants.ORGENT_TYPE.Department.name().equals(memberType)) {
            // The organization type is passed as its enum ordinal, together with the current
            // user's login account from AppContext.
            ids = behavioranalysisApi.getAllChildDepartmentsByPath(rptYear, rptMonth, OrgConstants.ORGENT_TYPE.valueOf(memberType).ordinal(), objectId, AppContext.getCurrentUser().getLoginAccount());
        } else {
            ids.add(objectId);
        }

        List<RptMemberFluc> rtfs2 = wfFlucDao.findMemberFluc(memberType, ids, rptYear,rptMonth, flipInfo);
        List<Map<String, Object>> resultDatas = new ArrayList<Map<String, Object>>() ;
        if(CollectionUtils.isNotEmpty(rtfs2)){
            // orderId is the 1-based row number across pages, as in the template page.
            int startAt = flipInfo.getStartAt() + 1;
            for (RptMemberFluc rtf : rtfs2) {
                Map<String, Object> map = new HashMap<String, Object>();
                resultDatas.add(map);
                map.put("orderId", startAt++);
                map.put("accountId", rtf.getAccountId());
                map.put("memberId", rtf.getMemberId());
                map.put("iconPath", OrgHelper.getAvatarImageUrl(rtf.getMemberId()));

                String memberName = rtf.getMemberName();
                // Member and department are looked up for every row to build the display name.
                V3xOrgMember member = orgManager.getMemberById(rtf.getMemberId());
                V3xOrgDepartment department = orgManager.getDepartmentById(member.getOrgDepartmentId());
                //名称后附加部门名称
                if(memberName != null){
                    String name = memberName +"("+ department.getName() +")";
                    rtf.setMemberName(name);
                    map.put("memberName", name);
                }else {//没有保存名称时取人员名称
                    String name = member.getName()+"("+ department.getName() +")";
                    rtf.setMemberName(name);
                    map.put("memberName", name);
                }

                map.put("departmentId", rtf.getDepartmentId());
                map.put("rptYear", rtf.getRptYear());
                map.put("rptMonth", rtf.getRptMonth());
                // A null fluctuation or total average is shown as a dash.
                map.put("artFlucInt", rtf.getArtFluc() != null ? rtf.getArtFluc() : "-");
                map.put("totalAvgTime",rtf.getTotalAvgTime()!= null ? rtf.getTotalAvgTime() : "-");
                map.put("monthCount", rtf.getMonthCount());
                map.put("totalAvgTimeLabel",rtf.getTotalAvgTime()!= null? Functions.showDateByWork(rtf.getTotalAvgTime().intValue()):"-");

                // Six slots, oldest first as in the template page, with a dash for months outside
                // monthCount or with no stored value.
                List<String> preAvgRunTimes = new ArrayList<String>();
                int monthCount = rtf.getMonthCount();
                if(monthCount > 5){
                    preAvgRunTimes.add(rtf.getAvgTime1()!= null? Functions.showDateByWork(rtf.getAvgTime1().intValue()):"-");
                } else {
                    preAvgRunTimes.add("-");
                }
                if(monthCount > 4){
                    preAvgRunTimes.add(rtf.getAvgTime2()!= null? Functions.showDateByWork(rtf.getAvgTime2().intValue()):"-");
                } else {
                    preAvgRunTimes.add("-");
                }
                if(monthCount> 3){
                    preAvgRunTimes.add(rtf.getAvgTime3()!= null? Functions.showDateByWork(rtf.getAvgTime3().intValue()):"-");
                } else {
                    preAvgRunTimes.add("-");
                }
                if(monthCount> 2){
                    preAvgRunTimes.add(rtf.getAvgTime4()!= null? Functions.showDateByWork(rtf.getAvgTime4().intValue()):"-");
                } else {
                    preAvgRunTimes.add("-");
                }
                if(monthCount> 1){
                    preAvgRunTimes.add(rtf.getAvgTime5()!= null? Functions.showDateByWork(rtf.getAvgTime5().intValue()):"-");
                } else {
                    preAvgRunTimes.add("-");
                }
                preAvgRunTimes.add(rtf.getAvgTime6()!= null? Functions.showDateByWork(rtf.getAvgTime6().intValue()):"-");
                map.put("avgRunTimes",preAvgRunTimes);
            }
        }
        return resultDatas;
    }

    /**
     * Top-list variant: first displaySize rows, raw values, and the stored member name without a
     * department suffix.
     */
    @Override
    public List<Map<String, Object>> findMemberAnalysisData(String memberType, Long objectId, int rptYear, int rptMonth, int displaySize) throws BusinessException,SQLException {
        validateAndRunMemCalc(rptYear,rptMonth);

        FlipInfo flipInfo = new FlipInfo(1,displaySize);
        flipInfo.setNeedTotal(false);
        List<Long> ids = Lists.newArrayList();
        if (OrgConstants.ORGENT_TYPE.Department.name().equals(memberType)) {
            ids = behavioranalysisApi.getAllChildDepartmentsByPath(rptYear, rptMonth, OrgConstants.ORGENT_TYPE.valueOf(memberType).ordinal(), objectId, AppContext.getCurrentUser().getLoginAccount());
        } else {
            ids.add(objectId);
        }

        List<RptMemberFluc> rtfs2 = wfFlucDao.findMemberFluc(memberType, ids, rptYear,rptMonth, flipInfo);
        List<Map<String, Object>> resultDatas = new ArrayList<Map<String, Object>>(displaySize) ;
        if(CollectionUtils.isNotEmpty(rtfs2)){
            for (RptMemberFluc rtf : rtfs2) {
                // Members with zero fluctuation are dropped, so the result can hold fewer than
                // displaySize rows even when more rows exist.
                if(rtf.getArtFluc() == 0.0){
                    continue;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                resultDatas.add(map);
                map.put("accountId", rtf.getAccountId());
                map.put("memberId", rtf.getMemberId());
                map.put("iconPath", OrgHelper.getAvatarImageUrl(rtf.getMemberId()));
                map.put("memberName", rtf.getMemberName());
                map.put("departmentId", rtf.getDepartmentId());
                map.put("rptYear", rtf.getRptYear());
                map.put("rptMonth", rtf.getRptMonth());
                map.put("artFlucInt", rtf.getArtFluc());
                map.put("totalAvgTime",rtf.getTotalAvgTime());
                map.put("monthCount", rtf.getMonthCount());
                // Only the months covered by monthCount, oldest first.
                List<Long> preAvgRunTimes = new ArrayList<Long>();
                int monthCount = rtf.getMonthCount();
                if(monthCount > 5){
                    preAvgRunTimes.add(rtf.getAvgTime1());
                }
                if(monthCount > 4){
                    preAvgRunTimes.add(rtf.getAvgTime2());
                }
                if(monthCount> 3){
                    preAvgRunTimes.add(rtf.getAvgTime3());
                }
                if(monthCount> 2){
                    preAvgRunTimes.add(rtf.getAvgTime4());
                }
                if(monthCount> 1){
                    preAvgRunTimes.add(rtf.getAvgTime5());
                }
                preAvgRunTimes.add(rtf.getAvgTime6());
                map.put("eachAvgRunTimes",preAvgRunTimes);
            }
        }
        return resultDatas;
    }

    /**
     * Member counterpart of validateAndRunTplCalc: the same base statistics guard, then one
     * calculation per year and month across all accounts, logged under the TYPE_MEM category.
     */
    @Override
    public void validateAndRunMemCalc(final int rptYear, final int rptMonth) throws BusinessException,FlucException{
        // Year and month only, for example CALC_MEMBER_FLUC_<year>_3, because the member
        // calculation is not split by account.
        final String resourcesKey = String.format("%s_%d_%d",TYPE_MEM, rptYear, rptMonth);
        if(!rptCollectorLogManager.checkExistLogByCategory("RPT_WF_ANALYSIS",rptYear,rptMonth)){
            throw new FlucException(1,ResourceUtil.getString("wfanalysis.no.process.performance",rptYear+ResourceUtil.getString("wfanalysis.common.year")+ResourceUtil.getString("wfanalysis.common.rpttype.month"+rptMonth)));
        }
        //同一键已计算过的不再重复计算
        if(!keys.contains(resourcesKey)) {
            CommonTools.execSyncWorker(resourcesKey,new CommonTools.Worker(){
                @Override
                public void doWork() {
                    try {
                        // The category has no account part, so one log marks the member
                        // calculation for every account.
                        String category = TYPE_MEM;
                        boolean isExist = rptCollectorLogManager.checkExistLogByCategory(category, rptYear,rptMonth);
                        if (!isExist) {
                            Date start = new Date();
                            RptCollectorLog log = new RptCollectorLog();
                            log.setIdIfNew();
                            try {
                                // A failure is caught and recorded in the log comments and state;
                                // the log is still saved below.
                                calcMemberFluc( rptYear,rptMonth);
                                log.setComments("人员平均处理时长方差波动计算");
                                log.setQueryState(RptCollectorLog.IS_SUCCESS);
                            } catch (Exception e1) {
                                logger.error("计算人员平均处理时长波动 异常", e1);
                                log.setComments("人员平均处理时长方差波动计算异常：" + e1.getLocalizedMessage());
                                log.setQueryState(RptCollectorLog.IS_FAIL);
                            }
                            log.setRptType(RptTypeEnum.MONTH.name());
                            log.setRptYear(rptYear);
                            log.setRptMonth(rptMonth);
                            log.setQueryBeginTime(start);
                            log.setQueryEndTime(new Date());
                            log.setQueryDate(start);
                            log.setRunTime(start);
                            log.setCategory(category);
                            log.setSpendTime(new Date().getTime() - start.getTime());
                            log.setRptDay(1);
                            rptCollectorLogManager.save(log);
                        }
                        // Added only after the log step completes, as in the template path, so a
                        // BusinessException leaves the key absent for a retry.
                        keys.add(resourcesKey);
                    }catch (BusinessException e){
                        logger.error("计算波动 异常", e);
                    }
                }
            });
        }

    }

    /**
     * Same calculation as calcTemplateFluc, but keyed by memberId, without an account filter, and
     * reading from behaviorWfAnalysisDao. Month availability is checked against the
     * RPT_WF_MEMBER_ANALYSIS category, while the guard in validateAndRunMemCalc checks
     * RPT_WF_ANALYSIS.
     */
    private void calcMemberFluc(int rptYear, int rptMonth) throws BusinessException{
        logger.info(" calcMemberFluc start ");
        TreeMap<Long,Map<String,Object>> overviewData = new TreeMap<Long,Map<String,Object>>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("queryDateType", "TimeSlot");
        params.put("endDate", rptYear + "-" +rptMonth);
        // Six-month window ending at the report month, wrapped into the previous year the same way
        // as for templates.
        int startMonth = rptMonth - 5;
        if(startMonth < 1){
            params.put("startDate", (rptYear-1) + "-" +( startMonth + 12));
        } else {
            params.put("startDate", rptYear + "-" + startMonth);
        }
        // Window averages per member; only members returned here get a result row.
        List<Map<String, Object>> overviewDataList = behaviorWfAnalysisDao.findAvgRuntime(params);
        if(CollectionUtils.isNotEmpty(overviewDataList)){
            for(Map<String, Object> map : overviewDataList){
                map.put("avgRunTimeSum",new BigDecimal(0));
                // Ascending memberId order; each overview row also collects that member's running
                // sum and month slots.
                overviewData.put((Long) map.get("memberId"),map);
            }
        }
        boolean existSixMonthAgo = false;
        int cmonth = rptMonth - 5;
        int cyear = rptYear;
        if(cmonth < 1){
            cyear = rptYear - 1;
            cmonth = cmonth + 12;
        }
        // When the oldest month has member statistics, gaps count as zero months rather than
        // ending the walk.
        existSixMonthAgo = rptCollectorLogManager.checkExistLogByCategory("RPT_WF_MEMBER_ANALYSIS",cyear,cmonth);
        int n = 0;
        for(;n < 6; n++){
            int cmonth1 = rptMonth-n;
            int cyear1 = rptYear;
            if(cmonth1 < 1){
                cyear1 = rptYear - 1;
                cmonth1 = cmonth1+12;
            }
            // Because the category differs from the guard's, the report month itself can be
            // missing here; then the loop breaks at n 0 unless the oldest month exists.
            boolean exist = rptCollectorLogManager.checkExistLogByCategory("RPT_WF_MEMBER_ANALYSIS",cyear1,cmonth1);
            Map<Long,Long> monthDataMap = new HashMap<Long,Long>();
            if(exist){
                Map<String, Object> params1 = new HashMap<String, Object>();
                params1.put("queryDateType", "Time");
                params1.put("rptYear", cyear1);
                params1.put("rptMonth", cmonth1);
                List<Map<String, Object>> monthData = behaviorWfAnalysisDao.findAvgRuntime(params1);
                for(Map<String, Object> map : monthData){
                    Long memberId = (Long) map.get("memberId");
                    // A member without avgRunTime counts as 0 for this month.
                    monthDataMap.put(memberId, MapUtils.getLong(map,"avgRunTime",0L));
                }
            } else {
                if(!existSixMonthAgo){
                    break;
                }
            }
            for(Map.Entry<Long,Map<String,Object>> overviewEntry : overviewData.entrySet()){
                // Members with no row this month contribute 0, so their squared deviation is the
                // square of their overall average.
                Long preAvgRunTime = monthDataMap.get(overviewEntry.getKey());
                if(preAvgRunTime == null){
                    preAvgRunTime = 0L;
                }
                Map<String,Object> currentDateMonth = overviewEntry.getValue();
                BigDecimal bigAvgRunTime  = (BigDecimal) currentDateMonth.get("bigAvgRunTime");
                if(bigAvgRunTime == null ){
                    bigAvgRunTime = new BigDecimal(MapUtils.getLong(currentDateMonth,"avgRunTime",0L)).divide(new BigDecimal(60),3, RoundingMode.HALF_UP);
                    currentDateMonth.put("bigAvgRunTime",bigAvgRunTime);
                }
                // Worked example: an overall avgRunTime of 90 gives 1.500. A month value of 0
                // gives a deviation of -1.500 and adds 2.250 to the sum.
                BigDecimal cavgRunTimeSum = new BigDecimal(preAvgRunTime).divide(new BigDecimal(60),3,RoundingMode.HALF_UP).subtract(bigAvgRunTime);
                cavgRunTimeSum = cavgRunTimeSum.pow(2);
                BigDecimal avgRunTimeSum = ((BigDecimal)currentDateMonth.get("avgRunTimeSum")).add(cavgRunTimeSum);
                currentDateMonth.put("avgRunTimeSum",avgRunTimeSum);
                // Slot 6 is the report month and slot 1 is five months back, holding raw values.
                currentDateMonth.put("avgRunTime"+(6-n),preAvgRunTime);
            }
        }
        List<RptMemberFluc> rtfs = new ArrayList<RptMemberFluc>();
        // With n 0 nothing is built and saveMember receives an empty list.
        if(n > 0){
        	BigDecimal divisor = new BigDecimal(n);
        	for(Map.Entry<Long,Map<String,Object>> overviewEntry : overviewData.entrySet()){
                Map<String,Object> val = overviewEntry.getValue();
                BigDecimal avgRunTimeSum = (BigDecimal) val.get("avgRunTimeSum");
                BigDecimal avgRunTimeSumAvg = avgRunTimeSum.divide(divisor,3,RoundingMode.HALF_UP);
                RptMemberFluc rtf = new RptMemberFluc();
                rtf.setIdIfNew();
                // Account and department come from the window row's nodeAccountId and
                // nodeDepartmentId, not from the organization lookup used by the paged find
                // method.
                rtf.setAccountId((Long) val.get("nodeAccountId"));
                rtf.setMemberId((Long)val.get("memberId"));
                rtf.setDepartmentId((Long)val.get("nodeDepartmentId"));
                rtf.setMemberName((String) val.get("memberName"));
                rtf.setMonthCount(n);
                rtf.setRptYear(rptYear);
                rtf.setRptMonth(rptMonth);
                // One decimal place with half-up rounding: a mean of 2.250 over n 1 is stored as
                // 2.3.
                rtf.setArtFluc(avgRunTimeSumAvg.setScale(1, 4).doubleValue());
                rtf.setTotalAvgTime(MapUtils.getLong(val,"avgRunTime",0L));
                rtf.setAvgTime1(MapUtils.getLong(val,"avgRunTime1"));
                rtf.setAvgTime2(MapUtils.getLong(val,"avgRunTime2"));
                rtf.setAvgTime3(MapUtils.getLong(val,"avgRunTime3"));
                rtf.setAvgTime4(MapUtils.getLong(val,"avgRunTime4"));
                rtf.setAvgTime5(MapUtils.getLong(val,"avgRunTime5"));
                rtf.setAvgTime6(MapUtils.getLong(val,"avgRunTime6"));
                rtfs.add(rtf);
            }
        }
        overviewData = null;
        // Saved in a single call after every member row is built.
        wfFlucDao.saveMember(rtfs);
        logger.info(" calcMemberFluc end ");
    }


}
