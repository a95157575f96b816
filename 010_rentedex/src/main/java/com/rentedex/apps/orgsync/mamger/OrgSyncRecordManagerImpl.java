/*
 * Implements the record storage calls by delegating run records to OrgSyncRecordDao, their details
 * to OrgSyncRecordDetailDao, and local-id-to-guid mappings to GuidMapper. Each unit's settings
 * live in records told apart by map type: ORG_SYNC_TYPE holds the type memo from OrgSyncParameter,
 * org_sync_communication holds the communication memo, and getTimeStampInfo reads timestamp
 * records by sync type. Each mapping change calls GuidMapper first and then touches the matching
 * records, so a failure in the record step leaves the mapping already changed. The save paths fill
 * in id, date and total before writing a record, and write its details afterwards.
 */
package com.rentedex.apps.orgsync.mamger;

import com.rentedex.apps.orgsync.constants.OrgSyncConstants;
import com.rentedex.apps.orgsync.dao.OrgSyncRecordDao;
import com.rentedex.apps.orgsync.dao.OrgSyncRecordDetailDao;
import com.rentedex.apps.orgsync.po.OrgSyncParameter;
import com.rentedex.apps.orgsync.po.OrgSyncRecord;
import com.rentedex.apps.orgsync.po.OrgSyncRecordDetail;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrgSyncRecordManagerImpl implements OrgSyncRecordManager {

	public OrgSyncRecordDao getOrgSyncRecordDao() {
		return orgSyncRecordDao;
	}

	public void setOrgSyncRecordDao(OrgSyncRecordDao orgSyncRecordDao) {
		this.orgSyncRecordDao = orgSyncRecordDao;
	}

	public void setOrgSyncRecordDetailDao(
			OrgSyncRecordDetailDao orgSyncRecordDetailDao) {
		this.orgSyncRecordDetailDao = orgSyncRecordDetailDao;
	}

	private static final Log	log	= LogFactory.getLog(OrgSyncRecordManagerImpl.class);

	private OrgSyncRecordDao orgSyncRecordDao;
	private OrgSyncRecordDetailDao orgSyncRecordDetailDao;
	private GuidMapper guidMapper;
	
	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}
	
	/**
	 * Delegates with a null date, so the record is stamped with the current time and marked valid.
	 */
	public void saveValidRecord(OrgSyncRecord r) throws BusinessException {
	    saveValidRecord(r, null);
	}

    public void saveValidRecord(OrgSyncRecord r, Date dt)
			throws BusinessException {
       saveRecord(r, dt, 1);
	}

	/**
	 * Leaves isValid as the record already holds it, unlike the three-argument form.
	 */
	public void saveRecord(OrgSyncRecord r, Date dt) throws BusinessException {
		if (r == null)
			throw new BusinessException("a null OrgSyncRecord to save");
		if (orgSyncRecordDao == null)
			throw new BusinessException("no OrgSyncRecordncSynRecordDao object");
		
		// An id is assigned only when missing, so a record that already has an id keeps it.
		if(r.getId() == null )
			r.setIdIfNew();
		if (dt == null)
			r.setDt(new Date());
		else
			r.setDt(dt);
		// Total is recomputed on every save from the two counters, overwriting any value the
		// caller set; for example, 8 ok and 2 failed give 10.
		r.setTotal(r.getOknum() + r.getFailnum());
		orgSyncRecordDao.saveRecord(r);
		// Details are written after the record, so if the record write throws, none of its details
		// are stored.
		orgSyncRecordDetailDao.saveRecordDetails(r.getDetails());
	}

	/**
	 * Like the two-argument form, this assigns an id only when the record has none.
	 */
	public void saveRecord(OrgSyncRecord r, Date dt, int isValid)
			throws BusinessException {
		if (r == null)
			throw new BusinessException("a null OrgSyncRecord to save");
		if (orgSyncRecordDao == null)
			throw new BusinessException("no OrgSyncRecordncSynRecordDao object");
		
		if(r.getId() == null )
			r.setIdIfNew();
		// Set before the write; saveValidRecord passes 1 here.
		r.setIsValid(isValid);
		if (dt == null)
			r.setDt(new Date());
		else
			r.setDt(dt);
		r.setTotal(r.getOknum() + r.getFailnum());
		log.debug(" to record=");
		orgSyncRecordDao.saveRecord(r);
		log.debug("0k record=" + r.getId());
		orgSyncRecordDetailDao.saveRecordDetails(r.getDetails());
		log.debug("0k recordDetails");
	}

	//查询时间戳记录
	public 	OrgSyncRecord getTimeStampInfo(Long mapLocalId,String mapGuid,int synType)throws BusinessException{
		// Pass-through to the DAO; processSync treats a null result as the unit's first sync.
		return orgSyncRecordDao.getTimeStampInfo(mapLocalId,mapGuid,synType);
	}
	
	
	/**
	 * Returns the same DAO as getOrgSyncRecordDao.
	 */
	public OrgSyncRecordDao getSyncRecordDao() throws BusinessException {
		return orgSyncRecordDao;
	}

	/**
	 * Both getters return whichever detail DAO was set last, through either
	 * setOrgSyncRecordDetailDao or setDetailncSynRecordDao.
	 */
	public OrgSyncRecordDetailDao getDetailSyncRecordDao() {
		return this.orgSyncRecordDetailDao;
	}
	public OrgSyncRecordDetailDao getOrgSyncRecordDetailSyncRecordDao() {
		return this.orgSyncRecordDetailDao;
	}
	public void setDetailncSynRecordDao(OrgSyncRecordDetailDao orgSyncRecordDetailDao) {
		this.orgSyncRecordDetailDao = orgSyncRecordDetailDao;
	}

	@Override
	public List<OrgSyncRecordDetail> getRecordDetailsByRecordId(long recordId)
			throws BusinessException {
		// Without a detail DAO, an empty list is returned instead of failing.
		if (orgSyncRecordDetailDao == null)
			return new ArrayList<OrgSyncRecordDetail>();
		return orgSyncRecordDetailDao.getByRecordId(recordId);
	}

	@Override
	public OrgSyncRecord getCommunicationRecord(Long mapLocalId, String mapGuid,
			String mapType) throws BusinessException {
		// Only the first of several matches is used; a null or empty list gives null.
		List<OrgSyncRecord> communicationRecord=orgSyncRecordDao.getByMap(mapLocalId,mapGuid,mapType);
		if (communicationRecord!=null && !communicationRecord.isEmpty() ){
			OrgSyncRecord record=communicationRecord.get(0);
			return record;
		}
		return null;
	}	

	@Override
	public boolean isMapperSynContent(Long mapLocalId, String mapGuid,
			String mapType, Integer synType) throws BusinessException {
		return orgSyncRecordDao.mapperBeSet(mapLocalId,mapGuid,mapType,synType);
	}

	@Override
	public List<OrgSyncRecord> getAll4ValidShow() {
		return orgSyncRecordDao.getAll4ValidShow();
	}
	@Override
	public List<OrgSyncRecord> getAll4ValidShow(String dt) {
		return orgSyncRecordDao.getAll4ValidShow(dt);
	}	
	@Override
	public List<OrgSyncRecord> getAfterDt4ValidBySynTypeShow(int synType, String dt) {
		return orgSyncRecordDao.getAfterDt4ValidBySynTypeShow(synType, dt);
	}
	@Override
	public List<OrgSyncRecord> getAll4ValidByOpType(int opType, String date) {
		return orgSyncRecordDao.getAll4ValidByOpType(opType, date);
	}

	@Override
	public List<OrgSyncRecord> getAll4ValidBetweenDate(Date d1, Date d2,
			String date) {
		return orgSyncRecordDao.getAll4ValidBetweenDate(d1, d2, date);
	}


	@Override
	public OrgSyncRecord getbyId(long id) {
		return orgSyncRecordDao.getbyId(id);
	}

	@Override
	public void delRecord(OrgSyncRecord r) throws Exception {
		orgSyncRecordDao.delRecord(r);
	}
	@Override
	public void delRecordDetailsByRecord(long recordId) throws Exception {
		orgSyncRecordDetailDao.delRecordDetailsByRecord(recordId);
	}	
	
	@Override
	public void saveAccountMapperInfo(
			OrgSyncParameter synPara) throws BusinessException {
		// The mapping for this type is removed and then re-created before the type record is
		// written; that record is always inserted, never updated.
		guidMapper.remove(synPara.getLocalId(), synPara.getGuid(), synPara.getSynType());
		guidMapper.map(synPara.getLocalId(), synPara.getGuid(), synPara.getSynType());
		saveAccountEntityInfo(synPara);
	}

	@Override
	public void saveCommunicationRecord(Long orgId, String ncId, String sb)
			throws BusinessException {
		OrgSyncRecord record=new OrgSyncRecord();
		// Each call inserts a new communication record with a fresh id; updateCommunicationInfo is
		// the path that reuses an existing one.
		record.setId(UUIDLong.longUUID());
		record.setDt(new Date());
		record.setMapLocalId(orgId);
		record.setMapGuid(ncId);
		record.setMapType("org_sync_communication");
		record.setMemo(sb.toString());
		orgSyncRecordDao.saveRecord(record);
	}

	@Override
	public void delAccountMapperInfo(Long mapLocalId, String mapGuid,String type)
			throws BusinessException {
		// The mapping is removed only for the given type, while the type and communication records
		// are deleted by their fixed map types regardless of it, each only if found.
		guidMapper.remove(mapLocalId, mapGuid, type);
		OrgSyncRecord record=orgSyncRecordDao.getAccountMapperInfo(mapLocalId, mapGuid,"ORG_SYNC_TYPE");
		if (record!=null){
			orgSyncRecordDao.delRecord(record);
		}
		OrgSyncRecord recordCommit=orgSyncRecordDao.getAccountMapperInfo(mapLocalId, mapGuid,"org_sync_communication");
		if (recordCommit!=null){
			orgSyncRecordDao.delRecord(recordCommit);
		}
	}

	@Override
	public void delCommunicationInfo(Long mapLocalId, String mapGuid)
			throws BusinessException {
		OrgSyncRecord record=orgSyncRecordDao.getAccountMapperInfo(mapLocalId, mapGuid,"org_sync_communication");
		if (record!=null){
			orgSyncRecordDao.delRecord(record);
		}
	}

	@Override
	public OrgSyncRecord getAccountMapperInfo(Long mapLocalId, String mapGuid)
			throws BusinessException {
		return orgSyncRecordDao.getAccountMapperInfo(mapLocalId, mapGuid,"ORG_SYNC_TYPE");
	}

	@Override
	public OrgSyncRecord getAccountMapperCommunicationInfo(Long mapLocalId,
			String mapGuid) throws BusinessException {
		return orgSyncRecordDao.getAccountMapperInfo(mapLocalId, mapGuid,"org_sync_communication");
	}

	@Override
	public List<OrgUnit> getlistAccountsWithNCMapper() {
		return orgSyncRecordDao.listAccountsWithNCMapper();
	}

	@Override
	public List<OrgSyncRecordDetail>  getDetailInfoByCondition(long recordId,
			String fiedldName, String value) {
		return orgSyncRecordDetailDao.getDetailInfoByCondition(recordId,fiedldName,value);
	}
	@Override
	public void updateAccountMapperInfo(Long id,
			OrgSyncParameter synPara) throws BusinessException {
		// The old pair is unmapped from both the account and the department sets before the new
		// local id is mapped to the same guid under synPara's sync type.
		guidMapper.remove(synPara.getLocalId(), synPara.getGuid(), OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
		guidMapper.remove(synPara.getLocalId(), synPara.getGuid(), OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET);
		guidMapper.map(id, synPara.getGuid(), synPara.getSynType());
		// Looks up the type record by the old local id in synPara and moves it to id: with local
		// 100, new id 200 and guid G, the record found under 100/G ends up with local id 200 and
		// the new memo.
		updateAccountEntityInfo(id, synPara);
	}

	@Override
	public void updateCommunicationInfo(Long mapLocalId, String mapGuid,
			String sb) throws BusinessException {
		// Upsert: an existing communication record gets the new memo and the current date;
		// otherwise a new record is saved.
		OrgSyncRecord sapOrgSynRecord=getAccountMapperCommunicationInfo(mapLocalId,mapGuid);
		if (sapOrgSynRecord!=null){
			sapOrgSynRecord.setMemo(sb);
			sapOrgSynRecord.setMapLocalId(mapLocalId);
			sapOrgSynRecord.setDt(new Date());
			orgSyncRecordDao.updateRecord(sapOrgSynRecord);
		}else {
			saveCommunicationRecord(mapLocalId, mapGuid, sb);
		}
	}

	@Override
	public void saveAccountEntityInfo(OrgSyncParameter synPara)
			throws BusinessException {
		OrgSyncRecord record=new OrgSyncRecord();
		// A fresh id is generated, so each call adds a record; updateAccountEntityInfo is the path
		// that changes an existing one.
		record.setId(UUIDLong.longUUID());
		record.setDt(new Date());
		record.setMapLocalId(synPara.getLocalId());
		record.setMapGuid(synPara.getGuid());
		record.setMapType("ORG_SYNC_TYPE");
		record.setMemo(synPara.getSynTypePara());
		orgSyncRecordDao.saveRecord(record);
	}

	@Override
	public void updateAccountEntityInfo(Long id,
			OrgSyncParameter synPara) throws BusinessException {
		OrgSyncRecord record=orgSyncRecordDao.getAccountMapperInfo(synPara.getLocalId(), synPara.getGuid(), "ORG_SYNC_TYPE");
		// When no type record exists, nothing is created or thrown.
		if (record!=null){
			record.setMapLocalId(id);
			record.setMemo(synPara.getSynTypePara());
			orgSyncRecordDao.updateRecord(record);
		}
	}

	@Override
	public void updateRecord(OrgSyncRecord rec) throws BusinessException {
		// Writes the record as given; unlike saveRecord, it does not touch date, total or id.
		orgSyncRecordDao.updateRecord(rec);
	}
}
