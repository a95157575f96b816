/*
 * Builds workflow statistics per template and per unit for one application category, a time window
 * and a list of unit IDs. findRptWorkflowAnalysis runs five DAO queries in a fixed order: sent,
 * finished, overdue-finished, unfinished and overdue-unfinished. All five write into one shared
 * map keyed by template ID plus unit ID. getAnalysisFromMap creates and enriches a record the
 * first time a key appears; later rows only set their own counters on that record. Template,
 * category, owning unit and deadline details are looked up once per record. saveAll passes the
 * finished records to the DAO.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.apps.edoc.bo.EdocSummaryBO;
import com.rentedex.apps.wfanalysis.dao.RptWfAnalysisDao;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysis;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateCategory;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.XMLCoder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * 用于计算流程所属模板的流程统计报表数据
 * 
 */
public class RptWfAnalysisManagerImpl extends RptWfAnalysisManager<RptWfAnalysis> {
    private static final Log LOG = CtpLogFactory.getLog(RptWfAnalysisManagerImpl.class);
    /**
     * Source of every aggregated row; each query returns one map per template and unit, with its
     * own column names, and the same DAO persists the results.
     */
    private RptWfAnalysisDao rptWfAnalysisDao;
    
    /**
     * Used only while a record is first created, to load its template and the template's category.
     */
    private TemplateManager templateManager;
    
    /**
     * Consulted only when a template's decoded summary is not a ColSummary and the edoc plugin is
     * present.
     */
    private EdocApi edocApi;
    
    public void setRptWfAnalysisDao(RptWfAnalysisDao rptWfAnalysisDao) {
        this.rptWfAnalysisDao = rptWfAnalysisDao;
    }
    
    public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setEdocApi(EdocApi edocApi) {
		this.edocApi = edocApi;
	}

	@Override
    public Map<String, RptWfAnalysis> findRptWorkflowAnalysis(ApplicationCategoryEnum categoryEnum, Date startTime, Date endTime,
            List<Long> accountIds) throws BusinessException {
        // Shared accumulator for all five queries; the key comes from getKeyByArrays over template
        // ID and unit ID, so rows from different queries for the same pair land on one record.
        Map<String, RptWfAnalysis> tMap = new HashMap<String, RptWfAnalysis>();
        
        // Whichever query first returns a given template and unit pair creates its record, so the
        // sent query supplies the descriptive fields for most pairs.
        getAndAddSend(categoryEnum, tMap, startTime, endTime, accountIds);
        
        getAndAddFinish(categoryEnum, tMap, startTime, endTime, accountIds);
        
        getAndAddOverFinish(categoryEnum, tMap, startTime, endTime, accountIds);
        
        getAndAddUnFinish(categoryEnum, tMap, startTime, endTime, accountIds);
        
        getAndAddOverUnFinish(categoryEnum, tMap, startTime, endTime, accountIds);
        
        return tMap;
    }
    
    private void getAndAddSend(ApplicationCategoryEnum categoryEnum, Map<String, RptWfAnalysis> tMap, Date startTime, Date endTime,
            List<Long> accountIds) throws BusinessException {
        // Rows must carry templateId and orgAccountId for the merge; createCaseCount is the only
        // counter read here.
        List<Map> colSendList = this.rptWfAnalysisDao.findSendNums(startTime, endTime,categoryEnum.getKey(), accountIds);
        // A null or empty result leaves the map unchanged, and the later queries still run.
        if (CollectionUtils.isNotEmpty(colSendList)) {
            for (Map map : colSendList) {
                RptWfAnalysis analysis = getAnalysisFromMap(tMap, map);
                // 发送数
                Integer createCaseCount = ParamUtil.getInt(map, "createCaseCount", 0);
                // A row without createCaseCount records 0 rather than leaving the field unset.
                analysis.setCreateCaseCount(createCaseCount);
            }
        }
    }
    
