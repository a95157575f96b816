package com.rentedex.apps.zx.io.rong.models;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 用户标签: a member's push tags
 */
public class UserTag {

	private String userId;
	private String[] tags;

	public UserTag() {
	}

	@Override
	public String toString() {
		return GsonUtil.toJson(this, UserTag.class);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}
}
