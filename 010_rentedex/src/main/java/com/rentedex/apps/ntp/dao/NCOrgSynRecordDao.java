/*
 * Declares storage and lookup of NCOrgSynRecord rows, selected by account id, entity type,
 * synType, opType, date bounds and validTo values. Read methods come in overloaded families.
 * getAfterDt and its variants accept either a String or a Date bound, and getLast and getByMap
 * narrow by account, entity type and validTo with fewer parameters in each overload. Besides
 * record CRUD, it also covers mapper data: mapper settings, clearing guid mappers for posts,
 * listing accounts with an NC mapper, and fetching CTPGuidMapper rows for a list of account ids.
 */
package com.rentedex.apps.ntp.dao;

import com.rentedex.apps.ntp.po.NCOrgSynRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.idmapper.CTPGuidMapper;
import com.rentedex.ctp.organization.po.OrgUnit;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;

public interface NCOrgSynRecordDao {
	public List<NCOrgSynRecord> getAll();
	public List<NCOrgSynRecord> getAll4Valid();
	public List<NCOrgSynRecord> getAll4ValidBySynType(int synType);
	
	public List<NCOrgSynRecord> getAll4ValidByOpType(int opType,String userTypeName);
	public List<NCOrgSynRecord> getAll4ValidBetweenDate(Date startTime,Date endTime,String useTypeName);
	public List<NCOrgSynRecord> getAll4ValidShow(String userTypeName);
	public List<NCOrgSynRecord> getAll4ValidShow();
	
	public List<NCOrgSynRecord> getMapperSetting(final Long currentAccountId,final String entityType,final String entityPropType);
	/**
	 * Answers with a boolean, unlike getMapperSetting above, which returns the matching records.
	 */
	public boolean mapperBeSet(final Long currentAccountId,final String entityType,final String entityTypeName,Integer mapperType);
	
	public NCOrgSynRecord getbyId(long id);
	public List<NCOrgSynRecord> getAfterDt(String dt);
	public List<NCOrgSynRecord> getAfterDt4Valid(String dt);
	public List<NCOrgSynRecord> getAfterDt(Date dt);
	public List<NCOrgSynRecord> getAfterDt4Valid(Date dt);
	public List<NCOrgSynRecord> getAfterDt4ValidBySynType(int synType, String dt);
	public List<NCOrgSynRecord> getAfterDt4ValidBySynTypeShow(int synType, String dt);
	public List<NCOrgSynRecord> getAfterDt4ValidBySynType(int synType, Date dt);
	public List<NCOrgSynRecord> getAfterDt4ValidBySynTypeShow(int synType, Date dt);
	/**
	 * Only this getLast overload, which also takes opType, returns a single record; the other
	 * getLast overloads return lists.
	 */
	public NCOrgSynRecord getLast(Long currentAccountId,String entityType,String validTo,int opType);
	public List<NCOrgSynRecord> getLast(Long currentAccountId,String entityType,String validTo);
	public List<NCOrgSynRecord> getByMap(Long currentAccountId,String entityType,String validTo);
	public List<NCOrgSynRecord> getLast(Long currentAccountId,String entityType);
	public List<NCOrgSynRecord> getByMap(Long currentAccountId,String entityType);	
	public List<NCOrgSynRecord> getLast(String entityType,String validTo);
	public List<NCOrgSynRecord> getByMap(String entityType, String validTo);
	public List<NCOrgSynRecord> getLast(String entityType);
	public List<NCOrgSynRecord> getByMap(String entityType);
	public void saveRecord(NCOrgSynRecord record) throws BusinessException;
	public void delRecord(NCOrgSynRecord record) throws BusinessException;
	/**
	 * The two updateValidTo2 overloads differ in failure contract: this one declares
	 * HibernateException and SQLException, while the Date overload declares none.
	 */
	public void updateValidTo2(long currentAccountId,String entityType,String validTo2,int iscrp,String validTo4) throws HibernateException, SQLException;
	public void updateValidTo2(long accountId,String itemWorkTypeName,String yuanguiUserName,int iscrp,Date nowDate);
	public void deleteValidTo0ForEq(long accountId,String itemWorkTypeName,String yuanguiUserName,int iscrp,Date validFrom);
	public void clsGuidMapperPojos4Post(long accountId,String typeName,long id) throws HibernateException, SQLException;
	public List<OrgUnit> listAccountsWithNCMapper();
	
	/**
	 * Declares BusinessException, unlike updateRecord just below, which declares no checked
	 * exception.
	 */
	public NCOrgSynRecord getTimeStampInfo(Long currentAccountId,String entityType,int opType)                 throws BusinessException;
	public void updateRecord(NCOrgSynRecord ncorgsynrecord);
	public NCOrgSynRecord getAccountMapperInfo(Long currentAccountId,String entityType,String pk_corp) throws BusinessException;
	public List<CTPGuidMapper> getAllA8Dept(List<Long> accountIds) throws BusinessException;
}
