/*
 * Reads index sets, updates their display flags, and finds displayed sets by type.
 */
package com.rentedex.apps.colCube.dao;

import com.rentedex.apps.colCube.po.CollCubeIndexSet;

import java.util.List;

public interface CollCubeIndexSetDao {

	List<CollCubeIndexSet> findAllCollCubeIndexSet();
	
	void updateCollCubeIndexSet(List<CollCubeIndexSet> indexSetList);

	List<CollCubeIndexSet> findCollCubeIndexSet(String string);
}
