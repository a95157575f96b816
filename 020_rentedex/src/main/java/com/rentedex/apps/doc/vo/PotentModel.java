package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.Potent;

/** A grant on a document: the entity (userType, userId) and the rights it holds. */
public class PotentModel extends Potent {

	private Long userId;
	private String userType;

	public PotentModel(Long userId, String userType, String potent) {
		super(potent);
		this.userId = userId;
		this.userType = userType;
	}

	public Long getUserId() { return userId; }
	public String getUserType() { return userType; }
}
