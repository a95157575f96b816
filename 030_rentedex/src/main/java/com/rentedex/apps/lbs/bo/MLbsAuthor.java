package com.rentedex.apps.lbs.bo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * A location authorization as the pages show it: the authorized member and the names of the
 * accounts, departments and members in their scope, next to the stored scope entries.
 */
public class MLbsAuthor extends MBaseVO {

	private static final long serialVersionUID = 1L;
	private Long id;
	private long authorUserId;
	private String authorUserName;
	private String scopes;
	private String scopesIds;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public long getAuthorUserId() {
		return authorUserId;
	}
	public void setAuthorUserId(long authorUserId) {
		this.authorUserId = authorUserId;
	}
	public String getAuthorUserName() {
		return authorUserName;
	}
	public void setAuthorUserName(String authorUserName) {
		this.authorUserName = authorUserName;
	}
	public String getScopes() {
		return scopes;
	}
	public void setScopes(String scopes) {
		this.scopes = scopes;
	}
	public String getScopesIds() {
		return scopesIds;
	}
	public void setScopesIds(String scopesIds) {
		this.scopesIds = scopesIds;
	}
}
