package com.rentedex.apps.uc.manager;

import com.rentedex.apps.uc.constant.UcConstants;
import com.rentedex.apps.uc.dao.IMLocalCache;
import com.rentedex.apps.uc.dao.S2SDao;
import com.rentedex.apps.uc.entity.AccountOrDepartmentEntity;
import com.rentedex.apps.uc.entity.GroupEntity;
import com.rentedex.apps.uc.entity.LevelEntity;
import com.rentedex.apps.uc.entity.MemberEntity;
import com.rentedex.apps.uc.entity.PostEntity;
import com.rentedex.apps.uc.entity.PrincipalEntity;
import com.rentedex.apps.uc.entity.RelatememberEntity;
import com.rentedex.apps.uc.entity.UserPostEntity;
import com.rentedex.apps.uc.model.UcSystemMessage;
import com.rentedex.apps.uc.po.S2SLog;
import com.rentedex.apps.uc.util.Dom4jReadIQ;
import com.rentedex.apps.uc.util.S2SConfig;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.apps.uc.util.SendPacketWorker;
import com.rentedex.apps.uc.util.ToEntity;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jivesoftware.util.JiveGlobals;
import org.xmpp.packet.IQ;
import org.xmpp.packet.Packet;

/**
 * The organisation sync to UC over the server-to-server link (SendPacket). Each change goes to UC as an
 * info/query packet: a query of the office namespace holding one organization element, whose namespace
 * names the kind of data and whose action attribute the change (add, update, delete, password). Changes
 * made while a manual sync runs are kept in the S2S log and sent by the S2S sync job afterwards; others
 * go through the SendPacketWorker queue.
 */
public class S2SManagerImpl implements S2SManager {

	private static final Log log = LogFactory.getLog(S2SManagerImpl.class);

	private static final String NAMESPACE = "jabber:iq:rentedex:office-auto";
	private static final String UC_VERSION = "1.2";
	private static final String[] ACTIONS = {"", "add", "update", "delete", "password"};

	/** The kinds of data, as the packets' organization namespaces name them (index = data type). */
	private static final String[] DATA = {"", "organization:unit", "organization:post", "organization:member",
			"organization:level", "organization:principal", "organization:relatemember", "organization:userpost",
			"organization:group", "organization:addressbookset", "organization:userpost:concurrent",
			"message:system", "message:update:state", "organization:restuser"};
	private static final int UNIT = 1, POST = 2, MEMBER = 3, LEVEL = 4, PRINCIPAL = 5, RELATEMEMBER = 6,
			USERPOST = 7, GROUP = 8, ADDRESSBOOKSET = 9, USERPOST_CONCURRENT = 10, MESSAGE = 11,
			MESSAGE_STATE = 12, RESTUSER = 13;
	private static final int MODLE_ORG = 1;

	private static final AtomicBoolean workerStarted = new AtomicBoolean();

	private final Map<Long, String> tokens = new ConcurrentHashMap<Long, String>();
	private final Map<String, String> configs = new ConcurrentHashMap<String, String>();

	private S2SDao s2sDao;
	private S2SUtil s2sUtil;
	private IMLocalCache imLocalCache;
	private OrgManager orgManager;
	private ConfigManager configManager;

	public void setS2sDao(S2SDao s2sDao) {
		this.s2sDao = s2sDao;
	}

	public void setS2sUtil(S2SUtil s2sUtil) {
		this.s2sUtil = s2sUtil;
	}

