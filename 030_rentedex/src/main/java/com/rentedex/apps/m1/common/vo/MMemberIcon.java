/*
 * Describes a member's avatar image: its path, byte size, last-modified time and an integer icon
 * type.
 */
package com.rentedex.apps.m1.common.vo;

public class MMemberIcon extends MBaseVO{
	private static final long serialVersionUID = -5098867495071225919L;
    // 图片路径
    private String iconPath;
    private long size;
    // 更新时间
    private String lastModifyDate;
    //图标类型
    private int iconType;  
	public String getIconPath() {
		return iconPath;
	}
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	/**
	 * Primitive long, so an unset size reads 0.
	 */
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	/**
	 * The modification time is kept as a String, so the class does no parsing or format checking.
	 */
	public String getLastModifyDate() {
		return lastModifyDate;
	}
	public void setLastModifyDate(String lastModifyDate) {
		this.lastModifyDate = lastModifyDate;
	}
	public int getIconType() {
		return iconType;
	}
	public void setIconType(int iconType) {
		this.iconType = iconType;
	}
    
	

}
