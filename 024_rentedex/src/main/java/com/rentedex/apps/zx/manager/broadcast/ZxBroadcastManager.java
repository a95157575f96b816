/*
 * Declares the contract for broadcast administration: managing the admin list and its message,
 * listing, reading, saving and changing the status of broadcast issues, and checking titles for
 * duplicates. Paged listings take a FlipInfo and return one.
 */
package com.rentedex.apps.zx.manager.broadcast;

import com.rentedex.apps.zx.enums.IssueStatus;
import com.rentedex.apps.zx.vo.ZxBroadcastIssueVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface ZxBroadcastManager {


    public String listUcBroadcastAdmin();

    
    public String saveBroadcastAdminMsg(Long userId, String msg);


    /**
     * Takes the paging FlipInfo alongside a status filter and returns a FlipInfo.
     */
    public FlipInfo listUcBroadcastIssue(Long broadcastId, IssueStatus status, FlipInfo fi) throws Exception;


    public ZxBroadcastIssueVo getUcBroadcastIssueDetail(Long broadcastId, Long userId) throws Exception;

 
    /**
     * Overload of the detail lookup with no user id.
     */
    public ZxBroadcastIssueVo getUcBroadcastIssueDetail(Long broadcastId) throws Exception;

    public void saveUcBroadcastIssueVo(ZxBroadcastIssueVo vo) throws Exception;
 


    public void operateBroadcast(Long broadcastId, Long operatorId, IssueStatus status) throws Exception;

    /**
     * Same name as the earlier listing, but keyed by the current user and given an extra map of
     * values.
     */
    public FlipInfo listUcBroadcastIssue(Long currentUserId, IssueStatus status, FlipInfo flipInfo, Map<String, Object> map) throws Exception;


    List<ZxBroadcastIssueVo> listNewestUcBroadcastIssueVo() throws BusinessException;

    public Boolean validateBroadcastAdmin(Long loginAccount);
    
    /**
     * Reports the duplicate check as a String rather than a boolean.
     */
    public String validateDuplicate(String Title) throws BusinessException;

    
}
