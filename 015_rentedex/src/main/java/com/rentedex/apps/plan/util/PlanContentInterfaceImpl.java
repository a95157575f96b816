/*
 * Sends system messages when a comment on a plan is posted. The constructor looks up its four
 * managers from AppContext by bean name, so the application context must be ready before an
 * instance is created. doCommentPushMessage loads the plan and the parent comment and builds the
 * message text from the comment's hidden flag, content and attachments. It then notifies the plan
 * creator and the parent comment's author, skipping whichever of them is the current user.
 */
package com.rentedex.apps.plan.util;

import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.AbstractContentInterface;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.MessageUtil;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>Title: 计划(plan)评论业务处理</p>
 * <p>Description: 计划(plan)评论业务处理</p>
 */
public class PlanContentInterfaceImpl extends AbstractContentInterface {

	/**
	 * 计划 业务 manager 接口
	 */
	private PlanManager planManager;
	/**
	 * 信息发送接口
	 */
	private UserMessageManager userMessageManager;
	/**
	 * 评论manager接口
	 */
	private CommentManager ctpCommentManager;
	/**
	 * 组织属性 manager 接口
	 */
	private OrgManager orgManager;
	
	/**
	 * 构造方法
	 */
	public PlanContentInterfaceImpl() {
		super();
		this.planManager = (PlanManager) AppContext.getBean("planManager");
		this.userMessageManager = (UserMessageManager) AppContext.getBean("userMessageManager");
		this.ctpCommentManager = (CommentManager) AppContext.getBean("ctpCommentManager");
		this.orgManager = (OrgManager) AppContext.getBean("orgManager");
	}

    @Override
    public void doCommentPushMessage(Comment comment) throws BusinessException {
        if(comment == null){
            return;
        }

        // The plan is looked up from the comment's module id before the push flag is checked.
        Plan plan = planManager.selectById(comment.getModuleId());
        //判断评论是否推送
        boolean isPushMessage = comment.isPushMessage();
        if(!isPushMessage){
            return ;
        }
        // The parent comment's author receives one message, and that author's display name is also
        // used in the plan creator's message.
        Comment parent = ctpCommentManager.getParentComment(comment);
        Long curUserID = AppContext.currentUserId();
        Long planCreaterId = plan.getCreateUserId();
        Long parentCreaterId = parent.getCreateId();
        V3xOrgMember tempMember = orgManager.getMemberById(parentCreaterId);


		/* 回复类型：0隐藏回复、-1回复内容为空、1普通回复 */
		int opinionType = Strings.isTrue(comment.isHidden()) ? 0: Strings.isBlank( comment.getContent()) ? -1 : 1;

		/* 回复附件状态：-1 回复没有附件;1带附件回复但回复内容为空;2带附件并且回复内容不为空 */
		int opinionAtt = !"[]".equals(comment.getRelateInfo())
				&& opinionType !=0 ?( Strings.isBlank(comment.getContent()) ? 1 : 2) : -1;

		/* 带附件并且回复内容不为空时偏移 -4，否则为 0 */
		int deviation = opinionAtt == 2 ? -4: 0;


		// The offset derived above goes to MessageUtil together with the raw content.
		String megContent = MessageUtil.getComment4Message(comment.getContent(), deviation);
        // When the commenter created the plan, the creator message is skipped.
        if(!planCreaterId.equals(curUserID)){
            List<MessageReceiver> receiver = new ArrayList<MessageReceiver>();
            receiver.add(new MessageReceiver(plan.getId(), planCreaterId, "message.link.plan.reply", new Object[]{plan.getId()}));
            // The creator message gets the commenter's name, the plan title, the parent author's
            // name and the text, and the plan type is passed along with it.
            userMessageManager.sendSystemMessage(new MessageContent("plan.replyForPlanCreater", AppContext.getCurrentUser().getName(), plan.getTitle(), tempMember.getName(), megContent), ApplicationCategoryEnum.plan, curUserID, receiver, plan.getType());
        }

        // If the parent author is also the plan creator and is not the current user, that person
        // gets both messages.
        if(!parent.getCreateId().equals(curUserID)){
            List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
            receivers.add(new MessageReceiver(plan.getId(), parent.getCreateId(), "message.link.plan.reply", new Object[]{plan.getId()}));
            userMessageManager.sendSystemMessage(new MessageContent("plan.replyForReply", AppContext.getCurrentUser().getName(), plan.getTitle(), megContent), ApplicationCategoryEnum.plan, curUserID, receivers, plan.getType());
        }
    }
}
