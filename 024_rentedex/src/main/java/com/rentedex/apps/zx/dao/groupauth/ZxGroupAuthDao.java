/*
 * Declares batch insert and update, listing and deletion by group, and a full listing of group
 * authorization records.
 */
package com.rentedex.apps.zx.dao.groupauth;

import com.rentedex.apps.zx.po.groupauth.ZxGroupAuth;

import java.util.List;

public interface ZxGroupAuthDao {

	void insert(List<ZxGroupAuth> zxGroupAuth);

	List<ZxGroupAuth> listGroupAuth(Long groupId);

	void delete(Long groupId);

	List<ZxGroupAuth> listTotalGroupAuth();

	void update(List<ZxGroupAuth> insertZxGroupAuth);

}
