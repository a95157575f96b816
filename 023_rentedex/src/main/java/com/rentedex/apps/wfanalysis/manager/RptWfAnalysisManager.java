/*
 * Base class for workflow-performance collectors. It splits all accounts into batches and, for
 * each batch, asks the subclass for collaboration results and then edoc results over the log's
 * time range. It stamps those results with the log's report type, year, month and run time, then
 * hands them to the subclass to save. Subclasses supply only the query and the save. The node
 * cache is cleared after each category pass of each batch.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.dao.RptWfAnalysisDao;
import com.rentedex.apps.wfanalysis.po.BaseRptWfAnalysisPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.collector.po.RptCollectorLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

/**
 * 1. 流程基础统计；
 * 2. 待办积压报表
 *  (定时跑，当月)
 *  (跑历史数据，按月查询)
 */
public abstract class RptWfAnalysisManager<T extends BaseRptWfAnalysisPO> {

	private static final Log logger = CtpLogFactory.getLog(RptWfAnalysisManager.class);
	/**
	 * 每次调度单位的个数
	 */
	private static final int RPT_Account_Size = 50;
	protected OrgManager orgManager;
	protected RptWfaNodeCache rptWfaNodeCache;
	protected RptWfAnalysisDao rptWfAnalysisDao;
	/**
	 * Uses the injected DAO if one is set, otherwise fetches the rptWfAnalysisDao bean on first
	 * use and keeps it.
	 */
	public RptWfAnalysisDao getRptWfAnalysisDao() {
		if(rptWfAnalysisDao == null){
			rptWfAnalysisDao = (RptWfAnalysisDao)AppContext.getBean("rptWfAnalysisDao");
		}
		return rptWfAnalysisDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setRptWfaNodeCache(RptWfaNodeCache rptWfaNodeCache) {
		this.rptWfaNodeCache = rptWfaNodeCache;
	}
	/**
	 * 事务入口
	 * @param logInfo
	 * @throws BusinessException
	 */
	public void doTransFindAndSaveData(RptCollectorLog logInfo) throws BusinessException {
    	//查询全部单位
		List<V3xOrgAccount> allAccounts = getRptWfAnalysisDao().getAccounts();
		//有单位，则需要执行分类存储
		if (CollectionUtils.isNotEmpty(allAccounts)) {
			// Each batch is processed as collaboration and then edoc before the next batch starts.
			List<List<Long>> accountBatch = getAccountBatch(allAccounts);
			for (List<Long> accountIds : accountBatch) {
				logger.info("=====开始调度"+accountIds.size()+"个单位的流程绩效；单位ids:"+accountIds.toString()+"====");
				transFindAndSaveData(ApplicationCategoryEnum.collaboration, logInfo, accountIds);
				transFindAndSaveData(ApplicationCategoryEnum.edoc, logInfo, accountIds);
			}
		}
	}

	/**
	 * 获取各个单位的批次
	 * @param allAccounts 单位
	 * @return
	 */
	private List<List<Long>> getAccountBatch(List<V3xOrgAccount> allAccounts) {
		// Group accounts are skipped but still advance the index. A batch closes when it reaches
		// 50 ids or at the last account: 120 non-group accounts give batches of 50, 50 and 20, and
		// three accounts whose first is a group give one batch of two.
		List<List<Long>> accountBatch = new ArrayList<>();
		List<Long> accountIds = new ArrayList<>();
		int accountNum = allAccounts.size();
		for(int i=0; i< accountNum; i++){
			V3xOrgAccount v3xOrgAccount = allAccounts.get(i);
			if (!v3xOrgAccount.isGroup()) {
				accountIds.add(v3xOrgAccount.getId());
			}
			// The last-index check comes first, so the final list is added once even when it has
			// just reached 50.
			if(i+1 == accountNum){
				accountBatch.add(accountIds);
			}else if(accountIds.size() == RPT_Account_Size){
				accountBatch.add(accountIds);
				accountIds = new ArrayList<>();
			}
		}
		return accountBatch;
	}

	/**
	 * 流程绩效分析 从查询到存库
	 * @param categoryEnum       应用类型
	 * @param logInfo       log信息
	 * @param accountIds    账号集合
	 * @throws BusinessException e
	 */
	private void transFindAndSaveData(ApplicationCategoryEnum categoryEnum, RptCollectorLog logInfo, List<Long> accountIds) throws BusinessException {
    	//查出数据
    	Map<String, T> collMap = findRptWorkflowAnalysis(categoryEnum, logInfo.getQueryBeginTime(), logInfo.getQueryEndTime(), accountIds);
    	// Nothing is saved when the subclass returns a null or empty map.
    	if(MapUtils.isNotEmpty(collMap)){
    		List<T> analysisCollList = getAnalysisListData(logInfo, collMap);
    		//存储数据
    		saveAll(analysisCollList);
    	}
		// Runs whether or not data was found, so the cache is cleared after every category pass.
		rptWfaNodeCache.clearCache();
	}

	/**
     * 流程绩效查询操作
     *
	 * @param categoryEnum  应用类型
	 * @param beginTime beginTime 开始时间
	 * @param endTime   endTime 结束时间
	 * @param accountIds  accountIds 单位IDs
     * @return Map对象
	 * @throws BusinessException
     */
	public abstract Map<String, T> findRptWorkflowAnalysis(ApplicationCategoryEnum categoryEnum, Date beginTime, Date endTime, List<Long> accountIds) throws BusinessException;

	/**
	 * 保存整体类对象T
	 * @param analysisList 集合
	 * @throws BusinessException
	 */
	public abstract void saveAll(List<T> analysisList) throws BusinessException;

	/**
	 * 获取缓存用的key：单位Id，部门Id，人员Id等
	 * @param keyParams 变参
     * @return 返回值
     */
	protected final String getKeyByArrays(String... keyParams) {
		// Joins with dots, so ("10", "20", "30") gives "10.20.30"; a null element becomes an empty
		// segment.
		return StringUtils.join(keyParams, ".");
	}

	/**
	 * 获取集合对象，并补全数据
	 * @param logInfo 补全的属性对象
	 * @param map map
     * @return 集合对象
     */
	private List<T> getAnalysisListData(RptCollectorLog logInfo, Map<String, T> map) {
		// Map keys are dropped, and each value is changed in place with the log's report fields,
		// so the objects saved are the same instances the map holds.
		List<T> analysisList = new ArrayList<>(map.size());
		for (Map.Entry<String, T> entry : map.entrySet()){
			T analysis = entry.getValue();
			//补全标志信息
			analysis.setRptType(logInfo.getRptType());
			analysis.setRptYear(logInfo.getRptYear());
			analysis.setRptMonth(logInfo.getRptMonth());
			analysis.setRunTime(logInfo.getRunTime());
			analysisList.add(analysis);
		}
		return analysisList;
	}

}
