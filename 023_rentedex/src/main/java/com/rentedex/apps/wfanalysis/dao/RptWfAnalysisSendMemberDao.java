/*
 * Declares storage of member case records and three statistics finders for sends, praises and
 * supervision. Each finder takes a time window, an application category key and account ids, and
 * returns string-keyed maps.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.po.RptWfAnalysisMemberCase;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface RptWfAnalysisSendMemberDao {

    void saveAll(List<RptWfAnalysisMemberCase> memberCaseList) throws BusinessException;

    /**
     * 统计个人每天发起协同数
     */
    List<Map<String, Object>> findSendNums(Date startTime, Date endTime, int app, List<Long> accountIds)throws BusinessException;

    /**
     * 统计个人每天的协同点赞数
     */
    List<Map<String, Object>> findPariseNums(Date startTime, Date endTime, int app, List<Long> accountIds)throws BusinessException;


    /**
     * 统计个人每天的协同督办数
     */
    List<Map<String, Object>> findSuperviseNum(Date startTime, Date endTime, int app, List<Long> accountIds)throws BusinessException;


}