    private void getAndAddFinish(ApplicationCategoryEnum collaboration, Map<String, RptWfAnalysis> tMap, Date startTime, Date endTime,
            List<Long> accountIds) throws BusinessException {
        // Run-time columns are stored exactly as returned; unlike the overdue times of
        // collaboration and form, no minute conversion is applied.
        List<Map> colFinishList = this.rptWfAnalysisDao.findFinishNums(startTime, endTime,collaboration.key(), accountIds);
        if (CollectionUtils.isNotEmpty(colFinishList)) {
            for (Map map : colFinishList) {
                RptWfAnalysis analysis = getAnalysisFromMap(tMap, map);
                // 已完成流程数
                Integer finishCaseCount = ParamUtil.getInt(map, "finishCaseCount", 0);
                analysis.setFinishCaseCount(finishCaseCount);
                // 最长运行时长
                Long maxRunTime = ParamUtil.getLong(map, "maxRunTime", 0L);
                analysis.setMaxRunTime(maxRunTime);
                // 最短运行时长
                Long minRunTime = ParamUtil.getLong(map, "minRunTime", 0L);
                analysis.setMinRunTime(minRunTime);
                // 流程运行时长总和
                Long sumRunTime = ParamUtil.getLong(map, "sumRunTime", 0L);
                analysis.setSumRunTime(sumRunTime);
                // 平均运行时长
                Long avgRunTime = ParamUtil.getDouble(map, "avgRunTime", 0d, false).longValue();
                analysis.setAvgRunTime(avgRunTime);
            }
        }

    }
    private void getAndAddOverFinish(ApplicationCategoryEnum app, Map<String, RptWfAnalysis> tMap, Date startTime, Date endTime,
            List<Long> accountIds) throws BusinessException {
        // The category decides below whether the overdue durations are converted; for any category
        // other than collaboration, form or edoc, only the overdue count is set.
        List<Map> colFinishList = this.rptWfAnalysisDao.findOverFinishNums(startTime, endTime,app.getKey(), accountIds);
        if (CollectionUtils.isNotEmpty(colFinishList)) {
            for (Map map : colFinishList) {
                RptWfAnalysis analysis = getAnalysisFromMap(tMap, map);
                
                /**已完成逾期流程数*/
                Integer finishOverCaseCount = ParamUtil.getInt(map, "finishOverCaseCount", 0);
                analysis.setFinishOverCaseCount(finishOverCaseCount);
                /**协同和表单的时间单位转换为分钟，公文保持原值*/
                if (ApplicationCategoryEnum.collaboration.equals(app) ||ApplicationCategoryEnum.form.equals(app)) {
                    
                    /**平均逾期时长*/
                    Long avgOverTime = ParamUtil.getDouble(map, "avgOverTime", 0d, false).longValue();
                    // getMinute truncates, so an average of 150000 ms (2.5 minutes) is stored as
                    // 2.
                    analysis.setAvgOverTime(getMinute(avgOverTime));
                    /**最长逾期时长*/
                    Long maxOverTime = ParamUtil.getLong(map, "maxOverTime", 0L);
                    analysis.setMaxOverTime(getMinute(maxOverTime));
                    /**最短逾期时长*/
                    Long minOverTime = ParamUtil.getLong(map, "minOverTime", 0L);
                    analysis.setMinOverTime(getMinute(minOverTime));
                    /**逾期总时长*/
                    Long sumOverTime = ParamUtil.getLong(map, "sumOverTime", 0L);
                    analysis.setSumOverTime(getMinute(sumOverTime));
                }else if (ApplicationCategoryEnum.edoc.equals(app)) {
                    Long avgOverTime = ParamUtil.getDouble(map, "avgOverTime", 0d, false).longValue();
                    analysis.setAvgOverTime(avgOverTime);
                    /**最长逾期时长*/
                    Long maxOverTime = ParamUtil.getLong(map, "maxOverTime", 0L);
                    analysis.setMaxOverTime(maxOverTime);
                    /**最短逾期时长*/
                    Long minOverTime = ParamUtil.getLong(map, "minOverTime", 0L);
                    analysis.setMinOverTime(minOverTime);
                    /**逾期总时长*/
                    Long sumOverTime = ParamUtil.getLong(map, "sumOverTime", 0L);
                    analysis.setSumOverTime(sumOverTime);
                }
            }
        }
    
    }
    
    private void getAndAddOverUnFinish(ApplicationCategoryEnum categoryEnum, Map<String, RptWfAnalysis> tMap, Date startTime, Date endTime,
            List<Long> accountIds) throws BusinessException {
        // Only the overdue-unfinished count is taken from these rows; the other columns matter
        // only if the row creates the record.
        List<Map> list = this.rptWfAnalysisDao.findOverUnFinishNums(startTime, endTime,categoryEnum.getKey(), accountIds);
        if (CollectionUtils.isNotEmpty(list)) {
            for (Map map : list) {
                RptWfAnalysis analysis = getAnalysisFromMap(tMap, map);
                
                /**未完成逾期流程数*/
                Integer unfinishOverCaseCount = ParamUtil.getInt(map, "unfinishOverCaseCount", 0);
                analysis.setUnfinishOverCaseCount(unfinishOverCaseCount);
                
            }
        }
        
    }
    
    private void getAndAddUnFinish(ApplicationCategoryEnum categoryEnum, Map<String, RptWfAnalysis> tMap, Date startTime, Date endTime,
            List<Long> accountIds) throws BusinessException {
        // Runs before the overdue-unfinished query; both only set one counter each on the shared
        // record.
        List<Map> list = this.rptWfAnalysisDao.findUnFinishNums(startTime, endTime,categoryEnum.getKey(), accountIds);
        if (CollectionUtils.isNotEmpty(list)) {
            for (Map map : list) {
                RptWfAnalysis analysis = getAnalysisFromMap(tMap, map);
                
                /**未完成流程数*/
                Integer unfinishCaseCount = ParamUtil.getInt(map, "unfinishCaseCount", 0);
                analysis.setUnfinishCaseCount(unfinishCaseCount);
                
            }
        }
        
    }
    
