package com.rentedex.apps.zx.manager.dangmessage;

import com.rentedex.apps.zx.vo.dangmessage.ZxDangMessageDetailVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

public interface ZxDangMessageManager {

    public void init();

    /**
     * 分页获取消息预览
     *
     * @param limit 抓取条数
     * @param type  消息类型
     */
    FlipInfo listZxDangMessagePreviewVo(Long memberId, int type, int limit, FlipInfo flipInfo);

    /**
     * 获取消息详情
     *
     * @param messageId 消息编号
     * @param memberId  人员编号
     */
    ZxDangMessageDetailVo getZxDangMessageDetailVo(Long messageId, Long memberId) throws CloneNotSupportedException;


    /**
     * 发送消息
     *
     * @param memberId     发送人编号
     * @param title        消息标题
     * @param content      内容
     * @param messageType  消息类型
     * @param receiverIds  接收人
     */
    void createDangMessage(Long memberId, String title, String content,
                           int messageType, String receiverIds) throws BusinessException;


    /**
     * 撤回消息
     *
     * @param memberId  人员编号
     * @param messageId 消息编号
     */
    void revocateMessage(Long memberId, Long messageId);

    void sendDraft(Long draftId, Long memberId) throws CloneNotSupportedException;

    void sendDraftInEdit(Long draftId, String title, String content, int messageType, String receiverIds,
                         Long memberId) throws BusinessException, CloneNotSupportedException;


    /**
     * 确认消息
     */
    void confirmMessage(Long memberId, Long messageId) throws BusinessException;

    /**
     * 删除用户消息
     */
    void deleteMessage(Long memberId, Long messageId) throws CloneNotSupportedException;

    /**
     * 用户加入
     */
    void joinMember(Long memberId, Long messageId, Long joinedMemberId);

    /**
     * 搜索消息
     */
    void searchDangMessage(Long memberId, String title, FlipInfo flipInfo) throws BusinessException;
}
