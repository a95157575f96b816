/*
 * Holds fixed lookup maps from date-type keys to Chinese display labels for the two views, plus
 * three string names and a default count.
 */
package com.rentedex.apps.colCube;

import com.rentedex.apps.colCube.enums.DateTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 协同立方-存储协同立方使用的的常量类
 */
public class Constants4ColCube {
	
	/**
	 * 【协同立方】需要展示的导航类型
	 */
	public static final Map<Integer,Object> MAP_COLL_CUBE = new HashMap<Integer, Object>();
	static{
		// Four entries: month, quarter, year and accumulated. Being a HashMap, its iteration need
		// not follow this put order.
		MAP_COLL_CUBE.put(DateTypeEnum.month.getKey(), "月");
		MAP_COLL_CUBE.put(DateTypeEnum.quarter_year.getKey(), "季度");
		MAP_COLL_CUBE.put(DateTypeEnum.year.getKey(), "年");
		MAP_COLL_CUBE.put(DateTypeEnum.accumulate.getKey(), "累积");
	}
	
	/**
	 * 【协同360】展示的时间
	 */
	public final static Map<Integer,Object> MAP_COLL_360 = new HashMap<Integer, Object>();
	static{
		// Three entries: day, week and month.
		MAP_COLL_360.put(DateTypeEnum.day.getKey(), "日");
		MAP_COLL_360.put(DateTypeEnum.week.getKey(), "周");
		MAP_COLL_360.put(DateTypeEnum.month.getKey(), "月");
	}
	
	public static final String FIND_COLLCUBE_SQL = "findCollCubeSQL";
	public static final String FIND_COLL360_SQL = "findColl360SQL";
	public static final String FIND_COLL360_AVG_SQL = "findColl360AvgSQL";
	
	public static final int DEFAULT_NUM_IN_COLCUBE = 20;
	
}
