package com.rentedex.apps.info.dao;

import com.rentedex.apps.info.bo.InfoMagazineBO;
import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoMagazinePublishDetail;
import com.rentedex.apps.info.po.InfoMagazinePublishRecord;
import com.rentedex.apps.info.po.InfoMagazineSummary;
import com.rentedex.apps.info.po.InfoMagazineView;
import com.rentedex.apps.info.vo.InfoMagazineVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Persistence contract for magazines and their summaries, view permissions, publish details and
 * publish records. Every method reports failure through BusinessException.
 */
public interface MagazineDao {

    /***
     * 刊物管理 根据条件查询 刊物列表
     * @param flipInfo
     * @param paramMap
     * @return
     * @throws BusinessException
     */
    public List<InfoMagazine> findMagazineManagerList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException;

    /***
     * 刊物管理,根据 列表ids  删除刊物
     * @param ids
     * @throws BusinessException
     */
    public void deleteMagazineManager(List<Long> ids) throws BusinessException;

    /***
     * 刊物管理,根据列表ids 作废 刊物
     * @param ids
     * @throws BusinessException
     */
    public void updateMagazineManagerToCancel(List<Long> ids) throws BusinessException;

    /**
     * The parameter is a domain id even though the method name speaks of an account.
     */
    public List<InfoMagazine> getAllMagazineByAccountId(Long domainId) throws BusinessException;

    /**
     * 获取 刊物 通过 id
     *
     * @param magazineId
     * @return
     * @throws BusinessException
     */
    public InfoMagazine getMagazineById(Long magazineId) throws BusinessException;

    /**
     * Looks up summary rows by the owning magazine's id, not by a summary id.
     */
    public List<InfoMagazineSummary> getMagazineSummaryByMagazineId(Long magazineId) throws BusinessException;

    /**
     * Returns only ids, not summary entities, for the given summary id.
     */
    public List<Long> getMagazineSummaryBySummaryId(Long summaryId) throws BusinessException;

    //判断是否已发布
    public Boolean checkInfoHasPublish(Long fromId) throws BusinessException;

    /**
     * The capitalised name is part of the contract; implementations and callers must use it
     * exactly.
     */
    public void InfoMagazineSaveOrUpdate(InfoMagazine magazine) throws BusinessException;

    public void saveAllMagazineSummary(List<InfoMagazineSummary> sumList) throws BusinessException;

    /**
     * 删除刊物 概览
     *
     * @param magazineId
     * @throws BusinessException
     */
    public void deleteMagazineSummaryByMagazineId(Long magazineId) throws BusinessException;

    /**
     * Takes the same kind of id as getMagazineById and returns the same type.
     */
    public InfoMagazine getById(Long id) throws BusinessException;

    /**
     * 删除刊物 权限
     *
     * @param magazineId
     * @throws BusinessException
     */
    public void deleteMagazineView(Long magazineId) throws BusinessException;

    /***
     * 保存   刊物 权限
     * @param viewList
     * @throws BusinessException
     */
    public void saveMagazineView(List<InfoMagazineView> viewList) throws BusinessException;

    public void updateMagazine(InfoMagazine infoMagazine) throws BusinessException;

    /***
     * 刊物列表
     * @param flipInfo
     * @param paramMap
     * @return
     * @throws BusinessException
     */
    public List<InfoMagazineBO> findInfoMagazineList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException;

    public void savePublishDetail(List<InfoMagazinePublishDetail> publishDetailList) throws BusinessException;

    /**
     * Returns a single detail per magazine, although savePublishDetail accepts a list.
     */
    public InfoMagazinePublishDetail getPublishDetailByMagazineId(Long magazineId) throws BusinessException;

    public void deletePublishDetailByMagazineId(Long magazineId) throws BusinessException;

    public void updatePublishDetail(InfoMagazinePublishDetail publishDetail) throws BusinessException;

    public void savePublishRecord(List<InfoMagazinePublishRecord> recordList) throws BusinessException;

    public void deletePublishRecordByMagazineId(Long magazineId) throws BusinessException;

    /***
     * 刊物待发布列表
     * @param flipInfo
     * @param paramMap
     * @return
     * @throws BusinessException
     */
    public List<InfoMagazine> getAllPublishPendingList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException;

    /**
     * The issue is matched as a string and may match several magazines, hence the list.
     */
    public List<InfoMagazine> getMagazineByIssue(String issue) throws BusinessException;

    /***
     * 已发布列表
     * @param flipInfo
     * @param paramMap
     * @return
     * @throws BusinessException
     */
    public List<InfoMagazineVO> getAllPublishDoneList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException;

    /***
     * 已发布刊物列表
     * @param flipInfo
     * @param paramMap
     * @return
     * @throws BusinessException
     */
    public List<InfoMagazineVO> getAllPublishList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException;
}
