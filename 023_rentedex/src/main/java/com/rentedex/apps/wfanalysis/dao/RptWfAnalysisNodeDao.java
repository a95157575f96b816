/*
 * Declares storage of per-node workflow analysis records and four per-node finders for done,
 * overdue done, unfinished and overdue unfinished affairs. Each finder takes a time window, an
 * application category key and account ids, and returns rows as maps.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.po.RptWfAnalysisNode;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface RptWfAnalysisNodeDao {
    void save(RptWfAnalysisNode analysisNode) throws BusinessException;
    void saveAll(List<RptWfAnalysisNode> analysisNodeList) throws BusinessException;

    List<Map> findDoneNums(Date startTime, Date endTime, int app,List<Long> accountIds)throws BusinessException;

    List<Map> findOverDoneNums(Date startTime, Date endTime, int app,List<Long> accountIds)throws BusinessException;

    List<Map> findUnDoneNums(Date startTime, Date endTime, int app,List<Long> accountIds)throws BusinessException;

    List<Map> findOverUnDoneNums(Date startTime, Date endTime, int app,List<Long> accountIds)throws BusinessException;
}
