/*
 * Bridges the app's messaging cache, group managers, org directory and server-to-server messaging
 * manager for the chat features. initCache fills the shared zxRongCache at startup. The login,
 * group and member queries then read that cache and resolve member ids through orgManager into
 * compact BO/VO or JSON forms. The sync and notification methods push group membership and
 * JSON-encoded extra data out through s2sRongManager. Only getUcRongCacheValue, putUcAppCache and
 * getAppKey check zxRongCache for null, so setZxRongCache must run before any other method here.
 */
package com.rentedex.apps.zx.service;

import com.rentedex.apps.zx.bo.ZxGroupInfoBO;
import com.rentedex.apps.zx.dao.ZxRongCache;
import com.rentedex.apps.zx.io.rong.models.CodeSuccessResult;
import com.rentedex.apps.zx.io.rong.models.GroupInfo;
import com.rentedex.apps.zx.manager.S2SRongManager;
import com.rentedex.apps.zx.manager.ZxGroupManager;
import com.rentedex.apps.zx.manager.ZxRongManager;
import com.rentedex.apps.zx.manager.auth.ZxAuthManager;
import com.rentedex.apps.zx.manager.config.ZxConfigManager;
import com.rentedex.apps.zx.manager.littlebroadcast.ZxLittleBroadcastManager;
import com.rentedex.apps.zx.po.ZxGroupInfo;
import com.rentedex.apps.zx.po.ZxGroupMember;
import com.rentedex.apps.zx.po.ZxToken;
import com.rentedex.apps.zx.utils.ZxHelper;
import com.rentedex.apps.zx.vo.ZxGroupMemberVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.fontimage.FontImageManger;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import www.rentedex.com.utils.json.JSONUtils;

public class S2sRongServiceImp implements S2sRongService {
	private static Log log = LogFactory.getLog(S2sRongServiceImp.class);

	/**
	 * Collaborators are injected only through the setters below; no constructor assigns them.
	 */
	private ZxRongManager zxRongManager;
	private ZxGroupManager zxGroupManager;
	private S2SRongManager s2sRongManager;
	private ZxRongCache zxRongCache;
	private OrgManager orgManager;
	private ConfigManager configManager;
	private ZxAuthManager zxAuthManager;
	private ZxConfigManager zxConfigManager;
	private ZxLittleBroadcastManager zxLittleBroadcastManager;

	public void setZxLittleBroadcastManager(ZxLittleBroadcastManager zxLittleBroadcastManager) {
		this.zxLittleBroadcastManager = zxLittleBroadcastManager;
	}

