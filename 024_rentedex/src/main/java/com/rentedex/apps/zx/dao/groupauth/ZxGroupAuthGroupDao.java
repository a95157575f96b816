/*
 * Declares creation, paged listing from a parameter map, lookup by id, update and deletion of
 * authorization group records.
 */
package com.rentedex.apps.zx.dao.groupauth;

import com.rentedex.apps.zx.po.groupauth.ZxGroupAuthGroup;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface ZxGroupAuthGroupDao {
	
	void insert(ZxGroupAuthGroup zxGroupAuthGroup);

	List<ZxGroupAuthGroup> listGroupAuthGroup(FlipInfo flipInfo, Map param);

	ZxGroupAuthGroup getGroupAuthGroup(Long id);
	
	void update_(ZxGroupAuthGroup zxGroupAuthGroup);

	void delete_(Long groupId);

}
