/*
 * Turns a list of TimeViewInfo records into TimeViewInfoBO objects, one per input element and in
 * the same order, through a private per-item field copy.
 */
package com.rentedex.apps.timeview.util;

import com.rentedex.apps.calendar.bo.TimeViewInfoBO;
import com.rentedex.apps.timeview.po.TimeViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class TimeViewConvertBOUtil {

    public static List<TimeViewInfoBO> toTimeViewBOList(List<TimeViewInfo> scheduList) {
        // Sizes the result to the input length; a null or empty input yields an empty list rather
        // than null.
        List<TimeViewInfoBO> viewInfoBOList = new ArrayList<>(scheduList == null ? 0 : scheduList.size());
        if (CollectionUtils.isNotEmpty(scheduList)) {
            for (TimeViewInfo viewInfo : scheduList) {
                viewInfoBOList.add(toTimeViewInfoBO(viewInfo));
            }
        }
        return viewInfoBOList;
    }

    /**
     * Expects a non-null element, since it calls getters on it directly; the title and status come
     * from appTitle and appStatus under different BO property names.
     */
    private static TimeViewInfoBO toTimeViewInfoBO(TimeViewInfo viewInfo) {
        TimeViewInfoBO bo = new TimeViewInfoBO();
        bo.setId(viewInfo.getId());
        bo.setAppCategory(viewInfo.getAppCategory());
        bo.setAccountId(viewInfo.getAccountId());
        bo.setAppId(viewInfo.getAppId());
        bo.setCreateMember(viewInfo.getCreateMember());
        bo.setCreateTime(viewInfo.getCreateTime());
        bo.setStartTime(viewInfo.getStartTime());
        bo.setEndTime(viewInfo.getEndTime());
        bo.setTitle(viewInfo.getAppTitle());
        bo.setStatus(viewInfo.getAppStatus());
        bo.setUpdateMember(viewInfo.getUpdateMember());
        bo.setUpdateTime(viewInfo.getUpdateTime());
        return bo;
    }
}
