package com.rentedex.apps.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.collaboration.bo.DateSharedWithWorkflowEngineThreadLocal;
import com.rentedex.apps.info.listener.InfoAppExtendManagerImpl;
import com.rentedex.apps.info.listener.InfoWorkflowEventListener;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.quartz.WorkflowNodeOvertimeInfoHandler;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.common.security.SecurityCheckParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMActor;
import net.joinwork.bpm.definition.BPMRentedexPolicy;

import org.junit.Test;

public class InfoFlowTest {

    private InfoSummary run(String policy) throws Exception {
        Launcher launcher = Started.launcher();
        User user = AppContext.getCurrentUser();
        InfoSummary summary = new InfoSummary();
        summary.setNewId();
        summary.setSubject("overtime report");
        summary.setIssuer("Earlier issuer");
        summary.setStartUserId(user.getId());
        summary.setOrgAccountId(user.getLoginAccount());
        DBAgent.saveOrUpdate(summary);
        CtpAffair affair = new CtpAffair();
        affair.setNewId();
        affair.setMemberId(user.getId());
        affair.setSubject(summary.getSubject());
        affair.setSubObjectId(55L);
        BPMRentedexPolicy nodePolicy = new BPMRentedexPolicy(policy, policy);
        BPMActivity node = new BPMActivity("4711", "node", new ArrayList<BPMActor>(), nodePolicy);
        DateSharedWithWorkflowEngineThreadLocal.clear();
        WorkflowNodeOvertimeInfoHandler handler = (WorkflowNodeOvertimeInfoHandler) launcher.getContext().getBean("workflowNodeOvertimeInfoHandler");
        handler.transSystemAutoRunCase(summary, affair, nodePolicy, node, user, null);
        assertEquals(affair.getId(), DateSharedWithWorkflowEngineThreadLocal.getFinishAffairId());
        assertEquals(InfoWorkflowEventListener.AUTOSKIP, DateSharedWithWorkflowEngineThreadLocal.getOperationType());
        assertEquals(2, DateSharedWithWorkflowEngineThreadLocal.getFinishWorkitemOpinion().get("attitude"));
        return (InfoSummary) handler.getObject(summary.getId());
    }

    @Test
    public void aNodeThatRunsByItselfIsFinishedAndASigningNodeSignsWithTheAffairsMemberFirst() throws Exception {
        InfoSummary signed = run("qianfa");
        String member = ((OrgManager) Started.launcher().getContext().getBean("orgManager")).getMemberById(AppContext.currentUserId()).getName();
        assertTrue(signed.getIssuer(), signed.getIssuer().startsWith(member) && signed.getIssuer().endsWith("Earlier issuer"));
        assertNotNull(signed.getSigningDate());
    }

    @Test
    public void anOtherNodeLeavesTheIssuerAsItWas() throws Exception {
        InfoSummary approved = run("shenpi");
        assertEquals("Earlier issuer", approved.getIssuer());
        assertNull(approved.getSigningDate());
    }

    private InfoSummary flow(String subject) throws Exception {
        InfoSummary summary = new InfoSummary();
        summary.setNewId();
        summary.setSubject(subject);
        summary.setStartUserId(AppContext.currentUserId());
        summary.setProcessId(String.valueOf(UUIDLong.longUUID()));
        DBAgent.saveOrUpdate(summary);
        return summary;
    }

    @Test
    public void theFlowReadsTheSubjectAndANodesTimesAndOvertimeOfTheInformation() throws Exception {
        Launcher launcher = Started.launcher();
        InfoSummary summary = flow("Flow report");
        CtpAffair affair = new CtpAffair();
        affair.setNewId();
        affair.setMemberId(AppContext.currentUserId());
        affair.setObjectId(summary.getId());
        affair.setActivityId(31L);
        affair.setReceiveTime(new Date(0));
        affair.setCoverTime(true);
        DBAgent.save(affair);
        String process = summary.getProcessId();
        assertEquals("Flow report", launcher.call("workFlowAppExtendManagerInfo", "getSummarySubject", process));
        assertEquals(true, launcher.call("workFlowAppExtendManagerInfo", "isOverTime", process, "31"));
        assertEquals(false, launcher.call("workFlowAppExtendManagerInfo", "isOverTime", process, "32"));
        String[] times = (String[]) launcher.call("workFlowAppExtendManagerInfo", "getNodeReceiveAndDealedTime", process, "31");
        assertEquals(Arrays.asList(Datetimes.format(new Date(0), "yyyy-MM-dd HH:mm:ss"), "", "true"), Arrays.asList(times));
        assertEquals(Arrays.asList("", "", "false"), Arrays.asList((String[]) launcher.call("workFlowAppExtendManagerInfo", "getNodeReceiveAndDealedTime", "-1", "31")));
    }

    @Test
    public void hasteningSendsTheContentToEachMemberUnderTheInformationAndNothingWithoutMembers() throws Exception {
        Launcher launcher = Started.launcher();
        InfoSummary summary = flow("Hasten report");
        InfoAppExtendManagerImpl extend = (InfoAppExtendManagerImpl) launcher.getContext().getBean("workFlowAppExtendManagerInfo");
        UserMessageManager messages = (UserMessageManager) launcher.getContext().getBean("userMessageManager");
        int before = messages.getSent().size();
        assertEquals("success", extend.hasten(summary.getProcessId(), "31", Arrays.asList(1004L, 1005L), "", "Please hurry"));
        List<String> sent = new ArrayList<String>();
        for (Object[] message : messages.getSent().subList(before, messages.getSent().size())) {
            sent.add(((MessageReceiver) message[3]).getReceiverId() + " " + message[1] + " " + ((MessageContent) message[0]).getParts().get(0));
        }
        assertEquals(Arrays.asList("1004 " + ModuleType.info.getKey() + " Please hurry", "1005 " + ModuleType.info.getKey() + " Please hurry"), sent);
        assertEquals("fail", extend.hasten(summary.getProcessId(), "31", new ArrayList<Long>(), "", "Please hurry"));
    }

    private boolean mayOpen(User user, Long info, CtpAffair affair, String openFrom) throws Exception {
        Started.launcher();
        SecurityCheckParam param = new SecurityCheckParam(ApplicationCategoryEnum.info, user, info);
        param.setAffair(affair);
        param.addExt("openFrom", openFrom);
        return SecurityCheck.isLicit(param);
    }

    @Test
    public void anInformationOpensToItsAffairsMemberToThoseWhoHaveItPendingOrDoneAndToNoOneElse() throws Exception {
        User me = AppContext.getCurrentUser();
        User other = new User();
        other.setId(me.getId() + 1);
        InfoSummary summary = flow("Access report");
        CtpAffair mine = new CtpAffair();
        mine.setNewId();
        mine.setMemberId(me.getId());
        assertTrue(mayOpen(me, summary.getId(), mine, null));
        assertFalse(mayOpen(other, summary.getId(), mine, null));
        assertTrue(mayOpen(other, summary.getId(), null, "Done"));
        assertFalse(mayOpen(other, summary.getId(), null, null));
        mine.setObjectId(summary.getId());
        mine.setApp(ApplicationCategoryEnum.info.key());
        mine.setState(StateEnum.col_pending.key());
        mine.setDelete(false);
        DBAgent.save(mine);
        assertTrue(mayOpen(me, summary.getId(), null, null));
    }
}
