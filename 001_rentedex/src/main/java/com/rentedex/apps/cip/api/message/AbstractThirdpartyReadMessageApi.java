/*
 * Abstract base for ThirdpartyReadMessageApi that redeclares both interface methods abstract,
 * leaving subclasses to fetch a user's messages after a timestamp and to update read states.
 */
package com.rentedex.apps.cip.api.message;

import com.rentedex.apps.cip.messageandpending.vo.MessageReceiveVo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public abstract class AbstractThirdpartyReadMessageApi implements ThirdpartyReadMessageApi {

    @Override
    public abstract List<MessageReceiveVo> getThirdpartyMessage(String thirdpartyUserId, Timestamp timestamp) throws BusinessException;

    @Override
    public abstract void readStateList(Map<String, List<String>> map) throws BusinessException;
}
