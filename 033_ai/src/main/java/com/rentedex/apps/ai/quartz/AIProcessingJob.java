/*
 * Scheduled job that, on the cluster's main node only, gathers every valid member who has switched
 * on the per-member setting enable_ai_processing. It hands the whole set to listeners in one
 * AIDealEvent. The members are found by walking each account's members through OrgManager, and the
 * setting is read through CustomizeManager. Both managers are injected by their setters and must
 * be set before execute runs.
 */
package com.rentedex.apps.ai.quartz;

import com.rentedex.apps.ai.event.AIDealEvent;
import com.rentedex.apps.ai.util.PendingSortUtil;
import com.rentedex.ctp.common.customize.manager.CustomizeManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

public class AIProcessingJob implements QuartzJob {

    private static Log logger = CtpLogFactory.getLog(AIProcessingJob.class);

    private OrgManager orgManager;
    private CustomizeManager customizeManager;

    public void setCustomizeManager(CustomizeManager customizeManager) {
        this.customizeManager = customizeManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }


    @Override
    public void execute(Map<String, String> map) {
        // Other nodes return at once, so the event is fired once per run and not once per node.
        if(!PendingSortUtil.isClusterMain()){
            return;
        }
        try {
            logger.info("**********开始执行智能处理定时任务，time=" + Datetimes.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            Set<Long> idSet = this.getMemberSet();
            // With no opted-in members no event is fired at all, so listeners never see an empty
            // set.
            if(!idSet.isEmpty()) {
                AIDealEvent event = new AIDealEvent(this);
                event.setMemberIdSet(idSet);
                EventDispatcher.fireEvent(event);
            }
        } catch (BusinessException e) {
            logger.error("定时执行智能处理逻辑出现异常：",e);
        }
    }

    /**
     * Checks each member of each account and keeps the valid ones whose setting reads exactly
     * "true". The result is a HashSet, so a member listed under more than one account is counted
     * once. A BusinessException from either manager aborts the whole walk, and execute then only
     * logs it.
     */
    private Set<Long> getMemberSet() throws BusinessException {
        Set<Long> idSet = new HashSet<Long>();
        List<V3xOrgAccount> allAccount = orgManager.getAllAccounts();
        for(V3xOrgAccount account : allAccount){
            List<V3xOrgMember> memberList = orgManager.getAllMembers(account.getId());
            for(V3xOrgMember member : memberList){
                if(member.isValid()){
                    Long memberId = member.getId();
                    // 人员判断开关的自定义项
                    String enableAIProcessing = customizeManager.getCustomizeValue(memberId,"enable_ai_processing");
                    // Comparing from the literal is null-safe: a member with no stored setting
                    // gets null here and is skipped.
                    if("true".equals(enableAIProcessing)) {
                        idSet.add(memberId);
                    }
                }
            }
        }
        return idSet;
    }
}
