package com.rentedex.apps.info.dao;

import com.rentedex.apps.info.po.InfoMagazinePublishDetail;
import com.rentedex.apps.info.po.InfoMagazinePublishRecord;
import com.rentedex.apps.info.po.InfoMagazinePublishView;
import com.rentedex.apps.info.po.InfoMagazineSummary;
import com.rentedex.apps.info.po.InfoMagazineView;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Persistence contract for magazine publish records, details, views and visibility ranges.
 * getInfoMagazinePublishRecord is overloaded on List<Long> and Long, so a bare null argument does
 * not compile as ambiguous; cast it to pick one. Single-id deletes take one Long each. The batch
 * saves take lists, while the single saves take one entity.
 */
public interface InfoMagazinePublishDao {

    /**
     * 根据期刊发布id查询期刊发布记录
     * @param pulishIds List<Long>
     * @return List<InfoMagazinePublishRecord>
     * @throws com.rentedex.ctp.common.exceptions.BusinessException
     */
    List<InfoMagazinePublishRecord> getInfoMagazinePublishRecord(List<Long> pulishIds) throws BusinessException;

    /**
     * 查询指定期刊id对象的全部发布记录信息
     * @param magazineId Long
     * @return List<InfoMagazinePublishRecord>
     * @throws BusinessException
     */
    List<InfoMagazinePublishRecord> getInfoMagazinePublishRecord(Long magazineId) throws BusinessException;

    /**
     * 查询指定期刊id对象的全部可见记录
     * @param magazineId Long
     * @return List<InfoMagazineView>
     * @throws BusinessException
     */
    List<InfoMagazineView> getInfoMagazineViewListByMagazineId(Long magazineId) throws BusinessException;

    /**
     * 通过期刊id 查询期刊信息列表
     * @param magazineId
     * @return
     * @throws BusinessException
     */
    public List<InfoMagazineSummary> getMagazineSummaryByMagazineId(Long magazineId)throws BusinessException;

    /**
     * 判断信息是否被期刊暂存待发状态引用
     * @param summaryId
     * @return
     * @throws BusinessException
     */
    public boolean isCalledByMagazineCanUpdateSummary(Long summaryId)throws BusinessException;

    /**
     * 通过信息id查询期刊id
     * @param summaryId Long
     * @return List<Long> 期刊id列表
     * @throws BusinessException
     */
    public List<Long> getMagazineIdListByInfoId(Long summaryId)throws BusinessException;

    /**
     * 保存或更新期刊发布详情
     * @param publishDetail InfoMagazinePublishDetail
     * @throws BusinessException
     */
    public void saveOrUpdatePublishDetail(InfoMagazinePublishDetail publishDetail)throws BusinessException;

    /**
     * 保存或更新Magazine的发布记录表(需要精度到秒)
     * @param publishRecord InfoMagazinePublishRecord
     * @throws BusinessException
     */
    public void saveOrUpdateInfoMagazinePublishRecord(InfoMagazinePublishRecord publishRecord)throws BusinessException;

    /**
     * 批量保存期刊发布记录
     * @param publishRecords List<InfoMagazinePublishRecord>
     * @throws BusinessException
     */
    public void saveAllInfoMagazinePublishRecord(List<InfoMagazinePublishRecord> publishRecords)throws BusinessException;

    /**
     * 批量保存期刊可见人范围
     * @param magazineViews List<InfoMagazineView>
     * @throws BusinessException
     */
    public void saveMagazineViewList(List<InfoMagazineView> magazineViews)throws BusinessException;
    /**
     * 根据用户信息分页查询InfoMagazinePublishView
     * @param flipInfo FlipInfo
     * @param condition Map<String, String>
     * @throws BusinessException
     */
    public List<InfoMagazinePublishView> getInfoMagazinePublsihViewByUserInfo(FlipInfo flipInfo,Map<String, String> condition)throws BusinessException;

    /**
     * 保存或更新一个InfoMagazinePublishView
     * @param infoMagazinePublishView InfoMagazinePublishView
     * @throws BusinessException
     */
    public void saveOrUpdateInfoMagazinePublishView(InfoMagazinePublishView infoMagazinePublishView)throws BusinessException;

    /**
     * 保存或更新一个InfoMagazinePublishView列表
     * @param infoMagazinePublishViews List<InfoMagazinePublishView>
     * @throws BusinessException
     */
    public void saveOrUpdateInfoMagazinePublishListView(List<InfoMagazinePublishView> infoMagazinePublishViews)throws BusinessException;

    /**
     * 更新或删除一个InfoMagazineView
     * @param magazineView InfoMagazineView
     * @throws BusinessException
     */
    public void saveOrUpdateInfoMagazineView(InfoMagazineView magazineView)throws BusinessException;

    /**
     * 删除publishDetail对象
     * @param publishId Long
     * @throws BusinessException
     */
    public void deleteInfoMagazinePublishDetail(Long publishId)throws BusinessException;

    /**
     * 根据主键删除期刊发布记录
     * @param id Long
     * @throws BusinessException
     */
    public void deleteInfoMagazinePublishRecord(Long id)throws BusinessException;
    /**
     * 删除期刊消息
     * @param id Long
     * @throws BusinessException
     */
    public void deleteInfoMagazinePublishView(Long id)throws BusinessException;
    /**
     * 删除期刊可见人范围
     * @param summaryId Long
     * @throws BusinessException
     */
    public void deleteInfoMagazineView(Long summaryId)throws BusinessException;

    /**
     * Returns one record, unlike the other two overloads, which return lists. The second argument
     * is a primitive int, so it cannot be null.
     */
    public InfoMagazinePublishRecord getInfoMagazinePublishRecord(Long summaryId,int rangeRecord) throws BusinessException;
}
