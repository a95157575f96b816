package com.rentedex.apps.info.dao;

import com.rentedex.apps.info.po.InfoStat;

import java.util.List;
import java.util.Map;

/**
 * findListStat runs caller-supplied HQL with its parameter map and returns a raw List.
 */
public interface InfoStatDao {
    /**
     * 保存或更新
     * @param infoStat InfoStat
     */
    public void saveInfoStat(InfoStat infoStat);
    /**
     * 根据id获取InfoStat实例
     * @param statId long
     * @return InfoStat
     */
    public InfoStat getStatObjec(long statId);
    /**
     * 根据hql获取InfoStat实例
     * @param statHql String
     * @param paramMap Map<String,Object>
     * @return List
     */
    public List findListStat(String statHql,Map<String,Object> paramMap);
}
