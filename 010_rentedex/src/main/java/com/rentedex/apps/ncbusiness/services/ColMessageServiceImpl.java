/*
 * Sends step-back notifications for a collaboration affair, and finds which agent may start a
 * collaboration on a member's behalf. stepBackMessage first narrows the tracked affairs with
 * getTrackAffairExcludePart. It then fills a set of direct receivers and a separate list of
 * agents, using one shared set of member ids so a member already picked up is not added again by a
 * later step. Senders, affair owners, supervisors and pushed members are gathered in that order.
 * Each group then gets one system message through the injected UserMessageManager, worded
 * differently depending on whether the current user owns the affair or acts for its owner. isAgent
 * is independent of that flow: it scans the member's agent models for one active on the given date
 * that covers free or template collaboration.
 */
package com.rentedex.apps.ncbusiness.services;

import com.rentedex.apps.agent.bo.AgentDetailModel;
import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.collaboration.enums.ColOpenFrom;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.util.WFComponentUtil;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseDetail;
import com.rentedex.ctp.common.po.supervise.CtpSupervisor;
import com.rentedex.ctp.common.supervise.manager.SuperviseManager;
import com.rentedex.ctp.common.track.enums.TrackEnum;
import com.rentedex.ctp.common.track.manager.CtpTrackMemberManager;
import com.rentedex.ctp.common.po.track.CtpTrackMember;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.common.usermessage.UserMessageUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ColMessageServiceImpl implements ColMessageService {
    private static Log LOGGER= LogFactory.getLog(ColMessageServiceImpl.class);
    /**
     * The three collaborators below are injected through the setters at the end of the class and
     * are used without null checks, so stepBackMessage needs all of them set; a missing one ends
     * in the catch block and returns false.
     */
    private UserMessageManager userMessageManager;
    private CtpTrackMemberManager trackManager;
    private OrgManager orgManager;

    /**
     * Returns true once every message has been handed to the message manager. Returns false when
     * there is no current user, or when any exception is thrown; the exception is logged and
     * swallowed. The caller's list is filtered in place by getTrackAffairExcludePart, so affairs
     * dropped there are also gone from the list the caller passed in.
     */
    @Override
    public Boolean stepBackMessage( List<CtpAffair> allTrackAffairLists, CtpAffair affair, Long summaryId, Comment signOpinion, boolean traceFlag){
        try {
            // The summary's track member rows feed the filter on the next line, which is keyed on
            // the affair owner's id, not the current user's.
            List<CtpTrackMember> trackMembers = this.trackManager.getTrackMembers(summaryId, null);
            allTrackAffairLists = this.getTrackAffairExcludePart(allTrackAffairLists, trackMembers, affair.getMemberId());
            // This level goes as the trailing parameter of every send below, separate from
            // affair.getImportantLevel(), which is set on the message content itself.
            Integer importantLevel = WFComponentUtil.getImportantLevel(affair);
            User user = AppContext.getCurrentUser();
            Long userId = null;
            String userName = null;
            if(user != null) {
                userId = user.getId();
                userName = user.getName();
            }
            // With no current user id nothing is sent. This check also guarantees user is non-null
            // for the pushed-member loop further down.
            if(userId == null){
                return false;
            }
            // The forwarding member is stored as a string id and parsed as a long, so a
            // non-numeric value throws and the method returns false. The flag and the name travel
            // together as the third and fourth message parameters, with flag 0 and a null name
            // when nothing was forwarded.
            String forwardMemberId = affair.getForwardMember();
            int forwardMemberFlag = 0;
            String forwardMember = null;
            if(Strings.isNotBlank(forwardMemberId)){
                forwardMember = orgManager.getMemberById(Long.parseLong(forwardMemberId)).getName();
                forwardMemberFlag = 1;
            }

            // receivers holds members notified directly, while receivers1 holds agents, whose
            // message gets an extra col.agent part.
            Set<MessageReceiver> receivers = new HashSet<MessageReceiver>();
            List<MessageReceiver> receivers1 = new ArrayList<MessageReceiver>();

            // Member ids already given a receiver. The adds below consult this set, so the first
            // step that adds a member decides which link that member gets.
            Set<Long> filterMember = new HashSet<Long>();

            // Only the first affair in list order that is in wait-send or sent state contributes,
            // because both branches break. Its sender gets a link to that affair, a wait-send link
            // or a done-detail link, carrying the opinion id. A deleted affair belonging to the
            // current user is skipped.
            for(CtpAffair waitOrSentAffair : allTrackAffairLists){
                if(userId.equals(waitOrSentAffair.getMemberId())&&waitOrSentAffair.isDelete()){
                    continue;
                }
                if(waitOrSentAffair.getState() == StateEnum.col_waitSend.key() && !filterMember.contains(waitOrSentAffair.getSenderId())){
                    receivers.add(new MessageReceiver(waitOrSentAffair.getId(), waitOrSentAffair.getSenderId(), "message.link.col.waiSend", new Object[] { waitOrSentAffair.getId().toString(), signOpinion.getId() }));
                    filterMember.add(waitOrSentAffair.getSenderId());
                    break;
                }
                if(waitOrSentAffair.getState() == StateEnum.col_sent.key() && !filterMember.contains(waitOrSentAffair.getSenderId())){
                    receivers.add(new MessageReceiver(waitOrSentAffair.getId(), waitOrSentAffair.getSenderId(), "message.link.col.done.detail", new Object[] { waitOrSentAffair.getId().toString(), signOpinion.getId() }));
                    filterMember.add(waitOrSentAffair.getSenderId());
                    break;
                }
            }

            Map<Long,Long> affairMap = new HashMap<>();
            Set<Long> pendingMembers = affairMap.keySet();
            for(Long pendingForm : pendingMembers){
                if(userId.equals(pendingForm)){
                    continue;
                }
                Long affId = affairMap.get(pendingForm);
                if(!filterMember.contains(pendingForm)) {
                    receivers.add(new MessageReceiver(affId, pendingForm, "message.link.col.pending", new Object[] { affId.toString(), signOpinion.getId() }));
                    filterMember.add(pendingForm);
                }
                //处理代理人接收消息
                Long agentId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.collaboration.key(), pendingForm);
                if(agentId != null && !filterMember.contains(agentId) && !userId.equals(agentId)) {
                    receivers1.add(new MessageReceiver(affId, agentId, "message.link.col.pending", new Object[] { affId, signOpinion.getId() }));
                    filterMember.add(agentId);
                }
            }

            // Each affair owner other than the current user who is not yet in filterMember gets a
            // plain receiver with no link type. The owner's collaboration agent is checked even
            // when the owner was already added. If the agent exists, is not yet added and is not
            // the current user, it goes into the agent list.
            for(CtpAffair _affair : allTrackAffairLists){
                if(userId.equals(_affair.getMemberId())&&_affair.isDelete()){
                    continue;
                }
                if(!filterMember.contains(_affair.getMemberId()) && !userId.equals(_affair.getMemberId())){
                    receivers.add(new MessageReceiver(_affair.getId(), _affair.getMemberId()));
                    filterMember.add(_affair.getMemberId());
                }
                Long agentId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.collaboration.key(), _affair.getMemberId());
                if(agentId != null && !filterMember.contains(agentId) && !userId.equals(agentId)){
                    receivers1.add(new MessageReceiver(_affair.getId(), agentId));
                    filterMember.add(agentId);
                }
            }

            Map<Long,Long> allStepBackAffectAffairMap = new HashMap<>();
            Set<Long> allStepBackAffectFromMembers = allStepBackAffectAffairMap.keySet();
            for(Long stepBackFrom : allStepBackAffectFromMembers){
                if(userId.equals(stepBackFrom)){
                    continue;
                }
                if(!filterMember.contains(stepBackFrom) && !userId.equals(stepBackFrom)){
                    Long affairId = allStepBackAffectAffairMap.get(stepBackFrom);
                    receivers.add(new MessageReceiver(affairId, stepBackFrom));
                    filterMember.add(stepBackFrom);
                    Long agentId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.collaboration.key(), stepBackFrom);
                    if(agentId != null && !filterMember.contains(stepBackFrom) && !userId.equals(agentId)){
                        receivers1.add(new MessageReceiver(affairId, agentId));
                        filterMember.add(agentId);
                    }
                }
            }

            //追加消息给督办人
            SuperviseManager superviseManager = (SuperviseManager) AppContext.getBean("superviseManager");
            CtpSuperviseDetail superviseDetail = superviseManager.getSupervise(summaryId);
            if(superviseDetail!=null){
                List<CtpSupervisor> colSupervisorSet=superviseManager.getSupervisors(superviseDetail.getId());

                for (CtpSupervisor colSupervisor : colSupervisorSet) {
                    Long colSupervisMemberId = colSupervisor.getSupervisorId();
                    if(!filterMember.contains(colSupervisMemberId)){
                        receivers.add(new MessageReceiver(affair.getId(), colSupervisMemberId, "message.link.col.supervise", new Object[] { summaryId }));
                        filterMember.add(colSupervisMemberId);
                    }
                }
            }
            // Each entry is a pair: index 0 is the affair id used as both reference and link
            // parameter, and index 1 is the member id. The current user and members already added
            // are skipped.
            List<Long[]> pushMemberIds= signOpinion.getPushMessageToMembersList();
            for(Long[] push : pushMemberIds){
                if(user.getId().equals(push[1])||filterMember.contains(push[1])){
                    continue;
                }
                receivers.add(new MessageReceiver(push[0], push[1], "message.link.col.done.detail", new Object[] { push[0], signOpinion.getId() }));
                filterMember.add(push[1]);

            }




            /***********0=暗批，-1=无文本意见，1=有文本意见****/
            int opinionType = Strings.isTrue(signOpinion.isHidden()) ? 0 : (Strings.isBlank(signOpinion.getContent()) ? -1 : 1);

            //1表示只有附件，2表示附件加文本意见，-1表示无附件或暗批意见
            int opinionAtt = (!"[]".equals(signOpinion.getRelateInfo()) && opinionType != 0) ? (Strings.isBlank(signOpinion.getContent())? 1: 2) : -1;
            // Worked example: the opinion is not hidden, relateInfo is anything other than "[]",
            // and the content is "ok". Then opinionType is 1, opinionAtt is 2 and deviation is -4.
            // For a hidden opinion, opinionType is 0, so opinionAtt is -1 and deviation is 0
            // whatever is attached.
            int deviation = (opinionAtt == 2) ? -4 : 0;
            // The shaped opinion text goes into the message as the fifth parameter, while the raw
            // content still goes as the eighth.
            String opinionContent = UserMessageUtil.getComment4Message(signOpinion.getContent(), deviation);
            // When the current user is not the affair's owner, they act for that owner. The
            // message names the owner in second position and adds a col.agent.deal part with the
            // current user's name. The owner's id is passed where the other branch passes the
            // current user's id.
            if(!userId.equals(affair.getMemberId())){
                V3xOrgMember member = null;
                // The owner is looked up without a null check; an unknown id ends in the catch
                // block and returns false.
                member = orgManager.getMemberById(affair.getMemberId());
                String proxyName = member.getName();
                this.userMessageManager.sendSystemMessage(
                        new MessageContent(
                                "collaboration.message.stepBack",
                                new Object[] { affair.getSubject(), proxyName,forwardMemberFlag,forwardMember,opinionContent,opinionType,opinionAtt,signOpinion.getContent()})
                                .add("col.agent.deal", new Object[] { userName }).setImportantLevel(affair.getImportantLevel()),
                        ApplicationCategoryEnum.collaboration, affair.getMemberId(), receivers, new Object[] { importantLevel });

                // Agents get the same content plus a col.agent part. This send happens only when
                // at least one agent was collected.
                if (receivers1 != null && receivers1.size() > 0) {
                    this.userMessageManager.sendSystemMessage(
                            new MessageContent(
                                    "collaboration.message.stepBack",
                                    new Object[] { affair.getSubject(), proxyName,forwardMemberFlag,forwardMember,opinionContent,opinionType,opinionAtt,signOpinion.getContent()})
                                    .add("col.agent.deal", new Object[] { userName }).add("col.agent", new Object[] {}).setImportantLevel(affair.getImportantLevel()),
                            ApplicationCategoryEnum.collaboration, affair.getMemberId(), receivers1, new Object[] { importantLevel });
                }
            }else{
                // A receiver whose reference affair is listed in _hasTraceDataAffair and that has
                // no link type is moved to new_receivers with a trace-record link. Every other
                // receiver stays in old_receivers. The two groups are then sent separately.
                if(traceFlag){
                    List<Long> _hasTraceDataAffair = new ArrayList<Long>();//已经有跟踪记录的事项ID
                    Long aId = 0L;
                    Integer type = 0;
                    Set<MessageReceiver> old_receivers = new HashSet<MessageReceiver>();
                    Set<MessageReceiver> new_receivers = new HashSet<MessageReceiver>();
                    Iterator<MessageReceiver> it = receivers.iterator();
                    while (it.hasNext()) {
                        MessageReceiver mr = it.next();
                        if (_hasTraceDataAffair.contains(mr.getReferenceId())) {
                            if (Strings.isBlank(mr.getLinkType())) {
                                if(null!=aId){
                                    new_receivers.add(new MessageReceiver(aId, mr.getReceiverId(), "message.link.col.traceRecord", new Object[] { ColOpenFrom.stepBackRecord.name(), aId.toString(),(type+"") }));
                                }else{
                                    new_receivers.add(new MessageReceiver(mr.getReferenceId(), mr.getReceiverId(), "message.link.col.traceRecord", new Object[] { ColOpenFrom.stepBackRecord.name(), mr.getReferenceId().toString(),(type+"") }));
                                }
                                continue;
                            }
                            old_receivers.add(mr);
                        } else {
                            old_receivers.add(mr);
                        }
                    }



                    this.userMessageManager.sendSystemMessage(
                            new MessageContent(
                                    "collaboration.message.stepBack",
                                    new Object[] { affair.getSubject(), userName,forwardMemberFlag,forwardMember,opinionContent,opinionType,opinionAtt,signOpinion.getContent()})
                                    .setImportantLevel(affair.getImportantLevel()),
                            ApplicationCategoryEnum.collaboration, userId, old_receivers, new Object[] { importantLevel });
                    // The only difference from the previous send is the
                    // collaboration.summary.cancel.traceview part appended to the content.
                    this.userMessageManager.sendSystemMessage(
                            new MessageContent(
                                    "collaboration.message.stepBack",
                                    new Object[] { affair.getSubject(), userName,forwardMemberFlag,forwardMember,opinionContent,opinionType,opinionAtt,signOpinion.getContent()})
                                    .setImportantLevel(affair.getImportantLevel()).add("collaboration.summary.cancel.traceview", new Object[] {}),
                            ApplicationCategoryEnum.collaboration, userId, new_receivers, new Object[] { importantLevel });
                }else{
                    // Without tracing, all direct receivers get one message, with the current user
                    // named as the actor.
                    this.userMessageManager.sendSystemMessage(
                            new MessageContent(
                                    "collaboration.message.stepBack",
                                    new Object[] { affair.getSubject(), userName,forwardMemberFlag,forwardMember,opinionContent,opinionType,opinionAtt,signOpinion.getContent()})
                                    .setImportantLevel(affair.getImportantLevel()),
                            ApplicationCategoryEnum.collaboration, userId, receivers, new Object[] { importantLevel });
                }

                // In this branch agents get the col.agent part but no col.agent.deal part, because
                // the current user is acting for themselves.
                if (receivers1 != null && receivers1.size() > 0) {
                    this.userMessageManager.sendSystemMessage(
                            new MessageContent(
                                    "collaboration.message.stepBack",
                                    new Object[] { affair.getSubject(), userName ,forwardMemberFlag,forwardMember,opinionContent,opinionType,opinionAtt,signOpinion.getContent()})
                                    .add("col.agent", new Object[] {}).setImportantLevel(affair.getImportantLevel()),
                            ApplicationCategoryEnum.collaboration, userId, receivers1, new Object[] { importantLevel });
                }
            }
        } catch (Exception e) {
            // The sends are sequential, so messages already handed over before a failure stay sent
            // even though false is returned.
            LOGGER.error("send message failed",e);
            return false;
        }
        return true;
    }

    /**
     * Removes from trackAffairs, in place, each partially tracked affair whose track rows do not
     * include currentMemberId, and returns the same list. An affair counts as partially tracked
     * when its track value equals TrackEnum.part's ordinal or when any track row points at its id.
     * For example, if affair 7 has track rows for members 3 and 5, it stays for currentMemberId 5
     * and is removed for 9. The list must support removal through its iterator. Cost is the number
     * of affairs times the number of track rows.
     */
    private List<CtpAffair> getTrackAffairExcludePart(List<CtpAffair> trackAffairs, List<CtpTrackMember> trackMembers, Long currentMemberId) {
        Iterator<CtpAffair> it = trackAffairs.iterator();

        while(true) {
            while(it.hasNext()) {
                CtpAffair affair = it.next();
                boolean partTrack = Integer.valueOf(TrackEnum.part.ordinal()).equals(affair.getTrack());
                boolean isTrackCurrentMemebr = false;
                Iterator<CtpTrackMember> memberIterator = trackMembers.iterator();

                while(memberIterator.hasNext()) {
                    CtpTrackMember colTrackMember = memberIterator.next();
                    if (affair.getId().equals(colTrackMember.getAffairId())) {
                        partTrack = true;
                        if (colTrackMember.getTrackMemberId().equals(currentMemberId)) {
                            isTrackCurrentMemebr = true;
                        }
                    }
                }

                // Affairs with neither a part-track flag nor any track row are always kept.
                if (partTrack && !isTrackCurrentMemebr) {
                    it.remove();
                }
            }

            return trackAffairs;
        }
    }


    /**
     * Returns the agent id from the first of the member's agent models whose period strictly
     * contains date and that covers the collaboration kind. A null templateId means free
     * collaboration; any other value means template collaboration. Returns null when no model
     * matches. The bounds are exclusive: a date equal to a model's start or end date does not
     * count.
     */
    @Override
    public Long isAgent(Long templateId, Long memberId, Date date) {
        String collaborationType = "freeColl";
        if(templateId != null){
            collaborationType = "templateColl";
        }
        Long agentMemberId = null;
        //查询代理人是否可以发起协同
        List<AgentModel> agentToModels = MemberAgentBean.getInstance().getAgentModelToList(memberId);
        if(agentToModels != null && !agentToModels.isEmpty()){
            if("freeColl".equals(collaborationType)){
                for (AgentModel agentModel : agentToModels) {
                    // For free collaboration, the model only needs the collaboration permission;
                    // the first such active model wins.
                    if (date.after(agentModel.getStartDate()) && date.before(agentModel.getEndDate())) {
                        if (agentModel.isHasCol()) {
                            agentMemberId = agentModel.getAgentId();
                            break;
                        }
                    }
                }
            }else if("templateColl".equals(collaborationType)){
                for (AgentModel agentModel : agentToModels) {
                    if(!(date.after(agentModel.getStartDate()) && date.before(agentModel.getEndDate()))){
                        continue;
                    }
                    List<AgentDetailModel> details = agentModel.getAgentDetail();
                    // A template model with no details matches any template. Otherwise one
                    // detail's entity id must equal templateId. For example, with details for
                    // templates 11 and 12, templateId 12 returns this agent, while 13 moves on to
                    // the next model.
                    if(agentModel.isHasTemplate()){
                        if(Strings.isEmpty(details)){
                            agentMemberId = agentModel.getAgentId();
                            break;
                        }else{
                            //选了多个授权
                            for (AgentDetailModel detail : details) {
                                if(detail.getEntityId().equals(templateId)){
                                    agentMemberId = agentModel.getAgentId();
                                    break;
                                }
                            }
                            // The inner break only leaves the detail loop; this break stops the
                            // scan over models once an agent is found.
                            if(agentMemberId != null){
                                break;
                            }
                        }
                    }
                }
            }
        }
        return agentMemberId;
    }


    /**
     * Injection setters for the collaborators used by stepBackMessage; isAgent does not depend on
     * them.
     */
    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setTrackManager(CtpTrackMemberManager trackManager) {
        this.trackManager = trackManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
}
