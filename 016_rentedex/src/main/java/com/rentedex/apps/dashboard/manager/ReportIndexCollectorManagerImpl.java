/*
 * Collects behaviour-performance index data for month, quarter, half-year and year periods, saves
 * it as report rows, then triggers score calculation for the period. Each run task first checks
 * the behaviour analysis plugin. It then uses the collector logs to choose between a first-run
 * backfill (doUpgrade) and a normal run for the current period (doSaveData), and refreshes the
 * personal ETag afterwards. For each enabled ReportPoint bean, saveRptQuart skips categories
 * already logged for the period. Otherwise findDatas runs the point's SQL or HQL nodes, can pass
 * the rows through a handler called by reflection, stamps year, month and org info on them, and
 * merges them into PO instances keyed by merge fields. saveReportPointData persists those
 * instances and writes a collector log on success or failure, while the cached install date gates
 * every period through checkCanExcute.
 */
package com.rentedex.apps.dashboard.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.behavioranalysis.enums.BehaviorWfEnum;
import com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil;
import com.rentedex.apps.dashboard.DashboardQuartUtils;
import com.rentedex.apps.dashboard.bo.FieldDataNode;
import com.rentedex.apps.dashboard.bo.PropertyNode;
import com.rentedex.apps.dashboard.bo.ReportPoint;
import com.rentedex.apps.dashboard.bo.ReportPointHandler;
import com.rentedex.apps.dashboard.bo.SqlNode;
import com.rentedex.apps.dashboard.dao.ReportIndexCollectorDao;
import com.rentedex.apps.dashboard.enums.ReportPointConstants;
import com.rentedex.apps.dashboard.po.BaseReportRpt;
import com.rentedex.apps.dashboard.po.RptIndexScore;
import com.rentedex.apps.dashboard.po.RptProjectIndex;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.login.po.LogonLog;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.collector.enums.RptTypeEnum;
import com.rentedex.ctp.report.collector.manager.RptCollectorLogManager;
import com.rentedex.ctp.report.collector.manager.RptCollectorTask;
import com.rentedex.ctp.report.collector.po.RptCollectorLog;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.commons.logging.Log;

public class ReportIndexCollectorManagerImpl implements ReportIndexCollectorManager, RptCollectorTask {

    private Log LOG = CtpLogFactory.getLog(ReportIndexCollectorManagerImpl.class);

    private RptCollectorLogManager rptCollectorLogManager;

    private ReportIndexCollectorDao reportIndexCollectorDao;

    private OrgManager orgManager;

    private RptIndexScoreManager rptIndexScoreManager;

    private ETagCacheManager eTagCacheManager;

    /**
     * Cached result of getSystemInstallDate; null only means the lookup has not run yet, and the
     * value is then reused by every later task run on this instance.
     */
    private Date INSTALL_DATE = null;


    /**
     * Scheduler entry for monthly collection. A BusinessException from the upgrade or save path is
     * logged and not rethrown, and because the ETag update sits after that call inside the try,
     * the cache is refreshed only when collection finished without one.
     */
    @Override
    public void runMonthTask(Calendar endTime) {
        // 只有安装了行为分析插件才跑定时任务
        if (!AppContext.hasPlugin(ApplicationCategoryEnum.behavioranalysis.name())) {
            return;
        }
        // Keys are bean names; isUpgrade uses them as the log categories to search for earlier
        // runs.
        Map<String, ReportPoint> handlers = AppContext.getBeansOfType(ReportPoint.class);
        try {
            // True means no earlier collector log was found, so the backfill path runs, with
            // endTime bounding how long its month loop may continue.
            if (isUpgrade(handlers, RptTypeEnum.MONTH)) {
                this.doUpgrade(RptTypeEnum.MONTH, endTime);
            } else {
                this.doSaveData(RptTypeEnum.MONTH);
            }
            // 执行结束后更新缓存
            eTagCacheManager.updateETagDate("PERSONAL_BHA_ETAG",
                    "PERSONAL_BHA_ETAG");
        } catch (BusinessException e) {
            LOG.error("流程绩效调度任务出错", e);
        }
    }

    /**
     * Same flow as runMonthTask for year periods; for this type doUpgrade computes a single period
     * from the current time and does not use endTime.
     */
    @Override
    public void runYearTask(Calendar endTime) {
        // 只有安装了行为分析插件才跑定时任务
        if (!AppContext.hasPlugin(ApplicationCategoryEnum.behavioranalysis.name())) {
            return;
        }
        Map<String, ReportPoint> handlers = AppContext.getBeansOfType(ReportPoint.class);
        try {
            if (isUpgrade(handlers, RptTypeEnum.YEAR)) {
                this.doUpgrade(RptTypeEnum.YEAR, endTime);
            } else {
                this.doSaveData(RptTypeEnum.YEAR);
            }
            // 执行结束后更新缓存
            eTagCacheManager.updateETagDate("PERSONAL_BHA_ETAG",
                    "PERSONAL_BHA_ETAG");
        } catch (BusinessException e) {
            LOG.error("流程绩效调度任务出错", e);
        }
    }

    /**
     * Same flow as runMonthTask for half-year periods; doUpgrade handles one period here and does
     * not read endTime.
     */
    @Override
    public void runHalfOfYearTask(Calendar endTime) {
        // 只有安装了行为分析插件才跑定时任务
        if (!AppContext.hasPlugin(ApplicationCategoryEnum.behavioranalysis.name())) {
            return;
        }
        Map<String, ReportPoint> handlers = AppContext.getBeansOfType(ReportPoint.class);
        try {
            if (isUpgrade(handlers, RptTypeEnum.HALF_OF_YEAR)) {
                this.doUpgrade(RptTypeEnum.HALF_OF_YEAR, endTime);
            } else {
                this.doSaveData(RptTypeEnum.HALF_OF_YEAR);
            }
            // 执行结束后更新缓存
            eTagCacheManager.updateETagDate("PERSONAL_BHA_ETAG",
                    "PERSONAL_BHA_ETAG");
        } catch (BusinessException e) {
            LOG.error("流程绩效调度任务出错", e);
        }
    }

