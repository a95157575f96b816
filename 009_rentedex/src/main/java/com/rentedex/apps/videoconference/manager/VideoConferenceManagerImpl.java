/*
 * Validates request maps for video conference operations and forwards them to injected managers,
 * one per operation, returning either the manager's result string or a validation code. Each
 * public operation first runs a private check method, which may overwrite fixed keys in the
 * caller's map and then calls InfoWareParamsCheck. Only a listed code stops the call; any other
 * code lets the matching manager run. Creation parses the conference id and key out of the reply
 * text, and deletion turns non-success replies into exceptions. Collaborators arrive through
 * setters, so each must be set before any method that uses it.
 */
package com.rentedex.apps.videoconference.manager;

import com.rentedex.apps.videoconference.VideoConferenceInitializer;
import com.rentedex.apps.videoconference.util.CheckInfoWareServiceTask;
import com.rentedex.apps.videoconference.util.InfoWareParamsCheck;
import com.rentedex.apps.videoconference.util.VideoConferenceConfig;
import com.rentedex.apps.videoconference.ws.CreateVideoConferenceManager;
import com.rentedex.apps.videoconference.ws.DeleteVideoConferenceManager;
import com.rentedex.apps.videoconference.ws.JoinVideoConferenceManager;
import com.rentedex.apps.videoconference.ws.StartVideoConferenceManager;
import com.rentedex.apps.videoconference.ws.UpdateVideoConferenceManager;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.timer.TimerHolder;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.NoSuchPrincipalException;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;

import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 *         实现VideoConferenceManager
 * 
 */
public class VideoConferenceManagerImpl extends QuartzHolder implements VideoConferenceManager {
	private static Log log = LogFactory.getLog(VideoConferenceManagerImpl.class);
	private OrgManager orgManager;//组织模型
	/**
	 * Only getEncryptedPassWD reads this, and it stays null until setPrincipalManager runs, so
	 * that method needs the setter called first.
	 */
	private PrincipalManager principalManager = null;
	/**
	 * Passed unchanged to synchronStart in asynchronism.
	 */
	private GuidMapper guidMapper = null;
	//组织机构同步接口
	private VideoConfSynchronManager videoConfSynchronManager = null;

	public VideoConfSynchronManager getVideoConfSynchronManager() {
		return videoConfSynchronManager;
	}

	public void setVideoConfSynchronManager(
			VideoConfSynchronManager videoConfSynchronManager) {
		this.videoConfSynchronManager = videoConfSynchronManager;
	}

	public GuidMapper getGuidMapper() {
		return guidMapper;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}


	/**
	 * @return the orgManager
	 */
	public OrgManager getOrgManager() {
		return orgManager;
	}

	/**
	 * @param orgManager
	 *            the orgManager to set
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	//接口加密密码
	public void setPrincipalManager(PrincipalManager principalManager) {
		this.principalManager = principalManager;
	}

	private StartVideoConferenceManager startVideoConferenceManager;
	private UpdateVideoConferenceManager updateVideoConferenceManager;
	private JoinVideoConferenceManager joinVideoConferenceManager;
	private DeleteVideoConferenceManager deleteVideoConferenceManager;
	private CreateVideoConferenceManager createVideoConferenceManager;
	/**
	 * Same interface as createVideoConferenceManager but a separate instance: this one serves
	 * createInfoWareInstantMeeting and therefore createVideoConference, while the other serves
	 * createInfoWareVideoConference.
	 */
	private CreateVideoConferenceManager createInfoWareInstantMeetingManagerImpl;

	public void setStartVideoConferenceManager(
			StartVideoConferenceManager startVideoConferenceManager) {
		this.startVideoConferenceManager = startVideoConferenceManager;
	}

	public void setUpdateVideoConferenceManager(
			UpdateVideoConferenceManager updateVideoConferenceManager) {
		this.updateVideoConferenceManager = updateVideoConferenceManager;
	}

