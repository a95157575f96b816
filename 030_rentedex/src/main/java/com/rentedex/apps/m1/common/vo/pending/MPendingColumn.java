/*
 * Holds one title and content pair used to display a pending item. Both values are Strings that
 * stay null until set, and bean tools see them under the property names columuTitle and
 * columuCondition.
 */
package com.rentedex.apps.m1.common.vo.pending;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 待办字段,属性
 */

public class MPendingColumn extends MBaseVO
{
    /**
     * Declared explicitly so that serialization uses this fixed value rather than one computed
     * from the class's shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 显示的标题
     */
    private String columuTitle;

    /**
     * 显示的内容
     */
    private String columuCondition;

    public String getColumuTitle()
    {
        return columuTitle;
    }

    public void setColumuTitle(String columuTitle)
    {
        this.columuTitle = columuTitle;
    }

    public String getColumuCondition()
    {
        return columuCondition;
    }

    public void setColumuCondition(String columuCondition)
    {
        this.columuCondition = columuCondition;
    }

}
