/*
 * Carries the outcome of a login back to the caller as a plain bean: a token, the current member,
 * a list of privilege resources, two integer result codes, several edition and feature flags, a
 * map provider string and an open map of extra attributes. Each field has a plain getter and
 * setter with no checks, so any field never set stays null, false or 0.
 */
package com.rentedex.apps.m1.login.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;

import java.util.List;
import java.util.Map;

/**
 * 登录返回数据
 */
@SuppressWarnings("serial")
public class MLoginResult extends MBaseVO {
    private String token;
    private List<MPrivilegeResource> resourceList;
    private MOrgMember currentUser;
    /**
     * Both codes read 0 when a result is built without setting them; what each value means is
     * decided by whoever fills the result.
     */
    private int loginResult;
    private int loginDesc;
    private boolean groupVer;
    private boolean hasSignetures;
    private boolean hasOfficePlugin = false;//默认false
    private String mapProvider;
    private boolean govVer;
    
    public boolean isGovVer() {
		return govVer;
	}

	public void setGovVer(boolean govVer) {
		this.govVer = govVer;
	}

	public boolean isHasOfficePlugin() {
        return hasOfficePlugin;
    }

    public void setHasOfficePlugin(boolean hasOfficePlugin) {
        this.hasOfficePlugin = hasOfficePlugin;
    }

    public String getMapProvider() {
        return mapProvider;
    }

    public void setMapProvider(String mapProvider) {
        this.mapProvider = mapProvider;
    }

    public boolean isGroupVer() {
		return groupVer;
	}

	public void setGroupVer(boolean groupVer) {
		this.groupVer = groupVer;
	}

	public boolean isHasSignetures() {
		return hasSignetures;
	}

	public void setHasSignetures(boolean hasSignetures) {
		this.hasSignetures = hasSignetures;
	}

	public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this result.
     */
    public List<MPrivilegeResource> getResourceList() {
        return resourceList;
    }
    public void setResourceList(List<MPrivilegeResource> resourceList) {
        this.resourceList = resourceList;
    }
    public MOrgMember getCurrentUser() {
        return currentUser;
    }
    public void setCurrentUser(MOrgMember currentUser) {
        this.currentUser = currentUser;
    }
    public int getLoginResult() {
        return loginResult;
    }
    public void setLoginResult(int loginResult) {
        this.loginResult = loginResult;
    }
    public int getLoginDesc() {
        return loginDesc;
    }
    public void setLoginDesc(int loginDesc) {
        this.loginDesc = loginDesc;
    }

	/**
	 * Part of the same bean though declared after the accessors; it stays null until setExtAttrs
	 * is called, so readers must check it before looking up keys.
	 */
	private Map<String, Object> extAttrs;
	
	public Map<String, Object> getExtAttrs() {
		return extAttrs;
	}

	public void setExtAttrs(Map<String, Object> extAttrs) {
		this.extAttrs = extAttrs;
	}
    
}
