package com.rentedex.apps.ai.manager;

import com.rentedex.ctp.common.po.affair.CtpAffair;

import java.util.List;
import java.util.Map;

/**
 * sort and sumProcessCache come from the caller; the interface fixes no range for sort.
 */
public interface AISortManager {


    /**
     * 计算待办权重，并分组排序
     *
     * @param affair
     * @param sort
     * @param sumProcessCache
     */
    void doCalculateWeight(CtpAffair affair, int sort, Map<Integer, List<Long>> sumProcessCache);

}
