package com.rentedex.apps.m3.contacts.concern.vo;

/**
 * 关注人员的展示对象
 */
public class M3ConcernMemberVo {

    private String id;//人员ID
    private String accountId;//单位ID
    private String name;//姓名，外单位人员带单位简称
    private String post;//岗位
    private String tel;//手机号

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
