package com.rentedex.apps.cip.dao;

import com.rentedex.apps.cip.po.CIPConfig;

import java.util.List;

/**
 * Data access for CIPConfig rows, which are grouped by type and objectId and further keyed by
 * param0, value0 and value1.
 */
public interface CIPConfigDao {

	void saveAll(List<CIPConfig> list);
	
	/**
	 * 
	 * @param type 表示类型
	 * @param objectId 表示类型下的工作流ID
	 * @param properties 字段
	 * @param value  条件值
	 * @return
	 */
	List<CIPConfig> findCIPConfig(String type,Long objectId,String properties,Object value);
	
	CIPConfig findCIPConfigById(Long id);
	
	void updateCIPConfig(CIPConfig cfg);

	void deleteByObject(List<CIPConfig> list);
	
	void deleteByObjectId(Long findId);

	/**
	 * versionId is matched against the value1 column.
	 */
	void deleteByObjectAndCondition(Long object, String versionId);

	void deleteById(Long id);
	
	List<CIPConfig> findCIPConfigByInterfaceType(String type,String pId);

	List<CIPConfig> findCipConfigListByType(String type);

	void saveOrUpdate(CIPConfig cfg);

	/**
	 * Returns the event_ext value for a workflow process, or null if there is none.
	 */
	String getCipWfProcessPropertyList(Long wfProcessPropertyId);

	/**
	 * 通过type，id 判断是否配置重名
	 * @param id
	 * @param type
	 * @param pid
	 * @param name
	 * @return
	 */
	Boolean checkDuplicateName(Long id, String type, String pid, String name);

}
