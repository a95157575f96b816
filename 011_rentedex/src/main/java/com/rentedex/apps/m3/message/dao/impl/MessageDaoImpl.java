/*
 * Queries, deletes and marks read a user's system-type history messages through HQL on
 * UserHistoryMessage. The three query-building methods narrow by appId the same way: the edoc,
 * meeting and mail keys expand to a category list from AppUtils joined with OR, and any other
 * non-empty appId is parsed as one numeric category. After deleting or updating, MessageState is
 * stamped with the current time for the user. Any exception in these three methods is logged and
 * rethrown wrapped in BusinessException, while getMessageById reads by primary key and retries
 * once after a pause.
 */
package com.rentedex.apps.m3.message.dao.impl;

import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.message.dao.MessageDao;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageState;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageDaoImpl extends BaseHibernateDao implements MessageDao {

	private static final Log LOGGER = LogFactory.getLog(MessageDaoImpl.class);

	/**
	 * Fills fi with one page of the user's system messages, newest first. A readType of 'notRead'
	 * or 'read' adds an isRead filter; any other value, including null, returns both.
	 */
	@Override
	public FlipInfo getHistoryMessage(FlipInfo fi,long userId,String appId,String readType) throws BusinessException {
		try{
			Map<String,Object> parameter=new HashMap<String,Object>();
			StringBuilder hql=new StringBuilder(new StringBuilder().append("from ")
					.append(UserHistoryMessage.class.getName())
					.append(" as")
					.append(" msg where")
					.append("notRead".equals(readType)?" msg.isRead=false and ":"")
					.append("read".equals(readType)?" msg.isRead=true and ":"")
					.append(" (msg.userId = :userId) and (msg.messageType = :messageType)")
					.toString());
			// A null or empty appId leaves the category unfiltered.
			if(appId!=null && !"".equals(appId)){
				if(String.valueOf(ApplicationCategoryEnum.edoc.getKey()).equals(appId)){
					List<Integer> list = AppUtils.getEdocApps();
					hql.append(" and (");
					// Builds an OR chain over the category list, with 'or' after every entry
					// except the last; for categories 1 and 2 the text is ' and (
					// msg.messageCategory=1 or msg.messageCategory=2)'.
					int size=list.size();
					for(int i=0; i<size; i++){
						Integer app = list.get(i);
						if(i==size-1){
							hql.append(" msg.messageCategory=").append(app);
						}else{
							hql.append(" msg.messageCategory=").append(app).append(" or");
						}
					}
					hql.append(")");
				}else if(String.valueOf(ApplicationCategoryEnum.meeting.getKey()).equals(appId)){
					List<Integer> list = AppUtils.getMeetingApps();
					hql.append(" and (");
					int size=list.size();
					for(int i=0; i<size; i++){
						Integer app = list.get(i);
						if(i==size-1){
							hql.append(" msg.messageCategory=").append(app);
						}else{
							hql.append(" msg.messageCategory=").append(app).append(" or");
						}
					}
					hql.append(")");
				}else if(String.valueOf(ApplicationCategoryEnum.mail.getKey()).equals(appId)){
					List<Integer> list = AppUtils.getSysApps();
					hql.append(" and (");
					int size=list.size();
					for(int i=0; i<size; i++){
						Integer app = list.get(i);
						if(i==size-1){
							hql.append(" msg.messageCategory=").append(app);
						}else{
							hql.append(" msg.messageCategory=").append(app).append(" or");
						}
					}
					hql.append(")");
				}else {
					// Any other appId must be numeric; if Integer.parseInt fails here, the error
					// ends up wrapped in BusinessException.
					hql.append(" and (msg.messageCategory = :category)");
					parameter.put("category", Integer.parseInt(appId));
				}
			}
			parameter.put("userId", userId);
			// messageType is compared with the ordinal of SYSTEM, so only system messages are
			// returned.
			parameter.put("messageType", Constants.UserMessage_TYPE.SYSTEM.ordinal());
			// The select prefix is added only at this point, so hql holds just the from-and-where
			// part.
			String selectHql="select msg "+ hql.toString() + " order by msg.creationDate desc";
			DBAgent.find(selectHql,parameter,fi);
		} catch (Exception e1) {
			LOGGER.error(e1.getMessage(), e1);
			throw new BusinessException(e1);
		}
		return fi;
	}

	/**
	 * Deletes the user's system messages, filtered by appId in the same way as getHistoryMessage.
	 */
	@Override
	public void deleteMessage(long userId, String appId, List<String> messageIds)
			throws BusinessException {
		try{
			Map<String,Object> parameter=new HashMap<String,Object>();
			StringBuilder hql=new StringBuilder("delete "+ UserHistoryMessage.class.getName()+" as msg where (msg.userId = :userId) and (msg.messageType = :messageType)");
			parameter.put("userId", userId);
			parameter.put("messageType", Constants.UserMessage_TYPE.SYSTEM.ordinal());
			if(appId!=null && !"".equals(appId)){
				if(String.valueOf(ApplicationCategoryEnum.edoc.getKey()).equals(appId)){
					List<Integer> list = AppUtils.getEdocApps();
					hql.append(" and (");
					int size=list.size();
					for(int i=0; i<size; i++){
						Integer app = list.get(i);
						if(i==size-1){
							hql.append(" msg.messageCategory=").append(app);
						}else{
							hql.append(" msg.messageCategory=").append(app).append(" or");
						}
					}
					hql.append(")");
				}else if(String.valueOf(ApplicationCategoryEnum.meeting.getKey()).equals(appId)){
					List<Integer> list = AppUtils.getMeetingApps();
					hql.append(" and (");
					int size=list.size();
					for(int i=0; i<size; i++){
						Integer app = list.get(i);
						if(i==size-1){
							hql.append(" msg.messageCategory=").append(app);
						}else{
							hql.append(" msg.messageCategory=").append(app).append(" or");
						}
					}
					hql.append(")");
				}else if(String.valueOf(ApplicationCategoryEnum.mail.getKey()).equals(appId)){
					List<Integer> list = AppUtils.getSysApps();
					hql.append(" and (");
					int size=list.size();
					for(int i=0; i<size; i++){
						Integer app = list.get(i);
						if(i==size-1){
							hql.append(" msg.messageCategory=").append(app);
						}else{
							hql.append(" msg.messageCategory=").append(app).append(" or");
						}
					}
					hql.append(")");
				}else {
					hql.append(" and (msg.messageCategory = :category)");
					parameter.put("category", Integer.parseInt(appId));
				}
			}
			// Only the first id in messageIds is used. With a null or empty list, the delete
			// covers every message that matches the other conditions.
			if(CollectionUtils.isNotEmpty(messageIds)){
				long id = Long.parseLong(messageIds.get(0));
				hql.append(" and (msg.id = :messageId)");
				parameter.put("messageId", id);
			}
			DBAgent.bulkUpdate(hql.toString(),parameter);
			// The user's history timestamp is set only after the bulk update returns without an
			// exception.
			MessageState.getInstance().setHistoryTimestamp(userId, System.currentTimeMillis());
		} catch (Exception e1) {
			LOGGER.error(e1.getMessage(), e1);
			throw new BusinessException(e1);
		}
	}

	/**
	 * Marks the user's system messages read, with the same appId and first-id filters as
	 * deleteMessage, then stamps the history timestamp.
	 */
	@Override
	public void updateMessage(long userId, String appId, List<String> messageIds)
			throws BusinessException {
		try{
			Map<String,Object> parameter=new HashMap<String,Object>();
			StringBuilder hql=new StringBuilder("update "+ UserHistoryMessage.class.getName()+" as msg set msg.isRead=true where (msg.userId = :userId) and (msg.messageType = :messageType)");
			parameter.put("userId", userId);
			parameter.put("messageType", Constants.UserMessage_TYPE.SYSTEM.ordinal());
			if(appId!=null && !"".equals(appId)){
				if(String.valueOf(ApplicationCategoryEnum.edoc.getKey()).equals(appId)){
					List<Integer> list = AppUtils.getEdocApps();
					hql.append(" and (");
					int size=list.size();
					for(int i=0; i<size; i++){
						Integer app = list.get(i);
						if(i==size-1){
							hql.append(" msg.messageCategory=").append(app);
						}else{
							hql.append(" msg.messageCategory=").append(app).append(" or");
						}
					}
					hql.append(")");
				}else if(String.valueOf(ApplicationCategoryEnum.meeting.getKey()).equals(appId)){
					List<Integer> list = AppUtils.getMeetingApps();
					hql.append(" and (");
					int size=list.size();
					for(int i=0; i<size; i++){
						Integer app = list.get(i);
						if(i==size-1){
							hql.append(" msg.messageCategory=").append(app);
						}else{
							hql.append(" msg.messageCategory=").append(app).append(" or");
						}
					}
					hql.append(")");
				}else if(String.valueOf(ApplicationCategoryEnum.mail.getKey()).equals(appId)){
					List<Integer> list = AppUtils.getSysApps();
					hql.append(" and (");
					int size=list.size();
					for(int i=0; i<size; i++){
						Integer app = list.get(i);
						if(i==size-1){
							hql.append(" msg.messageCategory=").append(app);
						}else{
							hql.append(" msg.messageCategory=").append(app).append(" or");
						}
					}
					hql.append(")");
				}else {
					hql.append(" and (msg.messageCategory = :category)");
					parameter.put("category", Integer.parseInt(appId));
				}
			}
			// As in deleteMessage, a single id narrows the update; without one, all matching
			// messages are marked read.
			if(CollectionUtils.isNotEmpty(messageIds)){
				long id = Long.parseLong(messageIds.get(0));
				hql.append(" and (msg.id = :messageId)");
				parameter.put("messageId", id);
			}
			DBAgent.bulkUpdate(hql.toString(),parameter);
			MessageState.getInstance().setHistoryTimestamp(userId, System.currentTimeMillis());
		} catch (Exception e1) {
			LOGGER.error(e1.getMessage(), e1);
			throw new BusinessException(e1);
		}
	}

	/**
	 * Loads a message by primary key. msgId is parsed outside any try, so a non-numeric id throws
	 * NumberFormatException directly. If no row is found, the method waits four seconds, ignoring
	 * any interruption, then reads once more and returns null if the row is still missing.
	 */
	@Override
	public UserHistoryMessage getMessageById(String msgId) throws BusinessException {
		long id = Long.parseLong(msgId);
		UserHistoryMessage msg=super.getHibernateTemplate().get(UserHistoryMessage.class, id);
		if(msg==null){
			try {
				Thread.sleep(4000);
			} catch (Throwable e) {
			}
			msg=super.getHibernateTemplate().get(UserHistoryMessage.class, id);
		}
		return msg;
	}

}
