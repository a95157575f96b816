/*
 * Holds one admin-console menu entry: icon, display name, link, link type, target frame, child
 * entries and an access string. The ACCESS_* constants are the tokens that the controller's
 * hasAccess compares against the comma-separated parts of such a string. The name is passed
 * through ResourceUtil.getString in the constructors and in setName, so the field holds the
 * returned text rather than the argument.
 */
package com.rentedex.apps.m3.mobileManager.vo;

import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.List;

/**
 * M3管理后台 目录菜单VO
 *
 */
public class M3MenuVO {

	//全部用户
	public static final String ACCESS_ALL = "all";
	
	//系统管理员
	public static final String ACCESS_SYSTEM = "system";
	
	//集团管理员
	public static final String ACCESS_GROUP_ADMIN = "group";
	
	//单位管理员
	public static final String ACCESS_ACCOUNT_ADMIN = "account";
	
	/**
	 * 图标
	 */
	private String icon;
	/**
	 * 菜名
	 */
	private String name;
	/**
	 * 链接
	 */
	private String url;
	/**
	 * 链接类型
	 */
	private String urlType;
	/**
	 * 打开的iframe 
	 */
	private String target;
	
	/**
	 * 子菜单
	 */
	private List<M3MenuVO> childs;
	
	/**
	 * 可访问角色
	 */
	private String adminAccess;

    /**
     * This flag is set only through setHasChilds and is independent of childs. getHasChilds
     * returns this flag, while hasChilds() checks the list, so the two can disagree.
     */
    private boolean hasChilds;

	public M3MenuVO(){}
	
	/**
	 * This constructor delegates to the three-argument form, which delegates to the four-argument
	 * form. The result is a null url and a null target.
	 */
	public M3MenuVO(String icon, String name){
		this(icon,name,null);
	}
	
	public M3MenuVO(String icon, String name, String url, String target){
		this.icon = icon;
		this.name = ResourceUtil.getString(name);
		this.url = url;
		this.target = target;
	}
	
	public M3MenuVO(String icon, String name, String url){
		this(icon,name,url,null);
	}

    /**
     * Returns true only for a non-null, non-empty child list; both null and empty give false.
     */
    public boolean hasChilds() {
        return childs!=null && !childs.isEmpty();
    }
	
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
        // Like the constructors, this stores the result of ResourceUtil.getString, so getName may
        // not return the string that was passed in.
        this.name = ResourceUtil.getString(name);
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}

	public List<M3MenuVO> getChilds() {
		return childs;
	}

	public void setChilds(List<M3MenuVO> childs) {
		this.childs = childs;
	}

	public String getAdminAccess() {
		return adminAccess;
	}

	public void setAdminAccess(String adminAccess) {
		this.adminAccess = adminAccess;
	}

    public boolean getHasChilds() {
        return hasChilds;
    }

    public void setHasChilds(boolean hasChilds) {
        this.hasChilds = hasChilds;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }
}
