/*
 * Contract for server-to-server synchronization of organization data and messages. Callers use it
 * to manage per-user tokens and key/value config, to push accounts, departments, posts, members,
 * levels, principals, related members, user posts and groups, and to read, resend or clean sync
 * logs. Most entity pushes share one shape: a list of entities, an int event type and an isSave
 * flag. A caller such as a team listener sets isSave from the sync switch. Connection control
 * (init, Reconnect, setSeverIpOrPort), sync-time bookkeeping and message exchange are also
 * declared here.
 */
package com.rentedex.apps.uc.manager;

import com.rentedex.apps.uc.entity.AccountOrDepartmentEntity;
import com.rentedex.apps.uc.entity.GroupEntity;
import com.rentedex.apps.uc.entity.LevelEntity;
import com.rentedex.apps.uc.entity.MemberEntity;
import com.rentedex.apps.uc.entity.PostEntity;
import com.rentedex.apps.uc.entity.PrincipalEntity;
import com.rentedex.apps.uc.entity.RelatememberEntity;
import com.rentedex.apps.uc.entity.UserPostEntity;
import com.rentedex.apps.uc.po.S2SLog;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.List;
import java.util.Map;

import org.xmpp.packet.IQ;

public interface S2SManager {
	public void init();
	/**
	 * Tokens are keyed by user id. getToken and removeToken use the same key.
	 */
	public void addToken(Long userId, String token);
	public void removeToken(Long userId);
	public String getToken(Long userId);
	public void addConfig(String key, String value);
	public String getConfig(String key);
	public void deleteS2SLog(Long id) throws BusinessException;
	/**
	 * Takes the previous IQ packet together with an id; getS2SLog and deleteS2SLog use an id of
	 * the same type.
	 */
	public void SynchronousLog(IQ oldiq,Long id) throws BusinessException;
	public void SynchronousAccountOrDepartment(List<AccountOrDepartmentEntity> aads, int eventType, boolean isSave) throws BusinessException;
	public void SynchronousPost(List<PostEntity> posts, int eventType, boolean isSave) throws BusinessException;
	public void SynchronousMember(List<MemberEntity> mems, int eventType, boolean isSave) throws BusinessException;
	public void SynchronousLevel(List<LevelEntity> levels, int eventType, boolean isSave) throws BusinessException;
	public void SynchronousPrincipal(List<PrincipalEntity> prins, int eventType, boolean isSave) throws BusinessException;
	/**
	 * The int in the event-type position is named i here, unlike its siblings.
	 */
	public void SynchronousRelatemember(List<RelatememberEntity> rms, int i, boolean isSave) throws BusinessException;
	public void SynchronousUserPost(List<UserPostEntity> upes, int eventType, boolean isSave) throws BusinessException;
	/**
	 * Unlike the Synchronous* pushes, this returns the user-post entities built for one member and
	 * does not take an event type.
	 */
	public List<UserPostEntity> getSynchronousUserPost(V3xOrgMember member) throws BusinessException;
	public void SynchronousGroup(List<GroupEntity> groups, int eventType, boolean isSave) throws BusinessException;
	public S2SLog getS2SLog(Long id);
	public List<S2SLog> getS2SLogAll();
	public String getS2STime() throws Exception;
	public String getTestS2STime() throws Exception;
	public void setS2STime(String time);
	public void synchronous(String progressbar) throws Exception;
	public void synchronousS2SLog() throws Exception;
	/**
	 * Takes two strings, t and p, and returns a string map. It may throw any Exception.
	 */
	public Map<String, String> synchronousUserLogin(String t, String p) throws Exception;
	/**
	 * Takes an item id and a data type rather than an entity list, and declares no checked
	 * exception.
	 */
	public void SynchronousAccountAddressBookSet(Long itemId, int dataType, boolean isSave);
	public boolean synchronousClean() throws Exception;
	public boolean synchronousGroupClean() throws Exception;
	public boolean cleanSynLog() throws Exception;
	/**
	 * Generic single send: a data type, an action type, any payload object, and a mode int.
	 */
	public void sendOnePacket(int dataType,int actionType,Object obj,int modle);
	public void Reconnect() throws Exception;
	public void saveError(IQ iq,int errorCode);
	public void cleanSynTime();
	public void setSynTime();
	public void synAppType(String oaAppType);
	public void setSeverIpOrPort(String severIpOrPort);
	/**
	 * Same parameter shape as SynchronousUserPost, but declares no BusinessException.
	 */
	public void SynchronousUserPostByCurr(List<UserPostEntity> upes, int eventType, boolean isSave);
	public void SynchronousMessage(Message[] ms) throws BusinessException;
	public void SynchronousUpdateMessageState(String memberId, String messageType, String content);
	public void sendRestUserInfo(String code, String xml);
	public void getImMessage() throws BusinessException;
    public Map getUcMessageByMemberId(String ids);
    public void intConfigCache() throws BusinessException;
    boolean isSynOrg();
	Map getCurrentUserSecretKey();
	void saveSecretKey();

}
