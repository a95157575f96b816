// Stand-in for the host platform's signed-in user.
package com.rentedex.ctp.common.authenticate.domain;

public class User {

    private Long id;
    private String loginName;
    private String name;
    private Long loginAccount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The member's own account: here the one the member signs in to. */
    public Long getAccountId() {
        return loginAccount;
    }

    public Long getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(Long loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setAccountId(Long accountId) {
        this.loginAccount = accountId;
    }

    private Long departmentId;
    private java.util.Locale locale;
    private String remoteAddr;

    private Long levelId;

    public Long getLevelId() {
        return levelId;
    }

    public void setLevelId(Long levelId) {
        this.levelId = levelId;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public java.util.Locale getLocale() {
        return locale;
    }

    public void setLocale(java.util.Locale locale) {
        this.locale = locale;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    /** Whether the member may use the menu of this resource code: the host's menu rights are not here, so only those that
     *  the setting resourceCodes.<login name> lists (codes separated by commas; none by default). */
    public boolean hasResourceCode(String resourceCode) {
        String codes = com.rentedex.ctp.common.constants.SystemProperties.getInstance().getProperty("resourceCodes." + loginName, "");
        return java.util.Arrays.asList(codes.split("\\s*,\\s*")).contains(resourceCode);
    }

    private Long postId;
    private boolean admin;
    private boolean administrator;
    private boolean groupAdmin;

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    /** Whether the user is one of the system's administrators. */
    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    /** Whether the user administers an account. */
    public boolean isAdministrator() {
        return administrator;
    }

    public void setAdministrator(boolean administrator) {
        this.administrator = administrator;
    }

    /** Whether the user administers the group. */
    public boolean isGroupAdmin() {
        return groupAdmin;
    }

    public void setGroupAdmin(boolean groupAdmin) {
        this.groupAdmin = groupAdmin;
    }

    private boolean systemAdmin;
    private String loginAccountName;

    /** Whether the user is the system administrator. */
    public boolean isSystemAdmin() {
        return systemAdmin;
    }

    public void setSystemAdmin(boolean systemAdmin) {
        this.systemAdmin = systemAdmin;
    }

    /** The name of the account the user signed in to. */
    public String getLoginAccountName() {
        return loginAccountName;
    }

    public void setLoginAccountName(String loginAccountName) {
        this.loginAccountName = loginAccountName;
    }

    private String userAgentFrom = "pc";

    private Long loginLogId;

    /** The id of this sign-in's record. */
    public Long getLoginLogId() {
        return loginLogId;
    }

    public void setLoginLogId(Long loginLogId) {
        this.loginLogId = loginLogId;
    }

    /** The kind of client the user signed in from: pc, or a mobile client. */
    public String getUserAgentFrom() {
        return userAgentFrom;
    }

    /** The same kind of client as the enum's value. */
    public com.rentedex.ctp.common.constants.Constants.login_useragent_from getUserAgentFromEnum() {
        return com.rentedex.ctp.common.constants.Constants.login_useragent_from.valueOf(userAgentFrom);
    }

    public void setUserAgentFrom(String userAgentFrom) {
        this.userAgentFrom = userAgentFrom;
    }

    private boolean internal = true;

    /** Whether the member belongs to the organisation (an outside member does not); true unless set otherwise. */
    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    /** The member's kind (OrgConstants.ExternalType's ordinal): 0 (Inner) for the organisation's own and unknown users. */
    public Integer getExternalType() {
        com.rentedex.ctp.organization.bo.V3xOrgMember member = com.rentedex.ctp.organization.dao.OrgHelper.getMember(getId());
        return member == null || member.getExternalType() == null ? Integer.valueOf(0) : member.getExternalType();
    }

    /** Whether the member is an outside member of a joined platform (V-Join). */
    public boolean isVJoinMember() {
        return !isV5Member();
    }

    /** Whether the member is one of the organisation's own, not an outside member of a joined platform (V-Join). */
    public boolean isV5Member() {
        com.rentedex.ctp.organization.bo.V3xOrgMember member = com.rentedex.ctp.organization.dao.OrgHelper.getMember(getId());
        return member == null || !member.isVJoinExternal();
    }

    /** Whether the member is an outside member of this organisation (not of a joined platform). */
    public boolean isV5External() {
        return !isInternal() && isV5Member();
    }

    /** Whether the member is a guest (signed in without an account of the organisation): the start signs in members only. */
    public boolean isGuest() {
        return false;
    }

    /** The system's own users of outside services, that no member is. */
    public enum VirtualUser {
        FDD, ECONTRACT
    }

    private long loginTimestamp;
    private long securityKey;
    private String sessionId;
    private com.rentedex.ctp.common.flag.BrowserEnum browser;

    /** Whether this is the guest of the login page, no member. */
    public boolean isDefaultGuest() {
        return getId() == null;
    }

    public long getLoginTimestamp() {
        return loginTimestamp;
    }

    public void setLoginTimestamp(long loginTimestamp) {
        this.loginTimestamp = loginTimestamp;
    }

    public long getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(long securityKey) {
        this.securityKey = securityKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public com.rentedex.ctp.common.flag.BrowserEnum getBrowser() {
        return browser;
    }

    public void setBrowser(com.rentedex.ctp.common.flag.BrowserEnum browser) {
        this.browser = browser;
    }

    private java.util.List<com.rentedex.ctp.portal.po.PortalTemplate> templates = new java.util.ArrayList<com.rentedex.ctp.portal.po.PortalTemplate>();

    /** The member's portal templates (none unless set: the host's portal layouts are not here). */
    public java.util.List<com.rentedex.ctp.portal.po.PortalTemplate> getTemplates() {
        return templates;
    }

    public void setTemplates(java.util.List<com.rentedex.ctp.portal.po.PortalTemplate> templates) {
        this.templates = templates;
    }
}
