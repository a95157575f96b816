package com.rentedex.apps.info.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.config.ConfigItem;

import java.util.Map;

/**
 * 开关阅读指标设置公共接口
 *
 */
public interface InfoSwitchSetManager {

    /**
     * 获取阅读指标排序
     * @return
     * @throws BusinessException
     */
    public String getSwitchSetScore() throws BusinessException;

    /**
     * 新增开关阅读指标排序
     * @param idValue 阅读指标ID
     * @return 排序配置项
     */
    public ConfigItem addSwitchSetScore(String idValue) throws BusinessException;

    /**
     * 更新过上下箭头、删除初始化操作
     * @param parameterMapUpdate 筛选条件
     */
    public void updateSwitchSetScore(Map parameterMapUpdate) throws BusinessException;

    /**
     * 判定企业设置阅读指标是否超出最大值
     * @return true代表超出  false代表没有超出
     * @throws BusinessException
     */
    public boolean checkIsMaxSetScore() throws BusinessException;
    /**
     * 判定企业设置阅读指标是否超出最大值
     * @return true代表超出  false代表没有超出
     * @throws BusinessException
     */
    public boolean checkIsMaxSetScore(Long idvalue) throws BusinessException;

}
