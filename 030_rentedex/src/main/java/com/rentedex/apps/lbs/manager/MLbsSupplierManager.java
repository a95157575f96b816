/*
 * Contract for saving location service supplier settings from a parameter map and reading them
 * back as one MLbsSupplierBase.
 */
package com.rentedex.apps.lbs.manager;

import com.rentedex.apps.lbs.po.MLbsSupplierBase;

import java.util.Map;

/**
 * 定位服务支持商接口
 */
public interface MLbsSupplierManager {
    /**
     * 保存定位服务商信息
     *
     * @param param 服务商信息
     */
    void saveInfo(Map<String, Object> param);

    MLbsSupplierBase getSupplier();


}
