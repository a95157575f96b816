/*
 * Static helpers that cut one page out of a full list and wrap a page, together with its total
 * count, in MPageData; none of them keep state.
 */
package com.rentedex.apps.m1.common.bo;

import com.rentedex.apps.m1.common.vo.MPageData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MPageUtils {
  /**
   * Example: with 25 items, startIndex 20 and size 10 give an end of 25 and the items 20 to 24,
   * while startIndex 30 gives an end of -1 and a new empty list. The page is a subList view backed
   * by totalList, not a copy.
   */
  public static <T> List<T> getPageResult(List<T> totalList, int startIndex, int size) {
    List<T> result = null;
    // -1 for startIndex or size means no paging
    if (totalList == null || startIndex == -1 || size == -1) {
      result = totalList;
    } else {
      int endIndex = getPagerEndIndex(totalList.size(), startIndex, size);
      if (endIndex > 0) {
        result = totalList.subList(startIndex, endIndex);
      }
    }
    if (result == null) {
      result = new ArrayList<T>();
    }
    return result;
  }

  public static <T> MPageData<T> convert2PageObj(List<T> dataList, int total) {
    MPageData<T> result = new MPageData<T>();
    result.setTotal(total);

    if (dataList == null) {
      result.setDataList(new ArrayList<T>());
    } else {
      // The total is raised to the page length when it is smaller, so a total of 3 with 5 entries
      // becomes 5.
      if (total < dataList.size()) {
        result.setTotal(dataList.size());
      }
      result.setDataList(dataList);
    }
    return result;
  }

  public static <T> MPageData<T> convert2PageObj(List<T> dataList, int total, String extend) {
    MPageData<T> result = convert2PageObj(dataList, total);
    // isNotEmpty rejects null and zero-length strings, so extend stays unset in those cases.
    if (StringUtils.isNotEmpty(extend)) {
      result.setExtend(extend);
    }
    return result;
  }

  /**
   * Example: startIndex 20 with size 10 gives page 3; size must not be 0, since integer division
   * by zero throws.
   */
  public static int getPageNum(int startIndex, int size) {
    int result = 1;
    if (result >= 0) {
      result = startIndex / size + 1;
    }
    return result;
  }

  // Returns -1 when startIndex lies beyond the end of the list
  private static int getPagerEndIndex(int total, int startIndex, int size) {
    int remain = total - startIndex;
    int endIndex = 0;
    if (remain <= 0) {
      endIndex = -1;
    } else if (size > remain) {
      endIndex = startIndex + remain;
    } else {
      endIndex = startIndex + size;
    }
    return endIndex;
  }
}
