package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.vo.InfoSummaryVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * 信息数据回退管理接口
 *
 */
public interface InfoStepBackManager {

    /**
     * 回退操作
     * @param paramsMap
     * @return
     * @throws BusinessException
     */
    public String transStepBack(Map<String, Object> paramsMap) throws BusinessException;

    /**
     * 指定回退操作
     * @param paramsMap
     * @throws BusinessException
     */
    public void transAppointStepBack(Map<String, Object> paramsMap) throws BusinessException;

    /**
     * 初始化指定回退操作事件
     * @param infoSummaryVO
     * @throws BusinessException
     */
    public void initAppointStepBackShow(InfoSummaryVO infoSummaryVO) throws BusinessException;

    /**
     * 处理指定回退操作
     * @param infoSummary
     * @param paramsMap
     * @throws BusinessException
     */
    public void appointStepBackToSend(InfoSummary infoSummary, Map<String, String> paramsMap) throws BusinessException;
}
