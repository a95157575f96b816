/*
 * Scheduled job that messages a vehicle's driver and managers when a vehicle departure or return
 * for an application is overdue. execute reads "type" and "applyId" from the job parameters, loads
 * the application and then the vehicle it names, collects recipient member ids and sends one
 * system message through the injected UserMessageManager. The four collaborators arrive through
 * the setters and are needed before execute runs.
 */
package com.rentedex.apps.office.util;

import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.dao.AutoDriverDao;
import com.rentedex.apps.office.dao.AutoInfoDao;
import com.rentedex.apps.office.manager.AutoApplyManager;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.DateUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 出车、还车超时提醒，给司机和车辆管理员发送消息
 */
public class AutoUseTimeOutQuartz implements QuartzJob {

    private Log log = LogFactory.getLog(AutoUseTimeOutQuartz.class);

    /**
     * Link key attached to each receiver. It is opened with linkOpenType, and its parameters are
     * the application id and two flag strings.
     */
    private static final String msgKeyNode = "message.link.office.autoN.view";

    private static final Constants.LinkOpenType linkOpenType = Constants.LinkOpenType.open;

    private UserMessageManager userMessageManager;

    private AutoInfoDao autoInfoDao;

    private AutoApplyManager autoApplyManager;

    private AutoDriverDao autoDriverDao;

    @Override
    public void execute(Map<String, String> paramMap) {
        try {
            String msgKey = "office.auto.message.autoUseTimeOut.4driver2admin.js";
            OfficeMessageEnum messgeEnum = OfficeMessageEnum.Auto_Chuche;
            // Only the exact name of Auto_Huanche selects the return-overdue text and enum. Any
            // other or missing type falls back to the departure-overdue text.
            if(OfficeMessageEnum.Auto_Huanche.name().equals(paramMap.get("type"))) {
                msgKey = "office.auto.message.autoReminedTimeOut.4driver2admin.js";
                messgeEnum = OfficeMessageEnum.Auto_Huanche;
            }
                
            AutoApplyPO apply = autoApplyManager.getById(TypeCastUtil.toLong(paramMap.get("applyId")));
            // The vehicle is loaded by the id stored on the application; if no vehicle is found,
            // no message is sent.
            AutoInfoPO info = autoInfoDao.getById(TypeCastUtil.toLong(apply.getApplyAutoId()));
            if(info != null) {
                // A set is used so a driver who is also a vehicle manager receives one message.
                Set<Long> receiverIds = new HashSet<Long>();
                // The driver is added only when the application's driver maps to a system member
                // id.
                Long driverMemberId = autoDriverDao.getSystemDriverMemberId(apply.getApplyDriver());
                if(driverMemberId != null)
                    receiverIds.add(driverMemberId);
                receiverIds.addAll(info.getAutoManagerList());
                if(!receiverIds.isEmpty()) {
                    // Message arguments in order: applicant's display name, vehicle number,
                    // formatted planned departure time, and the route text from parseDep2Des. The
                    // message key's text fills its placeholders from these.
                    Object[] msgContents = new Object[] { Functions.showMemberName(apply.getApplyUser()),
                        info.getAutoNum(), DateUtil.formatDateTime(apply.getApplyOuttime()), apply.parseDep2Des()};
                    MessageContent cont = MessageContent.get(msgKey, msgContents);

                    Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds,
                        msgKeyNode, linkOpenType, new Object[] { apply.getId(), "false", "true"});
                    // The message is sent as the system admin under the office application
                    // category, with the enum key as an extra parameter.
                    userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office,
                        OrgConstants.SYSTEM_ADMIN_ID, receivers,new Object[]{messgeEnum.key()});
                }
            }
        }
        catch (Exception e) {
            // Any exception from the lookups or the send is logged and swallowed, so the scheduler
            // never sees a failure from this job.
            log.error("send message failed", e);
        }
    }

    /**************************** Spring注入 ****************************/
    /**
     * userMessageManager
     */
    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    /**
     * autoInfoDao
     */
    public void setAutoInfoDao(AutoInfoDao autoInfoDao) {
        this.autoInfoDao = autoInfoDao;
    }

    /**
     * autoApplyManager
     * 
     * @param autoApplyManager
     */
    public void setAutoApplyManager(AutoApplyManager autoApplyManager) {
        this.autoApplyManager = autoApplyManager;
    }

    /**
     * autoDriverDao
     */
    public void setAutoDriverDao(AutoDriverDao autoDriverDao) {
        this.autoDriverDao = autoDriverDao;
    }
}
