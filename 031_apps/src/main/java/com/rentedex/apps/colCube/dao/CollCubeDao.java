/*
 * Declares the persistence contract for cube and 360 evaluation data. It covers summary records
 * looked up by org and column name and saved with a table or column argument, and deletes by org
 * id. It also covers detail records saved singly or in lists, and paged queries driven by a
 * FlipInfo plus a raw Map of conditions. getCacheSQL exposes a cache of SQL strings keyed by
 * String, alongside an init method with no arguments.
 */
package com.rentedex.apps.colCube.dao;

import com.rentedex.apps.colCube.bo.Coll360View;
import com.rentedex.apps.colCube.bo.CollCubeSaveBO;
import com.rentedex.apps.colCube.bo.CollCubeView;
import com.rentedex.apps.colCube.po.Coll360Detail;
import com.rentedex.apps.colCube.po.CollCubeDetail;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.util.FlipInfo;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public interface CollCubeDao {
	
	public void init();
	
	/**
	 * Both keys and values of the returned cache are strings.
	 */
	public CacheMap<String,String> getCacheSQL();
	
	/**
	 * 按传进来的三个参数值查询相应的立方指标分析表的对象
	 * @param orgId
	 * @param orgAccountId
	 * @param column 表的字段名称
	 * @return 对象的list
	 */
	public List<CollCubeSaveBO> findCubeSaveBO(Long orgId, Long orgAccountId, String column);
	
	/**
	 * 按传进来的参数值查询360分析表的对象
	 * @param orgId
	 * @param column
	 * @return
	 */
	public List<CollCubeSaveBO> find360SaveBO(Long orgId,String column);
	
	/**
	 * 保存或更新立方指标分析表
	 * @param bo
	 * @param tableName
	 * @param reCalculation
	 */
	public void saveOrUpdateCubeBO(CollCubeSaveBO bo, String tableName, boolean reCalculation);
	
	/**
	 * Takes a column name, whereas saveOrUpdateCubeBO takes a table name and a recalculation flag.
	 */
	public void updateCubeBO(CollCubeSaveBO bo, String column);
	
	/**
	 * Adds a boolean flag to the column-based update that update360BO performs without one.
	 */
	public void saveOrUpdate360BO(CollCubeSaveBO bo, String column, boolean contain);
	
	public void update360BO(CollCubeSaveBO bo, String column);
	/**
	 * 删除部门
	 * @param orgId
	 * void
	 */
	public void deleteCubeBO(Long orgId);
	/**
	 * 删除部门
	 * @param orgId
	 * void
	 */
	public void delete360BO(Long orgId);
	
	/**
	 * 查询CollCubeView
	 * @param fields
	 * @param params
	 * @return 
	 * [CollCubeView]
	 */
	public List<CollCubeView> findCollCube(Map<String, String> fields, Map<String, Object> params,FlipInfo flipInf);
	
	/**
	 * 查询Coll360View
	 * @param orgAccountId
	 * @param year
	 * @param userName
	 * @return 
	 * [Coll360View]
	 */
	public List<Coll360View> findColl360(Long orgAccountId,Short year,String userName);
	
    /**
     * Extends findColl360's filters with a form member name and an Integer type.
     */
    public List<Coll360View> findColl360Avg(Long orgAccountId,Short year,String formMemberName,Integer type);

	public void saveCollCubeDetail(CollCubeDetail collCubeDetail);
	
    public void saveColl360Detail(Coll360Detail coll360detail);

	public List<CollCubeDetail> findCollCubeDetailByEvent_Id(Long id); //协同立方评分明细

	/**
	 * These paged queries may throw the checked ParseException, so every caller must catch or
	 * declare it.
	 */
	public List<CollCubeDetail> queryCollCubeDetailList(FlipInfo flipInfo,Map conditions)throws ParseException;
	public List<Coll360Detail> queryColl360DetailList(FlipInfo flipInfo,Map conditions)throws ParseException;
	public List<Coll360Detail> queryColl360DetailByCondition(FlipInfo flipInfo,Map conditions)throws ParseException;
    //科室自评
	public List<CollCubeDetail> queryCollCubeDetailListByCondition(FlipInfo flipInfo,Map conditions)throws ParseException;
	//360评分
	public List<Coll360Detail> findColl360DetailByEventId(Long formsonId, Long id);
	/**
	 * updateCubeList and update360List share the same shape: an event id plus a score type string.
	 */
	public void updateCubeList(Long eventId, String scoreType);
	//通过eventId查评分细则
	public List<Coll360Detail> findColl360DetailByEventId(Long eventId);
	//自评，修改
	public void update360List(Long eventId, String scoreType);
	/**
	 * Keyed by formsonId rather than an event id.
	 */
	public void updateBean(String scoreType, Long formsonId);
	
	/**
	 * List forms of saveCollCubeDetail and saveColl360Detail, for saving many detail rows in one
	 * call.
	 */
	public void saveCollCubeDetails(List<CollCubeDetail> ccdList);
	
    public void saveColl360Details(List<Coll360Detail> c360List);
    
}
