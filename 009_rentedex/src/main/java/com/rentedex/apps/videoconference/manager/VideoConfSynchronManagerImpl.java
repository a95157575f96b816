package com.rentedex.apps.videoconference.manager;

import com.rentedex.apps.videoconference.util.InfoWareExceptionCheck;
import com.rentedex.apps.videoconference.util.ParseXML;
import com.rentedex.apps.videoconference.util.SendXMLToRedFir;
import com.rentedex.apps.videoconference.util.VideoConferenceConfig;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 视频会议组织机构同步：把各单位的有效人员作为会议服务器的用户保存（saveUser），
 * 服务器的userId记在GuidMapper的videoconference下
 */
public class VideoConfSynchronManagerImpl implements VideoConfSynchronManager {

	private static final Log log = LogFactory.getLog(VideoConfSynchronManagerImpl.class);

	private static final String MODULE = "videoconference";

	private OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * Sends each valid member of the accounts (all accounts where null) that was not synced before,
	 * or each one where isOverOrgDate, and returns how many were sent. A reply other than SUCCESS
	 * ends the sync with an exception holding the server's exception id.
	 */
	@Override
	public String synchronStart(List<V3xOrgAccount> accountList, boolean isOverOrgDate, GuidMapper guidMapper) throws Exception {
		if (accountList == null) {
			accountList = orgManager.getAllAccounts();
		}
		int sent = 0;
		for (V3xOrgAccount account : accountList) {
			for (V3xOrgMember member : orgManager.getAllMembers(account.getId(), false)) {
				String userId = guidMapper.getGuid(member.getId(), MODULE);
				if (!member.isValid() || (userId != null && !isOverOrgDate)) {
					continue;
				}
				String answer = SendXMLToRedFir.send(VideoConferenceConfig.getProperty("SYN_URL"), saveUser(member));
				if (!StringUtils.contains(answer, "SUCCESS")) {
					throw new Exception("视频会议同步人员失败：" + member.getLoginName() + " " + InfoWareExceptionCheck.checkInfoWareParams(answer));
				}
				if (userId == null) {
					guidMapper.map(member.getId(), ParseXML.parseXML(answer).get("userId"), MODULE);
				}
				sent++;
			}
			log.info(account.getName() + " 视频会议同步人员完成");
		}
		return String.valueOf(sent);
	}

	// 服务器帐号取自设置videoconference.userName和videoconference.password
	private static String saveUser(V3xOrgMember member) {
		StringBuffer sb = new StringBuffer("<?xml version='1.0' encoding='UTF-8'?>");
		sb.append("<Message><header>");
		sb.append("<action>saveUser</action>");
		sb.append("<service>user</service>");
		sb.append("<type>xml</type>");
		field(sb, "userName", AppContext.getSystemProperty("videoconference.userName"));
		field(sb, "password", AppContext.getSystemProperty("videoconference.password"));
		sb.append("</header><body>");
		field(sb, "loginName", member.getLoginName());
		field(sb, "name", member.getName());
		field(sb, "email", member.getEmailAddress());
		field(sb, "phone", member.getTelNumber());
		sb.append("</body></Message>");
		return sb.toString();
	}

	private static void field(StringBuffer sb, String name, String value) {
		sb.append('<').append(name).append("><![CDATA[");
		sb.append(value == null ? "" : value.replace("]]>", "]]]]><![CDATA[>"));
		sb.append("]]></").append(name).append('>');
	}
}
