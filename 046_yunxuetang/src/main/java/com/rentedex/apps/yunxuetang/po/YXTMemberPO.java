package com.rentedex.apps.yunxuetang.po;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 云学堂人员：同步接口中的一个用户，字段名即接口中的键名
 */
public class YXTMemberPO {

	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public void setID(Long id) {
		fields.put("ID", id);
	}

	public void setUserName(String userName) {
		fields.put("UserName", userName);
	}

	public void setPassWord(String passWord) {
		fields.put("PassWord", passWord);
	}

	public void setCnName(String cnName) {
		fields.put("CnName", cnName);
	}

	public void setSex(String sex) {
		fields.put("Sex", sex);
	}

	public void setDescription(String description) {
		fields.put("Description", description);
	}

	public void setEName(String eName) {
		fields.put("EName", eName);
	}

	public void setOfficePhone(String officePhone) {
		fields.put("OfficePhone", officePhone);
	}

	public void setHomePhone(String homePhone) {
		fields.put("HomePhone", homePhone);
	}

	public void setMobile(String mobile) {
		fields.put("Mobile", mobile);
	}

	public void setMail(String mail) {
		fields.put("Mail", mail);
	}

	public void setHomePage(String homePage) {
		fields.put("HomePage", homePage);
	}

	public void setProvince(String province) {
		fields.put("Province", province);
	}

	public void setStreetAddress(String streetAddress) {
		fields.put("StreetAddress", streetAddress);
	}

	public void setJobName(String jobName) {
		fields.put("JobName", jobName);
	}

	public void setErrorInfo(String errorInfo) {
		fields.put("ErrorInfo", errorInfo);
	}

	public void setIsManager(String isManager) {
		fields.put("IsManager", isManager);
	}

	public void setOrgOuCode(Long orgOuCode) {
		fields.put("OrgOuCode", orgOuCode);
	}

	/**
	 * 接口格式：{"ID":"112233","UserName":"vip","PassWord":"123456",……}，空值为""
	 */
	public String toJsonString() {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			json.put(field.getKey(), field.getValue() == null ? "" : field.getValue().toString());
		}
		return json.toString();
	}
}
