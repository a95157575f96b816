/*
 * Contract for reading OdsMessageNotify records filtered by their send state and for marking a
 * list of them as read.
 */
package com.rentedex.apps.ai.manager;

import com.rentedex.apps.ai.po.OdsMessageNotify;

import java.util.List;

/**
 * OdsMessageNotify管理类
 */
public interface OdsMessageNotifyManager
{
    List<OdsMessageNotify> getAllOdsMessageNotify(Boolean isSend);

    void setMsgReaded(List<Long> idList);
}
