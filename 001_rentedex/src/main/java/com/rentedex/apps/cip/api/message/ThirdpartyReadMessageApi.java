package com.rentedex.apps.cip.api.message;

import com.rentedex.apps.cip.messageandpending.vo.MessageReceiveVo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * 第三方提供读取消息API.
 * <ul>
 * <li>该接口中，用户实现getThirdpartyMessage方法，来获得第三方的消息。
 * <li>获取的消息是指定时间后的第三方消息。
 * </ul>
 */
public interface ThirdpartyReadMessageApi {

    /**
     * 获得当前用户，在指定时间后的第三方消息
     * @param thirdpartyUserId 第三方用户ID
     * @param timestamp 起始时间
     * @return 消息VO集合
     * @throws BusinessException
     */
    List<MessageReceiveVo> getThirdpartyMessage(String thirdpartyUserId, Timestamp timestamp) throws BusinessException;

    /**
     * 更新消息状态
     * @param readStates 状态参数
     * @throws BusinessException
     */
    void readStateList(Map<String, List<String>> readStates) throws BusinessException;
}
