/*
 * Loads index-set rows and arranges them in a fixed item order. It also writes back display flags
 * one id at a time, and queries displayed sets of one type.
 */
package com.rentedex.apps.colCube.dao;

import com.rentedex.apps.colCube.po.CollCubeIndexSet;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollCubeIndexSetDaoImpl implements CollCubeIndexSetDao {

	@Override
	public List<CollCubeIndexSet> findAllCollCubeIndexSet() {
		
		StringBuilder hql = new StringBuilder("SELECT NEW CollCubeIndexSet(c.id,c.item,c.type,c.display,c.description) FROM CollCubeIndexSet c order by c.id");
		List<CollCubeIndexSet> list = (List<CollCubeIndexSet>) DBAgent.find(hql.toString());
		// Seventeen entries, several repeated. Because each matched row is removed, a repeated
		// name picks the next row with that item; the first "collaboration" takes the lowest-id
		// match and the second takes the next one.
		String[] items = new String[]{"collaboration","officeDoc","agent","meeting","project","plan","task","event","knowledge","cultural","collaboration","officeDoc","meeting","plan","task","knowledge","cultural"};
		List<CollCubeIndexSet> CollCubeIndexList = new ArrayList<>();
		int i = 0;
		int j = 0;
		// 按 items 的顺序依次挑出指标，每匹配一个就从剩余列表头部重新查找
		for(int k =0;k<list.size() && i<items.length;k++){
			CollCubeIndexSet collCube = list.get(k);
			// If an item has no remaining row, the scan runs to the end and the loop stops, so no
			// later items are taken. The result can therefore hold fewer than seventeen sets.
			if(collCube.getItem().equals(items[i])){
				// j always equals the current size, so this appends.
				CollCubeIndexList.add(j, collCube);
				j++;
				i++;
				// Sets k to -1, and the loop's k++ makes the next scan start at index 0 of the
				// shortened list.
				k=k-k-1;
				list.remove(collCube);
			}
		}
		
		return CollCubeIndexList;
	}

	@Override
	public void updateCollCubeIndexSet(List<CollCubeIndexSet> indexSetList) {
		
		String hql = "update CollCubeIndexSet c set c.display=? where c.id=?";
		for(CollCubeIndexSet index: indexSetList){
			// One update per set, writing its display value by id.
			DBAgent.bulkUpdate(hql, new Object[]{index.getDisplay(), index.getId()});
		}
	}

	/**
	 * 查找所有打上勾的指标
	 */
	@Override
	public List<CollCubeIndexSet> findCollCubeIndexSet(String type) {

		// Returns only sets whose display is '1' and whose type matches, ordered by id.
		StringBuilder hql = new StringBuilder("SELECT NEW CollCubeIndexSet(c.id,c.item,c.type,c.display,c.description) FROM CollCubeIndexSet c where c.display='1' and c.type=:type")
				.append(" order by c.id");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		return (List<CollCubeIndexSet>) DBAgent.find(hql.toString(), params);
	}
}