	public void setZxRongManager(ZxRongManager zxRongManager) {
		this.zxRongManager = zxRongManager;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setZxGroupManager(ZxGroupManager zxGroupManager) {
		this.zxGroupManager = zxGroupManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public void setZxAuthManager(ZxAuthManager zxAuthManager) {
		this.zxAuthManager = zxAuthManager;
	}

	public void setZxConfigManager(ZxConfigManager zxConfigManager) {
		this.zxConfigManager = zxConfigManager;
	}

	public ZxConfigManager getZxConfigManager() {
		return zxConfigManager;
	}

	/**
	 * 初始化信息
	 */
	@Override
	public void initCache() {
		// Each stage has its own try block, so a failure is logged and the later stages still run.
		// The order matters: the cache is initialised before anything is put into it, and the
		// channel key is stored before logins read it.
		log.info("开始执行致信数据初始化");
		try {
			zxRongCache.init();
			zxConfigManager.initConfigCache();
			log.info("致信缓存类初始化成功");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			log.error("致信缓存类初始化失败");
		}

		try {
			// The channel is fixed to "rong" and stored under "uc_Channel", which
			// UcSynchronousUserLogin reads back as "ucChannel".
			String uc_channel = "rong";
			zxRongCache.putUcAppCache("uc_Channel", uc_channel);
			log.info("致信通道初始化成功：" + uc_channel);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			log.error("致信通道初始化失败");
		}

		try {
			zxConfigManager.loadingZxInfo();
			log.info("致信base数据初始化成功");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			log.error("致信base数据初始化失败");
		}
		try {
			// Authorised users are loaded only for a private deployment, matching the
			// authorisation check done at login.
			if (ZxHelper.isPrivate()) {
				zxRongCache.initZxAuthUser();
				log.info("致信授权数据初始化成功");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			log.error("致信授权数据初始化失败");
		}
		try {
			zxRongManager.initUcToken();
			log.info("致信token数据初始化成功");
		} catch (Exception e) {
			log.error("致信token数据初始化失败");
			log.error(e.getMessage(), e);
		}
		try {
			zxRongCache.initZxGroupAuth();
			log.info("致信群文件权限数据初始化成功");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			log.error("致信群文件权限数据初始化失败");
		}
		try {
			zxRongCache.initUcGroupRelation();
			log.info("致信群成员关系数据初始化成功");
		} catch (Exception e) {
			log.error("致信群成员关系数据初始化失败");
			log.error(e.getMessage(), e);
		}
		try {
			zxLittleBroadcastManager.init();
			log.info("小广播数据初始化成功");
		} catch (Exception e) {
			log.error("小广播数据初始化失败");
			log.error(e.getMessage(), e);
		}
	}

	@Override
	public String getUcRongCacheValue(String key) {
		// Returns null instead of failing when the cache was never injected.
		if (zxRongCache == null) {
			return null;
		}
		return zxRongCache.getUcAppCache(key);
	}

	@Override
	public void putUcAppCache(String key, String value) {
		if (zxRongCache != null) {
			zxRongCache.putUcAppCache(key, value);
		}
	}

	/**
	 * 获取登录返回值
	 *
	 * @param user
	 * @return 登陆返回
	 * @throws Exception
	 */
	@Override
	public Map<String, String> UcSynchronousUserLogin(User user) throws Exception {
		// Collects client connection settings from the app cache, then the user's authorisation
		// state and tokens, into one flat string map.
		Map<String, String> result = new HashMap<String, String>();
		String uc_channel = zxRongCache.getUcAppCache("uc_Channel");
		result.put("ucChannel", uc_channel);

		zxRongCache.getUcAppCache("uc_deployment");
		result.put("uc_deployment", ZxHelper.isPublic() ? "public" : "private");

		result.put("ucRongAppKey", zxRongCache.getUcAppCache("uc_rongAppKey"));
		result.put("uc_rongservice_ip", zxRongCache.getUcAppCache("uc_rongservice_ip"));
		result.put("uc_rongservice_navi_port", zxRongCache.getUcAppCache("uc_rongservice_navi_port"));
		result.put("uc_rongservice_api_port", zxRongCache.getUcAppCache("uc_rongservice_api_port"));
		result.put("naviurl", zxRongCache.getUcAppCache("naviurl"));
		// In a private deployment an unauthorised user either gets an early return or is
		// registered on the spot. The early return happens when auto-authorisation is off: token
		// null and state "1" (the getRongState "no permission" code), with no token or plugin keys
		// added.
		if (ZxHelper.isPrivate() && !zxAuthManager.isAuthed(user.getId())) {
			if (!zxConfigManager.isAuthAuto()) {
				result.put("token", null);
				result.put("state", "1");
				return result;
			}
			zxAuthManager.addAuthUser(user.getId());
		}
		// State is computed after any auto-registration above, so a user added just now is
		// evaluated as registered.
		result.put("state", String.valueOf(getRongState(String.valueOf(user.getId()))));
		ZxToken zxToken = zxRongCache.getAllToken(user.getId());
		// The token is regenerated when it is expired or missing, when its UC token is blank, or
		// when the red-packet plugin is present and its token is blank. isTokenExpired returns
		// true for a null token, so the short-circuit keeps getUcToken from being called on null.
		if (isTokenExpired(zxToken) || Strings.isBlank(zxToken.getUcToken())
				|| (ZxHelper.hasPluginHongbao() && Strings.isBlank(zxToken.getJrmfToken()))) {
			zxToken = zxRongManager.mergeUcToken(user.getId());
		}
		result.put("token", zxToken.getUcToken());

		result.put("uc_jrmf_enable", zxRongCache.getUcAppCache("uc_jrmf_enable"));
		// Red-packet token and partner id are sent only when that plugin is present.
		if (ZxHelper.hasPluginHongbao()) {
			result.put("jrmf_token", zxToken.getJrmfToken());
			result.put("jrmf_partnerid", zxRongCache.getUcAppCache("jrmf_partnerid"));
		}

		result.put("groupsize", zxRongCache.getUcAppCache("groupsize"));
		// 判断小广播中是否存在插件
		result.put("littleBroadcastPlugin", zxConfigManager.hasBroadcastPlugin() ? "1" : "0");
		return result;
	}

	/**
	 * 到达过期时间判断
	 *
	 * @param zxToken
	 * @return
	 */
	private boolean isTokenExpired(ZxToken zxToken) {
		// Expiry rule: a null token or blank creation date is expired, and a blank or "0" day
		// limit means tokens never expire. Any parse failure, such as a non-numeric limit or a
		// creation date not in java.util.Date.toString format, counts as expired so the caller
		// regenerates.
		try {
			if (zxToken == null || Strings.isBlank(zxToken.getCreateDate())) {
				return true;
			} else {
				String tokenTimeLimit = zxRongCache.getUcAppCache("uc_tokentimelimit");
				if (Strings.isBlank(tokenTimeLimit) || "0".equals(tokenTimeLimit)) {
					return false;
				}
				// The product below is computed in long. A limit of "7" gives 7 × 86,400,000 =
				// 604,800,000 ms.
				Long oneDayMs = 24 * 60 * 60 * 1000l;
				SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
				long createTime = sdf.parse(zxToken.getCreateDate()).getTime();
				long timelimit = Long.parseLong(tokenTimeLimit) * oneDayMs;
				// Strictly greater: a token whose age equals the limit is still valid.
				return System.currentTimeMillis() - createTime > timelimit ? true : false;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return true;
		}
	}

	@Override
	public String getJrmfToken(Long userId) {
		return zxRongCache.getJrmfToken(userId);
	}

	/**
	 * 获取人员对飞致信应用的权限状态
	 * <p>
	 * 0 有权限;1 没有权限;2 授权已过期
	 *
	 * @param memberId
	 * @return
	 */
	@Override
	public int getRongState(String memberId) {
		// A blank id becomes 0L before the authorisation check. A non-blank, non-numeric id throws
		// NumberFormatException from parseLong.
		Long mId = 0L;
		if (Strings.isNotBlank(memberId)) {
			mId = Long.parseLong(memberId);
		}
		// 判断人员授权状态
		if (!zxAuthManager.isAuthed(mId)) {
			return 1;
		}
		// 判断授权是否有效
		if (isExpired()) {
			return 2;
		}
		return 0;
	}

	public S2SRongManager getS2sRongManager() {
		return s2sRongManager;
	}

	public void setS2sRongManager(S2SRongManager s2sRongManager) {
		this.s2sRongManager = s2sRongManager;
	}

	public ZxRongCache getZxRongCache() {
		return zxRongCache;
	}

	public void setZxRongCache(ZxRongCache zxRongCache) {
		this.zxRongCache = zxRongCache;
	}

	@Override
	public ZxGroupInfoBO getUcGroup(String groupId, boolean isIncludeMember) throws BusinessException {
		// Returns null when the group is not cached. Otherwise a new ZxGroupInfo is built from the
		// cached one, and the member array is set on that new object rather than on the cached
		// instance.
		ZxGroupInfo gInfo = zxRongCache.getGroupInfo(groupId);// 从缓存获取群信息
		ZxGroupInfo gInfoClone = null;
		if (gInfo != null) {
			gInfoClone = new ZxGroupInfo(gInfo);// 拷贝
		}
		if (gInfoClone != null) {
			if (isIncludeMember) {
				gInfoClone.setMemberArray(getUcMemberByGroupId2(groupId));
			} else {
				// With no member array the BO gets an empty array and a member count of "0".
				gInfoClone.setMemberArray(null);
			}
			return formatUcGroupInfo2BO(gInfoClone);
		} else {
			return null;
		}
	}

	@Override
	public List<V3xOrgMember> getUcMemberByGroupId(String groupId) throws BusinessException {
		// Member ids come from the cached group membership; ids with no org member are dropped.
		// Order follows HashSet iteration and is unspecified.
		List<V3xOrgMember> memberList = new ArrayList();
		HashSet<String> mset = zxRongCache.getGroupMember(groupId);
		V3xOrgMember m;
		for (String memberId : mset) {
			m = orgManager.getMemberById(Long.parseLong(memberId));
			if (m != null) {
				memberList.add(m);
			}
		}
		return memberList;
	}

	@Override
	public String[] getUcMemberIdByGroupId(String groupId) throws BusinessException {
		HashSet<String> mset = zxRongCache.getGroupMember(groupId);
		if (mset == null) {
			return null;
		}

		String[] memberArrsy = new String[mset.size()];

		int i = 0;
		for (String memberId : mset) {
			if (memberId != null) {
				memberArrsy[i] = memberId;
				i++;
			}
		}
		return memberArrsy;
	}

	@Override
	public String[] getUcMemberByGroupId2(String groupId) throws BusinessException {
		HashSet<String> mset = zxRongCache.getGroupMember(groupId);
		String[] memberArray = new String[mset.size()];
		int i = 0;
		V3xOrgMember m;
		for (String memberId : mset) {
			m = orgManager.getMemberById(Long.parseLong(memberId));
			if (m != null) {
				HashMap<String, Object> map = new HashMap();
				map.put("id", m.getId());
				map.put("name", m.getName());
				map.put("sortId", m.getSortId());
				memberArray[i] = JSONUtils.toJSON(map);
				i++;
			}
		}
		return Arrays.copyOf(memberArray, i);
	}

	/**
	 * 根据人员id获取群列表id
	 */
	@Override
	public List<ZxGroupInfoBO> getUcGroupsByMemberId(String memberId) throws BusinessException {
		// Lists the groups the member belongs to, skipping groups whose delete date is set, then
		// orders them with sortGroups.
		List<ZxGroupInfoBO> glist = new ArrayList();
		HashSet<String> gset = zxRongCache.getMemberGroup(memberId);

		ZxGroupInfoBO ugi;
		for (String groupId : gset) {
			ugi = formatUcGroupInfo2BO(zxRongCache.getGroupInfo(groupId));
			if (ugi != null && StringUtils.isBlank(ugi.getDd())) {
				// formatUcGroupInfo2BO counts only the member array, so mc is replaced here by the
				// size of the cached member set.
				HashSet mset = zxRongCache.getGroupMember(groupId);
				if (mset != null) {
					ugi.setMc(Integer.toString(mset.size()));
				}
				glist.add(ugi);
			}
		}
		glist = sortGroups(glist);
		return glist;
	}

	/**
	 * 群信息转化为ZxGroupInfoBO类
	 *
	 * @param g
	 * @return
	 */
	protected ZxGroupInfoBO formatUcGroupInfo2BO(ZxGroupInfo g) {
		// A null group yields an empty BO rather than null. Nullable text and date fields become
		// "", and mc always equals the length of ma.
		ZxGroupInfoBO ugib = new ZxGroupInfoBO();
		if (g != null) {
			ugib.setI(g.getId().toString());
			ugib.setN(g.getName());
			ugib.setPu(g.getPortraitUri());
			ugib.setMmc(g.getMaxMemberCount().toString());
			ugib.setCi(g.getCreatorId().toString());
			V3xOrgMember m = null;
			try {
				// A lookup failure is logged and leaves the creator name as "".
				m = orgManager.getMemberById(g.getCreatorId());
			} catch (BusinessException e) {
				log.error(e.getMessage(), e);
			}
			if (m != null) {
				ugib.setCn(m.getName());
			} else {
				ugib.setCn("");
			}

			ugib.setB(g.getBulletin() == null ? "" : g.getBulletin());
			ugib.setTs(g.getTimestamp() == null ? "" : g.getTimestamp().toString());
			ugib.setCd(g.getCreateDate() == null ? "" : g.getCreateDate().toString());
			ugib.setUp(g.getUpdateDate() == null ? "" : g.getUpdateDate().toString());
			ugib.setDd(g.getDeleteDate() == null ? "" : g.getDeleteDate().toString());
			ugib.setGroupType(g.getGroupType() == null ? "" : g.getGroupType());
			if (g.getMemberArray() != null && g.getMemberArray().length > 0) {
				ugib.setMa(g.getMemberArray());
			} else {
				ugib.setMa(new String[] {});
			}
			ugib.setMc(ugib.getMa().length + "");
		}
		return ugib;
	}

	/**
	 * 创建群组通知
	 *
	 * @param userIds
	 * @param groupId
	 * @param groupName
	 * @throws BusinessException
	 */
	private void createRongGroup(String[] userIds, String groupId, String groupName) throws BusinessException {

		// Sends the group creation through the server-to-server manager and logs the result at
		// debug level.
		CodeSuccessResult csr = s2sRongManager.createGroup(userIds, groupId, groupName);
		log.debug("createGroup:" + groupId.toString() + "_" + csr.toString());
	}

	/**
	 * 解散群组通知
	 *
	 * @param userId
	 * @param groupId
	 * @throws BusinessException
	 */
	private void dismissRongGroup(String userId, String groupId) throws BusinessException {

		// Sends the dismissal for the given user and group and logs the result at debug level.
		CodeSuccessResult csr = s2sRongManager.dismiss(userId, groupId);
		log.debug("createGroup:" + groupId.toString() + "_" + csr.toString());
	}

	private String getPortraitUri(String groupId, String groupName, Long[] mids, Integer maxWidth) {
		// Tries a composite image built from the member ids first. On any Throwable it falls back
		// to a generic image from the group name, and if both fail it returns null.
		FontImageManger fontImageManger = (FontImageManger) AppContext.getBean("fontImageManger");
		String fullPath = null;
		try {
			fullPath = fontImageManger.getGroupImagePath(groupId, mids, maxWidth);
		} catch (Throwable e) {
			try {
				fullPath = fontImageManger.getImagePathForCommonUse(groupId, groupName, maxWidth);
			} catch (Throwable e1) {
				log.error(e1.getMessage(), e1);
			}
		}

		return fullPath;
	}

	/**
	 * 同步群到融云
	 */
	@Override
	public Boolean syncGroupInfoBatch(String[] groupIds) throws BusinessException {

		// state is never changed, so the method returns true whenever no exception escapes the
		// loop.
		boolean state = true;
		for (String groupId : groupIds) {
			// Group and members are read through zxGroupManager rather than the cache. groupId
			// must be numeric for parseLong.
			ZxGroupInfo gInfo = zxGroupManager.getUcGroupInfoById(groupId);
			List<ZxGroupMember> zxGroupMemberList = zxGroupManager.getUcGroupMemberListByGroupId(Long.parseLong(groupId));

			String[] memberIds = new String[zxGroupMemberList.size()];
			for (int i = 0; i < zxGroupMemberList.size(); i++) {
				ZxGroupMember zxGroupMember = zxGroupMemberList.get(i);
				memberIds[i] = zxGroupMember.getMemberId().toString();
			}
			s2sRongManager.joinGroup(memberIds, groupId.toString(), gInfo.getName());
		}
		return state;
	}

	/**
	 * 同步群到融云
	 */
	@Override
	public void syncGroupInfoBatch() throws BusinessException {

		// Unlike the overload, iterates every group held in the cache, while members still come
		// from zxGroupManager.
		for (ZxGroupInfo zxGroupInfo : zxRongCache.getUcGroups()) {
			Long groupId = zxGroupInfo.getId();
			// 获得群成员
			List<ZxGroupMember> zxGroupMemberList = zxGroupManager.getUcGroupMemberListByGroupId(groupId);
			// 加人组成一个数组
			String[] memberIds = new String[zxGroupMemberList.size()];
			for (int i = 0; i < zxGroupMemberList.size(); i++) {
				ZxGroupMember zxGroupMember = zxGroupMemberList.get(i);
				memberIds[i] = zxGroupMember.getMemberId().toString();
			}
			s2sRongManager.joinGroup(memberIds, groupId.toString(), zxGroupInfo.getName());
		}

	}

	/**
	 * zxGroupInfo转化为groupInfo
	 */
	private List<GroupInfo> convert(ZxGroupInfo zxGroupInfo) {
		// Wraps the group's id and name into a single-element list.
		List<GroupInfo> groupInfoList = new ArrayList<GroupInfo>();
		GroupInfo groupInfo = new GroupInfo(String.valueOf(zxGroupInfo.getId()), zxGroupInfo.getName());
		groupInfoList.add(groupInfo);
		return groupInfoList;
	}

	/**
	 * 删除群文件消息通知
	 */
	@Override
	public void fileDeleteGroupNtfMessage(Long userId, String userName, Long creatorId, String creatorName,
			String groupId, String groupName, String fileIds) {

		// Notifies one group that files were deleted. The message text is also sent as push data
		// under the key "pushData", and the extra data carries operation "Filedelete".
		String[] groupIds = new String[] { groupId };
		String message = "删除文件 \"" + fileIds + "\"";
		HashMap<String, String> pushData = new HashMap<String, String>();
		pushData.put("pushData", message);
		String extraData = buildExtraDate(Long.toString(userId), userName, creatorId, creatorName, groupId, groupName,
				null, null, "Filedelete");

		try {
			// 发送删除文件群通知
			CodeSuccessResult messagePublishGroupResult = s2sRongManager.deletFileGroupNtfMessage(Long.toString(userId),
					userName, groupIds, fileIds, message, extraData, null, pushData);
			log.debug("publishGroup:  " + messagePublishGroupResult.toString());
		} catch (BusinessException e) {
			// Send failures are logged and not rethrown, so callers are never told a notification
			// failed.
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * 构建消息附加数据
	 *
	 * @param userId
	 * @param userName
	 * @param creatorId
	 * @param creatorName
	 * @param groupId
	 * @param groupName
	 * @param targetUserIds
	 * @param targetUserDisplayNames
	 * @param operation
	 * @return
	 */
	private String buildExtraDate(String userId, String userName, Long creatorId, String creatorName, String groupId,
			String groupName, String[] targetUserIds, String[] targetUserDisplayNames, String operation) {
		// Builds the JSON extra data from a fixed set of keys. The target arrays are put into the
		// map even when null, so the keys are present in the map either way.
		Map<String, Object> extraData = new HashMap<String, Object>();
		extraData.put("userId", userId);
		extraData.put("userName", userName);
		extraData.put("creatorId", creatorId);
		extraData.put("creatorName", creatorName);
		extraData.put("groupId", groupId);
		extraData.put("groupName", groupName);
		if (targetUserIds != null) {
			extraData.put("targetUserIds", targetUserIds);
		} else {
			extraData.put("targetUserIds", null);
		}
		if (targetUserDisplayNames != null) {
			extraData.put("targetUserDisplayNames", targetUserDisplayNames);
		} else {
			extraData.put("targetUserDisplayNames", null);
		}

		extraData.put("operation", operation);
		return JSONUtils.toJSON(extraData);
	}

	/**
	 * Same as the overload above plus an "oldgroupName" key.
	 */
	private String buildExtraDate(String userId, String userName, Long creatorId, String creatorName, String groupId,
			String oldgroupName, String groupName, String[] targetUserIds, String[] targetUserDisplayNames,
			String operation) {
		Map<String, Object> extraData = new HashMap<String, Object>();
		extraData.put("userId", userId);
		extraData.put("userName", userName);
		extraData.put("creatorId", creatorId);
		extraData.put("creatorName", creatorName);
		extraData.put("groupId", groupId);
		extraData.put("oldgroupName", oldgroupName);
		extraData.put("groupName", groupName);
		if (targetUserIds != null) {
			extraData.put("targetUserIds", targetUserIds);
		} else {
			extraData.put("targetUserIds", null);
		}
		if (targetUserDisplayNames != null) {
			extraData.put("targetUserDisplayNames", targetUserDisplayNames);
		} else {
			extraData.put("targetUserDisplayNames", null);
		}

		extraData.put("operation", operation);
		return JSONUtils.toJSON(extraData);
	}

	@Override
	public void refereConnectionKey() {
		// Delegates directly to s2sRongManager.refereRongCloud.
		s2sRongManager.refereRongCloud();
	}

	/** 获取融云AppKey **/
	@Override
	public String getAppKey() {
		// Returns "" rather than null when the cache is absent, unlike getUcRongCacheValue.
		if (zxRongCache != null) {
			return zxRongCache.getUcAppCache("uc_rongAppKey");
		} else {
			return "";
		}
	}

	/***
	 * 对群分类排序
	 *
	 * @param groups
	 * @return 排序后的群list
	 */
	private List<ZxGroupInfoBO> sortGroups(List<ZxGroupInfoBO> groups) {
		// Sorts groups into four buckets by the first character of the name: ASCII digit, ASCII
		// letter, listed punctuation, or anything else. The "anything else" bucket sorts by pinyin
		// and comes first, then letters, then digits; punctuation names keep insertion order and
		// go last. Null groups and blank names are dropped. Example: "研发", "Alpha", "3组", "#临时"
		// come out in that order.
		List<ZxGroupInfoBO> elist = new ArrayList<ZxGroupInfoBO>();
		List<ZxGroupInfoBO> ulist = new ArrayList<ZxGroupInfoBO>();
		List<ZxGroupInfoBO> plist = new ArrayList<ZxGroupInfoBO>();
		List<ZxGroupInfoBO> tlist = new ArrayList<ZxGroupInfoBO>();
		for (ZxGroupInfoBO group : groups) {
			if (group == null || StringUtils.isBlank(group.getN())) {
				continue;
			}
			if (group.getN().matches("^[0-9].*")) {
				elist.add(group);
				continue;
			}
			if (group.getN().matches("^[a-zA-Z].*")) {
				ulist.add(group);
				continue;
			}
			if (group.getN().matches("^[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？].*")) {
				tlist.add(group);
				continue;
			}
			plist.add(group);
		}
		try {
			sortPYGroupsListResult(plist);
			sortCommonGroupsListResult(ulist);
			sortCommonGroupsListResult(elist);
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
		}
		plist.addAll(ulist);
		plist.addAll(elist);
		plist.addAll(tlist);
		return plist;
	}

	/**
	 * 将群list按拼音排序
	 *
	 * @param mList 群list
	 * @throws BusinessException
	 */
	private void sortPYGroupsListResult(List<ZxGroupInfoBO> mList) throws BusinessException {
		// Compares names by their pinyin conversion, ignoring case; a null entry or blank name
		// compares equal to anything.
		Collections.sort(mList, new Comparator<ZxGroupInfoBO>() {
			@Override
			public int compare(ZxGroupInfoBO o1, ZxGroupInfoBO o2) {
				if (null == o1 || null == o2) {
					return 0;
				} else {
					String name1 = o1.getN();
					String name2 = o2.getN();
					if (Strings.isBlank(name1) || Strings.isBlank(name2)) {
						return 0;
					}
					return StringUtil.getPingYin(name1).compareToIgnoreCase(StringUtil.getPingYin(name2));
				}
			}
		});
	}

	/**
	 * 英文开头和数字开头的群按顺序排序
	 *
	 * @param mList
	 * @throws BusinessException
	 */
	private void sortCommonGroupsListResult(List<ZxGroupInfoBO> mList) throws BusinessException {
		// Plain case-insensitive string order, so "alpha" precedes "Beta" and digit names compare
		// character by character: "10群" precedes "9群".
		Collections.sort(mList, new Comparator<ZxGroupInfoBO>() {
			@Override
			public int compare(ZxGroupInfoBO o1, ZxGroupInfoBO o2) {
				if (null == o1 || null == o2) {
					return 0;
				} else {
					String name1 = o1.getN();
					String name2 = o2.getN();
					if (Strings.isBlank(name1) || Strings.isBlank(name2)) {
						return 0;
					}
					return name1.compareToIgnoreCase(name2);
				}
			}
		});
	}

	@Override
	public List<ZxGroupMemberVO> getUcMemberByGroupId2(String groupId, Boolean isIncludeCreator, Long currentMemberId)
			throws BusinessException, CloneNotSupportedException {
		// Returns null when the group is not cached. currentMemberId must be non-null because
		// equals is called on it.
		List<ZxGroupMemberVO> memberList = new ArrayList<ZxGroupMemberVO>();
		ZxGroupInfo ug = getZxRongCache().getGroupInfo(groupId);
		if (ug == null) {
			return null;
		}
		HashSet<String> mset = getZxRongCache().getGroupMember(groupId);
		V3xOrgMember m;

		for (String memberId : mset) {
			m = getOrgManager().getMemberById(Long.parseLong(memberId));
			if (m != null) {
				// Only when the caller is the group creator does each VO carry per-member file and
				// picture send/receive permissions from the cached group member.
				if (currentMemberId.equals(ug.getCreatorId())) {
					ZxGroupMember zxGroupMember = zxRongCache.getZxGroupMember(Long.parseLong(groupId),
							Long.parseLong(memberId));
					// With isIncludeCreator, the creator gets sortId 0 and the creator flag, which
					// places it ahead of members with positive sort ids. Without it, the creator
					// is listed like any member.
					if (isIncludeCreator && ug.getCreatorId().equals(m.getId())) {
						memberList.add(new ZxGroupMemberVO(m.getId().toString(), m.getName(), 0l, true,
								zxGroupMember.getCanSendFile(), zxGroupMember.getCanSendPicture(),
								zxGroupMember.getCanReceiveFile(), zxGroupMember.getCanReceivePicture()));
					} else {
						memberList.add(new ZxGroupMemberVO(m.getId().toString(), m.getName(), m.getSortId(),
								zxGroupMember.getCanSendFile(), zxGroupMember.getCanSendPicture(),
								zxGroupMember.getCanReceiveFile(), zxGroupMember.getCanReceivePicture()));
					}
				} else {
					if (isIncludeCreator && ug.getCreatorId().equals(m.getId())) {
						memberList.add(new ZxGroupMemberVO(m.getId().toString(), m.getName(), 0l, true));
					} else {
						memberList.add(new ZxGroupMemberVO(m.getId().toString(), m.getName(), m.getSortId()));
					}
				}
			}
		}
		// 将memeberList按照排序号排序
		sortMemberListResult2(memberList);

		return memberList;
	}

	/**
	 * 将群成员按排序号排序
	 *
	 * @param mList 群成员list
	 */
	private void sortMemberListResult2(List<ZxGroupMemberVO> mList) {
		// Ascending by sortId; an entry with a null sortId compares equal to any other.
		Collections.sort(mList, new Comparator<ZxGroupMemberVO>() {
			@Override
			public int compare(ZxGroupMemberVO o1, ZxGroupMemberVO o2) {
				if (null == o1 || null == o2) {
					return 0;
				} else {
					Long sortId1 = o1.getSortId();
					Long sortId2 = o2.getSortId();
					if (sortId1 == null || sortId2 == null) {
						return 0;
					}
					return (sortId1.compareTo(sortId2));
				}
			}
		});
	}

	@Override
	public boolean isExpired() {
		// Never expired when the over date is blank or the deployment is private. In a public
		// deployment the value is read as epoch milliseconds, and the licence is expired once that
		// time is not after now; a date 1,000 ms in the past gives true. A deployment that is
		// neither public nor private with a date set is also treated as expired.
		Long currentTime = System.currentTimeMillis();
		String overDate = zxRongCache.getUcAppCache("uc_rongservice_over_date");
		if (Strings.isBlank(overDate) || ZxHelper.isPrivate()) {
			return false;
		} else if (ZxHelper.isPublic()) {
			Long overDateTime = Long.parseLong(overDate);
			if (overDateTime > currentTime) {
				return false;
			}
		}
		return true;
	}
}