	public void setImLocalCache(IMLocalCache imLocalCache) {
		this.imLocalCache = imLocalCache;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	/** Starts the send queue (once) and asks UC for its sync time, which tells whether the link is up. */
	@Override
	public void init() {
		imLocalCache.init();
		if (workerStarted.compareAndSet(false, true)) {
			SendPacketWorker.getInstance().start();
		}
		try {
			getS2STime();
		} catch (Exception e) {
			log.error("S2S连接检测失败", e);
		}
		log.info("S2S连接状态:" + (s2sUtil.getConn() ? "已连接" : "未连接"));
	}

	@Override
	public void addToken(Long userId, String token) {
		tokens.put(userId, token);
	}

	@Override
	public void removeToken(Long userId) {
		tokens.remove(userId);
	}

	@Override
	public String getToken(Long userId) {
		return tokens.get(userId);
	}

	@Override
	public void addConfig(String key, String value) {
		configs.put(key, value);
	}

	@Override
	public String getConfig(String key) {
		return configs.get(key);
	}

	/** Reads the UC settings (category uc_switch) into the settings kept here. */
	@Override
	public void intConfigCache() throws BusinessException {
		for (ConfigItem item : configManager.listAllConfigByCategory(UcConstants.UC_CONFIG_SWITCH)) {
			if (item.getConfigItem() != null && item.getConfigValue() != null) {
				configs.put(item.getConfigItem(), item.getConfigValue());
			}
		}
	}

	// ---------------------------------------------------------------- packets

	private IQ packet(IQ.Type type, int dataType, int actionType) {
		return packet(type, DATA[dataType], actionType, dataType == GROUP ? S2SConfig.serverGroupTo : S2SConfig.serverTo);
	}

	private IQ packet(IQ.Type type, String namespace, int actionType, String to) {
		IQ iq = new IQ(type);
		iq.setFrom(S2SConfig.serverFrom);
		iq.setTo(to);
		Element query = iq.setChildElement("query", NAMESPACE);
		query.addElement("uc_version").addText(UC_VERSION);
		Element organization = query.addElement("organization", namespace);
		if (actionType > 0 && actionType < ACTIONS.length) {
			organization.addAttribute("action", ACTIONS[actionType]);
		}
		return iq;
	}

	private static Element organization(IQ iq) {
		return iq.getChildElement().element("organization");
	}

	/** Writes a value as XML: text, a list as item elements, a map or an entity as one element a property. */
	@SuppressWarnings("rawtypes")
	private static void write(Element parent, String name, Object value) {
		Element element = parent.addElement(name);
		if (value == null) {
			return;
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			element.setText(String.valueOf(value));
		} else if (value instanceof Collection) {
			for (Object item : (Collection) value) {
				write(element, "item", item);
			}
		} else if (value instanceof Map) {
			for (Object entry : ((Map) value).entrySet()) {
				write(element, String.valueOf(((Map.Entry) entry).getKey()), ((Map.Entry) entry).getValue());
			}
		} else {
			try {
				for (PropertyDescriptor property : Introspector.getBeanInfo(value.getClass(), Object.class).getPropertyDescriptors()) {
					if (property.getReadMethod() != null) {
						write(element, property.getName(), property.getReadMethod().invoke(value));
					}
				}
			} catch (Exception e) {
				throw new IllegalArgumentException(value.getClass().getName(), e);
			}
		}
	}

	private IQ entityPacket(int dataType, List<?> entities, int actionType) {
		IQ iq = packet(IQ.Type.set, dataType, actionType);
		Element organization = organization(iq);
		String name = DATA[dataType].substring(DATA[dataType].lastIndexOf(':') + 1);
		for (Object entity : entities) {
			write(organization, name, entity);
		}
		return iq;
	}

	/** Sends a packet and waits for UC's answer: true where UC took it. */
	private boolean send(IQ iq) throws Exception {
		s2sUtil.sendPacket(iq);
		Packet answer = s2sUtil.getPacket(iq.getID());
		return answer != null && Dom4jReadIQ.readXml(answer.getElement());
	}

	private Packet ask(IQ iq) throws Exception {
		s2sUtil.sendPacket(iq);
		return s2sUtil.getPacket(iq.getID());
	}

	/**
	 * Sends the entities in packets of S2SConfig.iqCount: kept in the S2S log where isSave (a manual sync
	 * runs), else put on the send queue.
	 */
	private void synchronize(int dataType, List<?> entities, int eventType, boolean isSave) {
		if (entities == null || entities.isEmpty() || s2sUtil.isStopSyn()) {
			return;
		}
		for (int from = 0; from < entities.size(); from += S2SConfig.iqCount) {
			List<Object> part = new ArrayList<Object>(entities.subList(from, Math.min(entities.size(), from + S2SConfig.iqCount)));
			IQ iq = entityPacket(dataType, part, eventType);
			if (isSave) {
				saveError(iq, dataType);
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("iq", iq);
				map.put("i", dataType);
				map.put("t", eventType);
				map.put("type", MODLE_ORG);
				map.put("obj", part);
				SendPacketWorker.getInstance().addIQ(map);
			}
		}
	}

	/** Sends the entities at once, in packets of S2SConfig.iqCount, counting them for the manual sync's status. */
	private void sendNow(int dataType, List<?> entities) throws Exception {
		for (int from = 0; from < entities.size() && !s2sUtil.isStopSyn(); from += S2SConfig.iqCount) {
			List<?> part = entities.subList(from, Math.min(entities.size(), from + S2SConfig.iqCount));
			IQ iq = entityPacket(dataType, part, UcConstants.SYN_TYPE_ADD);
			s2sUtil.setSynCount(part.size());
			if (send(iq)) {
				s2sUtil.setSynSuccess(part.size());
			} else {
				s2sUtil.setSynError(part.size());
				s2sUtil.setSynAllError(part.size());
				saveError(iq, dataType);
			}
		}
	}

	// ---------------------------------------------------------------- the organisation

	@Override
	public void SynchronousAccountOrDepartment(List<AccountOrDepartmentEntity> aads, int eventType, boolean isSave) throws BusinessException {
		synchronize(UNIT, aads, eventType, isSave);
	}

	@Override
	public void SynchronousPost(List<PostEntity> posts, int eventType, boolean isSave) throws BusinessException {
		synchronize(POST, posts, eventType, isSave);
	}

	@Override
	public void SynchronousMember(List<MemberEntity> mems, int eventType, boolean isSave) throws BusinessException {
		synchronize(MEMBER, mems, eventType, isSave);
	}

	@Override
	public void SynchronousLevel(List<LevelEntity> levels, int eventType, boolean isSave) throws BusinessException {
		synchronize(LEVEL, levels, eventType, isSave);
	}

	@Override
	public void SynchronousPrincipal(List<PrincipalEntity> prins, int eventType, boolean isSave) throws BusinessException {
		synchronize(PRINCIPAL, prins, eventType, isSave);
	}

	@Override
	public void SynchronousRelatemember(List<RelatememberEntity> rms, int i, boolean isSave) throws BusinessException {
		synchronize(RELATEMEMBER, rms, i, isSave);
	}

	@Override
	public void SynchronousUserPost(List<UserPostEntity> upes, int eventType, boolean isSave) throws BusinessException {
		synchronize(USERPOST, upes, eventType, isSave);
	}

	@Override
	public void SynchronousUserPostByCurr(List<UserPostEntity> upes, int eventType, boolean isSave) {
		synchronize(USERPOST_CONCURRENT, upes, eventType, isSave);
	}

	@Override
	public void SynchronousGroup(List<GroupEntity> groups, int eventType, boolean isSave) throws BusinessException {
		synchronize(GROUP, groups, eventType, isSave);
	}

	@Override
	public void SynchronousAccountAddressBookSet(Long itemId, int dataType, boolean isSave) {
		Map<String, String> set = new HashMap<String, String>();
		set.put("account_id", String.valueOf(itemId));
		List<Object> entities = new ArrayList<Object>();
		entities.add(set);
		synchronize(ADDRESSBOOKSET, entities, dataType, isSave);
	}

	@Override
	public List<UserPostEntity> getSynchronousUserPost(V3xOrgMember member) throws BusinessException {
		List<V3xOrgRelationship> rels = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Post, member.getId(), null, null);
		List<UserPostEntity> list = new ArrayList<UserPostEntity>();
		list.add(ToEntity.userPostToEntity(member.getId(), rels));
		return list;
	}

