package com.rentedex.apps.cip.api.message;

import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.messageandpending.vo.MessageReceiveVo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * cip*消息接口
 *
 */
public interface ThirdpartyMessageApi {
    
    /**
     * 接收多条消息数据
     * @param registerCode  应用注册code
     * @param messagereceive 消息数据
     * @throws BusinessException 
     * @return CIPErrorMessage
     */
    public CIPErrorMessage receiveListMessage(String registerCode, List<MessageReceiveVo> messagereceive) throws BusinessException;
    
    /**
     * 接收单条消息数据
     * @param messagereceive 消息数据
     * @throws BusinessException 
     * @return CIPErrorMessage
     */
    public CIPErrorMessage receiveSingleMessage(MessageReceiveVo messagereceive) throws BusinessException;
}
