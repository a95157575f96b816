package com.rentedex.apps.info.dao;

import com.rentedex.apps.info.po.InfoPublishScoreDetail;
import com.rentedex.apps.info.po.InfoPublishScoreRecord;
import com.rentedex.apps.info.vo.InfoPublishScoreDetailVO;
import com.rentedex.apps.info.vo.InfoPublishScoreRecordVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Persistence contract for magazine score details and records. deleteInfoMagazinePubishDetail is
 * overloaded on Long and InfoPublishScoreDetail, so a bare null argument does not compile as
 * ambiguous. getInfoPublishScoreRecordByInfoId has a one-argument overload and one that also takes
 * an Integer type. The statistics and list queries return VOs, while the lookups by id return
 * entities. Three batch writers exist: saveOrUpdateAllInfoPublishScoreRecord,
 * saveAllInfoPublishScoreRecord and transInfoPublishScoreRecord. The last takes details rather
 * than records. transStatScoreList, getInfoPublishRecord and transInfoPublishScoreRecord declare
 * no checked exception. getInfoPublishRecord takes a primitive long, so a null id fails on
 * unboxing at the caller.
 */
public interface InfoPublishScoreDao {
    /**
     * 期刊评价统计
     */
    public List<InfoPublishScoreDetailVO> findInfoPublishScoreDetailList(FlipInfo flipInfo, Map<String,String> condition)throws BusinessException;

    /**
     *  根据Id查询期刊评价信息
     * @param publishId Long
     * @return InfoPublishScoreDetail
     * @throws BusinessException
     */
    public InfoPublishScoreDetail getInfoPublishScoreDetailById(Long publishId)throws BusinessException;

    /**
     * 根据期刊id查询期刊评价信息
     * @param magazineId Long
     * @return InfoPublishScoreDetail
     * @throws BusinessException
     */
    public InfoPublishScoreDetail getInfoPublishScoreDetailByInfoId(Long magazineId)throws BusinessException;
    /**
     * 根据期刊id获取评价记录列表
     * @param infoId Long
     * @return List<InfoPublishScoreRecord>
     * @throws BusinessException
     */
    public List<InfoPublishScoreRecord> getInfoPublishScoreRecordByInfoId(Long infoId)throws BusinessException;

    /**
     * 根据期刊id获取评价记录列表
     * @param infoId Long
     * @param type Integer
     * @return List<InfoPublishScoreRecord>
     * @throws BusinessException
     */
    public List<InfoPublishScoreRecord> getInfoPublishScoreRecordByInfoId(Long infoId,Integer type)throws BusinessException;

    /**
     * 根据期刊id列表获取评价记录列表
     * @param magazineId List<Long>
     * @return List<InfoPublishScoreRecord>
     * @throws BusinessException
     */
    public List<InfoPublishScoreRecord> getInfoPublishScoreRecordByMagazineId(List<Long> magazineId)throws BusinessException;

    /**
     * 保存或更新期刊评价信息
     * @param infoPublish InfoPublishScoreDetail
     * @throws BusinessException
     */
    public void saveOrUpdateInfoPublishScoreDetail(InfoPublishScoreDetail infoPublish)throws BusinessException;

    /**
     * 批量保存期刊评价信息
     * @param scoreDetails List<InfoPublishScoreDetail>
     * @throws BusinessException
     */
    public void saveOrUpdateAllInfoPublishScoreDetail(List<InfoPublishScoreDetail> scoreDetails)throws BusinessException;
    /**
     * 根据期刊id删除检查期刊评价信息
     * @param magazineId Long
     * @throws BusinessException
     */
    public void deleteInfoMagazinePubishDetail(Long magazineId)throws BusinessException;
    /**
     * 删除publishDetail对象
     * @param infoPublish InfoPublishScoreDetail
     * @throws BusinessException
     */
    public void deleteInfoMagazinePubishDetail(InfoPublishScoreDetail infoPublish)throws BusinessException;
    /**
     * 删除publishDetail对象
     * @param publishId Long
     * @throws BusinessException
     */
    public void deleteInfoPublishScoreDetail(Long publishId)throws BusinessException;

    /**
     * 根据主键删除期刊评价记录
     * @param id Long
     * @throws BusinessException
     */
    public void deleteInfoPublishScoreRecord(Long id)throws BusinessException;

    /**
     * 根据期刊id,删除期刊评价记录
     * @param magazineId Long
     * @throws BusinessException
     */
    public void deleteInfoPublishScoreRecordByMagazineId(Long magazineId)throws BusinessException;



    /**
     * 删除reportDetail对象
     * @param reportId Long
     * @throws BusinessException
     */
    public void deleteInfoReportScoreRecord(Long reportId) throws BusinessException;
    /**
     * 查询未阅读期刊列表
     * @param flipInfo FlipInfo
     * @param condition Map<String, String>
     * @return List<InfoPublishScoreRecordVO>
     * @throws BusinessException
     */
    public List<InfoPublishScoreRecordVO> findInfoPublishScoreRecordList(FlipInfo flipInfo, Map<String,String> condition)throws BusinessException;
    /**
     * 查询未阅读期刊列表
     * @param flipInfo FlipInfo
     * @param condition Map<String, String>
     * @return List<InfoPublishScoreRecordVO>
     * @throws BusinessException
     */
    public List<InfoPublishScoreRecordVO> findInfoStatPublishScoreRecordList(FlipInfo flipInfo, Map<String,String> condition)throws BusinessException;

    /**
     * 更新或保存期刊评价记录
     * @param scoreRecord InfoPublishScoreRecord
     * @throws BusinessException
     */
    public void saveOrUpdateInfoPublishScoreRecord(InfoPublishScoreRecord scoreRecord)throws BusinessException;

    /**
     * 批量更新期刊评价记录
     * @param scoreRecords List<InfoPublishScoreRecord>
     * @throws BusinessException
     */
    public void saveOrUpdateAllInfoPublishScoreRecord(List<InfoPublishScoreRecord> scoreRecords)throws BusinessException;

    /**
     * 批量保存期刊评价记录
     * @param scoreRecords List<InfoPublishScoreRecord>
     * @throws BusinessException
     */
    public void saveAllInfoPublishScoreRecord(List<InfoPublishScoreRecord> scoreRecords)throws BusinessException;

    /**
     * 期刊评价统计初始化
     * @param scoreRecords List<InfoPublishScoreRecord>
     */
    public void transStatScoreList(List<InfoPublishScoreRecord> scoreRecords);

    /**
     * 根据id查找期刊阅读记录
     * @param scoreRecordId long
     * @return InfoPublishScoreRecord
     */
    public InfoPublishScoreRecord getInfoPublishRecord(long scoreRecordId);

    /**
     * 批量保存期刊评价记录
     * @param scoreDetails List<InfoPublishScoreDetail>
     */
    public void transInfoPublishScoreRecord(List<InfoPublishScoreDetail> scoreDetails);
}
