/*
 * Contract for creating the meeting module's default data for one account, given by its id.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

public interface MeetingInitModuleSystemDataManager{
    /**
     * 初始化会议应用默认数据
     * @param accountId
     * @throws BusinessException
     */
    public void initModuleSystemData(long accountId) throws BusinessException;
}
