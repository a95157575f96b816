package com.rentedex.apps.cip.thirdpartyinterface.vo;

import java.io.Serializable;

/**
 * 接口类接口：编号、名称与令牌
 */
public class CipInterfaceVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String tokenName;
    private String tokenTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTokenName() {
        return tokenName;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    public String getTokenTime() {
        return tokenTime;
    }

    public void setTokenTime(String tokenTime) {
        this.tokenTime = tokenTime;
    }
}
