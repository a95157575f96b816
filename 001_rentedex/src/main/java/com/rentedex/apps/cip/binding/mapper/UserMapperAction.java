/*
 * Contract for turning third-party user importer rows into stored user mappings: each
 * implementation names the auto-bind mapper type it matches by and returns the per-row errors it
 * collected.
 */
package com.rentedex.apps.cip.binding.mapper;

import com.rentedex.apps.cip.api.bo.ThirdpartyUserMapperImporter;
import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.enums.CIPGlobalEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface UserMapperAction {

    /**
     * 获取自动绑定的映射类型
     * @return 映射类型
     */
    public CIPGlobalEnum.AutoBindMapperType getAutoMapperType();

    /**
     * 导入人员映射并保存
     * @param registerCodeGloble
     * @param importer
     * @return 导入过程中的错误信息
     * @throws BusinessException
     */
    public CIPErrorMessage transMapper(String registerCodeGloble, List<ThirdpartyUserMapperImporter> importer) throws BusinessException;

}
