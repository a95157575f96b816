/*
 * Builds and updates V3xOrgMember objects from a request map and merges organization result
 * messages. createMember gives the member an id, copies matching map entries onto the bean,
 * attaches a new principal, then applies the login fields and the extra properties. The property
 * helpers store some keys under lowercase aliases.
 */
package com.rentedex.ctp.rest.util;

import com.rentedex.ctp.organization.bo.OrganizationMessage;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Date;
import java.util.Map;

public class JoinMemberUtil {

	public static void updatePrincipal(Map data, V3xOrgMember member) {
		// A missing key yields null and leaves the existing value alone, so a partial update
		// changes only the fields it sends.
		String loginName = (String) data.get("loginName");
		String password = (String) data.get("password");
		V3xOrgPrincipal pricipal = member.getV3xOrgPrincipal();
		if(loginName != null)
			pricipal.setLoginName(loginName);
		if(password != null)
			pricipal.setPassword(password);
	}

	/**
	 * Map keys in camel case are stored under lowercase property names: telNumber becomes
	 * telnumber, while gender keeps its own name because its alias is null.
	 */
	public static void setMemberProperties(V3xOrgMember member, Map data) {
		setMemberProperty(member, data, "telNumber", "telnumber");
		setMemberProperty(member, data, "officeNum", "officenumber");
		setMemberProperty(member, data, "emailAddress", "emailaddress");
		setMemberProperty(member, data, "gender", null);
		if(data.containsKey("birthday")){
			// The value is read as epoch milliseconds via toString, so a number or numeric string
			// both work. A non-numeric value throws NumberFormatException, and a present key with
			// a null value fails on toString.
			Long l = Long.parseLong(data.get("birthday").toString());
			member.setProperty("birthday", new Date(l)); 
		}
	}

	public static void setMemberProperty(V3xOrgMember member, Map data, String property, String alias) {
		if(data.containsKey(property))
			member.setProperty(alias == null ? property: alias , data.get(property));
	}

	public static V3xOrgMember createMember(Map data) {
		V3xOrgMember member = new V3xOrgMember();
		member.setIdIfNew();
		ParamUtil.mapToBean(data, member, false);
		// The principal must exist before updatePrincipal runs, because that method reads it and
		// sets its fields.
		member.setV3xOrgPrincipal("new");
		updatePrincipal(data, member);
		setMemberProperties(member, data);
		return member;
	}
	
	/**
	 * Success entries are copied first, then error codes, then error message texts, all added to
	 * result.
	 */
	public static void mergeMessage(OrganizationMessage result, OrganizationMessage message){
		for(OrganizationMessage.OrgMessage m : message.getSuccessMsgs()){
			result.addSuccessMsg(m.getEnt());
		}
		for(OrganizationMessage.OrgMessage m : message.getErrorMsgs()){
			result.addErrorMsg(m.getEnt(), m.getCode());
		}
		for(OrganizationMessage.OrgMessage m : message.getErrorMsgInfos()){
			result.addErrorMsg(m.getEnt(), m.getMsgInfo());
		}	
	}
}
