package com.rentedex.apps.cloudapp.vo;

/**
 * 商城用户信息：用户中心的账号，或未绑定时当前登录人员的信息
 */
public class UserInfoVO {

    // 用户名
    private String userName;

    // 昵称
    private String petName;

    // 用户ID
    private Long userId;

    // 手机号
    private String mobile;

    // 头像地址
    private String avatarUrl;

    // 是否已绑定商城账号：1 是，0 否
    private int isBind;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPetName() {
        return petName;
    }

    public void setPetName(String petName) {
        this.petName = petName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }
}