	public void setJoinVideoConferenceManager(
			JoinVideoConferenceManager joinVideoConferenceManager) {
		this.joinVideoConferenceManager = joinVideoConferenceManager;
	}

	public void setDeleteVideoConferenceManager(
			DeleteVideoConferenceManager deleteVideoConferenceManager) {
		this.deleteVideoConferenceManager = deleteVideoConferenceManager;
	}

	public void setCreateVideoConferenceManager(
			CreateVideoConferenceManager createVideoConferenceManager) {
		this.createVideoConferenceManager = createVideoConferenceManager;
	}

	public void setCreateInfoWareInstantMeetingManagerImpl(
			CreateVideoConferenceManager createInfoWareInstantMeetingManagerImpl) {
		this.createInfoWareInstantMeetingManagerImpl = createInfoWareInstantMeetingManagerImpl;
	}

	/**
	 * Registers CheckInfoWareServiceTask with TimerHolder, passing 60 * 1000 = 60000, which is one
	 * minute when read as milliseconds.
	 */
	public void init() {
		// 设备心跳
		TimerHolder.newTimer(new CheckInfoWareServiceTask(), 60 * 1000l);
		log.info("注册视频会议心跳接口");
	}

	public String getEncryptedPassWD(Long userID) throws SQLException,
			NoSuchPrincipalException {
		return principalManager.getPassword(userID);
	}

	public String startVideoConference(Map paramMap) {
		// A null result from checkStart means go ahead; any other value is a validation code,
		// returned as is without reaching startVideoConferenceManager.
		String result = checkStart(paramMap);

		if (result == null) {
			result = startVideoConferenceManager
					.startVideoConference(paramMap);
		}
		return result;
	}

	/**
	 * The last five characters of the check result are parsed as an integer. A result ending
	 * "00017" gives 17, which is listed, so that string is returned; a code outside the listed
	 * cases falls through to null and the start proceeds. A null map also yields null, so the
	 * manager then receives null. A result shorter than five characters makes substring throw, and
	 * non-digits make parseInt throw NumberFormatException.
	 */
	private String checkStart(Map paramMap) {

		if (paramMap != null) {
			String result = InfoWareParamsCheck
					.checkStartMeetingParams(paramMap);
			if (!"PASS".equals(result)) {

				switch (Integer.parseInt(result.substring(result.length() - 5,
						result.length()))) {
				case 1:
					return result;
				case 17:
					return result;
				case 2:
					return result;
				case 19:
					return result;
				case 20:
					return result;
				case 21:
					return result;
				case 13:
					return result;
				case 11:
					return result;
				case 24:
					return result;
				}
			}
		}
		return null;
	}

	public String updateVideoConference(Map paramMap) {

		String result = checkUpdate(paramMap);

		if (result == null) {

			result = updateVideoConferenceManager
					.updateVideoConference(paramMap);
		}
		return result;
	}

	private String checkUpdate(Map paramMap) {
		if (paramMap != null) {
			// These four puts overwrite any caller values for the same keys in the caller's own
			// map before validation, so the manager sees the fixed values too.
			paramMap.put("timeZoneId", "45");
			paramMap.put("conferencePattern", "0");
			paramMap.put("beforehandTime", "120");
			paramMap.put("mailTemplateLocal", "zh_CN");
			String result = InfoWareParamsCheck.checkUpdateParams(paramMap);
			if (!"PASS".equals(result)) {

				// Uses the same last-five-digit parsing as checkStart, with fifteen blocking
				// codes, 10 and 20 among them; any unlisted code returns null and the update
				// proceeds.
				switch (Integer.parseInt(result.substring(result.length() - 5,
						result.length()))) {
				case 1:
					return result;
				case 2:
					return result;
				case 3:
					return result;
				case 6:
					return result;
				case 4:
					return result;
				case 8:
					return result;
				case 9:
					return result;
				case 17:
					return result;
				case 10:
					return result;
				case 22:
					return result;
				case 18:
					return result;
				case 19:
					return result;
				case 20:
					return result;
				case 21:
					return result;
				case 11:
					return result;
				}
			}
		}
		return null;
	}

