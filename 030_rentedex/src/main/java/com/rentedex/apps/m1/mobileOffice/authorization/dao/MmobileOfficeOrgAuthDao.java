package com.rentedex.apps.m1.mobileOffice.authorization.dao;

import com.rentedex.apps.m1.mobileOffice.authorization.po.MMobileOfficeOrgAuth;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

    /**
     * 单位授权数据Dao接口
     */
public interface MmobileOfficeOrgAuthDao {
    /**
     * 获取所有单位授权信息
     * @return  List<MMobileOfficeOrgAuth>  
     */
    public List<MMobileOfficeOrgAuth> getAllAccountAuth();
    
    /**
     * 更新单位授权信息
     * @param info
     */
    public boolean updateOrgAuthInfo(MMobileOfficeOrgAuth info);
    
    /**
     * 根据单位id获取单位授权信息
     * @param accountID
     * @return
     */
    public MMobileOfficeOrgAuth getAccountAuthById(long accountID);
    
    /**
     * 更新单位授权信息
     * @param infoList
     * @throws BusinessException 
     */
    public boolean updateOrgAuthList(List<MMobileOfficeOrgAuth> infoList) throws BusinessException;
}
