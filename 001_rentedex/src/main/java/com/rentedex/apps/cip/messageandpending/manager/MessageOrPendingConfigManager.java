/*
 * Service contract for managing third-party message and pending configurations: create or update
 * from a request map, delete, view, paged listing, and lookup by id or by register and type. It
 * also dispatches received messages or pending items, in bulk or one at a time, with a
 * GetModeEnum, and reports the outcome as a CIPErrorMessage. It further supplies selectable
 * registers, per-user message configuration and third-party call URLs.
 */
package com.rentedex.apps.cip.messageandpending.manager;

import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.enums.GetModeEnum;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.messageandpending.vo.MessageReceiveVo;
import com.rentedex.apps.cip.vo.RegisterInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MessageOrPendingConfigManager {

    public Long createOrUpdateThirdMP(Map params) throws BusinessException;
    
    public void deleteMP(Long id) throws BusinessException;
    
    public HashMap viewMPInfo(Long id) throws BusinessException;

    public FlipInfo showThirdMPList(FlipInfo fi, Map<String, String> params) throws BusinessException;
    
    public MessageOrPending getMPInfoById(Long id) throws BusinessException;
    /**
     * 发送待办或消息
     *
     * @param messageOrPendingType 0:消息 1：待办
     */
    public CIPErrorMessage sendReceiveMessage(String messageOrPendingType, List<MessageReceiveVo> list,
                                              GetModeEnum getModeEnum) throws BusinessException;
    
    public CIPErrorMessage sendSingleReceiveMessage(MessageReceiveVo params,
                                              GetModeEnum getModeEnum) throws BusinessException;

    public List<RegisterInfo> getCanSelectRegisterInfo(String type) throws BusinessException;
   
    public List<Map<String, Object>> getMessageCfg4M3(String userName) throws BusinessException;
    
    /**
     * Takes a register code as text and returns the result as a raw HashMap.
     */
    public HashMap RegisterPO(String registerCode) throws BusinessException;
    
    public MessageOrPending getMessageOrPendingInfo(Long registerId, String type) throws BusinessException;
    
    /**
     * 保存消息和待办配置
     */
    public void saveMessageOrPendingForComp(List<MessageOrPending> list, Boolean isComp);
 
    /**
     * 获取第三方接口调用URL
     * @param type 参考 MessageOrPending.class
     */
    public Map<String,String> getThirdpartyURL(String type, String registerCode, String loginName)throws BusinessException;


}
