package com.rentedex.apps.info.dao;

import com.rentedex.apps.info.bo.InfoSearchBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * findMagazineNamesByInfoId returns all names in one String and takes a primitive long.
 */
public interface InfoSearchDao {
    /**
     * 查询信息与期刊的共同列表
     * @param flipinfo FlipInfo
     * @param condition Map<String, String>
     * @return List<InfoSearchBO>
     * @throws BusinessException
     */
    public List<InfoSearchBO> finInfoSearchList(FlipInfo flipinfo, Map<String, String> condition)throws BusinessException;

    /**
     * 获取信息所在期刊名称
     * @param infoId long
     * @return String
     * @throws BusinessException
     */
    public String findMagazineNamesByInfoId(long infoId)throws BusinessException;
}
