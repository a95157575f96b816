/*
 * Implements the chat operations by looking up server beans from AppContext on each call, with no
 * shared state apart from the logger. getUCLoginInfo runs a synchronous server-to-server login and
 * copies the returned map into a login info, returning null when the call fails or yields nothing.
 * getChatAuthority allows chat between members who share a team and otherwise defers to the
 * level-scope check. getMemberImageUrl delegates to the avatar helper. updateUserToken only queues
 * the token in the message cache and reports success at once.
 */
package com.rentedex.apps.m1.uc.manager.impl;

import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.message.cache.MMessageCache;
import com.rentedex.apps.m1.message.vo.MPushMessageListItem;
import com.rentedex.apps.m1.message.vo.MPushOperateMessageListItem;
import com.rentedex.apps.m1.uc.manager.MUcManager;
import com.rentedex.apps.m1.uc.vo.MUcLoginInfo;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SConfig;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgTeam;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MUcManagerImpl implements MUcManager {

	private final static Log log = LogFactory.getLog(MUcManagerImpl.class);
	
	@SuppressWarnings("unchecked")
	@Override
	public MUcLoginInfo getUCLoginInfo(long memberID) throws BusinessException {
		// The login call takes the ID as a string, and the connection type is always "c2s" here.
		String memberId = memberID+"";
		String connectType = "c2s";
        S2SManager s2sManager = (S2SManager) AppContext.getBean("s2sManager");
        Map<String, String> map = null;
        MUcLoginInfo loginInfo = null;
        try {
        	log.info("LoginUc memberID="+memberID);
            // Any exception is logged and treated the same as an empty reply, so callers receive
            // null rather than an exception.
            map = s2sManager.synchronousUserLogin(memberId, connectType);
        } catch (Exception e) {
            log.error("~~~~ucLogin error = "+e);
            map = null;
        }
        // Only a non-empty map produces a login info; a null or empty map falls through with
        // loginInfo still null.
        if(map!=null&&!MapUtils.isEmpty(map)){
        	
        	loginInfo = new MUcLoginInfo();
            loginInfo.setJid(map.get("jid"));
            loginInfo.setToken(map.get("token"));
            loginInfo.setPort(map.get("port"));
            loginInfo.setIntranetIp(map.get("intranetIp"));
            
            log.info("~~~UCjidMap = "+map.get("jid"));
            // The token is masked as *** in the log, while a missing token logs as null.
            log.info("~~~UCtokenMap = "+(map.get("token")!=null?"***":null));
            log.info("~~~UCportMap = "+map.get("port"));
            log.info("~~~UCintranetIpURLMap = "+map.get("intranetIp"));
            log.info("~~~loginInfointranetIpURLMap = "+loginInfo.getIntranetIp());
            log.info("~~~UCextranetIpURLMap = "+map.get("extranetIp"));
            
            // Values are copied from the map unchanged, so a missing key leaves that field null.
            loginInfo.setExtranetIp(map.get("extranetIp"));
            return loginInfo;
        }else{
        	// Logs the configured serverFrom and serverTo values to help trace why the login
        	// returned nothing.
        	log.info("~~~~~map.null~serverFrom = "+(S2SConfig.serverFrom)+"\uff0cserverTo="+S2SConfig.serverTo);
        	return loginInfo;
        }
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public MBoolean getChatAuthority(long fromMemberID,long toMemberID) throws BusinessException {
		boolean flag = true;
		OrgManager orgManage = (OrgManager) AppContext.getBean("orgManager");
		V3xOrgMember currentMember =orgManage.getMemberById(fromMemberID);
		V3xOrgMember  accessMember = orgManage.getMemberById(toMemberID);
		
		
		// Each member's teams are looked up within that member's own org account.
		List<V3xOrgTeam> currentTeams = orgManage.getTeamsByMember(currentMember.getId(),currentMember.getOrgAccountId());
		List<V3xOrgTeam> accessTeams = orgManage.getTeamsByMember(accessMember.getId(),accessMember.getOrgAccountId());
		
		// This block only logs both team lists and the overlap result; it does not affect the
		// decision below.
		if(CollectionUtils.isNotEmpty(currentTeams) && CollectionUtils.isNotEmpty(accessTeams)){
			for(V3xOrgTeam v3xOrgTeam : currentTeams){
				log.info("currentTeams.id="+v3xOrgTeam.getId()+",name="+v3xOrgTeam.getName());
			}
			for(V3xOrgTeam v3xOrgTeam : accessTeams){
				log.info("accessTeams.id="+v3xOrgTeam.getId()+",name="+v3xOrgTeam.getName());
			}
			log.info("result="+CollectionUtils.containsAny(currentTeams, accessTeams));
		}
		//同组成员之间可聊天
		boolean isNotEmpty = CollectionUtils.isNotEmpty(currentTeams) && CollectionUtils.isNotEmpty(accessTeams);
		// containsAny matches teams by equals, so sharing any one team allows chat. For example,
		// teams {A, B} and {B} give true without a level check.
		if(isNotEmpty && CollectionUtils.containsAny(currentTeams, accessTeams)){
			flag = true;
		}else{//其余按等级权限控制
			// When either member has no teams or none are shared, the result rests entirely on
			// checkLevelScope.
			flag = Functions.checkLevelScope(fromMemberID,toMemberID);
		}
		MBoolean mflag = new MBoolean();
		mflag.setValue(flag);
		return mflag;
	}
	
	/**
	 * 获取头像URL
	 */
	@Override
	public String getMemberImageUrl(Long memberID) throws BusinessException {
		// The fixed "/rentedex" string is passed to the helper along with the member ID.
		String imageUrl = Functions.getAvatarImageUrl(memberID,"/rentedex");
        log.info("~~~imageUrl="+imageUrl+",memberId="+memberID);
		return imageUrl;
	}

	@Override
	public MResultMessage updateUserToken(String userID,String token,String config,Integer messageType, String app)
			throws BusinessException {
		
		MPushOperateMessageListItem listItem = new MPushOperateMessageListItem();
		listItem.setMemberID(userID);
		listItem.setToken(token);
		listItem.setApp(app);
	
		// A null message type defaults to 0.
		listItem.setMessageType((messageType==null)?0:messageType);
		listItem.setConfig(config);
		MPushMessageListItem item=new MPushMessageListItem();
		item.setPushMessageItem(listItem);
		item.setMessageCategory(2);
		// The item is only queued in the static cache, so the success below means it was accepted
		// into the queue, not that the token was applied.
		MMessageCache.add(item);
		MResultMessage result = new MResultMessage();
		result.setSuccess(true);
		return result;
	}

}
