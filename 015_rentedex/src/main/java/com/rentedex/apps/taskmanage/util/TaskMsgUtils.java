package com.rentedex.apps.taskmanage.util;

import com.rentedex.apps.taskmanage.enums.TaskMessageFilterKey;
import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.CommonTools;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * The system messages of the task app: to a task's members when it is created, changed, deleted,
 * fed back or commented on, and to its auditor and audit applicant while it is audited. The sender
 * never receives his own message; each message links to the task.
 */
public final class TaskMsgUtils {

    private static final Log LOG = CtpLogFactory.getLog(TaskMsgUtils.class);

    private static final String LINK_VIEW = "message.link.taskmanage.view";

    /** What a message tells; it gives the message's filter key (TaskMessageFilterKey). */
    public enum Action {
        CreateTask, CreateFeedback, RefrenceReply, AutoCreateFeedback, AutoCreateTask, AutoDeleteTask, AutoModifyTask
    }

    private TaskMsgUtils() {
    }

    /** The filter key under which a member's message list files a message of this kind. */
    public static String getMessageFilterType(Action action) {
        return TaskMessageFilterKey.valueOf(action.name()).getKeyString();
    }

    public static void sendMsg4Create(TaskInfo task, UserMessageManager userMessageManager) throws BusinessException {
        sendMsg4Create(task, userMessageManager, AppContext.getCurrentUser());
    }

    public static void sendMsg4Create(TaskInfo task, User user) throws BusinessException {
        sendMsg4Create(task, manager(), user);
    }

    private static void sendMsg4Create(TaskInfo task, UserMessageManager userMessageManager, User user) throws BusinessException {
        send(userMessageManager, MessageContent.get("taskmanage.msg.create", user.getName(), task.getSubject()),
                user.getId(), members(task), task.getId(), TaskMessageFilterKey.CreateTask);
    }

    public static void sendMsg4Update(TaskInfo task, UserMessageManager userMessageManager) throws BusinessException {
        sendMsg4Update(task, userMessageManager, AppContext.getCurrentUser());
    }

    public static void sendMsg4Update(TaskInfo task, UserMessageManager userMessageManager, User user) throws BusinessException {
        send(userMessageManager, MessageContent.get("taskmanage.msg.update", user.getName(), task.getSubject()),
                user.getId(), members(task), task.getId(), TaskMessageFilterKey.UpdateTask);
    }

    public static void sendMsg4Delete(TaskInfo task, UserMessageManager userMessageManager) throws BusinessException {
        sendMsg4Delete(task, userMessageManager, AppContext.getCurrentUser());
    }

    public static void sendMsg4Delete(TaskInfo task, UserMessageManager userMessageManager, User user) throws BusinessException {
        sendMsg4Delete(task, userMessageManager, user.getId(), user.getName());
    }

    public static void sendMsg4Delete(TaskInfo task, UserMessageManager userMessageManager, V3xOrgMember member) throws BusinessException {
        sendMsg4Delete(task, userMessageManager, member.getId(), member.getName());
    }

    private static void sendMsg4Delete(TaskInfo task, UserMessageManager userMessageManager, Long senderId, String senderName)
            throws BusinessException {
        send(userMessageManager, MessageContent.get("taskmanage.msg.delete", senderName, task.getSubject()),
                senderId, members(task), task.getId(), TaskMessageFilterKey.DeleteTask);
    }

    public static void sendMsg4SelfFeedback(String subject, TaskInfo task, TaskFeedback feedback,
            UserMessageManager userMessageManager, User user) throws BusinessException {
        sendFeedback("taskmanage.msg.feedback", subject, task, feedback, userMessageManager, user.getId(), user.getName());
    }

    public static void sendMsg4SelfFeedback(String subject, TaskInfo task, TaskFeedback feedback,
            UserMessageManager userMessageManager, V3xOrgMember member) throws BusinessException {
        sendFeedback("taskmanage.msg.feedback", subject, task, feedback, userMessageManager, member.getId(), member.getName());
    }

    public static void sendMsg4EditFeedback(String subject, TaskInfo task, TaskFeedback feedback,
            UserMessageManager userMessageManager) throws BusinessException {
        User user = AppContext.getCurrentUser();
        sendFeedback("taskmanage.msg.feedback.edit", subject, task, feedback, userMessageManager, user.getId(), user.getName());
    }

    private static void sendFeedback(String key, String subject, TaskInfo task, TaskFeedback feedback,
            UserMessageManager userMessageManager, Long senderId, String senderName) throws BusinessException {
        send(userMessageManager, MessageContent.get(key, senderName, subject, feedback.getFinishRate() == null ? 0f : feedback.getFinishRate()),
                senderId, members(task), task.getId(), TaskMessageFilterKey.CreateFeedback);
    }

    /**
     * A change that a child task handed up to its parent (a feedback, a new, changed or deleted
     * child): to the parent task's members.
     */
    public static void sendMsg4AutoFeedback(Action action, String taskName, TaskInfo childTask, TaskInfo parentTask,
            TaskFeedback feedback, UserMessageManager userMessageManager, User user) throws BusinessException {
        sendAutoFeedback(action, taskName, parentTask, userMessageManager, user.getId(), user.getName());
    }

    public static void sendMsg4AutoFeedback(Action action, String taskName, TaskInfo childTask, TaskInfo parentTask,
            TaskFeedback feedback, UserMessageManager userMessageManager, V3xOrgMember member) throws BusinessException {
        sendAutoFeedback(action, taskName, parentTask, userMessageManager, member.getId(), member.getName());
    }

