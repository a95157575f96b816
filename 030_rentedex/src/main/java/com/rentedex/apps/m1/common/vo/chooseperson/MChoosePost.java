package com.rentedex.apps.m1.common.vo.chooseperson;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * A post as the mobile choose-person screens show it.
 */
public class MChoosePost extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private long postID;
	private String name;

	public long getPostID() {
		return postID;
	}

	public void setPostID(long postID) {
		this.postID = postID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
