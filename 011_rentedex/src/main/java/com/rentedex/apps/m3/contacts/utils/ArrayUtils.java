/*
 * Returns one page of a list, using the page and size held in a FlipInfo, and records the full
 * count there.
 */
package com.rentedex.apps.m3.contacts.utils;

import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.List;

/**
* @Description: 对list进行分页
*/
public class ArrayUtils {
    /**
    * 将list根据page、size等进行分页逻辑处理
    * @return 当前页的数据
    */
    public static <T> List<T> page4List(List<T> array, FlipInfo fi) {
        int length = array.size();
        if (fi != null) {
            fi.setTotal(array.size());
            int size = fi.getSize();
            int page = fi.getPage();
            // Pages start at 1: with size 10 and 25 items, page 3 yields indexes 20 to 25; page 4
            // starts at 30, past 25, so an empty list returns and no data is set.
            if (size > 0 && page > 0) {
                int toIndex = size * page;
                int fromIndex = size * (page - 1);
                if (toIndex > length) toIndex = length;
                if (fromIndex > toIndex) {
                    return new ArrayList<T>(0);
                }
                array = array.subList(fromIndex, toIndex);
                fi.setData(array);
            }
        }
        return array;
    }
}
