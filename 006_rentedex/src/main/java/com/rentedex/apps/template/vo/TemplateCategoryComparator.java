/*
 * Orders template categories by ascending sort number and breaks ties by creation date when both
 * categories have one.
 */
package com.rentedex.apps.template.vo;

import com.rentedex.ctp.common.po.template.CtpTemplateCategory;

import java.util.Comparator;

/**
 * 模板分类排序比较类
 *
 */
public class TemplateCategoryComparator implements Comparator<CtpTemplateCategory> {
    /**
     * @param o1 CtpTemplateCategory
     * @param o2 CtpTemplateCategory
     * @return int
     */
    public int compare(CtpTemplateCategory o1, CtpTemplateCategory o2) {
        // A null sort number counts as 0, so a category with sort 2 comes after one with no sort
        // number.
        Integer sort1 = o1.getSort() == null ? 0 : o1.getSort();
        Integer sort2 = o2.getSort() == null ? 0 : o2.getSort();

        // If the sort numbers are equal but either creation date is null, the comparison returns 0
        // and the two categories count as equal.
        if(sort1.equals(sort2) && o1.getCreateDate() != null && o2.getCreateDate() != null){//按顺序号相等，则按创建时间排序
        	return o1.getCreateDate().compareTo(o2.getCreateDate());
        }
        return sort1.compareTo(sort2);
    }
}
