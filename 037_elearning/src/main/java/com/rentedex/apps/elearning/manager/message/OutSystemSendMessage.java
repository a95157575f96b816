/*
 * Sends one system message from a sender to a list of member ids, optionally with a link for each
 * recipient. sendMessage rejects empty input and checks that every id resolves to a member before
 * anything is sent. It then makes either one bulk send or one send per receiver. The two manager
 * beans are fetched from AppContext when the class is initialised and are shared by all calls.
 */
package com.rentedex.apps.elearning.manager.message;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OutSystemSendMessage {
     private static final Log log = LogFactory.getLog(OutSystemSendMessage.class);
    private static UserMessageManager userMessageManager = (UserMessageManager) AppContext.getBean("userMessageManager");
    private static OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");

    /**
     * @param sendUserId
     * 发送人id
     * @param userId
     * 待发送用户id数组
     * @param content
     * 待发送消息内容
     * @param url
     * 每个接收人对应的消息链接，可为空
     * @return
     * @throws Exception
     */
    public static long sendMessage(long sendUserId, long[] userId, String content,String[] url)throws Exception {
        // An empty id array or blank content returns 0 without touching either manager.
        if (ArrayUtils.isEmpty(userId)||Strings.isBlank(content)){
            return 0L;
        }
        Date sendDate = new Date();
        // All ids are checked first, so a single unknown id returns 0 and nobody receives the
        // message; a lookup BusinessException is logged and rethrown as a plain Exception carrying
        // only its message.
        for (long id:userId){
            try{
                V3xOrgMember m=orgManager.getMemberById(id);
                if(m == null){
                	return 0;
                }
            }catch (BusinessException e){
                log.error("##Elearning集成:",e);
                throw (new Exception(e.getMessage()));
            }
        }
        // With no links, all receivers go into one sendSystemMessage call built from the whole id
        // list.
        if(ArrayUtils.isEmpty(url)){
        Collection<MessageReceiver> receivers = null;
        Collection<Long> receiverIds = arraysToList(userId);
        receivers = MessageReceiver.get(null, receiverIds);
        if (null == receivers || receivers.isEmpty()) {
            return 0L;
        }
        try {
            userMessageManager.sendSystemMessage(MessageContent.get(content, new Object[0]),
                   180408,sendUserId, sendDate, receivers, new Object[0]);
        }
        catch (BusinessException e) {
            log.error("##Elearning集成:",e);
            throw (new Exception(e.getMessage()));
        }
        catch (Exception e) {
            log.error("##Elearning集成:",e);
            throw (new Exception(e.getMessage()));
        }
      }else{
    	    // Each id is sent separately so it can carry its own link: url[i] when it is
    	    // non-blank, and a plain message when it is blank or when url is shorter than userId.
    	    // Example: userId {5, 6} with url {"a"} gives user 5 a link built from "a" and user 6
    	    // a plain message through the caught index error.
    	    for(int i=0;i<userId.length;i++){
    	    	Collection<Long> receiverUrls = new ArrayList<Long>();
    	    	Collection<MessageReceiver> res=null;
    	    	receiverUrls.add(userId[i]);
    	    	String urltemp="";
    	    	try{
    	    		urltemp=url[i];
    	    		if(Strings.isBlank(urltemp)){
    	    			res =MessageReceiver.get(null, receiverUrls);	
    	    		}else{
    	    			res =MessageReceiver.getReceivers(null, receiverUrls, "message.link.webservice.message", new Object[] {urltemp});
    	    		}
    	    	}catch (ArrayIndexOutOfBoundsException e){
    	    		res =MessageReceiver.get(null, receiverUrls);
    	    	}
    	    	// A receiver that resolves to nothing is skipped without notice; only
    	    	// BusinessException is wrapped here, and other exceptions propagate unchanged.
    	    	if (null != res && !res.isEmpty()) {
    	    	try {
    	            userMessageManager.sendSystemMessage(MessageContent.get(content, new Object[0]),
    	                   180408,sendUserId, sendDate, res, new Object[0]);
    	        }catch (BusinessException e) {
    	        	log.error("##Elearning集成:",e);
    	        	throw(new Exception(e.getMessage()));
    	        }
    	      }
       	   receiverUrls=null;
       	   res=null;
    	    }
      
      }
        
        
        return 1L;
    }

   
    /**
     * Boxes each id into a new ArrayList, keeping the array order.
     */
    private static Collection<Long> arraysToList(long[] userIds){
        Collection<Long> userList = new ArrayList<Long>();
        for(int i = 0 ;i<userIds.length;i++){
            userList.add(userIds[i]);
        }
        return userList;
    }

}
