/*
 * Brings U8 tasks and messages into the platform for members who have a U8 operator mapping. The
 * pending methods resolve that mapping and query the section DAO with its operator and data
 * source. queryU8Message polls: it reads a stored timestamp from the QueryU8PendingMsgTimestamp
 * configuration item, fetches newer messages for each member, sends each one as a system message
 * and writes back a later timestamp. nextQueryU8MsgTimestamp runs first and creates the item that
 * the update step reads.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.constants.U8Constants;
import com.rentedex.apps.u8.dao.ISectionDao;
import com.rentedex.apps.u8.po.U8UserMapperBean;
import com.rentedex.apps.u8.vo.U8MessageBean;
import com.rentedex.apps.u8.vo.U8Pending;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScheduleSectionManagerImpl implements ScheduleSectionManager {
    private static final Log log = LogFactory.getLog(ScheduleSectionManagerImpl.class);
    private ISectionDao sectionDao;
    private ConfigManager configManager;
    private IU8MessageManager u8MessageManager;
    private UserMessageManager userMessageManager;
    private IU8UserMapperBeanManager u8UserMapperBeanManager;
    /**
     * Kept as a template that is never parsed with directly. Parsing uses a clone because
     * SimpleDateFormat holds mutable state and is not thread-safe.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * A member with no mapping gets an empty list. The rows use column 0 for the title, 4 for the
     * send-time text and 5 for the type. A null column or an unparseable time in any row discards
     * the whole list and throws a BusinessException with no message.
     */
    public List<U8Pending> getU8Pending(long memberId,boolean has) throws BusinessException {
        U8UserMapperBean bean = u8UserMapperBeanManager.getU8UserMapperBeanByMemberId(memberId);
        
        List<U8Pending> pendingList = new ArrayList<U8Pending>();
        
        if(bean != null){
            List<Object[]> objList = sectionDao.getPendingTaskByUserId(bean.getPerator(),bean.getU8DataSource());
            
            if(objList != null && objList.size() > 0){
               try {

                    // One current time is taken for the whole batch, so every item shares the same
                    // receive date and age reference.
                    Date date = new Date();
                    for(Object[] objs : objList){
                        U8Pending pending = new U8Pending();
                        pending.setTitle(objs[0].toString());
                        pending.setSenderName(ResourceUtil.getString("u8.schedule.sender.label"));
                        pending.setSendeDate(((SimpleDateFormat) dateFormat.clone()).parse(objs[4].toString()));
                        // Counts whole days elapsed, truncated: a task sent 36 hours ago gives
                        // 129,600,000 / 86,400,000 = 1.5, stored as 1.
                        pending.setDateLine((int) ((date.getTime() - pending.getSendeDate().getTime()) / (1000*3600*24)));
                        pending.setType(objs[5].toString());
                        pending.setReceiveDate(date);
                        pendingList.add(pending);
                    }

               }catch(Exception e){
                   log.debug(e.getMessage(),e);
                   throw new BusinessException();
               }
            }
        }
        return pendingList;
    }

    @Override
    public Integer getPendingTotal(long userId) {
        // For a member with no mapping, the next call throws inside the try, so the method returns
        // 0. It also returns 0 for any DAO failure.
        U8UserMapperBean bean = u8UserMapperBeanManager.getU8UserMapperBeanByMemberId(userId);
        Integer count = 0;
        try {
           count =  sectionDao.getPendingCount(bean.getPerator(),bean.getU8DataSource());
        } catch (Exception e) {
            log.debug(e.getMessage(),e);
        }
        return count;
    }


    @Override
    public void init() {
    }
    
    public void queryU8Message() {
    	try {
	    	Date lastAccessDatetime = Datetimes.parseDatetime(nextQueryU8MsgTimestamp("QueryU8PendingMsgTimestamp"));
	        
	        List<U8MessageBean> messageList = null;
	        long lastTimestamp = lastAccessDatetime.getTime();
	        List<U8UserMapperBean> beanList = u8UserMapperBeanManager.findAll();
	        if(beanList != null && !beanList.isEmpty()){
	            for(U8UserMapperBean bean : beanList){
	                // A mapping without a data source ends the whole pass, so members after it are
	                // not queried this time.
	                if (bean.getU8DataSource() == null) {
	                    return;
	                }
	                // Every member is queried from the same stored start time, not from
	                // lastTimestamp. lastTimestamp only decides what gets written back.
	                messageList = u8MessageManager.getU8MessageByMapperBean(bean,lastAccessDatetime.getTime());
	                
	                if(messageList != null && messageList.size() >0) {
	                    // Keeps the newest send time among all messages so far in this pass. A message
	                    // with no send date throws here and is skipped without being sent.
	                    for (U8MessageBean msg : messageList) {
	                        try {
							    long parseLong = msg.getSenddate().getTime();
							    if (lastTimestamp < parseLong) {
							         lastTimestamp = parseLong;
							     }
							    sendMessage(msg, bean.getA8UserID());
						    }catch(Throwable e){
				               log.error("",e);
					        }
					    }
					    // Stores one second past the newest send time so it is not fetched again;
					    // a newest message at 10:00:00 stores 10:00:01. Each member with messages
					    // stores the newest result so far in this pass.
					    updateQueryU8MsgTimestamp(new Date(lastTimestamp + 1000), "QueryU8PendingMsgTimestamp");
					}
	            }
	         }
    	} catch(Exception e) {
    		// Any exception outside the per-message catch abandons the remaining members, for
    		// example a bad stored timestamp or a fetch failure. Timestamps already written stay
    		// in place.
    		log.error(
                    "Config中配置的U8地址不正确或者未对U8进行集成部署，请检查，谢谢！ "
                    + U8Constants.u8ServiceUrl, e);
    	}
    }
    
    /**
     * 向指定人员发送U8系统消息
     * @param msg
     * @param userId
     */
    private void sendMessage(U8MessageBean msg,Long userId){
        String title = msg.getTitle();
        String msgType = msg.getMsgtype();
        Date sendDate = msg.getSenddate();
        try {
	        // A message without a send date is stamped with the current time.
	        if (sendDate==null)
	        	sendDate = new Date();
	        
	        // Blank parts are skipped, and the rest are joined by two spaces with a closing mark:
	        // title 'A', type 'B' and a blank sender give 'A  B。'.
	        String content = "";
	        if (Strings.isNotBlank(title))
	        	content += title;
  	        if (Strings.isNotBlank(msgType))
  	        	content += "  " + msgType;
  	        if (Strings.isNotBlank(msg.getSender()))
  	        	content += "  " + msg.getSender();
  	        content += "。";
  	        
  	        Collection<MessageReceiver> receivers = null;
  	        Collection<Long> receiverIds = new HashSet<Long>();
  	        receiverIds.add(userId);
            receivers = MessageReceiver.get(null, receiverIds);
            
  	        log.info("U8系统消息发送准备:" + content);
  	        
  	        
  	      userMessageManager.sendSystemMessage(
                        MessageContent.get(content),
                        102,// 模块编码
                        -1l,
                        sendDate,
                        receivers);
  	     log.info("U8系统消息发送完毕");
        } catch(Exception e) {
        	// Errors are logged and not rethrown. The caller has already counted this message's
        	// send time, so the message will not be fetched again.
        	log.error("U8系统消息发送出错！", e);
        }
    }
    
    /**
     * Returns the stored timestamp text. If the item is missing, it creates the item with a value
     * one calendar month before now, so the first pass looks back a month.
     */
    private String nextQueryU8MsgTimestamp(String item){
        String queryU8MsgTimestamp = null;
        ConfigItem queryU8MsgTimestampItem = this.configManager.getConfigItem("com.ctp.plugin.u8.Configuration", item);
        if(queryU8MsgTimestampItem != null) {
            queryU8MsgTimestamp = queryU8MsgTimestampItem.getConfigValue();
        } else {
            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.MONTH, -1);
            queryU8MsgTimestamp = Datetimes.formatDatetime(cal.getTime());
            this.configManager.addConfigItem("com.ctp.plugin.u8.Configuration", item, queryU8MsgTimestamp);
        }
        return queryU8MsgTimestamp;
    }
    
    //查询时间戳最早为七天前
    private void updateQueryU8MsgTimestamp(Date queryU8MsgTimestamp,String item) {
        // Assumes the item exists, because nextQueryU8MsgTimestamp creates it earlier in the same
        // pass.
        ConfigItem queryU8MsgTimestampItem = this.configManager.getConfigItem("com.ctp.plugin.u8.Configuration", item);
        Date date = queryU8MsgTimestamp;
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.add(Calendar.DATE, -7);
        // Example: if the newest message plus one second lies ten days back, the stored value
        // becomes exactly seven days before now.
        if(cal.getTime().after(queryU8MsgTimestamp)) {
            date = cal.getTime();
        }
        queryU8MsgTimestampItem.setConfigValue(Datetimes.formatDatetime(date));
        this.configManager.updateConfigItem(queryU8MsgTimestampItem);
    }

    
    /**
     * Collaborators arrive only through these setters. The public methods use them without null
     * checks, so each one must be set first.
     */
    public void setSectionDao(ISectionDao sectionDao) {
        this.sectionDao = sectionDao;
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void setU8MessageManager(IU8MessageManager u8MessageManager) {
        this.u8MessageManager = u8MessageManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setU8UserMapperBeanManager(
            IU8UserMapperBeanManager u8UserMapperBeanManager) {
        this.u8UserMapperBeanManager = u8UserMapperBeanManager;
    }

}
