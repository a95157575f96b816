/*
 * Describes a meeting content template that adds a creator display name to the fields kept by
 * BaseMtContentTemplate. Its constructors only pass their arguments through to the base class.
 */
package com.rentedex.v3x.meeting.domain;

import com.rentedex.v3x.meeting.domain.base.BaseMtContentTemplate;

import java.util.Date;

public class MtContentTemplate extends BaseMtContentTemplate {
	private static final long serialVersionUID = 1L;
	/**
	 * None of the constructors set this name, so it stays null until setCreateUserName is called.
	 */
	private String createUserName; // 创建人名字
	public MtContentTemplate() {
	}

	public MtContentTemplate(Long id) {
		super(id);
	}

	public MtContentTemplate(
		Long id,
		String templateName,
		boolean usedFlag,
		String templateFormat,
		Long accountId,
		Long createUser,
		Date createDate) {
		super(id, templateName, usedFlag, templateFormat, accountId, createUser, createDate);
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

}
