package com.rentedex.apps.m3.pending.vo;

import java.io.Serializable;

/**
 * 分类信息VO
 *
 */
public class PendingClassification implements Serializable {

	private static final long serialVersionUID = -6605102336723408832L;
	/**
	 * Only appId has no default and stays null until set. The other strings start empty.
	 */
	private String appId;
	private String subAppId = "";
	private String classificationName = "";
	/**
	 * Flags are ints, not booleans. They default to 0, except canDrag, which defaults to 1.
	 */
	private int isThird = 0;
	private int isPortlet = 0;
	private String portletParams = "";
    private int isHide = 0;
    private int canDrag = 1;
    /**
     * Starts at 0 until a count is assigned.
     */
    private int total = 0;
    
    public int getIsHide() {
		return isHide;
	}
	public void setIsHide(int isHide) {
		this.isHide = isHide;
	}
	public int getCanDrag() {
		return canDrag;
	}
	public void setCanDrag(int canDrag) {
		this.canDrag = canDrag;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	public int getIsPortlet() {
		return isPortlet;
	}
	public void setIsPortlet(int isPortlet) {
		this.isPortlet = isPortlet;
	}
	public String getPortletParams() {
		return portletParams;
	}
	public void setPortletParams(String portletParams) {
		this.portletParams = portletParams;
	}
	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}
	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}
	/**
	 * @return the subAppId
	 */
	public String getSubAppId() {
		return subAppId;
	}
	/**
	 * @param subAppId the subAppId to set
	 */
	public void setSubAppId(String subAppId) {
		this.subAppId = subAppId;
	}
	/**
	 * @return the classificationName
	 */
	public String getClassificationName() {
		return classificationName;
	}
	/**
	 * @param classificationName the classificationName to set
	 */
	public void setClassificationName(String classificationName) {
		this.classificationName = classificationName;
	}
	/**
	 * @return the isThird
	 */
	public int getIsThird() {
		return isThird;
	}
	/**
	 * @param isThird the isThird to set
	 */
	public void setIsThird(int isThird) {
		this.isThird = isThird;
	}

}
