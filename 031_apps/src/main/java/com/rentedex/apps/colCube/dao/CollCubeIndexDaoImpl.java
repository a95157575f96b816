/*
 * Implements the index reads and writes with HQL through DBAgent. It uses a constructor projection
 * and one update statement per index.
 */
package com.rentedex.apps.colCube.dao;

import com.rentedex.apps.colCube.po.CollCubeIndex;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;

public class CollCubeIndexDaoImpl implements CollCubeIndexDao {

	@Override
	public List<CollCubeIndex> findAllCollCubeIndex() {
		
		// Builds each CollCubeIndex through its seven-argument constructor, in id order.
		StringBuilder hql = new StringBuilder("SELECT NEW CollCubeIndex(c.id,c.name,c.tableCode,c.colCode,c.category,c.value,c.defaultValue) FROM CollCubeIndex c order by c.id");
		List<CollCubeIndex> indexList = (List<CollCubeIndex>) DBAgent.find(hql.toString());
		
		return indexList;
	}
	@Override
	public void updateCollCubeIndex(List<CollCubeIndex> indexList) {
		
		String hql = "update CollCubeIndex set value=? where id=?";
		for(CollCubeIndex index: indexList){
			// Issues one update per element, setting value by id. An empty list runs nothing.
			DBAgent.bulkUpdate(hql, new Object[]{index.getValue(), index.getId()});
		}
	}

	@Override
	public List<CollCubeIndex> findCollCubeIndex(Map<String, Object> params) {

		StringBuilder hql = new StringBuilder("SELECT NEW CollCubeIndex(c.id,c.name,c.tableCode,c.colCode,c.category,c.value,c.defaultValue) FROM CollCubeIndex c ");
		// Each recognised key, matched case-insensitively, appends a condition ending in "AND".
		// The deleteFlag clause that always follows closes it: {category:x} yields "WHERE 1=1 AND
		// c.category=:category AND deleteFlag=0". The placeholder keeps the key's own spelling,
		// and the whole map is passed as parameters.
		hql.append("WHERE 1=1 AND ");
		if(!MapUtils.isEmpty(params)){
			Set<String> keySets = params.keySet();
			for(String string:keySets){
				if("tableCode".equalsIgnoreCase(string)){
					hql.append("c.tableCode=:").append(string).append(" AND ");
				}else if("colCode".equalsIgnoreCase(string)){
					hql.append("c.colCode=:").append(string).append(" AND ");
				}else if("category".equalsIgnoreCase(string)){
					hql.append("c.category=:").append(string).append(" AND ");
				}
			}
		}
		hql.append("deleteFlag=0 ");
		hql.append("ORDER BY c.updateDate DESC");
		return (List<CollCubeIndex>) DBAgent.find(hql.toString(), params);
	}
}