    /**
     * Same flow as runMonthTask for quarter periods; doUpgrade handles one period here and does
     * not read endTime.
     */
    @Override
    public void runQuarterTask(Calendar endTime) {
        // 只有安装了行为分析插件才跑定时任务
        if (!AppContext.hasPlugin(ApplicationCategoryEnum.behavioranalysis.name())) {
            return;
        }
        Map<String, ReportPoint> handlers = AppContext.getBeansOfType(ReportPoint.class);
        try {
            if (isUpgrade(handlers, RptTypeEnum.QUARTER)) {
                this.doUpgrade(RptTypeEnum.QUARTER, endTime);
            } else {
                this.doSaveData(RptTypeEnum.QUARTER);
            }
            // 执行结束后更新缓存
            eTagCacheManager.updateETagDate("PERSONAL_BHA_ETAG",
                    "PERSONAL_BHA_ETAG");
        } catch (BusinessException e) {
            LOG.error("流程绩效调度任务出错", e);
        }
    }

    // 系统安装日期早于统计区间结束时间才可执行
    private boolean checkCanExcute(Integer year, Integer month) throws BusinessException{
        // Index 1 of the returned range is taken as the period end; only that end bound matters
        // for the install-date check.
        Date[] startAndEndDate = BehaviorWfEnum.RptMonthType.getDateRangeByRptMonthType(year, month);
        Date installDate = getSystemInstallDate();
        // A null install date gives false, and the comparison is strict, so an install instant
        // equal to the period end also rejects the period. Example: installed during the period,
        // so install precedes its end, giving true; installed after the period ended gives false
        // and the period is skipped.
        return (installDate != null && installDate.before(startAndEndDate[1]));
    }

    /**
     * Decides whether this is the first run after install and needs a backfill. For MONTH, any log
     * from last year or any log for this year's January means no upgrade; otherwise an install
     * this year, or last year while it is now January, also means no upgrade, and anything else
     * upgrades. Other types upgrade only when findByType returns no log. Example: installed last
     * year, now March, no monthly logs, so the result is true.
     */
    private boolean isUpgrade(Map<String, ReportPoint> handlers, RptTypeEnum type) throws BusinessException {
        Date installDate = getSystemInstallDate();
        Calendar now = Calendar.getInstance();
        boolean isUpgrade = true;
        List<String> categorys = new ArrayList<String>();
        for (String key : handlers.keySet()) {
            categorys.add(key);
        }
        if (RptTypeEnum.MONTH.equals(type)) {
            // 1.判断是否有去年的月统计日志
            if (CollectionUtils.isNotEmpty(rptCollectorLogManager.find(categorys, type, now.get(Calendar.YEAR) - 1,
                    null))) {
                isUpgrade = false;
            } else if (CollectionUtils.isNotEmpty(rptCollectorLogManager.find(categorys, type, now.get(Calendar.YEAR),
                    BehaviorWfEnum.RptMonthType.m01.getKey()))) {
                // 2.判断是否有当年1月的月统计日志
                isUpgrade = false;
            } else {
                // 3.今年安装，或去年安装且当前为1月时不升级
                // 获取安装年份
                int installYear = DateUtil.getYear(installDate);
                int nowYear = now.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so the check below for 0 means the current month
                // is January.
                int nowMonth = now.get(Calendar.MONTH);
                if (installYear == nowYear) {
                    isUpgrade = false;
                } else if ((installYear + 1) == nowYear) {
                    if (nowMonth == 0) {
                        isUpgrade = false;
                    }
                }
            }
        } else {
            if (CollectionUtils.isNotEmpty(rptCollectorLogManager.findByType(categorys, type, 0, 1))) {
                isUpgrade = false;
            }
        }
        return isUpgrade;
    }

    @Override
    public int getOrder() {
        return 1;
    }