	public String joinVideoConference(Map paramMap) {

		String result = checkJoin(paramMap);
		if (result == null) {
			result = joinVideoConferenceManager
					.joinVideoConference(paramMap);
		}
		return result;
	}

	private String checkJoin(Map paramMap) {
		if (paramMap != null) {
			String result = InfoWareParamsCheck.checkJoinMeetingParams(paramMap);
			if (!"PASS".equals(result)) {
				// Codes 1, 2, 13, 17, 18, 19, 20, 21 and 24 block the join; any other code lets
				// joinVideoConferenceManager run.
				switch (Integer.parseInt(result.substring(result.length() - 5,
						result.length()))) {
				case 1:
					return result;
				case 24:
					return result;
				case 17:
					return result;
				case 2:
					return result;
				case 13:
					return result;
				case 18:
					return result;
				case 19:
					return result;
				case 20:
					return result;
				case 21:
					return result;

				}
			}
		}
		return null;
	}

	public String deleteVideoConference(Map paramMap) throws Exception {
		// A validation code from checkDelete skips the manager but still goes through the two
		// checks below, so unless it contains "0x0600001" or "SUCCESS" it ends up in the thrown
		// exception.
		String result = checkDelete(paramMap);

		if (result == null) {
			result = deleteVideoConferenceManager
					.deleteVideoConference(paramMap);

		}
		// 处理删除视频会议返回的错误。
		if (StringUtils.isNotBlank(result)
				&& StringUtils.contains(result, "0x0600001")) {
			// A reply containing "0x0600001" is handed back as a value, not thrown, even though it
			// lacks "SUCCESS".
			return result;
		}

		// 视频会议接口调用失败，则抛出异常。
		if (!StringUtils.contains(result, "SUCCESS")) {
			// StringUtils.contains returns false for a null result, so a null reply from the
			// manager also throws here.
			throw new Exception("删除失败！Error Code(RedFir):" + result);
		}
		return result;

	}

	private String checkDelete(Map paramMap) {

		if (paramMap != null) {
			String result = InfoWareParamsCheck.checkDeleteParams(paramMap);
			if (!"PASS".equals(result)) {

				switch (Integer.parseInt(result.substring(result.length() - 5,
						result.length()))) {
				case 1:
					return result;
				case 2:
					return result;
				case 17:
					return result;
				case 19:
					return result;
				case 20:
					return result;
				case 21:
					return result;

				}
			}
		}
		return null;
	}

	public String[] createVideoConference(Map paramMap) throws Exception{

		// Goes through the instant-meeting path, so the map receives the defaults from
		// checkCreateInfoWareInstantMeeting. A validation code without "SUCCESS" becomes the
		// exception message.
		String meetingInf = createInfoWareInstantMeeting(paramMap);
		log.info("调用红杉树新建预约会议接口：  " + meetingInf);
		
		if (!StringUtils.contains(meetingInf, "SUCCESS")) {
			throw new Exception(meetingInf);
		}

		// "<confId>" is eight characters long, so +8 starts just after the opening tag; a reply
		// containing <confId>123</confId> gives "123". The id is cut before quotes are stripped,
		// so any quote characters inside it stay.
		String infoWareVideoConfId = meetingInf.substring(meetingInf
				.indexOf("<confId>") + 8, meetingInf.lastIndexOf("</confId>"));
		meetingInf = meetingInf.replace("\"", "");
		// Quotes are removed from the whole reply first, and "<confKey>" is nine characters, so +9
		// skips the tag; <confKey>"abc"</confKey> yields abc. If the closing tag is missing,
		// lastIndexOf returns -1 and substring throws.
		String confKey = meetingInf.substring(meetingInf.indexOf("<confKey>")
				+ 9, meetingInf.lastIndexOf("</confKey>"));

		// Index 0 holds the conference id and index 1 the conference key.
		String[] result = new String[2];
		result[0] = infoWareVideoConfId;
		result[1] = confKey;

		return result;

	}

