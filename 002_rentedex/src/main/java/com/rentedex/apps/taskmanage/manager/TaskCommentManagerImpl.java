/*
 * Stores and reads task comments through the shared CommentManager, keyed by the task id as module
 * id. saveTaskComment builds a Comment from a parameter map and inserts it. It then sends one
 * message: a reply message for a top-level comment, or a reference-reply message to the parent
 * comment's author. findTaskComments loads the root comments, fetches all their children in one
 * call, and hangs each child under its root's VO. The covert2* converters turn stored comments
 * into VOs, adding the author's name and avatar and parsing attachment JSON. commentManager and
 * attachmentManager come from setters and must be set before comments are saved or read.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.TaskMsgUtils;
import com.rentedex.apps.taskmanage.vo.TaskCommentVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.AbstractContentInterface;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.comment.CtpCommentAll;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.common.usermessage.UserMessageUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

public class TaskCommentManagerImpl extends AbstractContentInterface implements TaskCommentManager  {
	private final Log LOG = CtpLogFactory.getLog(TaskCommentManagerImpl.class);
	
	/**
	 * Set through setCommentManager; every insert, lookup and delete of comments goes through it.
	 */
	private CommentManager commentManager;   //评论
	private UserMessageManager userMessageManager;
	private TaskInfoManager taskInfoManager;
	private OrgManager   orgManager;
	/**
	 * Used only by the converters, to mark attachments for office transformation; it stays null
	 * until setAttachmentManager runs.
	 */
	private AttachmentManager attachmentManager;
	
	
	/**
	 * Takes three collaborators from AppContext at construction time, so the context must already
	 * hold those beans when this class is instantiated.
	 */
	public TaskCommentManagerImpl() {
        userMessageManager= (UserMessageManager) AppContext.getBean("userMessageManager");
        taskInfoManager = (TaskInfoManager) AppContext.getBean("taskInfoManager");
        orgManager = (OrgManager) AppContext.getBean("orgManager");
    }
	
	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}	
	
	public void setCommentManager(CommentManager commentManager) {
		this.commentManager = commentManager;
	}
	
	@Override
	public boolean deleteByTaskIds(String taskIds) throws BusinessException {
		// A null or blank id string deletes nothing, and the method still returns true.
		if(StringUtils.isNotBlank(taskIds)){
			List<Long> taskIdList = CommonTools.parseStr2Ids(taskIds);
			for(Long taskId : taskIdList){
				// Runs one delete call per task id, removing all comments under the taskManage
				// module for that task.
				commentManager.deleteCommentAllByModuleId(ModuleType.taskManage, taskId);
			}
		}
		return true;
	}


	@Override
	public Comment saveTaskComment(Map<String, Object> param) throws BusinessException {
		// A pid of 0, which is also the default, marks a top-level comment; any other value is the
		// id of the comment being replied to.
		Long parentId = ParamUtil.getLong(param, "pid", 0L);
		// user and task are used without a null check, so the caller must put both objects into
		// the map.
		User user = (User) param.get("user");
		TaskInfo task = (TaskInfo) param.get("task");
		String content = ParamUtil.getString(param, "content", "");
		String path = ParamUtil.getString(param, "path", "pc");
		// The default "[]" means the comment carries no attachments.
		String attachListJson = ParamUtil.getString(param, "attachListJson", "[]");
		int moduleType = ParamUtil.getInt(param, "moduleType", ModuleType.taskManage.getKey());
		
		Comment comment = new Comment();
		comment.setId(UUIDLong.longUUID());
		comment.setCreateId(user.getId());
		comment.setCreateDate(new Date());
		comment.setModuleType(moduleType);
		comment.setModuleId(task.getId());
		comment.setCtype(Comment.CommentType.reply.getKey());
		comment.setContent(content);
		comment.setHidden(false);
		comment.setPath(path);
		comment.setPraiseMemberIds("");
		//父评论
		if(0L==parentId){
			comment.setClevel(1);
			comment.setPid(parentId);
		}else{
			comment.setClevel(11);
			comment.setPid(parentId);
		}
		comment.setForwardCount(0);
		List<Map> attachList = (List<Map>) JSONUtil.parseJSONString(attachListJson);
		comment.setAttachList(attachList);
		// The comment is stored as not pushed; this method sends its own messages after the
		// insert.
		comment.setPushMessage(Boolean.FALSE);
		// The reference is replaced with what insertComment returns, so the caller gets that
		// object back.
		comment = commentManager.insertComment(comment);
		
		
		if(0L==parentId){
			 // The sender here is AppContext's current user, not the user taken from the parameter
			 // map.
			 TaskMsgUtils.sendMsg4Reply(task.getSubject(),
					 task,
					 userMessageManager,
					 AppContext.getCurrentUser(),
					 content);
		}else{
			// The parent comment is loaded only to address the message to its author.
			Comment pcomment  = commentManager.getComment(parentId);
			TaskMsgUtils.sendMsg4ReferenceReply(task,
					pcomment.getCreateId(),
					userMessageManager,
					UserMessageUtil.getComment4Message(content));
		}
		return comment;
	}
	
	 /**
	  * Sends a praise message about comment c to its author, naming the sender and the task
	  * subject. The task is found through the comment's moduleId. If the author is not a known
	  * member, the method returns without sending anything. Any exception is logged and swallowed,
	  * so callers never see a failure despite the throws clause.
	  */
	 public void doCommentPrise(User sender,String subject,CtpCommentAll c) throws BusinessException {
	    	 try {
	    		 
	    		 Long moduleId = c.getModuleId();
	    		 TaskInfo task = taskInfoManager.get(moduleId);
	    		 V3xOrgMember _member = orgManager.getMemberById(c.getCreateId());
	    		 
	    		 if(_member==null){
	    			 return;
	    		 }
	    		 
	    		 // Comparing long values means praising your own comment sends nothing.
	    		 if(sender.getId().longValue()!=_member.getId().longValue()){
	    			 MessageContent mc = new MessageContent("taskmanage.opinion.deal.praise", sender.getName(),task.getSubject());
			         Set<MessageReceiver> receivers = new HashSet<MessageReceiver>();
		             // The single receiver is the comment's author, and the message link is keyed
		             // by the task id.
		             MessageReceiver mr = new MessageReceiver(c.getModuleId(), c.getCreateId(),"message.link.taskmanage.viewfromreply",c.getModuleId());
		             mr.setReply(true);
		             receivers.add(mr);
	               	 userMessageManager.sendSystemMessage(mc, ApplicationCategoryEnum.taskManage, sender.getId(), receivers, TaskMsgUtils.getMessageFilterType(TaskMsgUtils.Action.RefrenceReply));
	    		 }
	    	 }catch (BusinessException e) {
	    		 LOG.error(e.getLocalizedMessage(),e);
			}catch (Exception e) {
				// Only the message text of other exceptions is logged, with no stack trace.
				LOG.error(e.getMessage());
			}
	 }


	@Override
	public List<TaskCommentVO> findTaskComments(FlipInfo flipInfo, Long taskId) {
		// Uses ApplicationCategoryEnum.taskManage's key as the module type, with the FlipInfo
		// passed straight through to the root query.
		List<CtpCommentAll> rootComments = commentManager.findRootComments(flipInfo, ApplicationCategoryEnum.taskManage.getKey(), taskId);
		//查询儿子
		if(CollectionUtils.isNotEmpty(rootComments)){
			List<Long> rootIds = new ArrayList<Long>(rootComments.size());
			// A LinkedHashMap keeps the VOs in the order the root comments came back.
			Map<Long,TaskCommentVO> voMap = new LinkedHashMap<Long,TaskCommentVO >();
			for(CtpCommentAll comment : rootComments){
				rootIds.add(comment.getId());
				voMap.put(comment.getId(),covert2PVO(comment));
			}
			//子评论
			List<CtpCommentAll> childComments = commentManager.findChildCommentByRootIds(rootIds);
			
			for (CtpCommentAll ctpCommentAll : childComments) {
				// Relies on every returned child having a pid among rootIds; for example, with
				// roots 5 and 9, a child with pid 9 is added to VO 9.
				voMap.get(ctpCommentAll.getPid()).addChild(covert2CVO(ctpCommentAll));
			}
			
			List<TaskCommentVO> vos = new ArrayList<TaskCommentVO>(rootComments.size());
			for(Map.Entry<Long,TaskCommentVO> v : voMap.entrySet()){
				vos.add(v.getValue());
			}
			return vos;
		}
		// Returns an immutable empty list when there are no root comments.
		return Collections.emptyList();
	}
	
	/**
	 * Wraps the stored row in a Comment so both row types share a single conversion path.
	 */
	public TaskCommentVO.TaskChildCommentVO covert2CVO(CtpCommentAll ccomment){
		Comment comment = new Comment(ccomment);
		return covert2CVO(comment);
	}
	
	
	/**
	 * Builds a reply VO with enable always true and a pid, but without the praise fields that
	 * covert2PVO fills.
	 */
	public TaskCommentVO.TaskChildCommentVO covert2CVO(Comment comment){
		TaskCommentVO.TaskChildCommentVO vo = new  TaskCommentVO.TaskChildCommentVO();
		vo.setContent(comment.getContent());
		vo.setCreateDate(comment.getCreateDate());
		vo.setEnable(true);
		vo.setId(comment.getId());
		vo.setPath(comment.getPath());
		vo.setPid(comment.getPid());
		vo.setUserId(comment.getCreateId());
		vo.setUserImage(OrgHelper.getAvatarImageUrl(comment.getCreateId()));
		vo.setUserName(OrgHelper.showMemberName(comment.getCreateId()));
		vo.setTaskId(comment.getModuleId());
		String realInfo = comment.getRelateInfo();
		
		// relateInfo holds a JSON list of attachment maps. Each one of DOCUMENT type sets
		// hasAssdoc, and any other type sets hasAtachment. Example: [file, doc] sets hasAtachment
		// first, then hasAssdoc, and the loop breaks.
		if(Strings.isNotBlank(realInfo)){
			try {
				List list = (List) JSONUtil.parseJSONString(realInfo,List.class);
				if(CollectionUtils.isNotEmpty(list)){
					List<Attachment> l = ParamUtil.mapsToBeans(list, Attachment.class, false);
					vo.addAllAttachments(attachmentManager.setOfficeTransformEnable(l));
					for(Attachment attachment : l){
						if(attachment.getType() == Constants.ATTACHMENT_TYPE.DOCUMENT.ordinal()){
							//是doc
							vo.setHasAssdoc(true);
						}else{
							vo.setHasAtachment(true);
						}
						if(vo.isHasAssdoc() && vo.isHasAtachment()){
							break;
						}
					}
				}
			} catch (Exception e) {
				// A parse failure is logged, and the VO is returned with only the fields filled
				// before the failure.
				LOG.error("任务评论附件读取出错！",e);
			}
		}
		return vo;
	}
	
	
	public TaskCommentVO covert2PVO(CtpCommentAll comment){
		Comment c = new Comment(comment);
		return covert2PVO(c);
	}
	
	
	/**
	 * Builds a root-comment VO; a null praise number becomes 0 and a null praiseToComment becomes
	 * false.
	 */
	public TaskCommentVO covert2PVO(Comment c){
		TaskCommentVO vo = new TaskCommentVO();
		vo.setContent(c.getContent());
		vo.setCreateDate(c.getCreateDate());
		vo.setEnable(true);
		vo.setId(c.getId());
		vo.setPath(c.getPath());
		vo.setUserId(c.getCreateId());
		vo.setUserImage(OrgHelper.getAvatarImageUrl(c.getCreateId()));
		vo.setUserName(OrgHelper.showMemberName(c.getCreateId()));
		vo.setPraiseNumber(c.getPraiseNumber()!=null?c.getPraiseNumber().intValue():0);
		vo.setPraiseToComment(c.getPraiseToComment() == null ? false : c.getPraiseToComment().booleanValue());
		vo.setCtype(c.getCtype());
		vo.setTaskId(c.getModuleId());
		String realInfo = c.getRelateInfo();
		// Here a literal "[]" is skipped before parsing, rather than checking the parsed list for
		// emptiness.
		if(Strings.isNotBlank(realInfo) && !"[]".equals(realInfo)){
			try {
				List list = (List) JSONUtil.parseJSONString(realInfo,List.class);
				List<Attachment> l = ParamUtil.mapsToBeans(list, Attachment.class, false);
				vo.addAllAttachments(attachmentManager.setOfficeTransformEnable(l));
				for(Attachment attachment : l){
					if(attachment.getType() == Constants.ATTACHMENT_TYPE.DOCUMENT.ordinal()){
						//是doc
						vo.setHasAssdoc(true);
					}else{
						vo.setHasAtachment(true);
					}
					if(vo.isHasAssdoc() && vo.isHasAtachment()){
						break;
					}
				}
			} catch (Exception e) {
				LOG.error("任务评论附件读取出错！", e);
			}
		}
		return vo;
	}



	
}
