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

    /** A member known by its id only (as an event names it), or a new one: in no department yet (-1). */
    public V3xOrgMember() {
        orgDepartmentId = -1L;
    }

    /** A copy of the member. */
    public V3xOrgMember(V3xOrgMember member) {
        org.springframework.beans.BeanUtils.copyProperties(member, this);
        properties.putAll(member.properties);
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

    /** The member's reporter (a member's id, -1 none), kept among the extra properties. */
    public Long getReporter() {
        String r = properties.get("reporter");
        return r == null ? null : Long.valueOf(r);
    }

    /** The member's place of work (an enumeration item's id), kept among the extra properties. */
    public String getLocation() {
        return properties.get("location");
    }

    /** The name in pinyin. */
    public String getPinyin() {
        return com.rentedex.ctp.util.StringUtil.getPingYin(getName());
    }

    /** The first letters of the name in pinyin. */
    public String getPinyinhead() {
        return com.rentedex.ctp.util.StringUtil.getPinYinHeadChar(getName());
    }

    /** The office number, kept among the member's extra properties. */
    public String getOfficeNum() {
        return properties.get("officeNum");
    }

    public void setOfficeNum(String officeNum) {
        properties.put("officeNum", officeNum);
    }

    /** The postal code field, which the mobile address book shows as the job number. */
    public String getPostalcode() {
        return properties.get("postalcode");
    }

    public void setPostalcode(String postalcode) {
        properties.put("postalcode", postalcode);
    }

    public String getWeixin() {
        return properties.get("weixin");
    }

    public String getWeibo() {
        return properties.get("weibo");
    }

    public String getPostAddress() {
        return properties.get("postAddress");
    }

    public String getBlog() {
        return properties.get("blog");
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /** An extended property of the member; telnumber, officenumber and emailaddress are those the member has. */
    public String getProperty(String name) {
        return "telnumber".equals(name) ? telNumber : "officenumber".equals(name) ? getOfficeNum()
                : "emailaddress".equals(name) ? emailAddress : properties.get(name);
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

    /** Gives the member a second post in a department of its account. */
    public void addSecondPost(Long depId, Long postId) {
        MemberPost post = new MemberPost();
        post.setMemberId(getId());
        post.setDepId(depId);
        post.setPostId(postId);
        post.setOrgAccountId(getOrgAccountId());
        second_post.add(post);
    }

    /** The member's second posts in the department. */
    public List<MemberPost> getSecondPostByDeptId(Long depId) {
        List<MemberPost> found = new ArrayList<MemberPost>();
        for (MemberPost post : second_post) {
            if (depId != null && depId.equals(post.getDepId())) {
                found.add(post);
            }
        }
        return found;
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

    /** One extended property of the member (such as EXT_ATTR_10); null where it has none. */
    public Object getPOProperties(String name) {
        return getProperties().get(name);
    }

    /** The member's extended properties by name, the birthday (a Date) among them. */
    public java.util.Map<String, Object> getProperties() {
        java.util.Map<String, Object> all = new java.util.HashMap<String, Object>(properties);
        all.put("birthday", birthday);
        return all;
    }

    /** Sets the extended properties by their stored names (see setProperty). */
    public void setProperties(java.util.Map<String, Object> all) {
        for (java.util.Map.Entry<String, Object> property : all.entrySet()) {
            setProperty(property.getKey(), property.getValue());
        }
    }

    /** Whether the member is a visitor (visitors sign in through the host's visitor service, not as members). */
    public boolean isVisitor() {
        return false;
    }

    /** Whether the member is an outside one of a joined organisation. */
    public boolean isVJoinExternal() {
        return getExternalType() != null && getExternalType() != 0;
    }

    /** Whether the member is an outside one of this organisation (not of a joined one). */
    public boolean isV5External() {
        return !Boolean.TRUE.equals(getIsInternal()) && !isVJoinExternal();
    }

    /** The sign-in account that is to be saved with the member (null: keep the one he has). */
    private V3xOrgPrincipal principal;

    public V3xOrgPrincipal getV3xOrgPrincipal() {
        return principal;
    }

    /** The sign-in account; the member's login name is its login name. */
    public void setV3xOrgPrincipal(V3xOrgPrincipal principal) {
        this.principal = principal;
        if (principal != null) {
            this.loginName = principal.getLoginName();
        }
    }

    /** A new sign-in account under this login name, its password to be given. */
    public void setV3xOrgPrincipal(String loginName) {
        setV3xOrgPrincipal(new V3xOrgPrincipal(id, loginName, null));
    }

    public String getAddress() {
        return properties.get("address");
    }

    /** An extended property given under its stored name: telnumber, officenumber, emailaddress, gender, birthday or
     *  another. */
    public void setProperty(String name, Object value) {
        if ("officenumber".equals(name)) {
            setOfficeNum(value == null ? null : value.toString());
        } else if ("emailaddress".equals(name)) {
            emailAddress = value == null ? null : value.toString();
        } else if ("gender".equals(name)) {
            gender = value == null ? -1 : Integer.valueOf(value.toString());
        } else if ("birthday".equals(name)) {
            birthday = (java.util.Date) value;
        } else {
            setProperty(name, value == null ? null : value.toString());
        }
    }

    /** Writes the member as a JSON object (id, name, account, department, post, code) for the people chooser. */
    public void toJsonString(StringBuilder o, com.rentedex.ctp.organization.dao.OrgCache orgCache, boolean withPath, Object x, Object y) {
        o.append("{\"K\":\"").append(id).append("\",\"N\":\"").append(com.rentedex.ctp.util.Strings.escapeJavascript(name))
                .append("\",\"A\":\"").append(orgAccountId).append("\",\"D\":\"").append(orgDepartmentId == null ? "" : orgDepartmentId)
                .append("\",\"P\":\"").append(orgPostId == null ? "" : orgPostId).append("\",\"C\":\"").append(code == null ? "" : code)
                .append("\"}");
    }

    /** When the member was last changed: the organisation file does not say, so when he was made (where it says when he
     *  joined), else when this object was made. */
    public java.util.Date getUpdateTime() {
        return createTime != null ? createTime : super.getUpdateTime();
    }

    public Boolean getIsValid() {
        return isValid();
    }
}
