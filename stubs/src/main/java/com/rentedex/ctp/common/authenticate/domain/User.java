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

    public Long getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(Long loginAccount) {
        this.loginAccount = loginAccount;
    }
}
