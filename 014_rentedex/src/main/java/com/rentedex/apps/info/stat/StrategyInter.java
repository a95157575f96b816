package com.rentedex.apps.info.stat;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 统计
 * 
 *
 */
public interface StrategyInter {
    
    /**
     * 统计数据
     * @param request
     * @param statParam
     * @param dataList
     * @return
     */
    public Map<Object,List<Object>> statistics(HttpServletRequest request,InfoParamVO statParam, List<ContentData> dataList) throws Exception;

}