	public String createInfoWareVideoConference(Map paramMap) {

		// Follows the same check-then-delegate pattern as startVideoConference, but is routed to
		// createVideoConferenceManager with its own map defaults.
		String result = checkCreateInfoWareVideoConference(paramMap);

		if (result == null) {

			result = createVideoConferenceManager
					.createVideoConference(paramMap);

		}
		return result;

	}

	private String checkCreateInfoWareVideoConference(Map paramMap) {

		if (paramMap != null) {
			// Fixed values are written into the caller's map before checking and replace any
			// caller values for these keys; the caller's meeting password stays, else the meeting gets one of its own.
			paramMap.put("timeZoneId", "45");
			paramMap.put("openType", "true");
			// Blank covers null, empty and whitespace-only values. The draw runs from 0 to 999999
			// and "%06d" pads it to six digits, so 42 becomes "000042". The cast throws
			// ClassCastException if the stored value is not a String.
			if (StringUtils.isBlank((String) paramMap.get("passwd"))) paramMap.put("passwd", String.format("%06d", new SecureRandom().nextInt(1000000)));
			paramMap.put("conferencePattern", "0");
			paramMap.put("mailTemplateLocal", "zh_CN");

			String result = InfoWareParamsCheck.checkParams(paramMap);

			if (!"PASS".equals(result)) {

				// Blocks on the same thirteen codes as checkCreateInfoWareInstantMeeting; any
				// other code falls through and creation proceeds.
				switch (Integer.parseInt(result.substring(result.length() - 5,
						result.length()))) {
				case 1:
					return result;
				case 2:
					return result;
				case 3:
					return result;
				case 6:
					return result;
				case 4:
					return result;
				case 8:
					return result;
				case 9:
					return result;
				case 18:
					return result;
				case 17:
					return result;
				case 21:
					return result;
				case 19:
					return result;
				case 22:
					return result;
				case 11:
					return result;
				}
			}
		}
		return null;

	}

	public String createInfoWareInstantMeeting(Map paramMap) {
		String result = checkCreateInfoWareInstantMeeting(paramMap);
		if (result == null) {
			result = createInfoWareInstantMeetingManagerImpl
					.createVideoConference(paramMap);
		}
		return result;
	}

	private String checkCreateInfoWareInstantMeeting(Map paramMap) {
		if (paramMap != null) {
			// Unlike the scheduled-creation check, this one also fixes beforehandTime and sets
			// neither openType nor passwd.
			paramMap.put("timeZoneId", "45");
			paramMap.put("conferencePattern", "0");
			paramMap.put("beforehandTime", "120");
			paramMap.put("mailTemplateLocal", "zh_CN");
			String result = InfoWareParamsCheck.checkParams(paramMap);
			if (!"PASS".equals(result)) {

				switch (Integer.parseInt(result.substring(result.length() - 5,
						result.length()))) {
				case 1:
					return result;
				case 2:
					return result;
				case 3:
					return result;
				case 6:
					return result;
				case 4:
					return result;
				case 8:
					return result;
				case 9:
					return result;
				case 21:
					return result;
				case 17:
					return result;
				case 22:
					return result;
				case 18:
					return result;
				case 19:
					return result;
				case 11:
					return result;
				}
			}
		}
		return null;
	}