    /**
     * Finds or creates the record for a row. templateId and orgAccountId are turned into strings
     * for the key, so every row must carry both.
     */
    private RptWfAnalysis getAnalysisFromMap(Map<String, RptWfAnalysis> tMap, Map map) {
        Long templateId = ParamUtil.getLong(map, "templateId");
        Long orgAccountId = ParamUtil.getLong(map, "orgAccountId");
        
        String key = getKeyByArrays(templateId.toString(), orgAccountId.toString());
        
        // Only the first row for a key fills the descriptive fields; later rows with the same key
        // return the stored record, and their standardDuration, bodyType, moduleType and
        // templateName are ignored.
        if (!tMap.containsKey(key)) {
            Long standardDuration = ParamUtil.getLong(map, "standardDuration");
            String bodyType = ParamUtil.getString(map, "bodyType");
            Integer moduleType = ParamUtil.getInt(map, "moduleType");
            String templateName = ParamUtil.getString(map, "templateName");
            RptWfAnalysis analysis = new RptWfAnalysis();
            analysis.setIdIfNew();
            analysis.setTemplateId(templateId);
            analysis.setOrgAccountId(orgAccountId);
            analysis.setStandardDuration(standardDuration);
            // The six edoc and govdoc module types collapse into edoc. This test comes before the
            // body-type test, so an edoc template with a form body still counts as edoc. If no
            // branch matches, the module type stays unset.
            if (ModuleType.edocSend.getKey() == moduleType  || ModuleType.edocRec.getKey() == moduleType || ModuleType.edocSign.getKey() == moduleType ||
            		ModuleType.govdocSend.getKey() == moduleType  || ModuleType.govdocRec.getKey() == moduleType || ModuleType.govdocSign.getKey() == moduleType
            		) {
            	analysis.setModuleType(ModuleType.edoc.getKey());
			}else if (String.valueOf(MainbodyType.FORM.getKey()).equals(bodyType)) {
                analysis.setModuleType(ModuleType.form.getKey());
            }else if (ModuleType.collaboration.getKey()==moduleType) {
            	analysis.setModuleType(ModuleType.collaboration.getKey());
			}
            
            // The name comes from the row, not from the loaded template.
            analysis.setTemplateName(templateName);
            
            /**
             * 模板属性
             */
            try {
            	//取模板
                    CtpTemplate template = this.templateManager.getCtpTemplate(templateId);
                    //取模板分类名称
                    Long categoryId = template.getCategoryId();
                    // A missing category gives an empty category name, but the category ID from
                    // the template is still stored.
                    CtpTemplateCategory tempCategory = this.templateManager.getCtpTemplateCategory(categoryId);
                    String tempCategoryName = "";
                    if(tempCategory != null) tempCategoryName = tempCategory.getName();
                    analysis.setTempCategoryId(categoryId);
                    analysis.setTempCategoryName(tempCategoryName);
                //取模板归属单位ID
                Long accountId = template.getOrgAccountId();
                analysis.setTempOwnerAccountId(accountId);
                //取模板归属单位名称
                V3xOrgAccount account = this.orgManager.getAccountById(accountId);
                // A missing owning unit throws, and the catch below turns that into a log entry;
                // fields set before the throw stay on the record.
                if(null == account) {
                    throw new BusinessException("找不到模版归属单位ID：" + accountId+"；模版ID是："+ template.getId());
                }
                analysis.setTempOwnerAccountName(account.getName());
            //DeadLine截止期限
                Long deadLine = null;
                // The template stores its summary as XML. The type of the decoded object decides
                // where the deadline is read from.
                Object summary = XMLCoder.decoder(template.getSummary());
                if (summary instanceof ColSummary) {
                    ColSummary colSummary = (ColSummary) summary;
                    deadLine = colSummary.getDeadline();
                }
                else if (AppContext.hasPlugin("edoc")) {
                   EdocSummaryBO edocSummaryBO = edocApi.getSummaryFromTemplate(template);
                   deadLine =edocSummaryBO.getDeadline();
                }else {
                    LOG.info("当前无公文插件，流程绩效不调度公文模版。");
                }
                // Null when the summary yields no deadline by either route.
                analysis.setDeadLine(deadLine);
            }
            catch (Exception e) {
                // Any failure during template enrichment is logged and swallowed. The record is
                // still stored, with whatever fields were set, so the other rows continue to be
                // processed.
                LOG.error("获取模板异常", e);
            }
            
            // Stored even after a caught enrichment failure, so a key is created at most once per
            // findRptWorkflowAnalysis call.
            tMap.put(key, analysis);
        }
        
        return tMap.get(key);
    }

	@Override
	public void saveAll(List<RptWfAnalysis> t) throws BusinessException {
		// Writes the whole list through the DAO in one call.
		this.rptWfAnalysisDao.saveAll(t);
		
	}
	/**
	 * 将毫秒转换为分钟
	 * @param millisecond
	 * @return
	 */
	private Long getMinute(Long millisecond) {
		Long ret = null;
		if (null != millisecond) {
			// Integer division truncates toward zero, e.g. 119999 ms gives 1 minute; a null input
			// gives null.
			ret =  millisecond / (1000 * 60);
		}
		return ret;
	};
	
}
