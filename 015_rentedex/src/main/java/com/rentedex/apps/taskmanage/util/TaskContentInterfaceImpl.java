/*
 * Reacts to comment events on tasks. A new comment sends a reply notice: to the task as a whole
 * when it has no parent, or as a reference reply to the parent comment's author. A praise sends a
 * notice to the praised comment's author. Both paths load the TaskInfo by id through
 * taskInfoManager and send through userMessageManager.
 */
package com.rentedex.apps.taskmanage.util;

import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.AbstractContentInterface;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.comment.CtpCommentAll;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.MessageUtil;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 类名称：TaskContentInterfaceImpl
 * 类描述: 任务评论处理的接口实现类
 */
public class TaskContentInterfaceImpl extends AbstractContentInterface {
	private static final Log log = LogFactory.getLog(TaskContentInterfaceImpl.class);
	/**
	 * The managers are resolved by bean name from AppContext when an instance is created, and both
	 * callbacks share them.
	 */
	private TaskInfoManager taskInfoManager = (TaskInfoManager) AppContext.getBean("taskInfoManager");
	private UserMessageManager userMessageManager = (UserMessageManager)AppContext.getBean("userMessageManager");
	private CommentManager commentManager = (CommentManager)AppContext.getBean("ctpCommentManager");
	private OrgManager orgManager=(OrgManager)AppContext.getBean("orgManager");
	/**
	 * 评论后发送回复消息
	 */    
    @Override
    public void doCommentPushMessage(Comment comment) throws BusinessException {
    	
    	// The task supplies the subject and task data that either message kind passes to
    	// TaskMsgUtils.
    	TaskInfo task = this.taskInfoManager.selectTaskInfoByTaskId(comment.getModuleId());
    	
                // A comment posted without the push flag ends here and sends nothing.
                if(!comment.isPushMessage()){
                    return;
                }
        
                // A null parent means a top-level comment. Otherwise the comment replies to
                // another comment, and that comment's creator id goes to the reference-reply
                // notice.
                Comment parent = this.commentManager.getParentComment(comment);
    
                String content = comment.getContent();
                    
                // The raw comment text is converted by MessageUtil before either send, so both
                // message kinds carry the same converted content.
                content = MessageUtil.getComment4Message(content);
                
                if(parent == null){
                	TaskMsgUtils.sendMsg4Reply(task.getSubject(), task, userMessageManager, content);
                }
                else{
                	TaskMsgUtils.sendMsg4ReferenceReply(task, parent.getCreateId(), userMessageManager, content);
                }
            
    }

    /**
     * 点赞后给评论人发送消息
     */
    @Override
    public void doCommentPrise(User sender, String subject,CtpCommentAll commentAll) throws BusinessException {
        try{
        	// Here subject carries the task id as a decimal string. A non-numeric value throws
        	// NumberFormatException, which the generic handler below only logs.
        	Long moduleId=Long.parseLong(subject);
        	TaskInfo task = this.taskInfoManager.selectTaskInfoByTaskId(moduleId);
        	
            V3xOrgMember member = this.orgManager.getMemberById(commentAll.getCreateId());
            // If no member is found for the comment's creator, there is nobody to notify.
            if(member == null){
            	return;
            }
            // Compares primitive longs, so praising your own comment sends nothing. Comparing the
            // Long objects with != would test identity instead of value.
            if(sender.getId().longValue()!=member.getId().longValue()){
                MessageContent mc = new MessageContent("taskmanage.opinion.deal.praise", new Object[] {sender.getName(), task.getSubject()});  
                Set<MessageReceiver> receivers = new HashSet<MessageReceiver>();
                // The receiver is the comment author, and the link argument is the comment's
                // module id.
                MessageReceiver mr = new MessageReceiver(commentAll.getModuleId(), commentAll.getCreateId(), "message.link.taskmanage.viewfromreply",
                        new Object[] {commentAll.getModuleId()});
                receivers.add(mr);
                // The praise notice reuses the reference-reply action as its message filter type.
                userMessageManager.sendSystemMessage(mc, ApplicationCategoryEnum.taskManage, sender.getId().longValue(), receivers, new Object[] { TaskMsgUtils
                        .getMessageFilterType(TaskMsgUtils.Action.RefrenceReply) });
            }
        }catch(BusinessException e){
        	// All failures are logged and swallowed, so a praise never raises an error to the
        	// caller. BusinessException keeps its stack trace, while other exceptions log only
        	// their message.
        	log.error(e.getLocalizedMessage(), e);
        }catch(Exception e1){
        	log.error(e1.getMessage());
        }
    }
}
