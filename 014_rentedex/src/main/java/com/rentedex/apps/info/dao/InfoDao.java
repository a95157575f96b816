package com.rentedex.apps.info.dao;

import com.rentedex.apps.info.po.InfoBody;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Persistence contract for info summaries and their bodies. Per its contract,
 * checkHasInfoSummaryByFormId returns true when no summary uses the form, i.e. when it may be
 * deleted. updateSummary and getInfoSummaryCount declare no checked exception.
 * getInfoBodyBySummaryId takes a primitive long, so a null Long at the caller fails on unboxing.
 */
public interface InfoDao {
    /**
     * 获得信息实体
     * @param id Long
     * @return InfoSummary
     * @throws BusinessException
     */
    public InfoSummary getInfoSummary(Long id) throws BusinessException;

    /**
     * 根据流程id获取情报实体
     * @param processId Long
     * @return InfoSummary
     * @throws BusinessException
     */
    public InfoSummary getInfoSummaryByProcessId(Long processId) throws BusinessException;

    /**
     * 根据caseId查询信息
     * @param caseId
     * @return
     * @throws BusinessException
     */
    public InfoSummary getInfoSummaryByCaseId(Long caseId) throws BusinessException;

    /**
     * 根据信息集合ids取得成员列表
     * @param ids List<Long>
     * @return List<InfoSummary>
     * @throws BusinessException
     */
    public List<InfoSummary> getInfoSummaryByIds(List<Long> ids) throws BusinessException;

    /**
     * 更新或添加信息
     * @param infoSummary InfoSummary
     * @throws BusinessException
     */
    public void saveOrUpdateInfoSummary(InfoSummary infoSummary) throws BusinessException;

    /**
     * 完回时更新标记位
     * @param infoSummary
     * @throws BusinessException
     */
    public void transSetFinishedFlag(InfoSummary infoSummary) throws BusinessException;

    /**
     * 更新信息
     * @param infoSummary InfoSummary
     */
    void updateSummary(InfoSummary infoSummary);

    /**
     * 根据id删除信息
     * @param id Long
     * @throws BusinessException
     */
    void deleteInfoSummaryById(Long id) throws BusinessException;

    /**
     * 获取信息的数量
     * @param folderId Long
     * @return int
     */
    public int getInfoSummaryCount(Long folderId);

    /**
     * 批量更新信息
     * @param infoSummaries List<InfoSummary>
     * @throws BusinessException
     */
    public void updateListInfoSummary(List<InfoSummary> infoSummaries) throws BusinessException;

    /**
     * 检查是否存在此formid的infosummary，用来验证formid是否可删除
     * @param formId
     * @return true：可删除，false表示有信息使用此formid模板，不可删除
     * @throws BusinessException
     */
    public boolean checkHasInfoSummaryByFormId(Long formId) throws BusinessException;

    /**
     * 获取情报信息体
     * @param summaryId long
     * @return List<InfoBody>
     */
    List<InfoBody> getInfoBodyBySummaryId(long summaryId)throws BusinessException;
}
