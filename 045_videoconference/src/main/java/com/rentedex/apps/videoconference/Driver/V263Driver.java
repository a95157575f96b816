/*
 * Connects the videoconference API to a V263 service by turning map-based requests into calls on
 * the static V263Handle and wrapping each V263Response in a VideoResult. init passes the
 * credentials to V263Handle and keeps the user name in a static field that create later reads as
 * the host's party name. Create and update both turn the joinUsers selection string into a party
 * list through addJoinUser, parse start and end times as UTC, and send the length in whole
 * minutes. Joining falls back to a public guest URL built from the meeting id and the guest pass
 * code. The member sync methods always report failure.
 */
package com.rentedex.apps.videoconference.Driver;

import com.rentedex.apps.videoconference.api.VideoconferenceAPI;
import com.rentedex.apps.videoconference.bean.v263.V263ConfSetting;
import com.rentedex.apps.videoconference.bean.v263.V263Party;
import com.rentedex.apps.videoconference.bean.v263.V263Response;
import com.rentedex.apps.videoconference.handle.V263Handle;
import com.rentedex.apps.videoconference.util.QsUtil;
import com.rentedex.apps.videoconference.util.VideoConferenceConfig;
import com.rentedex.apps.videoconference.util.VideoContants;
import com.rentedex.apps.videoconference.util.VideoResult;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class V263Driver implements VideoconferenceAPI {
	private static Log logger = LogFactory.getLog(V263Driver.class);
	/**
	 * Static, so it is shared by every instance and the last init call wins. When it is blank,
	 * create names the host party by the member's login name instead.
	 */
	private static String _userName;

	@Override
	public void init(Map<String, Object> params) throws Exception {
		String baseUrl = VideoConferenceConfig.WEBBASEURL;
		int videoTimeout = VideoConferenceConfig.VIDEO_TIMEOUT;
		// Each of these four params must be present, because a missing key makes toString throw a
		// NullPointerException.
		_userName = params.get(VideoContants.VIDEO_USERNAME).toString();
		String userPwd = params.get(VideoContants.VIDEO_PASSWORD).toString();
		String authenticationName = params.get(VideoContants.VIDEO_AUTHENTICATION_NAME).toString();
		String authenticationPassword = params.get(VideoContants.VIDEO_AUTHENTICATION_PASSWORD).toString();
		V263Handle.init(authenticationName, authenticationPassword, _userName, userPwd, baseUrl, videoTimeout);
	}

	@Override
	public VideoResult createVideoConference(Map<String, Object> map) {
		VideoResult vr = new VideoResult();

		String subject = map.get("subject").toString();
		// A missing joinUsers becomes "0". That matches none of the Member, Account or Department
		// prefixes, so addJoinUser adds nobody.
		String joinUsers = map.get("joinUsers") != null ? map.get("joinUsers").toString() : "0";
		String hostUser = map.get("hostUser") != null ? map.get("hostUser").toString() : "0";
		// 需要邀请的人员列表
		List<V263Party> ls = new ArrayList<V263Party>();
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		// Both branches pass an array to addJoinUser. For example, "Member|5,Department|9" is
		// split into two entries, and a value with no comma becomes a one-element array.
		if (joinUsers.indexOf(",") != -1) {
			String[] users = joinUsers.split(",");
			addJoinUser(users, ls, hostUser);
		} else {
			String[] users = new String[] { joinUsers };
			addJoinUser(users, ls, hostUser);
		}
		// These stay empty and are sent to createConference as the creator's login, email and
		// phone.
		String c_phone = "";
		String c_email = "";
		String c_loginName = "";
		V3xOrgMember member = null;
		// Only BusinessException is caught here. Then member stays null and no host party is
		// added, but the conference is still created. A non-numeric hostUser throws
		// NumberFormatException from Long.valueOf, which is not caught.
		try {
			member = orgManager.getMemberById(Long.valueOf(hostUser));
		} catch (BusinessException e1) {
			logger.error("人员查询异常", e1);
		}
		if (member != null) {
			V263Party q = new V263Party();
			if (StringUtils.isNotBlank(_userName)) {
				q.setPartyName(_userName);
			} else {
				q.setPartyName(member.getLoginName());
			}
			// Email is checked before phone. Either one missing returns early with a state key and
			// no call to the service.
			if (StringUtils.isBlank(member.getEmailAddress())) {
				vr.setSuccess(false);
				vr.setState("user.not.email");
				vr.setMessage(null);
				return vr;
			} else if (StringUtils.isBlank(member.getTelNumber())) {
				vr.setSuccess(false);
				vr.setState("user.not.phone");
				vr.setMessage(null);
				return vr;
			} else {
				q.setPartyEmail(member.getEmailAddress());
				q.setPhoneNumber(member.getTelNumber());
			}
			// The host is flagged as host and creator. It is appended after the invitees, so it
			// ends up last in the list.
			q.isHost(true);
			q.IsCreator(true);
			ls.add(q);
		}
		Date startTime = null;
		Date endTime = null;
		try {
			// The pattern needs a literal T between date and time. The text is read as UTC, so the
			// parsed instants do not depend on the server's default zone.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			startTime = df.parse(map.get("startTime").toString());
			endTime = df.parse(map.get("endTime").toString());
		} catch (ParseException e) {
			logger.error(e);
			vr.setSuccess(false);
			vr.setMessage(e.getMessage());
			return vr;
		}
		// Integer division drops partial minutes. For example, 09:00:00 to 10:30:45 is 5,445,000
		// ms, and dividing by 60000 gives 90. An end before the start gives a negative length.
		Long bet = (endTime.getTime() - startTime.getTime()) / 60000;
		V263Response response = V263Handle.createConference(subject, bet.intValue(), startTime,
				new V263ConfSetting(), ls, c_loginName, c_email, c_phone);

		// ConfJson stores the meeting id, pcode1 (host pass code), pcode2 (guest pass code) and
		// both join URLs as JSON. JoinVideoConference later reads pcode2 from its own input map to
		// rebuild the guest URL.
		if (response.isSuccess()) {
			vr.setSuccess(true);
			Map<String, Object> result = response.getResult();
			Map<String, Object> resultMap = new HashMap<String, Object>();
			Map<String, Object> joinPwd = new HashMap<String, Object>();
			joinPwd.put("conferenceId", result.get("meetingId"));
			joinPwd.put("pcode1", result.get("hostPassCode"));
			joinPwd.put("pcode2", result.get("guestPassCode"));
			// A second service call, for the public guest URL. A null guest pass code is sent as
			// "", and a failed lookup leaves attendeeJoinUrl as "".
			String attendeeJoinUrl = getPublicUrl(result.get("meetingId").toString(),
					result.get("guestPassCode") != null ? result.get("guestPassCode").toString() : "");
			joinPwd.put("hostJoinUrl", result.get("hostShortUrl"));
			joinPwd.put("attendeeJoinUrl", attendeeJoinUrl);
			resultMap.put("conferenceId", result.get("meetingId"));
			resultMap.put("ConfJson", QsUtil.jsonMTS(joinPwd));
			vr.setParamMap(resultMap);
		} else {
			vr.setSuccess(false);
			// The service status is passed on as the state, so callers see the V263 failure reason
			// rather than a message.
			vr.setState(response.getStatus());
			vr.setMessage(null);
		}
		return vr;
	}

	@Override
	public VideoResult updateVideoConference(Map<String, Object> map) {
		VideoResult vr = new VideoResult();
		String meetingId = map.get("confKey").toString();
		String confTitle = map.get("subject").toString();
		String joinUsers = map.get("joinUsers") != null ? map.get("joinUsers").toString() : "0";
		String hostUser = map.get("hostUser") != null ? map.get("hostUser").toString() : "0";
		// Unlike create, update adds no host party here, so the list holds only invitees, and
		// addJoinUser already leaves the host out.
		List<V263Party> ls = new ArrayList<V263Party>();
		if (joinUsers.indexOf(",") != -1) {
			String[] users = joinUsers.split(",");
			addJoinUser(users, ls, hostUser);
		} else {
			String[] users = new String[] { joinUsers };
			addJoinUser(users, ls, hostUser);
		}
		Date startTime = null;
		Date endTime = null;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			startTime = df.parse(map.get("startTime").toString());
			endTime = df.parse(map.get("endTime").toString());
		} catch (ParseException e) {
			logger.error(e);
			vr.setSuccess(false);
			vr.setMessage(e.getMessage());
			return vr;
		}
		// Duration is worked out the same way as in create: whole minutes, truncated.
		Long bet = (endTime.getTime() - startTime.getTime()) / 60000;
		V263Response response = V263Handle.updateConference(meetingId, confTitle, bet.intValue(), startTime,
				new V263ConfSetting(), ls);
		if (response.isSuccess()) {
			vr.setSuccess(true);
			// The service result map is passed back unchanged.
			vr.setParamMap(response.getResult());
		} else {
			vr.setSuccess(false);
			vr.setState(response.getStatus());
			vr.setMessage(null);
		}
		return vr;
	}

	@Override
	public VideoResult startVideoConference(Map<String, Object> map) {
		VideoResult vr = new VideoResult();
		String meetingId = map.get("confKey").toString();
		String email = map.get("email").toString();
		String phoneNum = map.get("phoneNum").toString();
		// Passes 1 as the second argument, where JoinVideoConference passes 0 for the same
		// meeting.
		V263Response response = V263Handle.getConferenceUrl(meetingId, 1, email, phoneNum);
		if (response.isSuccess()) {
			vr.setSuccess(true);
			// The cast needs shortUrl to be a String. StringUtils.trim returns null when the key
			// is missing.
			String ciURL = StringUtils.trim((String) response.getResult().get("shortUrl"));
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("JoinUrl", ciURL);
			vr.setParamMap(p);
		} else {
			vr.setSuccess(false);
			vr.setState(response.getStatus());
			vr.setMessage(null);
		}
		return vr;
	}

	@Override
	public VideoResult JoinVideoConference(Map<String, Object> map) {
		VideoResult vr = new VideoResult();
		String meetingId = map.get("confKey").toString();
		String email = map.get("email").toString();
		String phoneNum = map.get("phoneNum").toString();
		V263Response response = V263Handle.getConferenceUrl(meetingId, 0, email, phoneNum);
		if (response.isSuccess()) {
			vr.setSuccess(true);
			String ciURL = StringUtils.trim((String) response.getResult().get("shortUrl"));
			// A shortUrl ending in the text "null" is not treated as usable. It is replaced by the
			// public URL built from pcode2, which must then be in the map or toString throws.
			if (ciURL != null && ciURL.endsWith("null")) {
				ciURL = getPublicUrl(meetingId, map.get("pcode2").toString());
			}
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("JoinUrl", ciURL);
			vr.setParamMap(p);
		} else {
			// If the service call fails, the join still succeeds when the public URL lookup
			// returns a non-blank URL. Failure is reported only when both lookups come up empty.
			String ciURL = getPublicUrl(meetingId, map.get("pcode2").toString());
			if (StringUtils.isNotBlank(ciURL)) {
				vr.setSuccess(true);
				Map<String, Object> p = new HashMap<String, Object>();
				p.put("JoinUrl", ciURL);
				vr.setParamMap(p);
			} else {
				vr.setSuccess(false);
				vr.setState(response.getStatus());
				vr.setMessage(null);
			}
		}
		return vr;
	}

	/**
	 * Never returns null. It gives "" when the service fails or the response has no shortUrl, so
	 * callers only need a blank check.
	 */
	private String getPublicUrl(String meetingId, String pcode) {
		V263Response response = V263Handle.getPublicConferenceUrl(meetingId, pcode);
		if (response.isSuccess()) {
			String url = StringUtils.trim((String) response.getResult().get("shortUrl"));
			return url != null ? url : "";
		} else {
			return "";
		}
	}

	@Override
	public VideoResult deleteVideoConference(Map<String, Object> map) {
		VideoResult vr = new VideoResult();
		String meetingId = map.get("confKey").toString();
		// The meeting id comes from confKey, and the service result map is passed back on success.
		V263Response response = V263Handle.cancelConference(meetingId);
		if (response.isSuccess()) {
			vr.setSuccess(true);
			vr.setParamMap(response.getResult());
		} else {
			vr.setSuccess(false);
			vr.setState(response.getStatus());
			vr.setMessage(null);
		}
		return vr;
	}

	@Override
	public String getVideoConfType() {
		// Returns null rather than a type name.
		return null;
	}

	/**
	 * Member sync is not supported by this driver. This and the next four methods return failure
	 * with state UserSyn.error and never contact the service.
	 */
	@Override
	public VideoResult addMember(V3xOrgMember member, String password, String type) {
		VideoResult vr = new VideoResult();
		vr.setSuccess(false);
		vr.setState("UserSyn.error");
		return vr;
	}

	@Override
	public VideoResult updateMember(V3xOrgMember member, String userId) {
		VideoResult vr = new VideoResult();
		vr.setSuccess(false);
		vr.setState("UserSyn.error");
		return vr;
	}

	@Override
	public VideoResult deleteMember(V3xOrgMember member, String userId) {
		VideoResult vr = new VideoResult();
		vr.setSuccess(false);
		vr.setState("UserSyn.error");
		return vr;
	}

	@Override
	public VideoResult enableMember(V3xOrgMember member, String userId) {
		VideoResult vr = new VideoResult();
		vr.setSuccess(false);
		vr.setState("UserSyn.error");
		return vr;
	}

	@Override
	public VideoResult disableMember(V3xOrgMember member, String userId) {
		VideoResult vr = new VideoResult();
		vr.setSuccess(false);
		vr.setState("UserSyn.error");
		return vr;
	}

	@Override
	public boolean needJoinPwd() {
		return false;
	}

	@Override
	public boolean needSynUser() {
		return false;
	}

	@Override
	public String encodePassword(String pwd) {
		// Ignores its argument and always returns the same fixed string.
		return "111111";
	}

	@Override
	public boolean userIsDel() {
		return true;
	}

	/**
	 * Appends parties to ls from entries of the form "Type|id", where the type is Member, Account
	 * or Department; any other entry is skipped. The host is left out in every case. Each entry
	 * runs in its own try, so a failed lookup is logged and the rest still go on. Members are not
	 * de-duplicated, so someone selected both directly and through a department is added twice.
	 */
	public void addJoinUser(String[] users, List<V263Party> ls, String hostUser) {
		// Fetched before the empty check, so the bean lookup happens even when there are no users.
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		if (users == null || users.length == 0) {
			return;
		}
		for (String user : users) {
			// 处理人员
			if (user.startsWith("Member")) {
				String[] pa = user.split("\\|");
				try {
					//不包括自己
					if (hostUser.equals(pa[1]))
						continue;
					// If no member is returned, the getName call throws. The broad catch then logs
					// the id and moves on to the next entry.
					V3xOrgMember member = orgManager.getMemberById(Long.valueOf(pa[1]));
					V263Party q = new V263Party();
					q.setPartyName(member.getName());
					q.setPartyEmail(member.getEmailAddress());
					q.setPhoneNumber(member.getTelNumber());
					q.isHost(false);
					q.IsCreator(false);
					ls.add(q);
				} catch (Exception e) {
					logger.error("人员获取信息失败,memberId" + (pa != null && pa.length > 1 ? pa[1] : ""));
				}
			}
			// 处理单位人员
			if (user.startsWith("Account")) {
				String[] pa = user.split("\\|");
				try {
					// Every member of the account becomes a party. hostUser is parsed again for
					// each member, so a non-numeric host id aborts the whole entry through the
					// catch.
					List<V3xOrgMember> ms = orgManager.getAllMembers(Long.valueOf(pa[1]));
					if (ms != null && ms.size() > 0) {
						for (V3xOrgMember m : ms) {
							//不包含自己
							if (m.getId().longValue() == Long.valueOf(hostUser).longValue())
								continue;
							V263Party q = new V263Party();
							q.setPartyName(m.getName());
							q.setPartyEmail(m.getEmailAddress());
							q.setPhoneNumber(m.getTelNumber());
							q.isHost(false);
							q.IsCreator(false);
							ls.add(q);
						}
					}
				} catch (Exception e) {
					logger.error("单位人员获取信息失败,AccountId" + (pa != null && pa.length > 1 ? pa[1] : ""));
				}
			}
			// 处理部门人员
			if (user.startsWith("Department")) {
				String[] pa = user.split("\\|");
				try {
					// Members come from the department id in the second segment. The host is
					// skipped in the same way as in the account branch.
					List<V3xOrgMember> ms = orgManager.getMembersByDepartment(Long.valueOf(pa[1]), false);
					if (ms != null && ms.size() > 0) {
						for (V3xOrgMember m : ms) {
							//不包括自己
							if (m.getId().longValue() == Long.valueOf(hostUser).longValue())
								continue;
							V263Party q = new V263Party();
							q.setPartyName(m.getName());
							q.setPartyEmail(m.getEmailAddress());
							q.setPhoneNumber(m.getTelNumber());
							q.isHost(false);
							q.IsCreator(false);
							ls.add(q);
						}
					}
				} catch (Exception e) {
					logger.error("部门人员获取信息失败,DepartmentId" + (pa != null && pa.length > 1 ? pa[1] : ""));
				}
			}
		}
	}

	@Override
	public boolean needi18nCover() {
		return true;
	}
}
