package com.rentedex.apps.m1.privilege.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

/**
 * One menu of the mobile client as the member may see it: its type (MPrivilegeConstant's module numbers) and name,
 * whether the member holds it (else the message why not), its sub-menus and, for an outside app, where to download it.
 */
public class MPrivilegeResource extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private int resourceType;
	private String resourceName;
	private boolean hasPermissions;
	private String noPermissionsMessage;
	private boolean hasChildResource;
	private List<MPrivilegeResource> childMPrivilegeResource;
	private String downloadUrl;

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public boolean isHasPermissions() {
		return hasPermissions;
	}

	public void setHasPermissions(boolean hasPermissions) {
		this.hasPermissions = hasPermissions;
	}

	public String getNoPermissionsMessage() {
		return noPermissionsMessage;
	}

	public void setNoPermissionsMessage(String noPermissionsMessage) {
		this.noPermissionsMessage = noPermissionsMessage;
	}

	public boolean isHasChildResource() {
		return hasChildResource;
	}

	public void setHasChildResource(boolean hasChildResource) {
		this.hasChildResource = hasChildResource;
	}

	public List<MPrivilegeResource> getChildMPrivilegeResource() {
		return childMPrivilegeResource;
	}

	public void setChildMPrivilegeResource(List<MPrivilegeResource> childMPrivilegeResource) {
		this.childMPrivilegeResource = childMPrivilegeResource;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
