/*
 * Template for pulling one member's third-party pending items. startPull checks the subclass's
 * register code, loads the registered system from cache, finds the member's bound third-party user
 * ID and calls the subclass's pull with that ID and the system's app code. callBack then validates
 * and converts each item, and either logs the collected errors or hands the converted list to the
 * pull manager and logs counts. The user mapper and register manager come lazily from the
 * application context into static fields shared by all subclasses. The pull manager is injected
 * per instance, so its setter must run before callBack reaches an error-free batch.
 */
package com.rentedex.apps.cip.api.pending;

import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogRecodeTypeEnum;
import com.rentedex.apps.cip.base.manager.impl.CIPActionLogFactory;
import com.rentedex.apps.cip.base.vo.LogMessage;
import com.rentedex.apps.cip.binding.manager.ThirdpartyUserMapperManager;
import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.enums.GetModeEnum;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.messageandpending.pending.pull.manager.ThirdPendingMemberPullManager;
import com.rentedex.apps.cip.messageandpending.util.PendingUtil;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.cip.vo.ThirdPendingVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * <ul>
 * 第三方待办拉取接口，
 * <li>在startPull方法中，步骤如下：
 * <li>首先通过getRegisterCode获取第三方系统编码，若为空，则结束执行。
 * <li>根据注册系统和人员获取绑定的第三方用户ID。
 * <li>通过pull方法获得第三方待办，校验后交由待办拉取管理器处理并记录日志。
 * </ul>
 */
public abstract class ThirdpartyPendingPullProvider {
    private static final Log LOG = CtpLogFactory.getLog(ThirdpartyPendingPullProvider.class);

    private static ThirdpartyUserMapperManager mapper = null;

    private static RegisterManager registerManager = null;

    /**
     * Per-instance and set only through its setter; callBack calls it only when no item produced
     * an error.
     */
    private ThirdPendingMemberPullManager thirdPendingMemberPullManager;

    /**
     * 具体拉取待办实现
     * @param thirdpartyUserId 第三方用户ID
     * @param systemCode 系统编码
     * @param serviceURL 用户可选的服务器路径
     * @return 待办实体集合
     */
    protected abstract List<ThirdPendingVO> pull(String thirdpartyUserId, String systemCode, String... serviceURL);

    /**
     * 回调接口,用于第三方编写获得code的代码
     * @return 第三方消息系统编码
     */
    public abstract String getRegisterCode();

    /**
     * 开始拉取待办
     * @param registerID 注册系统ID
     * @param memberID 用户ID
     * @param serviceURL 用户可选的服务器路径
     */
    public void startPull(Long registerID, Long memberID, String... serviceURL) {
        if (StringUtils.isBlank(getRegisterCode())) {
            LOG.warn("警告：ThirdpartyPendingPullProvider返回注册系统编码为空");
            return;
        }

        try {
            if (mapper == null) {
                mapper = (ThirdpartyUserMapperManager) AppContext.getBean("thirdpartyUserMapperManager");
            }

            if (registerManager == null) {
                registerManager = (RegisterManager) AppContext.getBean("registerManager");
            }
            // An unknown register ID ends the pull without any log entry.
            RegisterPO regiser = registerManager.getRegisterByCache(registerID);
            if (null == regiser) {
                return;
            }
            // 获取第三方用户ID
            String thirdUerId = mapper.findThirdUserID(registerID, memberID);

            // A member with no bound third-party user is logged with the member ID and skipped.
            if (StringUtils.isBlank(thirdUerId)) {
                LOG.warn("警告：当前人无用户绑定" + memberID);
                return;
            }

            long start = System.currentTimeMillis();
            // The system's app code, not getRegisterCode(), is passed to pull as the system code.
            List<ThirdPendingVO> pendingList = pull(thirdUerId, String.valueOf(regiser.getAppCode()), serviceURL);
            callBack(pendingList, registerID, memberID);
            if (LOG.isDebugEnabled()) {
                LOG.debug("取出所有待办：" + (System.currentTimeMillis() - start) + "MS");
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    private void callBack(List<ThirdPendingVO> pendingList, Long registerID, Long memberID) {
        try {
            // Null ends silently. An empty list continues: availableList stays null, msg has no
            // errors, so transPendingPull receives null and the log shows 0 pulled and ""
            // accepted.
            if (pendingList == null) {
                return;
            }
            // Read from the cache a second time, relying on the register found in startPull still
            // being there.
            RegisterPO po = registerManager.getRegisterByCache(registerID);
            String thirdPartyName = po.getAppName();
            List<ThirdPendingPO> availableList = null;
            CIPErrorMessage msg = new CIPErrorMessage();
            String registerCode = String.valueOf(po.getAppCode());

            // 检查待办
            for (ThirdPendingVO thirdPendingVO : pendingList) {
                // Each item is checked on its own, and failures are collected in msg rather than
                // stopping the loop.
                CIPErrorMessage m = PendingUtil.checkPending(registerCode, thirdPendingVO, GetModeEnum.PULL, memberID);
                if (m.isSuccess()) {
                    try {
                        if (null == availableList) {
                            availableList = new ArrayList<ThirdPendingPO>();
                        }
                        if (Strings.isBlank(thirdPendingVO.getRegisterCode())) {
                            thirdPendingVO.setRegisterCode(registerCode);
                        }
                        availableList.add(PendingUtil.changePending(thirdPendingVO));
                    } catch (Exception e) {
                        msg.addErrorMsg(CIPErrorMessage.MessageStatus.userBindingNoneBindingError, e.getMessage());
                    }

                } else {
                    msg.addAllErrorMsg(m.getErrorMsgs());
                }
            }

            LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10004", thirdPartyName);

            // A single error anywhere discards the whole batch: with 10 items and 1 failure,
            // nothing reaches transPendingPull and only the error log is written.
            if (!msg.isSuccess()) {
                List<CIPErrorMessage.ErrorMessage> errorList = msg.getErrorMsgs();
                for (CIPErrorMessage.ErrorMessage errorMessage : errorList) {
                    LOG.warn("待办拉取模式下错误返回：" + errorMessage.getErrorCode() + " " + errorMessage.getErrorType() + " " + errorMessage.getErrorDetail());
                }
                LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10008", msg.toString());
                CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage, memberID, null, null);
            } else {
                thirdPendingMemberPullManager.transPendingPull(availableList, registerID, memberID);
                // The success record carries the number of items pulled and the number accepted.
                LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10007", String.valueOf(pendingList.size()),
                        String.valueOf(availableList != null ? availableList.size() : ""));
                CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage, memberID, null, null);
            }

        } catch (BusinessException e) {
            // Only BusinessException is caught here; runtime exceptions rise to startPull, which
            // logs them.
            LOG.error(e.getMessage(), e);
        }
    }

    public void setThirdPendingMemberPullManager(ThirdPendingMemberPullManager thirdPendingMemberPullManager) {
        this.thirdPendingMemberPullManager = thirdPendingMemberPullManager;
    }
}
