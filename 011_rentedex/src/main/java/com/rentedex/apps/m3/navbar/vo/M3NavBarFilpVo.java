/*
 * Carries one navigation bar entry. On top of the fields inherited from M3NavBarBaseVo, it adds an
 * app unique id, a source marker, a sort number, a custom level, a link name, a menu id, a
 * micro-app registration id, a vendor registration id and an enabled flag. Each field is read and
 * written only through its own getter and setter.
 */
package com.rentedex.apps.m3.navbar.vo;

public class M3NavBarFilpVo extends M3NavBarBaseVo {
    private String appUniqueId;
    /**
     * Free-form string. M3NavBarEnum.NavBarDataFrom lists self and parent, but this field does not
     * restrict values to those names.
     */
    private String from;
    /**
     * A long, so order values beyond int range fit. It is 0 when unset.
     */
    private long sortNum;
    /**
     * Defaults to 0, the key of CustomLevelEnum.STRONGEST.
     */
    private int customLevel;
    private String linkAddressName;
    private String bizMenuId;
    //    与微应用注册表对应
    private long specialAppInfoId;
    //厂商注册id
    private String thirdRegisterId;
    /**
     * Stays false until setEnabled(true) is called.
     */
    private boolean enabled;

    public String getAppUniqueId() {
        return appUniqueId;
    }

    public void setAppUniqueId(String appUniqueId) {
        this.appUniqueId = appUniqueId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getSortNum() {
        return sortNum;
    }

    public void setSortNum(long sortNum) {
        this.sortNum = sortNum;
    }

    public int getCustomLevel() {
        return customLevel;
    }

    public void setCustomLevel(int customLevel) {
        this.customLevel = customLevel;
    }

    public String getLinkAddressName() {
        return linkAddressName;
    }

    public void setLinkAddressName(String linkAddressName) {
        this.linkAddressName = linkAddressName;
    }

    public String getBizMenuId() {
        return bizMenuId;
    }

    public void setBizMenuId(String bizMenuId) {
        this.bizMenuId = bizMenuId;
    }

    public long getSpecialAppInfoId() {
        return specialAppInfoId;
    }

    public void setSpecialAppInfoId(long specialAppInfoId) {
        this.specialAppInfoId = specialAppInfoId;
    }

    public String getThirdRegisterId() {
        return thirdRegisterId;
    }

    public void setThirdRegisterId(String thirdRegisterId) {
        this.thirdRegisterId = thirdRegisterId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