    /**
     * Backfill path. The three project categories are taken out of the regular handlers and are
     * covered instead by saveEmptyProjectData, which writes placeholder rows per org type. Year,
     * half-year and quarter handle the one period that getQuartYearMonth derives from now; MONTH
     * walks backwards from the current month.
     */
    @Override
    public void doUpgrade(RptTypeEnum rptType, Calendar endTime) throws BusinessException {
        Map<String, ReportPoint> allHandlers = AppContext.getBeansOfType(ReportPoint.class);
        Map<String, ReportPoint> handlers = new HashMap<String, ReportPoint>();
        for (Map.Entry<String, ReportPoint> entry : allHandlers.entrySet()) {
            // Only these three bean names are excluded; every other ReportPoint bean goes through
            // the normal saveRptQuart collection.
            if (!"projectAccount".equals(entry.getKey()) && !"projectDepartment".equals(entry.getKey())
                    && !"projectMember".equals(entry.getKey())) {
                handlers.put(entry.getKey(), entry.getValue());
            }
        }
        // Maps each project category to the org type ordinal stored in RptProjectIndex.orgType and
        // used to find which org entities need empty rows.
        Map<String, Integer> projectMap = new HashMap<String, Integer>();
        projectMap.put("projectDepartment", OrgConstants.ORGENT_TYPE.Department.ordinal());
        projectMap.put("projectMember", OrgConstants.ORGENT_TYPE.Member.ordinal());
        projectMap.put("projectAccount", OrgConstants.ORGENT_TYPE.Account.ordinal());
        Calendar cal = Calendar.getInstance();
        switch (rptType) {
            case YEAR:
                Integer[] ymYear = DashboardQuartUtils.getQuartYearMonth(RptTypeEnum.YEAR, cal.getTime());
                //调度之前，先判断是否可以插入数据
                if (this.checkCanExcute(ymYear[0], ymYear[1])) {

                // True when at least one enabled handler already had a log for this period; in
                // that case empty project rows and scoring are skipped for the period.
                boolean hasQueryYear = saveRptQuart(handlers, RptTypeEnum.YEAR, ymYear[0], ymYear[1]);
                LOG.info("==============================行为绩效(" + ymYear[0] + " , " + ymYear[1]
                        + ")指标升级调度开始==============================");
                if (!hasQueryYear) {
                    // 保存项目类指标的空数据
                    this.saveEmptyProjectData(projectMap, RptTypeEnum.YEAR, ymYear[0], ymYear[1]);
                    LOG.info(MessageFormat.format("...行为绩效{0}年{1}调度完成，开始调度积分...", ymYear[0], ymYear[1]));
                    scoreTaskTimer(ymYear[0], ymYear[1], false);
                }
                LOG.info("==============================行为绩效(" + ymYear[0] + " , " + ymYear[1]
                        + ")指标升级调度结束==============================");
                }

                break;
            case HALF_OF_YEAR:
                Integer[] ymHalfYear = DashboardQuartUtils.getQuartYearMonth(RptTypeEnum.HALF_OF_YEAR, cal.getTime());
                //调度之前，先判断是否可以插入数据
                if (this.checkCanExcute(ymHalfYear[0], ymHalfYear[1])) {
                boolean hasQueryHalfYear = saveRptQuart(handlers, RptTypeEnum.HALF_OF_YEAR, ymHalfYear[0],
                        ymHalfYear[1]);
                LOG.info("==============================行为绩效(" + ymHalfYear[0] + " , " + ymHalfYear[1]
                        + ")指标升级调度开始==============================");
                if (!hasQueryHalfYear) {
                    // 保存项目类指标的空数据
                    this.saveEmptyProjectData(projectMap, RptTypeEnum.HALF_OF_YEAR, ymHalfYear[0], ymHalfYear[1]);
                    LOG.info(MessageFormat.format("...行为绩效{0}年{1}调度完成，开始调度积分...", ymHalfYear[0], ymHalfYear[1]));
                    scoreTaskTimer(ymHalfYear[0], ymHalfYear[1], false);
                }
                LOG.info("==============================行为绩效(" + ymHalfYear[0] + " , " + ymHalfYear[1]
                        + ")指标升级调度结束==============================");
                }
                break;
            case QUARTER:
                Integer[] ymQuarter = DashboardQuartUtils.getQuartYearMonth(RptTypeEnum.QUARTER, cal.getTime());
                //调度之前，先判断是否可以插入数据
                if (this.checkCanExcute(ymQuarter[0], ymQuarter[1])) {
                boolean hasQueryQuarter = saveRptQuart(handlers, RptTypeEnum.QUARTER, ymQuarter[0], ymQuarter[1]);
                LOG.info("==============================行为绩效(" + ymQuarter[0] + " , " + ymQuarter[1]
                        + ")指标升级调度开始==============================");
                if (!hasQueryQuarter) {
                    // 保存项目类指标的空数据
                    this.saveEmptyProjectData(projectMap, RptTypeEnum.QUARTER, ymQuarter[0], ymQuarter[1]);
                    LOG.info(MessageFormat.format("...行为绩效{0}年{1}调度完成，开始调度积分...", ymQuarter[0], ymQuarter[1]));
                    scoreTaskTimer(ymQuarter[0], ymQuarter[1], false);
                }
                LOG.info("==============================行为绩效(" + ymQuarter[0] + " , " + ymQuarter[1]
                        + ")指标升级调度结束==============================");
                }
                break;
            case MONTH:
                // 从当前月份起逐月向前调度
                int month = cal.get(Calendar.MONTH);
                Calendar calMonth = Calendar.getInstance();
                calMonth.setTime(cal.getTime());
                for (int i = 0; i < month; i++) {
                    // 当前时间须早于结束时间
                	Calendar now = Calendar.getInstance();
                    // Stops the backfill once the current moment is no longer before endTime, so
                    // the run cannot spill past the scheduler's window.
                    if (now.before(endTime)) {
                        Integer[] ymMonth = DashboardQuartUtils.getQuartYearMonth(RptTypeEnum.MONTH, calMonth.getTime());
                        //调度之前，先判断是否可以插入数据
                        if (this.checkCanExcute(ymMonth[0], ymMonth[1])) {
                        boolean hasQueryMonth = saveRptQuart(handlers, RptTypeEnum.MONTH, ymMonth[0], ymMonth[1]);
                        LOG.info("==============================行为绩效(" + ymMonth[0] + " , " + ymMonth[1]
                                + ")指标升级调度开始==============================");
                        if (!hasQueryMonth) {
                            // 保存项目类指标的空数据
                            this.saveEmptyProjectData(projectMap, RptTypeEnum.MONTH, ymMonth[0], ymMonth[1]);
                            LOG.info(MessageFormat.format("...行为绩效{0}年{1}调度完成，开始调度积分...", ymMonth[0], ymMonth[1]));
                            // 只有第一个月的积分发送消息
                            if (i == 0) {
                                scoreTaskTimer(ymMonth[0], ymMonth[1], true);
                            } else {
                                scoreTaskTimer(ymMonth[0], ymMonth[1], false);
                            }
                        }
                        // Steps calMonth one month back, only when this period passed
                        // checkCanExcute.
                        calMonth.add(Calendar.MONTH, -1);
                        }
                        LOG.info("==============================行为绩效(" + ymMonth[0] + " , " + ymMonth[1]
                                + ")指标升级调度结束==============================");
                    } else {
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Normal path: derives the single target period from the current date and collects it for
     * every ReportPoint bean, including the project ones. Scoring with messages follows only when
     * no category was already logged for the period.
     */
    @Override
    public void doSaveData(RptTypeEnum rptType) throws BusinessException {
        Map<String, ReportPoint> handlers = AppContext.getBeansOfType(ReportPoint.class);
        Date curDate = DateUtil.currentDate();
        Integer[] ym = DashboardQuartUtils.getQuartYearMonth(rptType, curDate);
        //调度之前，先判断是否可以插入数据
        if (this.checkCanExcute(ym[0], ym[1])) {
        LOG.info("==============================行为绩效(" + ym[0] + " , " + ym[1]
                + ")指标正常调度开始==============================");
        boolean hasQuery = saveRptQuart(handlers, rptType, ym[0], ym[1]);
        if (!hasQuery) {
            LOG.info(MessageFormat.format("...行为绩效{0}年{1}调度完成，开始调度积分...", ym[0], ym[1]));
            scoreTaskTimer(ym[0], ym[1], true);
        }
        LOG.info("==============================行为绩效(" + ym[0] + " , " + ym[1]
                + ")指标正常调度结束==============================");
        }
    }

    /**
     * Writes empty RptProjectIndex rows for each project category and saves one collector log per
     * category. A failure is caught, logged and recorded as IS_FAIL with the exception text, and
     * the loop continues with the next category.
     */
    private void saveEmptyProjectData(Map<String, Integer> projectMap, RptTypeEnum rptTypeEnum, Integer year,
                                      Integer month) throws BusinessException {
        for (Map.Entry<String, Integer> map : projectMap.entrySet()) {
            // A fresh log object per category, so each category gets its own id, timing and state.
            RptCollectorLog logInfo = DashboardQuartUtils.getRptCollectorLog(rptTypeEnum, year, month);
            Long beginMillis = System.currentTimeMillis();
            String comments = null;
            Integer isSuccess = null;
            try {
                reportIndexCollectorDao.saveAll(this.fillProjectEmptyDate(map.getValue(),
                        reportIndexCollectorDao.findEmptyProjectData(map.getValue()), year, month));
                isSuccess = RptCollectorLog.IS_SUCCESS;
            } catch (Exception e) {
                LOG.error("执行入库操作失败：" + e.getLocalizedMessage(), e);
                isSuccess = RptCollectorLog.IS_FAIL;
                comments = e.toString();
            }
            Long finishMillis = System.currentTimeMillis();
            logInfo.setIdIfNew();
            logInfo.setCategory(map.getKey());
            logInfo.setRunTime(DateUtil.currentDate());
            logInfo.setSpendTime(finishMillis - beginMillis);
            logInfo.setQueryState(isSuccess);
            logInfo.setComments(comments);
            rptCollectorLogManager.save(logInfo);
        }
    }

    /**
     * Builds one RptProjectIndex per result map, copying the org_id, department_id, path and
     * department_name columns. Account id and name are set only when orgManager resolves
     * account_id. An empty or null input yields an empty list, so nothing is inserted.
     */
    private List<Object> fillProjectEmptyDate(int orgType, List<Map<String, Object>> projectResult, Integer year,
                                              Integer month) throws BusinessException {
        List<Object> result = new ArrayList<Object>();
        if (CollectionUtils.isNotEmpty(projectResult)) {
            for (Map<String, Object> map : projectResult) {
                RptProjectIndex index = new RptProjectIndex();
                index.setIdIfNew();
                index.setMonth(month);
                index.setYear(year);
                index.setOrgType(orgType);
                index.setOrgId(ParamUtil.getLong(map, "org_id"));
                index.setDepartmentId(ParamUtil.getLong(map, "department_id"));
                index.setPath(ParamUtil.getString(map, "path"));
                index.setDepartmentName(ParamUtil.getString(map, "department_name"));
                Long account_id = ParamUtil.getLong(map, "account_id");
                V3xOrgAccount account = orgManager.getAccountById(account_id);
                if (account != null) {
                    index.setAccountId(account_id);
                    index.setAccountName(account.getName());
                }
                result.add(index);
            }
        }
        return result;
    }

    // 执行月、季度、半年、年的数据收集工作
    private boolean saveRptQuart(Map<String, ReportPoint> handlers, RptTypeEnum rptTypeEnum, int year, int month)
            throws BusinessException {
        boolean hasQuery = false;
        for (Map.Entry<String, ReportPoint> entry : handlers.entrySet()) {
            String key = entry.getKey();
            ReportPoint rpt = entry.getValue();
            if (rpt.isEnable()) {
                // The log carries the report year and month plus the query begin and end times,
                // which become the startTime and endTime query parameters.
                RptCollectorLog logInfo = DashboardQuartUtils.getRptCollectorLog(rptTypeEnum, year, month);
                logInfo.setCategory(key);
                try {
                    // 若未执行则执行数据收集
                    Boolean isExist = rptCollectorLogManager.checkExistLogByCategory(key,
                            logInfo.getRptYear(), logInfo.getRptMonth());
                    if (!isExist) {
                        LOG.info(MessageFormat.format("行为绩效{0}模块{1}年{2}的数据未调度，开始数据调度工作...", key, logInfo.getRptYear().toString(), logInfo.getRptMonth().toString()));
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("startTime", logInfo.getQueryBeginTime());
                        params.put("endTime", logInfo.getQueryEndTime());
                        saveReportPointData(rpt, params, logInfo);
                    } else {
                        hasQuery = true;
                    }
                } catch (Exception e) {
                    throw new BusinessException(e);
                }
            }
        }
        return hasQuery;
    }

    /**
     * Catches every exception so that a scoring failure never aborts the collection run or the
     * cache refresh that follows.
     */
    private void scoreTaskTimer(int year, int month, boolean needSendMessage) {
        try {
            LOG.info(MessageFormat.format("#######计算{0}-{1}的行为积分开始#######", year, month));
            rptIndexScoreManager.doIndexScore(year, month, needSendMessage);
            LOG.info(MessageFormat.format("#######计算{0}-{1}的行为积分完成#######", year, month));
        } catch (Exception e) {
            LOG.error("调度积分任务出现异常", e);
        }
    }

    /**
     * Times one collection and save. Any exception marks the log IS_FAIL with the exception text,
     * and the log is saved in both cases. An empty result saves no rows but still records success.
     */
    private void saveReportPointData(ReportPoint rpt, Map params, RptCollectorLog logInfo) throws BusinessException {
        Long beginMillis = System.currentTimeMillis();
        String comments = null;
        Integer isSuccess = null;
        try {
            Map<String, Object> datasMap = findDatas(rpt, params, logInfo);
            if (MapUtils.isNotEmpty(datasMap)) {
                // The values are the PO instances built by addToMap, one per merge key, all saved
                // in one call.
                reportIndexCollectorDao.saveAll(new ArrayList<Object>(datasMap.values()));
            }
            isSuccess = RptCollectorLog.IS_SUCCESS;
        } catch (Exception e) {
            LOG.error("执行入库操作失败：" + e.getLocalizedMessage(), e);
            isSuccess = RptCollectorLog.IS_FAIL;
            comments = e.toString();
        }
        Long finishMillis = System.currentTimeMillis();
        logInfo.setIdIfNew();
        logInfo.setRunTime(DateUtil.currentDate());
        logInfo.setSpendTime(finishMillis - beginMillis);
        logInfo.setQueryState(isSuccess);
        logInfo.setComments(comments);
        rptCollectorLogManager.save(logInfo);
    }

    /**
     * 查询某个指标入库数据
     *
     * @param rpt    指标管理类
     * @param params 查询参数
     */
    public Map<String, Object> findDatas(ReportPoint rpt, Map params, RptCollectorLog logInfo) throws BusinessException {
        // 指标字段集
        List<FieldDataNode> fieldDataNode = rpt.getFieldDataNodes();
        // Shared across every field node, so rows from different nodes that produce the same merge
        // key fill fields of the same PO.
        Map<String, Object> resultDatas = new HashMap<String, Object>();
        // Holds the statement chosen for the current sql node plus its HQL flag; getData reads it,
        // and the error log below reports its last value.
        Map<String, Object> retMap = new HashMap<String, Object>();
        // 首先获取数据库类型
        ReportPointConstants.DBCategory db = getDbSource();
        // Tracks the comment of the node being processed so a failure log can name the failing
        // index.
        String comment = "";
        try {
            if (CollectionUtils.isNotEmpty(fieldDataNode)) {
                for (FieldDataNode node : fieldDataNode) {
                    comment = node.getComment();
                    // Starts as a copy of all params; when the node lists paramNodes, only those
                    // keys are passed instead, and a listed key absent from params is passed as
                    // null.
                    Map pt = new HashMap();
                    pt.putAll(params);
                    List<String> paramNodes = node.getParamNodes();
                    Map<String, Object> p = new HashMap<String, Object>();
                    if (CollectionUtils.isNotEmpty(paramNodes)) {
                        for (String paramNode : paramNodes) {
                            p.put(paramNode, params.get(paramNode));
                        }
                        pt = p;
                    }
                    List<Object> resultList = new ArrayList<Object>();
                    List<SqlNode> sqlNodes = node.getSqlNodes();
                    boolean isHql = false;
                    String retSQL = "";
                    // For each non-blank sql node, native SQL is chosen only when its dbCategory
                    // is the "all" key or contains the current database key, while HQL is always
                    // chosen. getData then runs with whatever retMap holds at that moment, and all
                    // result rows are appended to resultList.
                    for (SqlNode sn : sqlNodes) {
                        String sqlText = sn.getSqlText();
                        if (StringUtils.isNotEmpty(sqlText.trim())) {
                            if (!sn.getIsHql()) {
                                if (ReportPointConstants.DBCategory.all.getKey().equals(sn.getDbCategory())
                                        || sn.getDbCategory().contains(db.getKey())) {
                                    retSQL = sqlText;
                                }
                            } else {
                                isHql = true;
                                retSQL = sqlText;
                            }
                            retMap.put("isHql", isHql);
                            retMap.put("retSQL", retSQL);
                        }
                        // 查询返回数据集
                        this.getData(resultList, retMap, pt);
                    }
                    // 如果需要后续处理即反射调用以下方法，调用如下方法获取数据
                    invokeHandler(rpt, node, resultList, params);
                    // 处理时间，加入年月创建时间
                    if (logInfo != null) {
                        // Only scheduled collection passes a log; findReportIndexData passes null,
                        // so its rows get no year, month or createTime.
                        handlerDate(resultList, logInfo.getRptYear(), logInfo.getRptMonth());
                    }
                    // 追加人员组织结构属性信息，包括账户，路径等
                    handlerOrgInfo(resultList, rpt.getType());
                    // 追加信息到map中，合并期id
                    addToMap(rpt, resultDatas, resultList, node);
                }
            }
            // Keyed by merge key; empty when the point has no field nodes or no node returned
            // rows.
            return resultDatas;
        } catch (Exception e) {
            // Logs the node comment, the last chosen statement and the parameters before wrapping
            // the exception, so the failing query can be identified.
            LOG.info(comment + "指标入库异常:" + retMap.get("retSQL"));
            LOG.info("指标入库参数:" + params);
            throw new BusinessException(e);
        }
    }

    /**
     * Adds org attributes to each Map row according to the point's orgType. Member rows get
     * department and account ids, the account name, the department path and the department name.
     * Account rows get the account path, id and name. Any other type is treated as a department
     * and gets its path, id and name plus its account. Ids that do not resolve leave the row
     * unchanged, and non-Map rows are skipped.
     */
    private void handlerOrgInfo(List<Object> resultList, Map<String, String> type) throws BusinessException {
        String orgType = ParamUtil.getString(type, "orgType");
        int category = BehavioranalysisUtil.getOrgType(orgType);
        if (CollectionUtils.isNotEmpty(resultList)) {
            if (OrgConstants.ORGENT_TYPE.Member.ordinal() == category) {
                for (Object obj : resultList) {
                    if (obj instanceof Map) {
                        Map map = (Map) obj;
                        // The id column may come back as "orgid" or "orgId" depending on the
                        // query, so both spellings are tried.
                        Long memberId = ParamUtil.getLong(map, "orgid");
                        if (memberId == null) {
                            memberId = ParamUtil.getLong(map, "orgId");
                        }
                        V3xOrgMember member = orgManager.getMemberById(memberId);
                        if (member != null) {
                            Long accountId = member.getOrgAccountId();
                            Long departmentId = member.getOrgDepartmentId();
                            V3xOrgAccount account = orgManager.getAccountById(accountId);
                            V3xOrgDepartment department = orgManager.getDepartmentById(departmentId);
                            map.put("departmentId", departmentId);
                            map.put("accountId", accountId);
                            if (account != null) {
                                map.put("accountName", account.getName());
                            }
                            if (department != null) {
                                map.put("path", department.getPath());
                                map.put("departmentName", department.getName());
                            }
                        }
                    }
                }
            } else if (OrgConstants.ORGENT_TYPE.Account.ordinal() == category) {
                for (Object obj : resultList) {
                    if (obj instanceof Map) {
                        Map map = (Map) obj;
                        Long orgId = ParamUtil.getLong(map, "orgid");
                        if (orgId == null) {
                            orgId = ParamUtil.getLong(map, "orgId");
                        }
                        V3xOrgAccount account = orgManager.getAccountById(orgId);
                        if (account != null) {
                            map.put("path", account.getPath());
                            map.put("accountId", account.getId());
                            map.put("accountName", account.getName());
                        }
                    }
                }
            } else {
                // Every org type other than member or account falls into this department branch.
                for (Object obj : resultList) {
                    if (obj instanceof Map) {
                        Map map = (Map) obj;
                        Long orgId = ParamUtil.getLong(map, "orgid");
                        if (orgId == null) {
                            orgId = ParamUtil.getLong(map, "orgId");
                        }
                        V3xOrgDepartment department = orgManager.getDepartmentById(orgId);
                        if (department != null) {
                            map.put("path", department.getPath());
                            map.put("departmentId", orgId);
                            map.put("departmentName", department.getName());
                            V3xOrgAccount account = orgManager.getAccountById(department.getOrgAccountId());
                            if (account != null) {
                                map.put("accountName", account.getName());
                                map.put("accountId", account.getId());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every row from one call gets the same createTime instant, and rows that are not Maps are
     * left untouched.
     */
    private void handlerDate(List<Object> resultList, int year, int month) throws ParseException {
        Date nowDate = new Date();
        if (CollectionUtils.isNotEmpty(resultList)) {
            for (Object obj : resultList) {
                if (obj instanceof Map) {
                    Map map = (Map) obj;
                    map.put("year", year);
                    map.put("month", month);
                    map.put("createTime", nowDate);
                }
            }
        }
    }

    /**
     * Applies the same selection rule as findDatas across all sql nodes of one field node, and the
     * last non-blank node wins in retMap. Example: nodes [SQL for "all", HQL] leave isHql true and
     * retSQL holding the HQL text.
     */
    private Map<String, Object> getDBSQL(FieldDataNode nodeData, ReportPointConstants.DBCategory db, Map<String, Object> retMap) {
        List<SqlNode> sqlNodes = nodeData.getSqlNodes();
        boolean isHql = false;
        String retSQL = "";
        if (CollectionUtils.isNotEmpty(sqlNodes)) {
            for (SqlNode node : sqlNodes) {
                String sqlText = node.getSqlText();
                if (StringUtils.isNotEmpty(sqlText.trim())) {
                    if (!node.getIsHql()) {
                        if (ReportPointConstants.DBCategory.all.getKey().equals(node.getDbCategory())
                                || node.getDbCategory().contains(db.getKey())) {
                            retSQL = sqlText;
                        }
                    } else {
                        isHql = true;
                        retSQL = sqlText;
                    }
                    retMap.put("isHql", isHql);
                    retMap.put("retSQL", retSQL);
                }
            }
        }
        return retMap;
    }

    // 获取数据库类型
    private static ReportPointConstants.DBCategory getDbSource() {
        // Reads the database name cached under DATABASE_NAME and maps it to a DBCategory, whose
        // key is then matched against each SqlNode's dbCategory.
        String db = AppContext.getCache("DATABASE_NAME").toString();
        return ReportPointConstants.DBCategory.getDbCategory(db);
    }

    // 反射调用后台处理方法
    private void invokeHandler(ReportPoint rpt, FieldDataNode node, List<Object> resultList, Map params)
            throws BusinessException {
        // The handler method is looked up by the field node's name, and a node without a mapped
        // method keeps its rows as queried. The manager class is created anew through its no-arg
        // constructor on each call. The method must accept (List, Map) and return a List, whose
        // contents replace resultList; any failure is reported as a result-format exception.
        String pointName = node.getName();
        ReportPointHandler handler = rpt.getReportPointHander();
        if (handler != null) {
            String manageName = handler.getManagerName();
            Map<String, String> methodMap = handler.getMethodName();
            String methodName = methodMap.get(pointName);
            if (methodName != null) {
                try {
                    Object[] args = new Object[]{resultList, params};
                    Object classObj = Class.forName(manageName).newInstance();
                    Class[] paramType = new Class[]{List.class, Map.class};
                    Object result = MethodUtils.invokeMethod(classObj, methodName, args, paramType);
                    // Clears the list in place so the caller's resultList reference now holds the
                    // handler's output.
                    resultList.clear();
                    resultList.addAll((List<Object>) result);
                } catch (Exception e) {
                    throw new BusinessException("后台逻辑返回结果集格式异常", e);
                }
            }
        }
    }

    // 按字段对应关系把结果集合并写入PO对象
    private void addToMap(ReportPoint rpt, Map<String, Object> resultDatas, List<Object> fieldList,
                          FieldDataNode fieldDataNode) throws BusinessException {
        // Property nodes map a PO field name (value) to a row key (name, defaulting to value), and
        // values flagged merge form the row's key. Each row finds or creates the PO for its key,
        // then each PO field is filled from the row by mapped name or field name. Example: merge
        // on orgId, a row with orgId 5 gives key "5_", and a later node's row with orgId 5 adds
        // fields to the same PO.
        if (CollectionUtils.isNotEmpty(fieldList)) {
            try {

                Class poClass = Class.forName(rpt.getPo());
                List<PropertyNode> nodes = fieldDataNode.getPropertyNodes();
                // 本地需要合并的字段名称
                Set<String> mergeFieldKey = new HashSet<String>();
                // 前台和本地字段对应关系
                Map<String, String> fieldMap = new HashMap<String, String>();
                if (CollectionUtils.isNotEmpty(nodes)) {
                    for (PropertyNode node : nodes) {
                        if (node.getMerge()) {
                            mergeFieldKey.add(node.getValue());
                        }
                        String name = node.getName();
                        if (name == null) {
                            name = node.getValue();
                        }
                        fieldMap.put(node.getValue(), name);
                    }
                }
                Object point = null;
                String typeName = "orgType";
                int typeValue = BehavioranalysisUtil.getOrgType(ParamUtil.getString(rpt.getType(), typeName));
                // Declared fields plus public fields, including inherited public ones; the set
                // drops a field that appears in both arrays.
                Set<Field> fieldSet = new HashSet<Field>();
                // 本类声明的字段加上公共字段
                fieldSet.addAll(Arrays.asList(poClass.getDeclaredFields()));
                fieldSet.addAll(Arrays.asList(poClass.getFields()));
                for (Object po : fieldList) {
                    Map map = (Map) po;
                    String mergeField = getFieldKey(mergeFieldKey, fieldMap, map);
                    if (!resultDatas.containsKey(mergeField)) {
                        newInstance(poClass, resultDatas, mergeField);
                    }
                    point = resultDatas.get(mergeField);
                    for (Field field : fieldSet) {
                        String fieldName = field.getName();
                        String mappedName = fieldMap.get(fieldName);
                        Object result = null;
                        if (!(mappedName == null)) {
                            result = getResult(map, mappedName);
                        } else {
                            result = getResult(map, fieldName);
                        }
                        // Whatever the row holds, a field named orgType, compared
                        // case-insensitively, is set to the point's org type ordinal.
                        if (typeName.toLowerCase().equals(fieldName.toLowerCase())) {
                            result = typeValue;
                        }
                        // 结果为空时不写入po
                        if (result != null) {
                            BeanUtils.setProperty(point, fieldName, result);
                        }
                    }
                }
            } catch (Exception e) {
                throw new BusinessException(e);
            }
        }
    }


    /**
     * Joins the value of each merge field with a trailing "_" in the set's iteration order. With
     * no merge fields the key is the empty string, so every row merges into one PO; a missing
     * value appends "null_".
     */
    private String getFieldKey(Set<String> mergeFieldKey, Map<String, String> fieldMap, Map result)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        StringBuilder mergeField = new StringBuilder(30);
        for (String key : mergeFieldKey) {
            mergeField.append(getResult(result, fieldMap.get(key))).append("_");
        }
        return mergeField.toString();
    }

    /**
     * Query drivers may return column names in their original, lower or upper case, so all three
     * forms are tried in that order and the first non-null match wins.
     */
    private Object getResult(Map map, String name) {
        // 依次尝试原名、小写、大写
        Object result = map.get(name);
        if (result == null) {
            result = map.get(name.toLowerCase());
        }
        if (result == null) {
            result = map.get(name.toUpperCase());
        }
        return result;
    }

    /**
     * Creates the PO and calls setIdIfNew so each merged row gets an id before saving. On failure
     * the error is logged and no entry is stored for the key.
     */
    private void newInstance(Class poClass, Map<String, Object> resultDatas, Object mergeField) {
        try {
            Object po = poClass.newInstance();
            Method setIdIfNew = poClass.getMethod("setIdIfNew");
            setIdIfNew.invoke(po);
            resultDatas.put(mergeField.toString(), po);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    // 以map标准查询某一语句 ,这样可以对属性名称做转换
    @SuppressWarnings("unchecked")
    public void getData(List<Object> returnList, Map<String, Object> retMap, Map<String, Object> params)
            throws BusinessException {
        // Nothing runs when retMap is empty, which is the case until some sql node with non-blank
        // text has been seen, or when the chosen statement is empty. Otherwise the HQL or SQL DAO
        // call is used and its rows are appended.
        if (MapUtils.isNotEmpty(retMap)) {
            boolean isHql = (Boolean) retMap.get("isHql");
            String retSQL = retMap.get("retSQL").toString();
            List<Map> result = null;
            if (StringUtils.isNotEmpty(retSQL)) {
                if (isHql) {
                    result = reportIndexCollectorDao.findIndexResultHql(retSQL, params);
                } else {
                    result = reportIndexCollectorDao.findIndexResultSQL(retSQL, params);
                }
                returnList.addAll(result);
            }

        }
    }


    /**
     * 查询某段时间指标使用信息
     */
    @Override
    public List<BaseReportRpt> findReportIndexData(String moduleId, Map<String, Object> params) throws BusinessException {
        // moduleId is used as the bean name of the ReportPoint; the query uses the caller's params
        // and is not recorded in any collector log.
        ReportPoint rpt = (ReportPoint) AppContext.getBean(moduleId);
        Map<String, Object> datasMap = findDatas(rpt, params, null);
        List<BaseReportRpt> result = new ArrayList<BaseReportRpt>();
        if (MapUtils.isNotEmpty(datasMap)) {
            for (Map.Entry<String, Object> map : datasMap.entrySet()) {
                // Each merged PO is cast to BaseReportRpt, so the point's PO class must extend it.
                BaseReportRpt rptData = (BaseReportRpt) datasMap.get(map.getKey());
                result.add(rptData);
            }
        }
        return result;
    }

    /**
     * Computes the last moment of the month containing the given millis by moving to the month's
     * maximum day and parsing a 23:59:59 text. Example: a time in a 30-day month gives day 30.
     * String arguments keep MessageFormat from adding number grouping, and Calendar.MONTH is
     * shifted by one because it is zero-based.
     */
    @SuppressWarnings("unused")
	private Date endformat(Long time) throws ParseException {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        String dateMessage = "{0}-{1}-{2} 23:59:59";
        String startTime = MessageFormat.format(dateMessage, String.valueOf(cal.get(Calendar.YEAR)),
                String.valueOf(cal.get(Calendar.MONTH) + 1), String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        return DateUtil.parse(startTime, "yyyy-MM-dd HH:mm:ss");
    }

	/**
	 * No daily collection exists for this index data, so the daily hook does nothing.
	 */
	@Override
	public void runDayTask(Calendar endTime) {
	}

    /**
     * Finds the point by bean name, ignoring case; an unknown category does nothing. Member and
     * Department map to their ordinals and any other orgType maps to Account. It deletes that
     * point's PO rows for the period and org type, then all RptIndexScore rows for the year and
     * month, then the category's collector logs.
     */
    @Override
    public void deleleTaskData(String category, int year, int month, int day) throws BusinessException {
        Map<String, ReportPoint> handlers = AppContext.getBeansOfType(ReportPoint.class);
        ReportPoint point = null;
        for (Map.Entry<String, ReportPoint> handler : handlers.entrySet()) {
            if (handler.getKey().equalsIgnoreCase(category)) {
                point = handler.getValue();
                break;
            }
        }
        if (point != null) {
            String po = point.getPo();
            String orgType = (String) point.getType().get("orgType");
            int type = -1;
            if (OrgConstants.ORGENT_TYPE.Member.name().equalsIgnoreCase(orgType)) {
                type = OrgConstants.ORGENT_TYPE.Member.ordinal();
            } else if (OrgConstants.ORGENT_TYPE.Department.name().equalsIgnoreCase(orgType)) {
                type = OrgConstants.ORGENT_TYPE.Department.ordinal();
            } else {
                type = OrgConstants.ORGENT_TYPE.Account.ordinal();
            }
            Map<String, Object> params = Maps.newHashMap();
            params.put("year", year);
            params.put("month", month);
            params.put("orgType", type);
            // The PO class name from the point is concatenated into the HQL as the entity name;
            // year, month and orgType are bound parameters.
            DBAgent.bulkUpdate(" DELETE FROM " + po + " where YEAR = :year and MONTH = :month and orgType= :orgType", params);
            // Removed so the score delete covers every org type for the period, since scores are
            // recalculated for the whole period.
            params.remove("orgType");
            DBAgent.bulkUpdate(" DELETE FROM " + RptIndexScore.class.getCanonicalName() + " where YEAR = :year and MONTH = :month", params);
            rptCollectorLogManager.deleteLog(year, month, day, Lists.newArrayList(category));
        }
    }

    @Override
    public List<String> getLogCategorys() {
        List<String> categorys = new ArrayList<String>();
        categorys.add("templeteCollaborationDepartment");
        categorys.add("templeteCollaborationMember");
        categorys.add("taskAccount");
        categorys.add("taskDepartment");
        categorys.add("taskMember");
        categorys.add("showDepartment");
        categorys.add("showMember");
        categorys.add("projectAccount");
        categorys.add("projectDepartment");
        categorys.add("projectMember");
        categorys.add("planDepartment");
        categorys.add("planMember");
        categorys.add("newsDepartment");
        categorys.add("newsMember");
        categorys.add("meetingMember");
        categorys.add("meetingDepartment");
        categorys.add("knowledgeMember");
        categorys.add("knowledgeDepartment");
        categorys.add("inquiryDepartment");
        categorys.add("inquiryMember");
        categorys.add("freeCollaborationDepartment");
        categorys.add("freeCollaborationMember");
        categorys.add("bulDepartment");
        categorys.add("bulMember");
        categorys.add("bbsDepartment");
        categorys.add("bbsMember");
        return categorys;
    }

    @Override
    public String getTaskName() {
        return "行为绩效调度";
    }

    /**
     * Collaborators arrive only through these setters and none is created here, so each must be
     * set before a task method runs.
     */
    public void setRptCollectorLogManager(RptCollectorLogManager rptCollectorLogManager) {
        this.rptCollectorLogManager = rptCollectorLogManager;
    }

    public void setReportIndexCollectorDao(ReportIndexCollectorDao reportIndexCollectorDao) {
        this.reportIndexCollectorDao = reportIndexCollectorDao;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setRptIndexScoreManager(RptIndexScoreManager rptIndexScoreManager) {
        this.rptIndexScoreManager = rptIndexScoreManager;
    }

    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
        this.eTagCacheManager = eTagCacheManager;
    }

    /**
     * The earliest logon time counts as install date and is cached on this instance after the
     * first lookup. With no logon time found, the current moment is cached instead, so
     * checkCanExcute rejects every period ending before it for the life of the instance.
     */
    @Override
    public Date getSystemInstallDate() throws BusinessException {
        if(null == INSTALL_DATE) {
            StringBuilder hql = new StringBuilder();
            hql.append("select min(logonTime) from ");
            hql.append(LogonLog.class.getName());
            hql.append(" where logonTime is not null ");
            // The min aggregate yields a single-row list whose element is null when no logon time
            // exists, which is handled below.
            List<Date> firstDateList = DBAgent.find(hql.toString(), new HashMap<String, Object>());
            if (!Strings.isNotEmpty(firstDateList) || firstDateList.get(0) == null) {
                INSTALL_DATE =  new Date();
            }else {
                if (firstDateList.size() > 0) {
                    INSTALL_DATE = firstDateList.get(0);
                }
            }
        }
        return INSTALL_DATE;
    }

    /**
     * Manual rerun for one category and period. It builds the period's log, deletes the existing
     * rows, scores and logs, recollects through saveReportPointData, and rescores without sending
     * messages. Errors are logged rather than thrown, and the JDBCAgent created here is always
     * closed in finally.
     */
    @Override
    public void doQuart(String category, int year, int month, int day, String rptType) {
        Map<String, ReportPoint> handlers = AppContext.getBeansOfType(ReportPoint.class);
        ReportPoint point = null;
        for (Map.Entry<String, ReportPoint> handler : handlers.entrySet()) {
            if (handler.getKey().equalsIgnoreCase(category)) {
                point = handler.getValue();
                break;
            }
        }
        if (point != null) {
            // The rptType name is mapped to its RptTypeEnum, which decides the query begin and end
            // times that become startTime and endTime.
            RptCollectorLog logInfo = DashboardQuartUtils.getRptCollectorLog(RptTypeEnum.getRptTypeEnumByName(rptType), year, month);
            logInfo.setRunTime(DateUtil.currentDate());
            logInfo.setCategory(category);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("startTime", logInfo.getQueryBeginTime());
            params.put("endTime", logInfo.getQueryEndTime());
            JDBCAgent agent = new JDBCAgent();
            try {
                deleleTaskData(category, year, month, day);
                saveReportPointData(point, params, logInfo);
                scoreTaskTimer(year, month, false);
            } catch (BusinessException e) {
                LOG.error("重新调度行为绩效" + category + "数据异常", e);
            } finally {
                agent.close();
            }
        }
    }
}
