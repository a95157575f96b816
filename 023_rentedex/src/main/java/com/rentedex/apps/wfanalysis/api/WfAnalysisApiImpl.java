/*
 * Serves node timing report data: findNodeData asks the DAO for node rows matching a template, a
 * set of activity ids and a year-month pair, then passes each row with a new WfAnalysisNodeBO to
 * BeanUtils.convert and collects the BOs.
 */
package com.rentedex.apps.wfanalysis.api;

import com.rentedex.apps.wfanalysis.bo.WfAnalysisNodeBO;
import com.rentedex.apps.wfanalysis.dao.WfNodeAnalysisNodeDao;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysisNode;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.BeanUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class WfAnalysisApiImpl extends AbstractWfAnalysisApi implements WfAnalysisApi {
    
	private WfNodeAnalysisNodeDao wfNodeAnalysisNodeDao;
	/**
	 * 查询节点时效数据
	 * @param templateId
	 * @param yearAndMonth  String[2],分别为 year和month
	 * @return
	 * @throws BusinessException
	 */
    public List<WfAnalysisNodeBO> findNodeData(Long templateId, List<String> activityIds,String[] yearAndMonth) throws BusinessException{
    	// Returned as is when the DAO finds nothing, so callers get an empty list rather than
    	// null.
    	List<WfAnalysisNodeBO> list = new ArrayList<WfAnalysisNodeBO>();
    	List<RptWfAnalysisNode> nodeList = this.wfNodeAnalysisNodeDao.findWfNodeAnalysisByActivityId(templateId, activityIds, yearAndMonth);
    	if(CollectionUtils.isNotEmpty(nodeList)) {
    		for(RptWfAnalysisNode rptWfAnalysisNode : nodeList) {
    			WfAnalysisNodeBO bo = new WfAnalysisNodeBO();
    			// Each row gets its own new BO, so the result keeps the size and order of the DAO
    			// list.
    			BeanUtils.convert(bo, rptWfAnalysisNode);
    			list.add(bo);
    		}
    	}
        return list;
    }

	/**
	 * Must be injected before findNodeData runs, since that method uses the DAO without a null
	 * check.
	 */
	public void setWfNodeAnalysisNodeDao(WfNodeAnalysisNodeDao wfNodeAnalysisNodeDao) {
		this.wfNodeAnalysisNodeDao = wfNodeAnalysisNodeDao;
	}
    
    
}
