/*
 * Finds the vehicles a manager may handle in an account. Results exclude deleted ones and are
 * limited to vehicle types currently enabled in the office_auto_type enum. The enabled type codes
 * are read first, through the injected EnumManager in getAutoTypeEnum. Their keys then become the
 * autoType filter for the AutoInfoDao query, and each record is converted by OfficeUtil. Both
 * autoInfoDao and enumManagerNew must be set through their setters before findAutoInfo is called.
 */
package com.rentedex.apps.office.api;

import com.rentedex.apps.office.bo.AutoInfoBO;
import com.rentedex.apps.office.constants.AutoInfoStateEnum;
import com.rentedex.apps.office.dao.AutoInfoDao;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.util.OfficeUtil;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AutoApiImpl implements AutoApi
{
    private AutoInfoDao autoInfoDao;
    
    private EnumManager enumManagerNew; 
    
    public AutoInfoDao getAutoInfoDao()
    {
        return autoInfoDao;
    }

    public void setAutoInfoDao(AutoInfoDao autoInfoDao)
    {
        this.autoInfoDao = autoInfoDao;
    }
    
    public EnumManager getEnumManagerNew()
    {
        return enumManagerNew;
    }

    public void setEnumManagerNew(EnumManager enumManagerNew)
    {
        this.enumManagerNew = enumManagerNew;
    }

    @Override
    public List<AutoInfoBO> findAutoInfo(Long accountId, Long managerId)
            throws BusinessException
    {
        List<AutoInfoBO> list = new ArrayList<AutoInfoBO>();
        
       // Only enabled types are collected. If the enum lookup fails, its BusinessException is
       // passed on instead of querying with an empty type list.
       Map<String, String> enumItems = getAutoTypeEnum(false);
        List<String> typeIds=new ArrayList<String>();
        // The map is a TreeMap, so the type codes arrive sorted as strings. When no type is
        // enabled, the list is empty and is still passed as the autoType filter.
        typeIds.addAll(enumItems.keySet());
        
        // 指定管理员可管理的、未删除的启用类型车辆
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("autoManager_like", managerId);
        // The enum constant itself, not a numeric code, is passed as the not-equal state filter.
        param.put("state_ne", AutoInfoStateEnum.delete);
        param.put("accountId", accountId);
        param.put("autoType", typeIds);
        // Unlike the other finders, this DAO takes the parameter map first and null second.
        List<AutoInfoPO> autoInfoPos = autoInfoDao.findBy(param, null);
        for(AutoInfoPO autoInfo: autoInfoPos)
            list.add(OfficeUtil.autoInfoPOToBO(autoInfo));

            
        return list;

    }
    



    /**
     * 返回车辆枚举
     * @param isAll true:全部   false:启用的
     */
    private  Map<String, String> getAutoTypeEnum(Boolean isAll) throws BusinessException {
        // TreeMap orders keys by string comparison, so codes "10" and "2" come out as "10", "2".
        // If two items share an enumvalue, the later item overwrites the earlier one.
        Map<String, String> autoTypeMap = new TreeMap<String, String>();
        List<CtpEnumItem> stockTypeEnum = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_type);
        for (CtpEnumItem item : stockTypeEnum) {
            // With isAll false, only items whose state is 1 survive; for example, an item with
            // state 0 is skipped. With isAll true, every item is kept.
            if (!isAll && 1 != item.getState().intValue())// 不是全部时候，只取启用的枚举
                continue;
            // The show value is treated as a resource key, and its translated text becomes the map
            // value. findAutoInfo uses only the keys.
            autoTypeMap.put(item.getEnumvalue(), ResourceUtil.getString(item.getShowvalue()));// 从国际化取资源
        }
        return autoTypeMap;
    }

}
