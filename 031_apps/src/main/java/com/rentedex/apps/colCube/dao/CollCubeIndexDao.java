/*
 * Reads cube index rows and writes back their values by id.
 */
package com.rentedex.apps.colCube.dao;

import com.rentedex.apps.colCube.po.CollCubeIndex;

import java.util.List;
import java.util.Map;

public interface CollCubeIndexDao {

	List<CollCubeIndex> findAllCollCubeIndex();
	
	void updateCollCubeIndex(List<CollCubeIndex> indexList);

	List<CollCubeIndex> findCollCubeIndex(Map<String, Object> params);
}
