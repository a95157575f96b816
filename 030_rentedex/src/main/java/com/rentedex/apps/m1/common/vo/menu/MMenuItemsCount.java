/*
 * Pairs a module type code with a count. Count starts at 0 and moduleType at Java's int default of
 * 0, so an instance that is never filled reports zero for both.
 */
package com.rentedex.apps.m1.common.vo.menu;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MMenuItemsCount extends MBaseVO
{
    private int moduleType;

    private int count = 0;

    public int getModuleType()
    {
        return moduleType;
    }

    public void setModuleType(int moduleType)
    {
        this.moduleType = moduleType;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

}
