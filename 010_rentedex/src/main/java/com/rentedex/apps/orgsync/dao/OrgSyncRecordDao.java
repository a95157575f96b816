/*
 * Declares the persistence operations for org-sync records: lookups by id, account, entity type
 * and guid, validity, sync or operation type and time, plus save, update and delete. Many queries
 * come in pairs that take the cutoff as either a String or a Date. getLast and getByMap share the
 * same key combinations, from account, type and guid down to entity type alone.
 */
package com.rentedex.apps.orgsync.dao;

import com.rentedex.apps.orgsync.po.OrgSyncRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.idmapper.CTPGuidMapper;
import com.rentedex.ctp.organization.po.OrgUnit;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;

public interface OrgSyncRecordDao {
	List<OrgSyncRecord> getAll();
	List<OrgSyncRecord> getAll4Valid();
	List<OrgSyncRecord> getAll4ValidBySynType(int synType);
	List<OrgSyncRecord> getAll4ValidByOpType(int synType,String opType);
	List<OrgSyncRecord> getAll4ValidBetweenDate(Date start, Date end, String type);
	List<OrgSyncRecord> getAll4ValidShow(String name);
	List<OrgSyncRecord> getAll4ValidShow();
	/**
	 * getMapperSetting returns the matching records for one account's entity. mapperBeSet answers
	 * yes or no for the same key, narrowed by operation type.
	 */
	List<OrgSyncRecord> getMapperSetting(Long accountId, String entityType, String entityGuid);
	boolean mapperBeSet(Long accountId, String entityType, String entityGuid, Integer opType);
	OrgSyncRecord getbyId(long id);
	
	List<OrgSyncRecord> getAfterDt(String dt);
	List<OrgSyncRecord> getAfterDt4Valid(String dt);
	List<OrgSyncRecord> getAfterDt(Date dt);
	List<OrgSyncRecord> getAfterDt4Valid(Date dt);
	List<OrgSyncRecord> getAfterDt4ValidBySynType(int synType, String dt);
	List<OrgSyncRecord> getAfterDt4ValidBySynTypeShow(int synType, String dt);
	List<OrgSyncRecord> getAfterDt4ValidBySynType(int synType, Date dt);
	List<OrgSyncRecord> getAfterDt4ValidBySynTypeShow(int synType, Date dt);
	
	/**
	 * This getLast overload adds an int type and returns one record instead of a list.
	 */
	OrgSyncRecord getLast(Long accountId,String entityType, String entityGuid,int type);
	List<OrgSyncRecord> getLast(Long accountId,String entityType, String entityGuid);
	List<OrgSyncRecord> getByMap(Long accountId, String entityType, String entityGuid);
	List<OrgSyncRecord> getLast(Long accountId,String entityType);
	List<OrgSyncRecord> getByMap(Long accountId,String entityType);
	List<OrgSyncRecord> getLast(String entityType, String entityGuid);
	List<OrgSyncRecord> getByMap(String entityType, String entityGuid);
	List<OrgSyncRecord> getLast(String entityType);
	List<OrgSyncRecord> getByMap(String entityType);
	

	/**
	 * Both write methods declare BusinessException, so callers must handle a failed save or
	 * delete.
	 */
	void saveRecord(OrgSyncRecord record) throws BusinessException;
	void delRecord(OrgSyncRecord record) throws BusinessException;
	
	/**
	 * 1.将指定类型(entityType)，Guid(entityGuid)的mapper,加成类型(valid)修改为validHistory,操作类型为opType,数据提取时间为ts
	 * 2.将原来加成类型(valid)为validHistory，因此相对应的操作类型为opType,数据提取时间小于ts的数据的加成类型不变。
	 * 如：eg:更新2010-12-01 10:15:00的机构数据
	 * 则将2010-12-01 10:15:00以前的所有数据加成类型为非当前数据
	 * 否则，将2010-12-01 10:15:00之前该机构相对应的最近一条数据的加成类型设置为当前加成数据
	 * */
	void updateValidTo2(long id, String entityType, String entityGuid, int valid, String regenType)throws HibernateException, SQLException;
	/**
	 * This overload takes the cutoff as a Date lastTime where the other takes a String regenType.
	 * Unlike the String variant, it declares no HibernateException or SQLException.
	 */
	void updateValidTo2(long id, String entityType, String entityGuid, int valid, Date lastTime);
	
	/**
	 * deleteValidTo0ForEq and clsGuidMapperPojos4Post are both keyed by a record id and an entity
	 * type. Of the two, only clsGuidMapperPojos4Post declares HibernateException and SQLException.
	 */
	void deleteValidTo0ForEq(long id, String entityType, String entityGuid, int valid, Date time);
	void clsGuidMapperPojos4Post(long id, String entityType, long accoundId) throws HibernateException, SQLException;
	
	
	/**
	 * 获取启用了NC映射的单位节点
	 * @return
	 */
	List<OrgUnit> listAccountsWithNCMapper();
	
	/**
	 * 获取指定单位、实体类型及操作类型的时间戳记录。
	 * @param accountId 
	 * @param entityType
	 * @param opType
	 * @return 如果存在，则为记录记录；如果不存在，记返回null
	 * @throws BusinessException
	 */
	OrgSyncRecord getTimeStampInfo(Long accountId, String entityType, int opType) throws BusinessException;
	
	/**
	 * 更新同步数据记录
	 * @param record
	 */
	void updateRecord(OrgSyncRecord record);
	
	/**
	 * 查询单位实际映射信息
	 * @param accountId 单位ID
	 * @param entityType 实体类型
	 * @param entityGuid 实体ID
	 * @return {@link OrgSyncRecord}
	 * @throws BusinessException
	 */
	OrgSyncRecord getAccountMapperInfo(Long accountId, String entityType, String entityGuid) throws BusinessException;
	
	/**
	 * 获取A8当前部门基本信息
	 * @param deptIds 部门ID集合
	 * @return {@link CTPGuidMapper}
	 * @throws BusinessException
	 */
	List<CTPGuidMapper> getAllA8Dept(List<Long> deptIds)  throws BusinessException;
}
