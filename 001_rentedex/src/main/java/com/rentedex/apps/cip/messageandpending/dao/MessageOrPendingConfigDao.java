/*
 * Persistence contract for message and pending configuration rows: create, update, delete by id or
 * by register id, fetch by id, and filtered or paged listing.
 */
package com.rentedex.apps.cip.messageandpending.dao;

import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface MessageOrPendingConfigDao {
    
    public void addThirdPending(MessageOrPending Pending) throws BusinessException;
    
    public void deleteMPById(Long id) throws BusinessException;
    
    public MessageOrPending getThirdMPInfoById(Long id) throws BusinessException;
    
    public List<MessageOrPending> getAllThirdMPList(String type, FlipInfo fi, Map map) throws BusinessException;
    
    public void updateThirdPending(MessageOrPending thirdPending);
    
    public List<MessageOrPending> getThirdMessageList() throws BusinessException;

    /**
     * Despite the parameter name, the implementation filters on register id with this argument;
     * either argument may be null or blank, which skips that filter.
     */
    public MessageOrPending getMessageOrPendingInfo(Long loginName, String type) throws BusinessException;

    public void deleteMessageAndPendingByRegisterId(Long id) throws BusinessException;

    public List<MessageOrPending> getMessageAndPending(Long registerId) throws BusinessException;

    public List<Object[]> findInterfaceId();

}
