// Stand-in for the host platform's member (a person) of the organisation.
package com.rentedex.ctp.organization.bo;

import java.util.ArrayList;
import java.util.List;

public class V3xOrgMember extends V3xOrgEntity {

    private Long id;
    private String loginName;
    private String name;
    private String telNumber;
    private Long orgAccountId;
    private boolean valid;
    private String code;
    private Long orgDepartmentId;
    private String password;
    private Long orgPostId;
    private java.util.Date birthday;
    private String emailAddress;
    /** 1 man, 2 woman, -1 not given. */
    private Integer gender = -1;
    private Boolean isAssigned = Boolean.TRUE;
    private Boolean isInternal = Boolean.TRUE;
    /** 1 at work, 2 gone. */
    private Integer state = 1;
    private final java.util.Map<String, String> properties = new java.util.HashMap<String, String>();

    public V3xOrgMember(Long id, String loginName, String name, String telNumber, Long orgAccountId, boolean valid) {
        this.id = id;
        this.loginName = loginName;
        this.name = name;
        this.telNumber = telNumber;
        this.orgAccountId = orgAccountId;
        this.valid = valid;
    }

    /** A member known by its id only (as an event names it). */
    public V3xOrgMember() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getName() {
        return name;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public boolean isValid() {
        return valid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getOrgDepartmentId() {
        return orgDepartmentId;
    }

    public void setOrgDepartmentId(Long orgDepartmentId) {
        this.orgDepartmentId = orgDepartmentId;
    }

    @Override
    public String getEntityType() {
        return "Member";
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getOrgPostId() {
        return orgPostId;
    }

    public void setOrgPostId(Long orgPostId) {
        this.orgPostId = orgPostId;
    }

    public java.util.Date getBirthday() {
        return birthday;
    }

    public void setBirthday(java.util.Date birthday) {
        this.birthday = birthday;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Boolean getIsAssigned() {
        return isAssigned;
    }

    public void setIsAssigned(Boolean isAssigned) {
        this.isAssigned = isAssigned;
    }

    public Boolean getIsInternal() {
        return isInternal;
    }

    public void setIsInternal(Boolean isInternal) {
        this.isInternal = isInternal;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    /** The office number, kept among the member's extra properties. */
    public String getOfficeNum() {
        return properties.get("officeNum");
    }

    public void setOfficeNum(String officeNum) {
        properties.put("officeNum", officeNum);
    }

    public String getBlog() {
        return properties.get("blog");
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /** An extended property of the member; telnumber is the member's telephone. */
    public String getProperty(String name) {
        return "telnumber".equals(name) ? telNumber : properties.get(name);
    }

    public void setProperty(String name, String value) {
        if ("telnumber".equals(name)) {
            telNumber = value;
        } else {
            properties.put(name, value);
        }
    }

    private Long orgLevelId;
    /** 1 a formal member of the staff. */
    private Integer type = 1;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
    private Boolean isAdmin = Boolean.FALSE;
    private Boolean isVirtual = Boolean.FALSE;
    private Boolean isLoginable = Boolean.TRUE;

    public Long getOrgLevelId() {
        return orgLevelId;
    }

    public void setOrgLevelId(Long orgLevelId) {
        this.orgLevelId = orgLevelId;
    }

    /** Whether the member is an administrator's account rather than a person. */
    public Boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public Boolean getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(Boolean isVirtual) {
        this.isVirtual = isVirtual;
    }

    /** Whether the member may sign in. */
    public Boolean getIsLoginable() {
        return isLoginable;
    }

    public void setIsLoginable(Boolean isLoginable) {
        this.isLoginable = isLoginable;
    }

    private List<MemberPost> second_post = new ArrayList<MemberPost>();
    private List<MemberPost> concurrent_post = new ArrayList<MemberPost>();

    /** The member's second posts (in other departments of the account). */
    public List<MemberPost> getSecond_post() {
        return second_post;
    }

    public void setSecond_post(List<MemberPost> second_post) {
        this.second_post = second_post;
    }

    /** The member's posts in other accounts. */
    public List<MemberPost> getConcurrent_post() {
        return concurrent_post;
    }

    public void setConcurrent_post(List<MemberPost> concurrent_post) {
        this.concurrent_post = concurrent_post;
    }

    /** When the member entered the organisation. */
    private java.util.Date createTime;

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    /** The member's extended properties by name, the birthday (a Date) among them. */
    public java.util.Map<String, Object> getProperties() {
        java.util.Map<String, Object> all = new java.util.HashMap<String, Object>(properties);
        all.put("birthday", birthday);
        return all;
    }

    /** Whether the member is an outside one of a joined organisation (none are here). */
    public boolean isVJoinExternal() {
        return false;
    }

    /** When the member was last changed: the organisation file does not say, so when he was made. */
    public java.util.Date getUpdateTime() {
        return createTime;
    }
}
