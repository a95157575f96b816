package com.rentedex.apps.info.dao;

import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.vo.InfoSummaryListVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Query contract for info lists. findInfoList returns BOs, while both magazine queries return list
 * VOs directly. countByCondition takes the same condition map as the paged queries, without
 * FlipInfo. updateInfoCategory moves every given id to one target category.
 */
public interface InfoListDao {
    /**
     * 查询信息列表
     * @param flipInfo FlipInfo
     * @param condition Map<String, String>
     * @return List<InfoSummaryBO>
     * @throws BusinessException
     */
    public List<InfoSummaryBO> findInfoList(FlipInfo flipInfo, Map<String, String> condition)
            throws BusinessException;

    /**
     * 期刊中添加信息
     * @param flipInfo FlipInfo
     * @param condition Map<String, String>
     * @return List<InfoSummaryListVO>
     * @throws BusinessException
     */
    public List<InfoSummaryListVO> findInfoListForMagazineMgr(FlipInfo flipInfo, Map<String, String> condition)
            throws BusinessException;

    /**
     * 根据条件查询数量
     * @param condition Map<String, String>
     * @return int
     * @throws BusinessException
     */
    public int countByCondition(Map<String, String> condition)
            throws BusinessException;

    /**
     * 更新信息类型
     * @param infoId List<Long>
     * @param toCategoryId Long
     * @throws BusinessException
     */
    public void updateInfoCategory(List<Long> infoId,Long toCategoryId)throws BusinessException;

    /**
     * 期刊已发查看信息
     * @param flipInfo FlipInfo
     * @param condition Map<String, String>
     * @return List<InfoSummaryListVO>
     * @throws BusinessException
     */
    public List<InfoSummaryListVO> findInfoSummaryByMagazine(FlipInfo flipInfo, Map<String, String> condition)throws BusinessException;
}