    private static void sendAutoFeedback(Action action, String taskName, TaskInfo parentTask,
            UserMessageManager userMessageManager, Long senderId, String senderName) throws BusinessException {
        if (parentTask == null) {
            return;
        }
        send(userMessageManager, MessageContent.get("taskmanage.msg." + action.name(), senderName, taskName, parentTask.getSubject()),
                senderId, members(parentTask), parentTask.getId(), TaskMessageFilterKey.valueOf(action.name()));
    }

    public static void sendMsg4Reply(String subject, TaskInfo task, UserMessageManager userMessageManager, String content)
            throws BusinessException {
        sendMsg4Reply(subject, task, userMessageManager, AppContext.getCurrentUser(), content);
    }

    public static void sendMsg4Reply(String subject, TaskInfo task, UserMessageManager userMessageManager, User user,
            String content) throws BusinessException {
        Set<Long> receivers = members(task);
        receivers.add(task.getCreateUser());
        send(userMessageManager, MessageContent.get("taskmanage.msg.reply", user.getName(), subject, content),
                user.getId(), receivers, task.getId(), TaskMessageFilterKey.ReplyTask);
    }

    /** A reply to a comment: to the comment's author. */
    public static void sendMsg4ReferenceReply(TaskInfo task, Long commentAuthor, UserMessageManager userMessageManager,
            String content) throws BusinessException {
        User user = AppContext.getCurrentUser();
        Set<Long> receivers = new LinkedHashSet<Long>();
        receivers.add(commentAuthor);
        send(userMessageManager, MessageContent.get("taskmanage.msg.reply.reference", user.getName(), task.getSubject(), content),
                user.getId(), receivers, task.getId(), TaskMessageFilterKey.RefrenceReply);
    }

    public static void sendMsg2Auditor4CreateTask(TaskInfo task, User user) throws BusinessException {
        sendToAuditor("taskmanage.msg.audit.create", task, task.getAuditor(), user.getId(), user.getName());
    }

    public static void sendMsg2Auditor4UpdateTask(TaskInfo task, User user) throws BusinessException {
        sendToAuditor("taskmanage.msg.audit.update", task, task.getAuditor(), user.getId(), user.getName());
    }

    /** The task's auditor changed while it waited: the former auditor learns it is no longer his. */
    public static void sendMsg2OldAuditor4UpdateTask(TaskInfo task, Long oldAuditor, User user) throws BusinessException {
        sendToAuditor("taskmanage.msg.audit.revoke", task, oldAuditor, user.getId(), user.getName());
    }

    public static void sendMsg2Auditor4FinishedTask(TaskInfo task, User user) throws BusinessException {
        sendToAuditor("taskmanage.msg.audit.finish", task, task.getAuditor(), user.getId(), user.getName());
    }

    public static void sendMsg2Auditor4CanceledTask(TaskInfo task, User user) throws BusinessException {
        sendToAuditor("taskmanage.msg.audit.cancel", task, task.getAuditor(), user.getId(), user.getName());
    }

    /** A feedback took back a finish or cancel that waited for the auditor. */
    public static void sendMsg2Auditor4feedbackTaskCancelAudit(TaskInfo task, String userName) throws BusinessException {
        sendToAuditor("taskmanage.msg.audit.withdraw", task, task.getAuditor(), AppContext.currentUserId(), userName);
    }

    private static void sendToAuditor(String key, TaskInfo task, Long auditor, Long senderId, String senderName)
            throws BusinessException {
        if (auditor == null || auditor.longValue() == -1L) {
            return;
        }
        Set<Long> receivers = new LinkedHashSet<Long>();
        receivers.add(auditor);
        send(manager(), MessageContent.get(key, senderName, task.getSubject()), senderId, receivers, task.getId(),
                TaskMessageFilterKey.CreateTask2Auditor);
    }

    /** The auditor's decision: to the member who asked for it (for a new task, its creator). */
    public static void sendMsg4Audit(TaskInfo task, MessageContent content) throws BusinessException {
        Long applicant = task.getAuditApplicant() != null ? task.getAuditApplicant() : task.getCreateUser();
        Set<Long> receivers = new LinkedHashSet<Long>();
        receivers.add(applicant);
        send(manager(), content, AppContext.currentUserId(), receivers, task.getId(), TaskMessageFilterKey.AuditMessage);
    }

    /** The task's managers, participators and inspectors. */
    private static Set<Long> members(TaskInfo task) {
        Set<Long> ids = new LinkedHashSet<Long>();
        for (String members : new String[] {task.getManagers(), task.getParticipators(), task.getInspectors()}) {
            if (StringUtils.isNotBlank(members)) {
                ids.addAll(CommonTools.parseStr2Ids(members));
            }
        }
        return ids;
    }

    private static void send(UserMessageManager userMessageManager, MessageContent content, Long senderId,
            Set<Long> receiverIds, Long taskId, TaskMessageFilterKey filterKey) throws BusinessException {
        receiverIds.remove(senderId);
        receiverIds.remove(null);
        if (receiverIds.isEmpty()) {
            return;
        }
        Collection<MessageReceiver> receivers = MessageReceiver.getReceivers(taskId, receiverIds, LINK_VIEW, String.valueOf(taskId));
        userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.taskManage, senderId, receivers,
                filterKey.getKeyString());
        if (LOG.isDebugEnabled()) {
            LOG.debug("task " + taskId + ": " + content.getParts() + " to " + receiverIds + " from " + OrgHelper.showMemberName(senderId));
        }
    }

    private static UserMessageManager manager() {
        return (UserMessageManager) AppContext.getBean("userMessageManager");
    }
}