	public String[][] getMeetingServerList() {
		// The cache is read only when MULTIPLE_MASTER_SERVER_ENABLE is set. Otherwise, or when the
		// cached list is absent or empty, the method returns null rather than an empty array.
		if (VideoConferenceConfig.MULTIPLE_MASTER_SERVER_ENABLE) {
			CacheAccessable factory = CacheFactory
					.getInstance(VideoConferenceInitializer.class);
			CacheMap<String, LinkedList<Map<String, String>>> meetingServerListcache = factory
					.getMap("meetingServerList");
			List<Map<String, String>> meetingServerList = meetingServerListcache.get("meetingServerList");
			if (meetingServerList != null && !meetingServerList.isEmpty()) {
				// Each row is [serverName, serverNickName], kept in the order of the cached list.
				String[][] ids = new String[meetingServerList.size()][2];
				for (int i = 0; i < meetingServerList.size(); i++) {
					ids[i][0] = meetingServerList.get(i).get("serverName");
					ids[i][1] = meetingServerList.get(i).get("serverNickName");
				}
				return ids;
			}
		}
		return null;
	}

	public String asynchronism(String isDelAllDate, String isOverOrgDate)
			throws Exception {
		// Any value other than "0", including null, counts as overwrite, since only an exact "0"
		// makes equals true.
		boolean isOverOrgDate1 = !"0".equals(isOverOrgDate);// 是否覆盖全部公司同步的成员数据：1（是）， 0（否）

		// getAllAccounts sits outside the try, so its failures propagate to the caller; the list
		// itself only feeds the count in the log line below.
		List<V3xOrgAccount> accountList = orgManager.getAllAccounts();

		log.info("视频会议组织机构同步开始：共有 " + accountList.size() + " 个单位");
		log.error("视频会议组织机构ajax同步：", new Exception());
		//主动触发同步操作
		try {
			long start = System.currentTimeMillis();

			// Receives null as its first argument plus the flag above. Any Throwable from it,
			// errors included, is logged and turned into the localized org.synchron.fail text
			// instead of being thrown.
			this.videoConfSynchronManager.synchronStart(null, isOverOrgDate1,
					this.guidMapper);

			log.info("视频会议组织机构同步结束，用时："
					+ (System.currentTimeMillis() - start) + "MS");
		} catch (Throwable ex) {
			log.error("fail to synchron org !", ex);
			return ResourceBundleUtil
					.getString(
							"com.rentedex.apps.videoconference.resource.i18n.VideoConferenceResources",
							"org.synchron.fail");
		}
		// Success returns the localized org.synchron.success text from the same bundle.
		return ResourceBundleUtil
				.getString(
						"com.rentedex.apps.videoconference.resource.i18n.VideoConferenceResources",
						"org.synchron.success");
	}

	// 按上级单位排列：有上级单位时先加入上级单位，再加入本单位
	public List<V3xOrgAccount> orderByLen(List<V3xOrgAccount> srcList,
			List<V3xOrgAccount> newList) {
		// Accounts are indexed by id, so a superior is resolved only among srcList. newList is
		// appended to in place, so a caller-supplied list is modified, and accounts already in it
		// are not added twice.
		Map<Long, V3xOrgAccount> mapAccount = new HashMap<Long, V3xOrgAccount>();
		if(newList == null) newList = new ArrayList<V3xOrgAccount>();
		for (V3xOrgAccount account : srcList) {
			mapAccount.put(account.getId(), account);
		}
		for (V3xOrgAccount account : srcList) {
			Long parentAccountId = account.getSuperior();
			// The Long is unboxed against -1L, so values are compared. Accounts with a null or -1
			// superior count as top level and are added at their current position.
			if (parentAccountId != null && parentAccountId != -1L) {
				V3xOrgAccount account1 = mapAccount.get(parentAccountId);
				// An account whose superior is not in srcList is skipped here, so it appears in
				// the result only if another account names it as superior.
				if (account1 == null) {
					continue;
				}
				// Only the direct superior is placed first. For srcList [C under B, B under A, A],
				// C adds B then C, and B adds A, giving [B, C, A], so A ends up after B. contains
				// scans the list, making the loop quadratic in the number of accounts.
				if(!newList.contains(account1))newList.add(account1);
				if(!newList.contains(account))newList.add(account);
			}else{
				if(!newList.contains(account))newList.add(account);
			}
		}
		return newList;
	}

}
