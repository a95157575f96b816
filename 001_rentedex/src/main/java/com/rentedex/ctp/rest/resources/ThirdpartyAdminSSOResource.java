/*
 * Resolves a single sign-on ticket to the logged-in administrator. SSOTicketManager maps the
 * ticket to a username, and the org manager loads the member by that login name. Only when the
 * member is an administrator does it return their name, login name, account name as corpName, and
 * role list. An unknown ticket, an unknown login and a non-admin member all end in the same
 * failure response.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager;
import com.rentedex.ctp.organization.bo.MemberRole;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;

@Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Produces(MediaType.APPLICATION_JSON)
@Path("cip")
public class ThirdpartyAdminSSOResource extends BaseResource {

	/**
	 * 接收单点登录，获取当前用户
	 * @return
	 * @throws Exception 
	 */
	@GET
	@Path("getAdmin/{ticket}")
    public Response receiveGetAdmin(@PathParam("ticket") String ticket) throws Exception{
		
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		
		SSOTicketManager.TicketInfo ticketInfo = SSOTicketManager.getInstance().getTicketInfo(ticket);
		
		if(ticketInfo != null) {
			V3xOrgMember member = orgManager.getMemberByLoginName(ticketInfo.getUsername());
			
			if(member != null && member.getIsAdmin()) {
				// LinkedHashMap keeps insertion order, so the JSON lists userName, loginName,
				// corpName, then role.
				Map<String,Object> successMap = new LinkedHashMap<String, Object>();
				
				V3xOrgAccount account = orgManager.getAccountById(member.getOrgAccountId());
				successMap.put("userName", member.getName());
				successMap.put("loginName", member.getLoginName());
				successMap.put("corpName", account.getName());

				// Roles are looked up within the member's own account. The "role" key appears only
				// when at least one MemberRole exists, and entries whose role is null are skipped,
				// so the list can still end up empty.
				List<MemberRole> memberRoles = orgManager.getMemberRoles(member.getId(), member.getOrgAccountId());
				if (CollectionUtils.isNotEmpty(memberRoles)) {
					List<Map<String, Object>> roleList = new ArrayList<Map<String, Object>>();
					successMap.put("role", roleList);
					for (MemberRole memberRole : memberRoles) {
						V3xOrgRole role = memberRole.getRole();
						if (role != null) {
							Map<String, Object> roleMap = new LinkedHashMap<String, Object>();

							roleMap.put("roleName", role.getShowName());
							roleMap.put("roleCode", role.getCode());
							roleList.add(roleMap);
						}
					}
				}
				return success(successMap);
			}
		} 
		
		// Reached both when the ticket is unknown and when the member is missing or not an
		// administrator.
		return super.fail("未登录或非管理员登录");
	}
}
