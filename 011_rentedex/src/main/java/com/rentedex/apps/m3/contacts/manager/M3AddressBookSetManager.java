package com.rentedex.apps.m3.contacts.manager;

import com.rentedex.apps.m3.contacts.vo.M3AddressBookFieldSetVO;
import com.rentedex.apps.m3.contacts.vo.M3AddressBookSet;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * [移动通讯录接口]
 */
public interface M3AddressBookSetManager {

    /**
     * 获取信息设置
     */
    public M3AddressBookSet getAccountAddressBookSettings(Long accountId) throws BusinessException;

    /**
     * 保存信息设置
     */
    public boolean saveAddressBookFieldSettins(List<M3AddressBookFieldSetVO> fieldSetVOS) throws BusinessException;

    /**
     * 检查是否显示某一字段
     */
    public boolean checkAddressBookFieldIsView(Long accountId, String fieldKey) throws BusinessException;

    /**
     * 获取显示设置【fieldKey：是否显示】
     */
    public Map<String, Boolean> getFieldViewSettings(Long accountId) throws BusinessException;

    /**
     * 获取部门排序
     */
    public String getOrgSortVal(Long accountId) throws BusinessException;

    /**
     * 保存部门排序
     */
    public void saveOrgSortVal(String firstShow, Long accountId) throws BusinessException;
}