	@Override
	public void sendOnePacket(int dataType, int actionType, Object obj, int modle) {
		List<?> entities = obj instanceof List ? (List<?>) obj : java.util.Collections.singletonList(obj);
		IQ iq = entityPacket(dataType > 0 && dataType < DATA.length ? dataType : UNIT, entities, actionType);
		try {
			if (!send(iq)) {
				saveError(iq, dataType);
			}
		} catch (Exception e) {
			log.error("S2S发送失败", e);
			saveError(iq, dataType);
		}
	}

	// ---------------------------------------------------------------- the S2S log

	@Override
	public void saveError(IQ iq, int errorCode) {
		S2SLog s2s = new S2SLog();
		s2s.setIdIfNew();
		s2s.setType(String.valueOf(errorCode));
		s2s.setTime(new Date());
		s2s.setContent(iq.toXML());
		s2sDao.addS2SLog(s2s);
	}

	@Override
	public void deleteS2SLog(Long id) throws BusinessException {
		s2sDao.delete(id);
	}

	@Override
	public S2SLog getS2SLog(Long id) {
		return s2sDao.findS2SLogById(id);
	}

	@Override
	public List<S2SLog> getS2SLogAll() {
		return s2sDao.findS2SLogAll();
	}

	@Override
	public void SynchronousLog(IQ oldiq, Long id) throws BusinessException {
		try {
			if (send(oldiq)) {
				s2sDao.delete(id);
				s2sUtil.setSynSuccess(1);
			} else {
				s2sUtil.setSynError(1);
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}

	/** Sends the S2S log again, oldest first; what UC takes leaves the log. */
	@Override
	public void synchronousS2SLog() throws Exception {
		for (S2SLog s2s : s2sDao.findS2SLogAll()) {
			if (s2sUtil.isStopSyn()) {
				return;
			}
			SynchronousLog(new IQ(DocumentHelper.parseText(s2s.getContent()).getRootElement()), s2s.getId());
		}
	}

	@Override
	public boolean cleanSynLog() throws Exception {
		s2sDao.deleteAll();
		return true;
	}

	// ---------------------------------------------------------------- the sync time and the link

	@Override
	public String getS2STime() throws Exception {
		String time = getTestS2STime();
		s2sUtil.setConn(time == null ? "-1" : "1");
		return time;
	}

	/** UC's last sync time (null where UC does not answer), the state of the link left as it is. */
	@Override
	public String getTestS2STime() throws Exception {
		IQ iq = packet(IQ.Type.get, "organization:update:time", 0, S2SConfig.serverTo);
		organization(iq).addElement("update_time");
		Packet answer = ask(iq);
		if (answer == null || !Dom4jReadIQ.readXml(answer.getElement())) {
			return null;
		}
		return Dom4jReadIQ.readS2STimePacket(answer);
	}

	@Override
	public void setS2STime(String time) {
		IQ iq = packet(IQ.Type.set, "organization:update:time", 0, S2SConfig.serverTo);
		organization(iq).addElement("update_time").addText(time);
		try {
			if (!send(iq)) {
				log.info("UC未接收同步时间:" + time);
			}
		} catch (Exception e) {
			log.error("设置同步时间失败", e);
		}
	}

	@Override
	public void cleanSynTime() {
		configManager.deleteConfigItem(UcConstants.UC_CONFIG_SWITCH, UcConstants.UC_SYN_TIME);
		configs.remove(UcConstants.UC_SYN_TIME);
	}

	@Override
	public void setSynTime() {
		String time = Datetimes.formatDatetime(new Date());
		S2SConfig.queryAndSaveItem(UcConstants.UC_SYN_TIME, time);
		ConfigItem item = configManager.getConfigItem(UcConstants.UC_CONFIG_SWITCH, UcConstants.UC_SYN_TIME);
		if (item != null && !time.equals(item.getConfigValue())) {
			item.setConfigValue(time);
			configManager.updateConfigItem(item);
		}
		configs.put(UcConstants.UC_SYN_TIME, time);
	}

	/** Whether the organisation has been sent to UC in full once (a sync time is kept). */
	@Override
	public boolean isSynOrg() {
		return Strings.isNotBlank(S2SConfig.queryItem(UcConstants.UC_SYN_TIME));
	}

	@Override
	public void Reconnect() throws Exception {
		S2SConfig.resetS2SConnection();
		getS2STime();
	}

	@Override
	public void setSeverIpOrPort(String severIpOrPort) {
		addConfig("a8_server_port", severIpOrPort);
		IQ iq = packet(IQ.Type.set, "organization:server", 0, S2SConfig.serverTo);
		organization(iq).addElement("a8_host").addText(String.valueOf(JiveGlobals.getProperty("s2s_formHost")));
		organization(iq).addElement("a8_port").addText(String.valueOf(severIpOrPort));
		try {
			send(iq);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	@Override
	public void synAppType(String oaAppType) {
		addConfig("oa_app_type", oaAppType);
	}

	// ---------------------------------------------------------------- the manual sync

	@Override
	public boolean synchronousClean() throws Exception {
		return send(packet(IQ.Type.set, "organization:clean", 0, S2SConfig.serverTo));
	}

	@Override
	public boolean synchronousGroupClean() throws Exception {
		return send(packet(IQ.Type.set, "organization:group:clean", 0, S2SConfig.serverGroupTo));
	}

	/**
	 * Sends the whole organisation to UC: the units, posts and levels of every account, then its members
	 * with their sign-in data and posts. progressbar is the A8 server's port, which UC is told first.
	 */
	@Override
	public void synchronous(String progressbar) throws Exception {
		if (Strings.isNotBlank(progressbar)) {
			setSeverIpOrPort(progressbar);
		}
		List<AccountOrDepartmentEntity> units = new ArrayList<AccountOrDepartmentEntity>();
		List<PostEntity> posts = new ArrayList<PostEntity>();
		List<LevelEntity> levels = new ArrayList<LevelEntity>();
		List<MemberEntity> members = new ArrayList<MemberEntity>();
		List<PrincipalEntity> principals = new ArrayList<PrincipalEntity>();
		List<UserPostEntity> userPosts = new ArrayList<UserPostEntity>();
		int failed = 0;
		for (V3xOrgAccount account : orgManager.getAllAccounts()) {
			List<Object> entities = new ArrayList<Object>();
			entities.add(account);
			entities.addAll(orgManager.getAllDepartments(account.getId()));
			entities.addAll(orgManager.getAllPosts(account.getId()));
			entities.addAll(orgManager.getAllLevels(account.getId()));
			entities.addAll(orgManager.getAllMembers(account.getId(), false));
			for (Object entity : entities) {
				// an entity that lacks what UC needs (such as its times) is counted as failed and left out
				try {
					if (entity instanceof V3xOrgAccount) {
						units.add(ToEntity.accountToEntity((V3xOrgAccount) entity));
					} else if (entity instanceof V3xOrgDepartment) {
						units.add(ToEntity.departmentToEntity((V3xOrgDepartment) entity));
					} else if (entity instanceof V3xOrgPost) {
						posts.add(ToEntity.postToEntity((V3xOrgPost) entity));
					} else if (entity instanceof V3xOrgLevel) {
						levels.add(ToEntity.levelToEntity((V3xOrgLevel) entity));
					} else {
						V3xOrgMember member = (V3xOrgMember) entity;
						MemberEntity memberEntity = ToEntity.memberToEntity(member);
						PrincipalEntity principal = ToEntity.principalToEntity(member);
						List<UserPostEntity> memberPosts = getSynchronousUserPost(member);
						members.add(memberEntity);
						principals.add(principal);
						userPosts.addAll(memberPosts);
					}
				} catch (RuntimeException e) {
					log.info("S2S同步数据不完整:" + entity + " " + e);
					failed++;
				}
			}
		}
		s2sUtil.setSynAllError(failed);
		s2sUtil.setSynAllCount(units.size() + posts.size() + levels.size() + members.size() + principals.size() + userPosts.size() + failed);
		sendNow(UNIT, units);
		s2sUtil.setStatus("30");
		sendNow(POST, posts);
		sendNow(LEVEL, levels);
		s2sUtil.setStatus("50");
		sendNow(MEMBER, members);
		s2sUtil.setStatus("70");
		sendNow(PRINCIPAL, principals);
		sendNow(USERPOST, userPosts);
		s2sUtil.setStatus("95");
	}

	// ---------------------------------------------------------------- sign-in and messages

	/**
	 * Signs the member in at UC: UC answers the member's jid, a token and the port to connect to
	 * (state 1; -2 where UC refused). The token is kept for the member.
	 */
	@Override
	public Map<String, String> synchronousUserLogin(String t, String p) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (Strings.isBlank(t)) {
			return map;
		}
		IQ iq = packet(IQ.Type.get, "organization:user:login", 0, S2SConfig.serverTo);
		Element user = organization(iq).addElement("user");
		user.addElement("member_id").addText(t);
		user.addElement("connect_type").addText(p == null ? "" : p);
		Packet answer = ask(iq);
		if (answer == null) {
			map.put("state", "-1");
			return map;
		}
		map.putAll(Dom4jReadIQ.readUserLoginPacket(answer, p));
		map.values().remove(null);
		if (map.get("token") != null && t.matches("-?\\d+")) {
			addToken(Long.valueOf(t), map.get("token"));
		}
		String inip = S2SConfig.queryItem(UcConstants.UC_SERVER_INIP);
		String outip = S2SConfig.queryItem(UcConstants.UC_SERVER_OUTIP);
		map.put("intranetIp", inip == null ? "" : inip);
		map.put("extranetIp", outip == null ? "" : outip);
		return map;
	}

	@Override
	public void sendRestUserInfo(String code, String xml) {
		Map<String, String> user = new HashMap<String, String>();
		user.put("code", code);
		user.put("password", xml);
		List<Object> entities = new ArrayList<Object>();
		entities.add(user);
		sendOnePacket(RESTUSER, UcConstants.SYN_TYPE_UPDATE, entities, MODLE_ORG);
	}

	/** Hands the system messages to UC and keeps each for its receiver's UC client. */
	@Override
	public void SynchronousMessage(Message[] ms) throws BusinessException {
		if (ms == null || ms.length == 0) {
			return;
		}
		List<Object> messages = new ArrayList<Object>();
		for (Message m : ms) {
			if (m == null || m.getReceiverMember() == null) {
				continue;
			}
			UcSystemMessage um = new UcSystemMessage();
			if (m.getSenderMember() != null) {
				um.setSi(String.valueOf(m.getSenderMember().getId()));
				um.setSn(m.getSenderMember().getName());
			}
			um.setUi(String.valueOf(m.getReceiverMember().getId()));
			um.setUn(m.getReceiverMember().getName());
			um.setC(m.getContent());
			um.setMl(m.getRemoteURL());
			um.setMc(String.valueOf(m.getCategory()));
			um.setMt(m.getLinkType());
			um.setMi(m.getUserHistoryMessageId() == null ? "" : String.valueOf(m.getUserHistoryMessageId()));
			um.setT(Datetimes.formatDatetime(m.getCreateDate() == null ? new Date() : m.getCreateDate()));
			um.setIr("0");
			imLocalCache.addUcOaMessage(um.getUi(), um);
			messages.add(um);
		}
		synchronize(MESSAGE, messages, UcConstants.SYN_TYPE_ADD, false);
	}

	/** Tells UC which messages of the member were read: all (kind userid), of a category (typeid) or one (messageid). */
	@Override
	public void SynchronousUpdateMessageState(String memberId, String messageType, String content) {
		Map<String, String> state = new HashMap<String, String>();
		state.put("member_id", memberId);
		state.put("kind", content);
		state.put("value", messageType == null ? "" : messageType);
		List<Object> entities = new ArrayList<Object>();
		entities.add(state);
		synchronize(MESSAGE_STATE, entities, UcConstants.SYN_TYPE_UPDATE, false);
	}

	/**
	 * Fetches the chat messages that UC took since the last fetch and keeps each as its members' latest
	 * (IMLocalCache); each message element carries to, from, type and its JSON text.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void getImMessage() throws BusinessException {
		IQ iq = packet(IQ.Type.get, "message:im", 0, S2SConfig.serverTo);
		Long last = imLocalCache.getLastTime();
		organization(iq).addElement("last_time").addText(String.valueOf(last == null ? 0L : last));
		try {
			Packet answer = ask(iq);
			if (answer == null || !Dom4jReadIQ.readXml(answer.getElement())) {
				return;
			}
			Element organization = ((IQ) answer).getChildElement().element("organization");
			if (organization == null) {
				return;
			}
			for (java.util.Iterator it = organization.elementIterator("message"); it.hasNext();) {
				Element message = (Element) it.next();
				String to = message.attributeValue("to");
				String from = message.attributeValue("from");
				if (Strings.isNotBlank(to) && Strings.isNotBlank(from)) {
					imLocalCache.addMessage(to, from, message.getTextTrim(), message.attributeValue("type"), message.attributeValue("unread"));
				}
			}
			imLocalCache.setLastTime(System.currentTimeMillis());
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Map getUcMessageByMemberId(String ids) {
		return imLocalCache.getUcMessageByMemberId(ids);
	}

	// ---------------------------------------------------------------- the secret key

	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public Map getCurrentUserSecretKey() {
		Map map = new HashMap();
		String key = S2SConfig.queryItem(UcConstants.UC_SECRET_KEY);
		if (Strings.isBlank(key)) {
			saveSecretKey();
			key = S2SConfig.queryItem(UcConstants.UC_SECRET_KEY);
		}
		map.put("memberId", AppContext.currentUserId());
		map.put("secretKey", key);
		return map;
	}

	/** Makes a new secret key that UC and the clients share, kept as the setting Secret_Key. */
	@Override
	public void saveSecretKey() {
		String key = UUID.randomUUID().toString().replace("-", "");
		ConfigItem item = configManager.getConfigItem(UcConstants.UC_CONFIG_SWITCH, UcConstants.UC_SECRET_KEY);
		if (item == null) {
			S2SConfig.queryAndSaveItem(UcConstants.UC_SECRET_KEY, key);
		} else {
			item.setConfigValue(key);
			configManager.updateConfigItem(item);
		}
		configs.put(UcConstants.UC_SECRET_KEY, key);
	}
}
