/*
 * Declares saving of single or batched RptWfAnalysisMember rows and member-level queries over a
 * date range, app type and set of accounts: done, overdue done, undone and overdue undone counts,
 * plus the receive and parise queries. Each query returns one map per result row.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.po.RptWfAnalysisMember;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface RptWfAnalysisMemberDao {
    public void save(RptWfAnalysisMember member) throws BusinessException;

    public void saveAll(List<RptWfAnalysisMember> memberList) throws BusinessException;

    public List<Map> findDoneNums(Date startDate, Date endDate, int app, List<Long> accountIds) throws BusinessException;

    public List<Map> findOverDoneNums(Date startDate, Date endDate, int app, List<Long> accountIds) throws BusinessException;

    public List<Map> findUnDoneNums(Date startDate, Date endDate, int app, List<Long> accountIds) throws BusinessException;

    public List<Map> findOverUnDoneNums(Date startDate, Date endDate, int app, List<Long> accountIds) throws BusinessException;

    /**
     * These two return typed String-to-Object maps, while the four count queries return raw Map
     * lists.
     */
    public List<Map<String, Object>> findReceiveNums(Date startDate, Date endDate, int app, List<Long> accountIds) throws BusinessException;

    public List<Map<String, Object>> findPariseNums(Date startDate, Date endDate, int app, List<Long> accountIds) throws BusinessException;
}
