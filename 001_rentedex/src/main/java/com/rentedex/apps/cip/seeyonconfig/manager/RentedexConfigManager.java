/*
 * Defines two operations: load a plugin's configuration definition, with values filled in, by
 * plugin id, and save a submitted map of item keys and values for one plugin.
 */
package com.rentedex.apps.cip.seeyonconfig.manager;

import com.rentedex.apps.cip.seeyonconfig.vo.RentedexConfigVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public interface RentedexConfigManager {

    /**
     * 根据插件ID获取seeyonConfig对象
     * @param pluginId
     * @return
     */
    public RentedexConfigVO getRentedexConfigVOByPluginId(String pluginId);

    /**
     * 根据插件编号保存相关配置bean
     * @param config
     */
    public void saveRentedexConfig(Map<String, Object> config) throws BusinessException;

}
