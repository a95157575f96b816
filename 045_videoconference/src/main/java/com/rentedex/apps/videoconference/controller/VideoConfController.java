/*
 * Spring MVC controller for video meetings. Three admin-only handlers open the frameset,
 * synchronisation and modal-window views; the synchronisation view also receives a member list.
 * startVideoMeeting and joinVideoMeeting build a parameter map from the request, the current user,
 * the organisation member and GUID mappings. They then either reuse a join URL stored in the
 * meeting's compressed JSON config or ask VideoConferenceManager to start or join the conference.
 * Both end in the joinMeeting view with the URL as ciURL. Driver-specific steps are chosen by
 * VideoConferenceConfig.useDriver, and each failure is answered with an alert script and a null
 * view.
 */
package com.rentedex.apps.videoconference.controller;

import com.rentedex.apps.meeting.api.MeetingApi;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.videoconference.manager.VideoConferenceManager;
import com.rentedex.apps.videoconference.util.QsUtil;
import com.rentedex.apps.videoconference.util.VideoConferenceConfig;
import com.rentedex.apps.videoconference.util.VideoUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.security.MessageEncoder;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class VideoConfController extends BaseController {

	/**
	 * These collaborators are injected through the setters and must be set before any handler
	 * runs. The static logger is shared by every instance.
	 */
	private MeetingApi meetingApi;
	private static final Log logger = LogFactory
	        .getLog(VideoConfController.class);
	private OrgManager orgManager;
	private GuidMapper guidMapper;
	private VideoConferenceManager videoConferenceManager;

	public void setMeetingApi(MeetingApi meetingApi) {
		this.meetingApi = meetingApi;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	public void setVideoConferenceManager(
			VideoConferenceManager videoConferenceManager) {
		this.videoConferenceManager = videoConferenceManager;
	}

	/**
	 * Skips the login check and returns null, which tells Spring MVC that no view is to be
	 * rendered. The request and response are not touched.
	 */
	@NeedlessCheckLogin
	public ModelAndView updateVideoConfStatue(HttpServletRequest req,
                                              HttpServletResponse resp) throws Exception {

		return null;

	}

	/**
	 * 
	 * @Description: 打开三个frametset页面
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin,
	        OrgConstants.Role_NAME.AccountAdministrator, OrgConstants.Role_NAME.SystemAdmin })
	public ModelAndView framesetThree(HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {

		// Only the three listed administrator roles pass CheckRoleAccess. The method itself just
		// names the frameset view.
		return new ModelAndView("videoconference/framset_three");
	}

	/**
	 * 
	 * @Description: 同步信息
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin,
	        OrgConstants.Role_NAME.AccountAdministrator, OrgConstants.Role_NAME.SystemAdmin })
	public ModelAndView synchronOrg(HttpServletRequest request,
                                    HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(
		        "videoconference/videoconfsynchronizaion");
		// The member ids are the values of the returned map. A null map leaves the view without a
		// members attribute.
		Map<String, Long> ms = videoConferenceManager.getMemberIds();
		if (ms != null) {
		    List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
			for (Long id : ms.values()) {
				// Each id is looked up through OrgManager in the order the map's values iterate.
				V3xOrgMember member = this.orgManager.getMemberById(id);
				members.add(member);
			}
			// coverMembers turns the members into string maps. Only a non-null result is
			// serialised, as a JSON array string under "members".
			List<Map<String, String>> ls = VideoUtils.coverMembers(members);
			if (ls != null) {
				JSONArray js = new JSONArray();
				js.addAll(ls);
				mav.addObject("members", js.toString());
			}
		}
		return mav;
	}

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin,
	        OrgConstants.Role_NAME.AccountAdministrator, OrgConstants.Role_NAME.SystemAdmin })
	public ModelAndView openModelWindow(HttpServletRequest request,
                                        HttpServletResponse response) throws Exception {
		return new ModelAndView("videoconference/modelwindows");
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * 开启视频会议，以会议创建人的身份发起
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView startVideoMeeting(HttpServletRequest request,
                                          HttpServletResponse response) throws Exception {
		User user = AppContext.getCurrentUser();
		String serverName = request.getParameter("serverName");
		String confKey = request.getParameter("confKey");
		String meetingPwd = request.getParameter("meetingPassword");
		request.getParameter("failureUrl");
		String meetId = request.getParameter("meetId");
		// user_id starts as the current user. It becomes the meeting creator when the emcee starts
		// the meeting, and it then drives the member lookup and the remote user-id mapping.
		long user_id = user.getId();
		MeetingBO bean = null;
		String hostJoinUrl = "";
		// meetId goes through Long.valueOf outside any try, so a non-numeric value throws straight
		// out of the handler.
		if (meetId != null) {
			bean = this.meetingApi.getMeeting(Long.valueOf(meetId));
		}
		if (bean != null) {
			// The meeting's video id field holds a compressed JSON string. It is decompressed and
			// parsed here only to pick up a stored hostJoinUrl, which is empty when absent.
			String configJson = bean.getVideoMeetingId();
			if (StringUtils.isNotEmpty(configJson)) {
				configJson = VideoUtils.decompressionString(configJson);
				Map<String, Object> conf = QsUtil.jsonSTM(configJson);
				hostJoinUrl = conf.get("hostJoinUrl") != null ? conf.get(
						"hostJoinUrl").toString() : "";
			}
			// Example with creator 10 and emcee 20: user 10 keeps its own id, user 20 passes and
			// user_id becomes 10, and user 30 gets the alert with a null view.
			if (user.getId().longValue() != bean.getCreateUser()) { // 当前用户不是创建人时取发起人ID
				if (!user.getId().equals(bean.getEmceeId())) { // 只有创建人和主持人可以开启
					super.rendJavaScript(response, "alert('会议开启失败！')");
					return null;
				}
				user_id = bean.getCreateUser();
			}
		}
		Map videoParamMap = new HashMap();
		try {
			// serverName is forwarded only when multiple master servers are enabled and the
			// request supplied one.
			if (VideoConferenceConfig.MULTIPLE_MASTER_SERVER_ENABLE
					&& serverName != null) {
				videoParamMap.put("serverName", serverName);
			}
			// hostName, userName and displayName come from the current user even when user_id was
			// switched to the creator.
			videoParamMap.put("hostName", user.getLoginName());
			videoParamMap.put("webBaseUrl",
					VideoConferenceConfig.WEBBASEURL);
			videoParamMap.put("userName", user.getLoginName());
			videoParamMap.put("displayName", user.getName());
			videoParamMap.put("confKey", confKey);
			videoParamMap.put("meetingPwd", meetingPwd);

			// Contact details come from user_id. A missing member or a blank value is sent as an
			// empty string, not null.
			V3xOrgMember userInfo = orgManager.getMemberById(user_id);
			String email = userInfo != null ? userInfo.getEmailAddress() : null;
			videoParamMap.put("email", Strings.isNotBlank(email) ? email : "");
			String phoneNum = userInfo != null ? userInfo.getTelNumber() : null;
			videoParamMap.put("phoneNum",
					Strings.isNotBlank(phoneNum) ? phoneNum : "");

			// The remote user id is sent only when the manager needs user synchronisation. Its
			// mapping key joins a fixed prefix with the conference type, so each type keeps its
			// own id per member.
			if (this.videoConferenceManager.needSynUser()) {
				String video_userId = this.guidMapper.getGuid(user_id,
						"member.videoConf"
								+ this.videoConferenceManager.getVideoConfType());
				videoParamMap.put("userId", video_userId);
			}
			// The password mapping is keyed by the current user's id, not user_id. For the RedSS
			// driver it is replaced by an encoding of the login name.
			String pwd = this.guidMapper.getGuid(user.getId(), "member.pwd.videoConf" + this.videoConferenceManager.getVideoConfType());
			if (VideoConferenceConfig
					.useDriver("com.rentedex.apps.videoconference.Driver.RedSSDriver")) {
				pwd = new MessageEncoder().encode(user.getLoginName(), "111111");
			}
			videoParamMap.put("password", pwd);
		} catch (Exception e) {
			// A failure while building the map renders the start-failure alert and returns null,
			// so no view is shown.
			logger.error("", e);
			super.rendJavaScript(response, "alert('会议开启失败！')");
			return null;
		}

		Map<String, Object> result = null;
		String url = "";
		String token = "";
		try {
			// For the V263 driver, a stored host URL ending in "null" is treated as incomplete.
			// The conference is started, and the returned JoinUrl and token replace that URL, so
			// the next check uses it without a second start.
			if (VideoConferenceConfig
					.useDriver("com.rentedex.apps.videoconference.Driver.V263Driver")
					&& StringUtils.isNotBlank(hostJoinUrl)
					&& hostJoinUrl.endsWith("null")) {
				result = this.videoConferenceManager
						.startVideoConference(videoParamMap);
				if (result != null && result.size() > 0) {
					hostJoinUrl = result.get("JoinUrl").toString();
					token = result.get("token") != null ? result.get("token")
							.toString() : "";
				}
			}
			// For the SuiRui driver the stored URL is dropped, so the else branch below always
			// asks the manager to start the conference.
			if (VideoConferenceConfig
					.useDriver("com.rentedex.apps.videoconference.Driver.SuiRuiDriver")) {
				hostJoinUrl = null;
			}
			// A non-blank stored URL is used as is, with an empty token. Otherwise
			// startVideoConference is called and its JoinUrl and optional token are read. A
			// non-empty result that lacks JoinUrl throws on toString and ends in the catch.
			if (StringUtils.isNotBlank(hostJoinUrl)) {
				url = hostJoinUrl;
				token = "";
			} else {
				result = this.videoConferenceManager
						.startVideoConference(videoParamMap);
				logger.info("开启视频会议：" + result);
				if (result != null && result.size() > 0) {
					url = result.get("JoinUrl").toString();
					token = result.get("token") != null ? result.get("token")
							.toString() : "";
				}
			}
		} catch (Exception e) {
			// Failures here are logged at info level with only the message, then answered with the
			// same alert.
			logger.info("开启视频会议失败！：" + e.getMessage());
			super.rendJavaScript(response, "alert('会议开启失败！')");
			return null;
		}

		ModelAndView mav = new ModelAndView("videoconference/joinMeeting");
		// ciURL stays empty when the manager returned null or an empty map.
		mav.addObject("ciURL", url);
		if (VideoConferenceConfig
				.useDriver("com.rentedex.apps.videoconference.Driver.RedSSDriver")) {
			// Only the RedSS driver's view receives the token.
			mav.addObject("token", token);
		}
		return mav;
	}

	/**
	 * 参加视频会议
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView joinVideoMeeting(HttpServletRequest request,
                                         HttpServletResponse response) throws Exception {
		User user = AppContext.getCurrentUser();
		request.getParameter("serverName");
		String confKey = request.getParameter("confKey");
		String meetingPwd = request.getParameter("meetingPassword");
		request.getParameter("failureUrl");
		String meetId = request.getParameter("meetId");
		MeetingBO bean = null;
		String attendeeJoinUrl = "";
		String pcode2 = "";
		// As in startVideoMeeting, a non-numeric meetId throws before any try block.
		if (meetId != null) {
			bean = this.meetingApi.getMeeting(Long.valueOf(meetId));
		}
		if (bean != null) {
			String configJson = bean.getVideoMeetingId();
			// isNotBlank is used here, so a whitespace-only config is skipped. The stored attendee
			// URL and pcode2 are both read, each defaulting to empty.
			if (StringUtils.isNotBlank(configJson)) {
				configJson = VideoUtils.decompressionString(configJson);
				Map<String, Object> conf = QsUtil.jsonSTM(configJson);
				attendeeJoinUrl = conf.get("attendeeJoinUrl") != null ? conf
						.get("attendeeJoinUrl").toString() : "";
				pcode2 = conf.get("pcode2") != null ? conf.get("pcode2")
						.toString() : "";
			}
		}
		Map<String, Object> videoParamMap = new HashMap<String, Object>();
		try {
			videoParamMap.put("webBaseUrl",
			        VideoConferenceConfig.WEBBASEURL);
			videoParamMap.put("userName", user.getLoginName());
			videoParamMap.put("attendeeName", user.getName());
			videoParamMap.put("confKey", confKey);
			videoParamMap.put("meetingPwd", meetingPwd);

			// This looks up the current user's own member record. If the member is missing,
			// getEmailAddress throws inside the try, which ends in the join-failure alert.
			V3xOrgMember userInfo = orgManager.getMemberById(user.getId());
			String email = userInfo.getEmailAddress();
			videoParamMap.put("email", Strings.isNotBlank(email) ? email : "");
			String phoneNum = userInfo.getTelNumber();
			videoParamMap.put("phoneNum",
					Strings.isNotBlank(phoneNum) ? phoneNum : "");
			// pcode2 is always sent, empty when the stored config has none.
			videoParamMap.put("pcode2", pcode2);
			// Same password rule as startVideoMeeting: the GUID mapping is keyed by conference
			// type, and the RedSS driver overrides it with an encoded login name.
			String pwd = this.guidMapper.getGuid(user.getId(), "member.pwd.videoConf" + this.videoConferenceManager.getVideoConfType());
			if (VideoConferenceConfig
					.useDriver("com.rentedex.apps.videoconference.Driver.RedSSDriver")) {
				pwd = new MessageEncoder().encode(user.getLoginName(), "111111");
			}
			videoParamMap.put("password", pwd);
		} catch (Exception e) {
			logger.error("", e);
			super.rendJavaScript(response, "alert('参会失败！')");
			return null;
		}

		Map<String, Object> result = null;
		String url = "";
		String token = "";
		try {
			// A stored attendee URL takes priority. joinVideoConference is called only when that
			// URL is blank, and a missing JoinUrl in a non-empty result throws into the catch.
			if (StringUtils.isNotBlank(attendeeJoinUrl)) {
				url = attendeeJoinUrl;
				token = "";
			} else {
				result = this.videoConferenceManager
						.joinVideoConference(videoParamMap);
				logger.info("参加视频会议：" + result);
				if (result != null && result.size() > 0) {
					url = result.get("JoinUrl").toString();
					token = result.get("token") != null ? result.get("token")
							.toString() : "";
				}
			}
		} catch (Exception e) {
			logger.info("参与视频会议失败！：" + e.getMessage());
			super.rendJavaScript(response, "alert('参会失败！')");
			return null;
		}
		// For QuanShi, the first "/default/" segment is replaced by the URL-encoded display name.
		// For example, a name "A B" turns host/default/x into host/A+B/x.
		if (StringUtils.isNotBlank(url)
				&& VideoConferenceConfig
						.useDriver("com.rentedex.apps.videoconference.Driver.QuanShiDriver")) {
			if (url.indexOf("/default/") != -1) {
				url = url.replaceFirst("/default/",
						"/" + URLEncoder.encode(user.getName(), "UTF-8") + "/");
			}
		}
		// For SuiRui, the encoded display name is appended as uname, using & when the URL already
		// has a query and ? otherwise. For example, host/j?id=1 becomes host/j?id=1&uname=A+B.
		if (StringUtils.isNotBlank(url)
				&& VideoConferenceConfig
						.useDriver("com.rentedex.apps.videoconference.Driver.SuiRuiDriver")) {
			if (url.indexOf("?") != -1) {
				url = url + "&uname="
						+ URLEncoder.encode(user.getName(), "UTF-8");
			} else {
				url = url + "?uname="
						+ URLEncoder.encode(user.getName(), "UTF-8");
			}
		}
		ModelAndView mav = new ModelAndView("videoconference/joinMeeting");
		mav.addObject("ciURL", url);
		// RedSS views also get the token and a dt value of "GMT".
		if (VideoConferenceConfig
				.useDriver("com.rentedex.apps.videoconference.Driver.RedSSDriver")) {
			mav.addObject("token", token);
			mav.addObject("dt", "GMT");
		}
		return mav;
	}

	/**
	 * Unlike the admin handlers, this has no CheckRoleAccess annotation. It only names the
	 * server-chooser view.
	 */
	public ModelAndView choseServerWindow(HttpServletRequest request,
                                          HttpServletResponse response) throws Exception {
		return new ModelAndView("videoconference/choseServerWindow");
	}

}
