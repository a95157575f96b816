/*
 * Builds a display view of one car-use authorization record. init copies the record's id, member
 * and limit, and looks up the member's name, login name, code and department through the
 * organization and principal managers. It then turns the stored usage-period XML into a readable
 * useTime string built from localized labels. The other getters and setters carry these values,
 * plus the names and orgMemberIds lists, which init never sets.
 */
package com.rentedex.apps.didicar.vo;

import com.rentedex.apps.didicar.po.AuthInformation;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.PrincipalManager;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class AuthVO {

	/**
	 *	授权记录
	 */
	private Long id;

	/**
	 *	员工ID
	 */
	private Long orgMemberId;

	/**
	 *	员工姓名
	 */
	private String name;
	
	/**
	 * 	员工账号
	 */
	private String loginName;
	
	/**
	 * 	员工工号
	 */
	private String code;

	/**
	 *	部门
	 */
	private String department;

	/**
	 *	额度
	 */
	private Integer limitmoney = -1;

	/**
	 *	用车时段
	 */
	private String useTime;
	
	/**
	 *	员工姓名列表，用于管理员配置下属
	 */
	private String names;
	
	/**
	 *	员工ID列表，用于管理员配置下属
	 */
	private String orgMemberIds;
	
	/**
	 *	管理员姓名
	 */
	private String managerName = "";

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getOrgMemberId() {
		return orgMemberId;
	}

	public void setOrgMemberId(Long orgMemberId) {
		this.orgMemberId = orgMemberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public Integer getLimitmoney() {
		return limitmoney;
	}

	public void setLimitmoney(Integer limitmoney) {
		this.limitmoney = limitmoney;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public String getOrgMemberIds() {
		return orgMemberIds;
	}

	public void setOrgMemberIds(String orgMemberIds) {
		this.orgMemberIds = orgMemberIds;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * The member and department lookups always run for the record's orgMemberId. The manager
	 * lookup runs only when a manager id is set and is not -1, so otherwise managerName stays the
	 * empty string. limitmoney is replaced by the record's value, so the -1 default no longer
	 * applies after this call.
	 */
	public void init(AuthInformation auth, OrgManager orgManager, PrincipalManager principalManager) throws Exception {
		if(auth.getManagerMemberId() != null && auth.getManagerMemberId() != -1) {
			this.managerName = orgManager.getMemberById(auth.getManagerMemberId()).getName();
		}
		this.id = auth.getId();
		this.orgMemberId = auth.getOrgMemberId();
		V3xOrgMember member = orgManager.getMemberById(this.orgMemberId);
		this.name = member.getName();
		this.loginName = principalManager.getLoginNameByMemberId(this.orgMemberId);
		this.code = member.getCode();
		V3xOrgDepartment d = orgManager.getDepartmentById(member.getOrgDepartmentId());
		this.department = d.getName();
		this.limitmoney = auth.getLimitmoney();
		String xml = auth.getCarPeriod();
		// A record with no period XML means no time restriction, and is shown as the localized
		// "any" text.
		if(xml == null) {
			this.useTime = ResourceUtil.getString("didicar.plugin.information.any");
		} else {
			StringBuilder sb = new StringBuilder();
			// Doctype declarations are rejected so no external entities get resolved
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(new StringReader(xml));
			Element root = doc.getRootElement();
			// The root is read for an optional weekday element and an optional weekend element;
			// each one that is absent renders as the localized "not allowed" text.
			Element weekday = root.element("weekday");
			sb.append(ResourceUtil.getString("didicar.plugin.information.weekday"));
			sb.append(":");
			if(weekday == null) {
				sb.append(ResourceUtil.getString("didicar.plugin.information.notallow"));
			} else {
				// Each time part comes from the value attribute of its child element and is joined
				// as hour:minute-hour:minute. For start_h 8, start_m 30, to_h 18 and to_m 00 this
				// appends 8:30-18:00, with the values kept exactly as written and no padding
				// added.
				sb.append(weekday.element("start_h").attributeValue("value") + ":");
				sb.append(weekday.element("start_m").attributeValue("value"));
				sb.append("-");
				sb.append(weekday.element("to_h").attributeValue("value") + ":");
				sb.append(weekday.element("to_m").attributeValue("value"));
			}
			
			// Both the weekday and the weekend part always appear in the result, separated by a
			// comma and a space.
			sb.append(", ");
			Element weekend = root.element("weekend");
			sb.append(ResourceUtil.getString("didicar.plugin.information.weekend"));
			sb.append(":");
			if(weekend == null) {
				sb.append(ResourceUtil.getString("didicar.plugin.information.notallow"));
			} else {
				// An anytime child overrides the weekend hours. Without it, the weekend times are
				// read from the _2 suffixed elements rather than the weekday names.
				if(weekend.element("anytime") == null) {
					sb.append(weekend.element("start_h_2").attributeValue("value") + ":");
					sb.append(weekend.element("start_m_2").attributeValue("value"));
					sb.append("-");
					sb.append(weekend.element("to_h_2").attributeValue("value") + ":");
					sb.append(weekend.element("to_m_2").attributeValue("value"));
				} else {
					sb.append(ResourceUtil.getString("didicar.plugin.information.any"));
				}
			}
			this.useTime = sb.toString();
		}
	}

}
