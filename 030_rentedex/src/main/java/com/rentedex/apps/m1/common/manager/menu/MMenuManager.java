package com.rentedex.apps.m1.common.manager.menu;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.menu.MMenuItemsCount;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * MMenuManager
 * <p>
 * 模块名称：首页
 */
public interface MMenuManager {
    /**
     * 获取菜单项统计数据
     *
     * @return MList<MMenuItemsCount>
     * @throws BusinessException
     */
    MList<MMenuItemsCount> getMenusCount() throws BusinessException;
}
