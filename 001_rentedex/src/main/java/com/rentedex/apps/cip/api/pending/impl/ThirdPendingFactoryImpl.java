/*
 * Receives pending items pushed by registered third-party systems, validates them, and stores them
 * through ThirdPendingManager. It also writes integration action logs. When an item's state
 * changes, it stores the item's link data and sends the receiver a system message. Batch saves
 * skip duplicate task ids and invalid items but still save the rest, and all errors come back in
 * one CIPErrorMessage. Query methods mostly pass through to ThirdPendingManager, some after
 * turning an app code into a register id. updatePendingState uses registerManager,
 * thirdPendingManager, cipMessageExtendDao and userMessageManager, so each must be injected
 * through its setter first.
 */
package com.rentedex.apps.cip.api.pending.impl;

import com.rentedex.apps.cip.api.pending.ThirdPendingFactory;
import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogRecodeTypeEnum;
import com.rentedex.apps.cip.base.manager.impl.CIPActionLogFactory;
import com.rentedex.apps.cip.base.vo.LogMessage;
import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.enums.GetModeEnum;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.manager.ThirdPendingManager;
import com.rentedex.apps.cip.messageandpending.dao.CIPMessageExtendDao;
import com.rentedex.apps.cip.messageandpending.po.CIPMessageExtendPO;
import com.rentedex.apps.cip.messageandpending.util.PendingUtil;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.cip.vo.ThirdPendingVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThirdPendingFactoryImpl implements ThirdPendingFactory {
    private static final Log log = LogFactory.getLog(ThirdPendingFactoryImpl.class);
    private ThirdPendingManager thirdPendingManager;
    private RegisterManager registerManager;
    private UserMessageManager userMessageManager;
    // 系统消息网页(M~3栏目)
    private static final String MESSAGE_URL_KEY = "message.link.cip.message.url";
    /**
     * Stores the url extension row that updatePendingState writes before sending its message.
     */
    private CIPMessageExtendDao cipMessageExtendDao;


    /**
     * 批量保存或更新待办
     *
     * @param registerCodeGlobe
     * @param voList
     * @return
     * @throws BusinessException
     */
    @Override
    public CIPErrorMessage saveOrUpdateThirdPendings(String registerCodeGlobe, List<ThirdPendingVO> voList) throws BusinessException {
        // Items are checked in input order. Example: task ids A, A, B where B fails
        // PendingUtil.checkPending. This gives realList [A], errors for the second A and for B,
        // and a summary log of 3 received and 1 accepted.
        CIPErrorMessage error = new CIPErrorMessage();
        // 检查数据合法性，系统代码
        List<ThirdPendingVO> realList = new ArrayList<ThirdPendingVO>();
        Map<String, String> duplicateCheck = new HashMap<String, String>();
        int len = voList.size();
        String registerName = "";
        //首先根据全局注册编码获取系统名称
        registerName = this.getRegisterName(registerCodeGlobe, registerName);
        for (int i = 0; i < len; i++) {
            ThirdPendingVO pv = voList.get(i);
            // Only the first occurrence of a task id is validated; later ones are reported as
            // duplicates and left out of realList.
            if (duplicateCheck.get(pv.getTaskId()) != null) {
                error.addErrorMsg(CIPErrorMessage.MessageStatus.pendingDataErr, "\u5b58\u5728\u91cd\u590d\u6570\u636e\uff1a" + pv.getTaskId());
            } else {
                duplicateCheck.put(pv.getTaskId(), pv.getTaskId());
                if (Strings.isBlank(registerName)) //获取registerName
                {
                    //从每条待办的注册编码获取registerName
                    registerName = this.getRegisterName(pv.getRegisterCode(), registerName);
                }
                // 检查数据合法性，系统代码
                CIPErrorMessage msg = PendingUtil.checkPending(registerCodeGlobe, pv, GetModeEnum.PUSH);
                if (!msg.isSuccess()) {
                    error.addAllErrorMsg(msg.getErrorMsgs());
                } else {
                    realList.add(pv);
                }
            }
        }
        // Clearing the map has no effect on later steps, because it is local to this call.
        duplicateCheck.clear();
        // save log        
        LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10007", registerName);
        // The error-detail log is written only when some item was rejected, while the summary log
        // below is written on every call.
        if (!error.isSuccess()) {
            LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10017", error.toString());
            CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage, Long.valueOf(-1), null, null);
        }
        LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10016", String.valueOf(voList.size()), String.valueOf(realList.size()));
        CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage, Long.valueOf(-1), null, null);
        // Accepted items are saved even when others were rejected, so callers must read the
        // returned errors to see a partial success. A false result from the manager adds one more
        // error.
        if (!thirdPendingManager.saveOrUpdatePendingsInfoByTaskId(realList)) {
            error.addErrorMsg(CIPErrorMessage.MessageStatus.pendingDataErr, "\u6570\u636e\u4fdd\u5b58\u9519\u8bef");
        }

        return error;
    }

    /**
     * Returns the given registerName unchanged when the code is blank or unknown, so an earlier
     * name is kept across chained calls.
     */
    private String getRegisterName(String registerCodeGlobe, String registerName) throws BusinessException {
        if (Strings.isNotBlank(registerCodeGlobe)) {
            RegisterPO po = registerManager.getRegisterIdByCode(registerCodeGlobe);
            if (null != po) {
                registerName = po.getAppName();
            }
        }
        return registerName;
    }


    /**
     * 保存或更新单条待办
     *
     * @param pendingVO
     * @return
     * @throws BusinessException
     */
    @Override
    public CIPErrorMessage saveOrUpdateThirdPending(ThirdPendingVO pendingVO) throws BusinessException {
        // 验证参数合法性
        CIPErrorMessage error = PendingUtil.checkPending(pendingVO.getRegisterCode(), pendingVO, GetModeEnum.PUSH);
        // Invalid input returns before anything is saved.
        if (!error.isSuccess()) {
            return error;
        }
        if (!thirdPendingManager.saveOrupdatePendingInfByTaskId(pendingVO)) {
            error.addErrorMsg(CIPErrorMessage.MessageStatus.pendingDataErr);
        }

        return error;
    }


    /**
     * 获取第三方待办
     *
     * @param info
     * @param appid
     * @param memberid
     * @return
     * @throws BusinessException
     */
    public FlipInfo getThirdpartyPending4M3(FlipInfo info, String appid, Long memberid) throws BusinessException {
        // A blank appid queries with a null register id. A non-blank appid that matches no
        // registration throws instead.
        if (StringUtils.isNotBlank(appid)) {
            RegisterPO register = registerManager.getRegisterIdByCode(appid);
            if (register == null) {
                throw new BusinessException(appid + "\u7f16\u7801\u5bf9\u5e94\u7cfb\u7edf\u6ce8\u518c\u4fe1\u606f\u4e0d\u5b58\u5728");
            }
            return thirdPendingManager.findPendingsByRegisterIdAndReceiverId(register.getId(), memberid, info);
        } else {
            return thirdPendingManager.findPendingsByRegisterIdAndReceiverId(null, memberid, info);
        }

    }


    /**
     * 更新 第三方待办 和 已办
     *
     * @param registerCode
     * @param taskId
     * @param state
     * @param subState
     * @return
     * @throws BusinessException
     */
    @Override
    public CIPErrorMessage updatePendingState(String registerCode, String taskId, int state, int subState) throws BusinessException {
        // Validation errors here skip the update below. They also make the method log and
        // return before any message is sent.
        CIPErrorMessage error = PendingUtil.checkUpdatePending(registerCode, taskId, state, subState);
        // The registration is looked up even when validation failed, because its app name labels
        // the failure log below.
        RegisterPO register = registerManager.getRegisterIdByCode(registerCode);
        if (register == null) {
            error.addErrorMsg(CIPErrorMessage.MessageStatus.pendingDataErr, "\u7cfb\u7edf\u6ce8\u518c\u7f16\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return error;
        }

        // A false result from the manager also becomes an error, which sends the call into the
        // logging branch that returns early.
        if (error.isSuccess() && !thirdPendingManager.updatePendingState(register == null ? -1L : register.getId().longValue(), taskId, state, subState)) {
            error.addErrorMsg(CIPErrorMessage.MessageStatus.pendingDataErr, "\u672a\u627e\u5230\u66f4\u65b0\u7684\u5f85\u529e\u6570\u636e\uff0c\u68c0\u67e5\u4f20\u9012\u53c2\u6570\uff01");
        }
        // The item is read after the update, so the sender name, links, title and receiver used
        // below come from the stored record.
        ThirdPendingPO thirdPending = thirdPendingManager.findPending(register != null ? register.getId().longValue() : -1L, taskId);
        // save log
        if (!error.isSuccess()) {
            LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10001", register.getAppName());
            LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10018", error.toString());
            CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage, Long.valueOf(-1), thirdPending != null ? thirdPending.getSenderName() : "", null);

            return error;
        }
        //插入url信息，构造PO对象
        List<CIPMessageExtendPO> messageExtendList = new ArrayList<CIPMessageExtendPO>();
        // The extension row is keyed by task id and by registerCode parsed as a Long. The message
        // call below parses it as an Integer, so this path needs a numeric code.
        messageExtendList.add(
                new CIPMessageExtendPO(taskId, Long.valueOf(registerCode),
                        thirdPending.getH5url(), thirdPending.getUrl(), thirdPending.getAppParam(), thirdPending.getContent())
        );
        cipMessageExtendDao.saveAll(messageExtendList);
        // The message goes only to the single receiver of the stored item.
        Collection<Long> receiverIds = new HashSet<Long>();
        receiverIds.add(thirdPending.getReceiverId());

        Collection<MessageReceiver> receivers = null;
        // 系统消息参数：系统名称、待办标题、处理状态
        MessageContent c = MessageContent.get("cip.thirdParty.messageSystem.processed", new Object[]{register.getAppName(), thirdPending.getTitle(), subState});
        // 最后一个链接参数标识是否可在M3中打开
        receivers = MessageReceiver.get(null, receiverIds, MESSAGE_URL_KEY, Constants.LinkOpenType.href, new Object[]{taskId, taskId, registerCode, registerCode, CIPUtil.isCanM3Open(thirdPending, register)});
        // The source id passed here is the register code converted to an int, and the sender is
        // the item's receiver id.
        userMessageManager.sendSystemMessage(c, Integer.valueOf(registerCode).intValue(), thirdPending.getReceiverId().longValue(), receivers, new Object[0]);
        return error;
    }


    public void setRegisterManager(RegisterManager registerManager) {
        this.registerManager = registerManager;
    }

    /**
     * 根据条件查询待办
     *
     * @param condition
     * @param value
     * @param fi
     * @return
     * @throws BusinessException
     */
    public FlipInfo findPendingByConfition(String condition, Object value, FlipInfo fi) throws BusinessException {
        return thirdPendingManager.findPendingByConfition(condition, value, fi);
    }

    /**
     * The map overload passes several named conditions at once instead of one condition and value.
     */
    public FlipInfo findPendingByConfition(Map<String, String> condition, FlipInfo fi) throws BusinessException {
        return thirdPendingManager.findPendingByConfition(condition, fi);
    }

    /**
     * 设置 第三方待办manager
     *
     * @param thirdPendingManager
     */
    public void setThirdPendingManager(ThirdPendingManager thirdPendingManager) {
        this.thirdPendingManager = thirdPendingManager;
    }

    /**
     * 获取 系统消息manager
     *
     * @return
     */
    public UserMessageManager getUserMessageManager() {
        return userMessageManager;
    }

    /**
     * 设置消息manager
     *
     * @param userMessageManager
     */
    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    /**
     * 获取第三方已办
     *
     * @param info
     * @param appid
     * @param memberid
     * @return
     * @throws BusinessException
     */
    public FlipInfo getThirdpartyDonePending4M3(FlipInfo info, String appid, Long memberid) throws BusinessException {
        // A null info is replaced, so callers always get a FlipInfo back. An unknown appid returns
        // it without setting any data.
        if (info == null) {
            info = new FlipInfo();
        }
        RegisterPO register = registerManager.getRegisterIdByCode(appid);
        if (register != null) {
            info.setData(thirdPendingManager.findHasPending(register.getId(), memberid, info));
        }
        return info;
    }

    /**
     * 获取注册系统的待办数
     *
     * @param registerId
     * @param receiverId
     * @return
     * @throws BusinessException
     */
    public Integer findPendingsCount(String registerId, Long receiverId) throws BusinessException {
        return thirdPendingManager.findPendingsCount(registerId, receiverId);
    }

    /**
     * 人员以及系统是否有效的校验，如果被禁用返回false
     *
     * @param appCode
     * @param memberId
     * @return
     * @throws BusinessException
     */
    public Boolean checkPendingAcl(String appCode, Long memberId) throws BusinessException {
        // Returns false when the user or the system is disabled, as decided by
        // ThirdPendingManager.
        return thirdPendingManager.checkPendingAcl(appCode, memberId);

    }

    /**
     * 设置cipMessageExtendDao
     *
     * @param cipMessageExtendDao
     */
    public void setCipMessageExtendDao(CIPMessageExtendDao cipMessageExtendDao) {
        this.cipMessageExtendDao = cipMessageExtendDao;
    }
}
