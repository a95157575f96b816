/*
 * Declares the behaviour-analysis data operations: score radar-chart data for members and
 * departments, score distribution and export, a five-way score partition, per-module index queries
 * (process, document, news, bulletin, forum and show), and work-handling and overtime data. Most
 * operations take a loosely typed parameter map and return lists of maps, so keys are a contract
 * between caller and implementation rather than enforced by types.
 */
package com.rentedex.apps.behavioranalysis.manager;

import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.bo.ScoreRadarChartBO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface BehavioranalysisDataManager {

    List<ScoreRadarChartBO> getScoreAnalysysPic(Map<String, Object> params) throws BusinessException;

    //成员评分下发接口
    Map<String, Object> getMemberScoreSend(Map<String, Object> params) throws BusinessException;

    public List<ScoreRadarChartBO> getDepartmentScoreSend(Map<String, Object> params) throws BusinessException;
    //得分五等分计算
    public String calculateFivePartitions(Map<String,Object> params);

    /**
     * Returns a plain Object, so callers must know the concrete shape for the given condition.
     */
    Object findIndexData(BahWfParam condition) throws BusinessException;

    List<Map<String, Object>> findFreeProcessIndex(Map<String, Object> map);

    List<Map<String, Object>> findTempleteProcessIndex(Map<String, Object> map);

    List<Map<String, Object>> findProcssIndex(Map<String, Object> map) throws BusinessException;


    List<Map<String,Object>> findProcssIndexRank(Map<String, Object> map) throws BusinessException;

    List<Map<String, Object>> findDocIndex(Map<String, Object> map);

    List<Map<String, Object>> findNewsIndex(Map<String, Object> map);

    List<Map<String, Object>> findBulIndex(Map<String, Object> map);

    List<Map<String, Object>> findBbsIndex(Map<String, Object> map);

    List<Map<String, Object>> findShowIndex(Map<String, Object> map);

    Map<String, Object> findworkHandleData(BahWfParam bahWfParmam, User user) throws BusinessException;

    Map<String, Object> findTemplateOvertimeHandle(User user, int type) throws BusinessException;

    /**
     * Builds the BahWfParam that findIndexData and findworkHandleData take, so its result can be
     * passed straight to them.
     */
    BahWfParam getCondition(String date, User user) throws BusinessException;

    List<Map<String, Object>> getWHEDetail(int type, User user) throws BusinessException;

    List<ScoreRadarChartBO> getDepartmentScoreExportData(Map<String, Object> params) throws BusinessException;
}
