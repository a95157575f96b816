/*
 * Persists sync records and their detail rows through two DAOs. It also keeps account mappings by
 * pairing GuidMapper links with records whose mapType is "ORG_SYNC_TYPE" (memo holds the sync-type
 * parameter) or "org_sync_communication" (memo holds a note). Saving a mapping removes the old
 * link, maps the new one, then writes the record. Updating a mapping rewrites the existing record
 * in place. The DAOs and mapper arrive through setters and must be injected before use. Apart from
 * the detail-list query, no method checks them for null.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.constants.U8Constants;
import com.rentedex.apps.u8.dao.U8OrgSynRecordDao;
import com.rentedex.apps.u8.dao.U8OrgSynRecordDetailDao;
import com.rentedex.apps.u8.po.OrgSynParameter;
import com.rentedex.apps.u8.po.U8OrgSynRecord;
import com.rentedex.apps.u8.po.U8OrgSynRecordDetail;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class U8OrgSynRecordManagerImpl implements U8OrgSynRecordManager
{
  private static final Log log = LogFactory.getLog(U8OrgSynRecordManagerImpl.class);
  private U8OrgSynRecordDao u8SynRecordDao;
  private U8OrgSynRecordDetailDao u8SynRecordDetailDao;
  private GuidMapper guidMapper;
  private ConfigManager configManager;

  public void setConfigManager(ConfigManager configManager)
  {
    this.configManager = configManager;
  }
  public void setGuidMapper(GuidMapper guidMapper) {
    this.guidMapper = guidMapper;
  }

  public void setU8SynRecordDao(U8OrgSynRecordDao u8SynRecordDao) {
    this.u8SynRecordDao = u8SynRecordDao;
  }
  public void setU8SynRecordDetailDao(U8OrgSynRecordDetailDao u8SynRecordDetailDao) {
    this.u8SynRecordDetailDao = u8SynRecordDetailDao;
  }

  public void saveValidRecord(U8OrgSynRecord record) throws BusinessException {
    saveValidRecord(record, null);
  }

  /**
   * Valid records are flagged with isValid = 1.
   */
  public void saveValidRecord(U8OrgSynRecord record, Date dt) throws BusinessException {
    saveRecord(record, dt, 1);
  }

  /**
   * Checks the record and header DAO, fills the id and timestamp, and derives the total before
   * writing.
   */
  public void saveRecord(U8OrgSynRecord record, Date dt) throws BusinessException {
    if (record == null) {
      throw new BusinessException("a null U8OrgSynRecord to save");
    }

    if (this.u8SynRecordDao == null) {
      throw new BusinessException("no NCOrgSynRecordu8SynRecordDao object");
    }

    // An existing id is kept, so re-saving a record does not change its identity.
    if (record.getId() == null)
      record.setIdIfNew();
    if (dt == null)
      record.setDt(new Date());
    else {
      record.setDt(dt);
    }
    // The total is derived, overwriting any caller value: 8 ok + 2 failed gives 10.
    record.setTotal(record.getOknum() + record.getFailnum());
    // The ordinal compare means opType must hold the enum position of ORG_SYNC_TYPE_REQUIRE; any
    // other type logs an empty message.
    log.info(record.getOpType() == U8Constants.SynType.ORG_SYNC_TYPE_REQUIRE.ordinal() ? "触发NC按需同步" : "");

    // The header is written first, then the record's own detail list is passed to the detail DAO.
    this.u8SynRecordDao.saveRecord(record);
    this.u8SynRecordDetailDao.saveRecordDetails(record.getDetails());
  }

  public void saveRecord(U8OrgSynRecord record, Date dt, int isValid)
    throws BusinessException
  {
    if (record == null) {
      throw new BusinessException("a null U8OrgSynRecord to save");
    }
    if (this.u8SynRecordDao == null) {
      throw new BusinessException("no NCOrgSynRecordu8SynRecordDao object");
    }
    if (record.getId() == null)
      record.setIdIfNew();
    // isValid is stamped before saving, overriding whatever the record carried.
    record.setIsValid(isValid);
    if (dt == null)
      record.setDt(new Date());
    else {
      record.setDt(dt);
    }
    record.setTotal(record.getOknum() + record.getFailnum());

    log.debug(" to record=");
    this.u8SynRecordDao.saveRecord(record);
    log.debug("0k record=" + record.getId());
    // Details are saved only after the header save has returned.
    this.u8SynRecordDetailDao.saveRecordDetails(record.getDetails());
    log.debug("0k recordDetails");
  }

  public U8OrgSynRecord getTimeStampInfo(Long mapLocalId, String mapGuid, int synType)
    throws BusinessException
  {
    return this.u8SynRecordDao.getTimeStampInfo(mapLocalId, mapGuid, synType);
  }

  /**
   * Declares BusinessException although it only returns the field.
   */
  public U8OrgSynRecordDao getU8SynRecordDao()
    throws BusinessException
  {
    return this.u8SynRecordDao;
  }

  /**
   * Writes the same field as setU8SynRecordDao; either setter replaces the header DAO.
   */
  public void setu8SynRecordDao(U8OrgSynRecordDao val) throws BusinessException {
    this.u8SynRecordDao = val;
  }

  /**
   * Returns the same detail DAO as getU8OrgSynRecordDetailu8SynRecordDao.
   */
  public U8OrgSynRecordDetailDao getDetailu8SynRecordDao() {
    return this.u8SynRecordDetailDao;
  }

  public U8OrgSynRecordDetailDao getU8OrgSynRecordDetailu8SynRecordDao()
  {
    return this.u8SynRecordDetailDao;
  }

  public void setDetailu8SynRecordDao(U8OrgSynRecordDetailDao val) {
    this.u8SynRecordDetailDao = val;
  }

  public List<U8OrgSynRecordDetail> getRecordDetailsByRecordId(long recordId) throws BusinessException {
	  // Without a detail DAO this returns an empty list instead of failing, unlike the other
	  // detail methods.
	  if(this.u8SynRecordDetailDao==null) return new ArrayList<U8OrgSynRecordDetail>();
	  return this.u8SynRecordDetailDao.getByRecordId(recordId);
  }

  public U8OrgSynRecord getCommunicationRecord(Long mapLocalId, String mapGuid, String mapType) throws BusinessException
  {
    // Only the first element of the DAO result is used; any further matches are ignored.
    List communicationRecord = this.u8SynRecordDao.getByMap(mapLocalId, mapGuid, mapType);
    if ((communicationRecord == null) || (communicationRecord.isEmpty()))
      return null;
    U8OrgSynRecord record = (U8OrgSynRecord)communicationRecord.get(0);
    return record;
  }

  public boolean isMapperSynContent(Long mapLocalId, String mapGuid, String mapType, Integer synType)
    throws BusinessException
  {
    return this.u8SynRecordDao.mapperBeSet(mapLocalId, mapGuid, mapType, synType);
  }

  public List<U8OrgSynRecord> getAll4ValidShow()
  {
    return this.u8SynRecordDao.getAll4ValidShow();
  }

  public List<U8OrgSynRecord> getAll4ValidShow(String dt)
  {
    return this.u8SynRecordDao.getAll4ValidShow(dt);
  }

  public List<U8OrgSynRecord> getAfterDt4ValidBySynTypeShow(int synType, String dt)
  {
    return this.u8SynRecordDao.getAfterDt4ValidBySynTypeShow(synType, dt);
  }

  public List<U8OrgSynRecord> getAll4ValidByOpType(int opType, String dateStr)
  {
    return this.u8SynRecordDao.getAll4ValidByOpType(opType, dateStr);
  }

  public List<U8OrgSynRecord> getAll4ValidBetweenDate(Date startDate, Date endDate, String dateStr) {
    return this.u8SynRecordDao.getAll4ValidBetweenDate(startDate, endDate, dateStr);
  }

  public U8OrgSynRecord getbyId(long id)
  {
    return this.u8SynRecordDao.getbyId(id);
  }

  public void delRecord(U8OrgSynRecord record) throws Exception {
    this.u8SynRecordDao.delRecord(record);
  }

  public void delRecordDetailsByRecord(long recordId) throws Exception {
    this.u8SynRecordDetailDao.delRecordDetailsByRecord(recordId);
  }

  public void saveAccountMapperInfo(OrgSynParameter synPara) throws BusinessException {
    // Removing the old link before mapping keeps a single link for this local id and guid. The
    // record written next is always a new insert with a fresh id.
    this.guidMapper.removeByLocalIdAndGuid(synPara.getLocalId(), synPara.getGuid());
    this.guidMapper.map(synPara.getLocalId(), synPara.getGuid(), synPara.getSynType());
    saveAccountEntityInfo(synPara);
  }

  public void saveCommunicationRecord(Long orgId, String ncId, String memo) throws BusinessException {
    U8OrgSynRecord record = new U8OrgSynRecord();
    // Each call generates a new id, so repeated calls add separate records.
    record.setId(UUIDLong.longUUID());
    record.setDt(new Date());
    record.setMapLocalId(orgId);
    record.setMapGuid(ncId);
    record.setMapType("org_sync_communication");
    // A null memo throws NullPointerException here, before anything is saved.
    record.setMemo(memo.toString());
    this.u8SynRecordDao.saveRecord(record);
  }

  public void delAccountMapperInfo(Long mapLocalId, String mapGuid, String type) throws BusinessException {
    // The link is removed first. Each companion record is deleted only if found, so missing
    // records are skipped without error.
    this.guidMapper.remove(mapLocalId, mapGuid, type);
    U8OrgSynRecord record = this.u8SynRecordDao.getAccountMapperInfo(mapLocalId, mapGuid, "ORG_SYNC_TYPE");
    if (record != null) {
      this.u8SynRecordDao.delRecord(record);
    }
    U8OrgSynRecord recordCommit = this.u8SynRecordDao.getAccountMapperInfo(mapLocalId, mapGuid, "org_sync_communication");
    if (recordCommit != null)
      this.u8SynRecordDao.delRecord(recordCommit);
  }

  public void delCommunicationInfo(Long mapLocalId, String mapGuid) throws BusinessException
  {
    U8OrgSynRecord record = this.u8SynRecordDao.getAccountMapperInfo(mapLocalId, mapGuid, "org_sync_communication");
    if (record != null)
      this.u8SynRecordDao.delRecord(record);
  }

  public U8OrgSynRecord getAccountMapperInfo(Long mapLocalId, String mapGuid) throws BusinessException
  {
    return this.u8SynRecordDao.getAccountMapperInfo(mapLocalId, mapGuid, "ORG_SYNC_TYPE");
  }

  public U8OrgSynRecord getAccountMapperCommunicationInfo(Long mapLocalId, String mapGuid) throws BusinessException
  {
    return this.u8SynRecordDao.getAccountMapperInfo(mapLocalId, mapGuid, "org_sync_communication");
  }

  public List<OrgUnit> getlistAccountsWithNCMapper()
  {
    return this.u8SynRecordDao.listAccountsWithNCMapper();
  }

  public List<U8OrgSynRecordDetail> getDetailInfoByCondition(long recordId, String fieldName, String fieldValue)
  {
    return this.u8SynRecordDetailDao.getDetailInfoByCondition(recordId, fieldName, fieldValue);
  }

  public void updateAccountMapperInfo(Long id, OrgSynParameter synPara) throws BusinessException {
    this.guidMapper.removeByLocalIdAndGuid(synPara.getLocalId(), synPara.getGuid());
    // The old link is found by synPara's local id, and the new one uses id. For example, localId 5
    // and id 9 remove (5, g) and map (9, g, type).
    this.guidMapper.map(id, synPara.getGuid(), synPara.getSynType());
    // This must follow the remap, because updateAccountEntityInfo still finds the record under the
    // old local id (5 in the example) and then rewrites it to 9.
    updateAccountEntityInfo(id, synPara);
  }

  public void updateCommunicationInfo(Long mapLocalId, String mapGuid, String memo)
    throws BusinessException
  {
    // Upsert: the existing record is updated, or a new one is inserted through
    // saveCommunicationRecord.
    U8OrgSynRecord sapOrgSynRecord = getAccountMapperCommunicationInfo(mapLocalId, mapGuid);
    if (sapOrgSynRecord != null) {
      sapOrgSynRecord.setMemo(memo);
      sapOrgSynRecord.setMapLocalId(mapLocalId);
      // The timestamp is refreshed on every update.
      sapOrgSynRecord.setDt(new Date());
      this.u8SynRecordDao.updateRecord(sapOrgSynRecord);
    } else {
      saveCommunicationRecord(mapLocalId, mapGuid, memo);
    }
  }

  public void saveAccountEntityInfo(OrgSynParameter synPara) throws BusinessException {
    U8OrgSynRecord record = new U8OrgSynRecord();
    record.setId(UUIDLong.longUUID());
    record.setDt(new Date());
    record.setMapLocalId(synPara.getLocalId());
    record.setMapGuid(synPara.getGuid());
    record.setMapType("ORG_SYNC_TYPE");
    record.setMemo(synPara.getSynTypePara());
    this.u8SynRecordDao.saveRecord(record);
  }

  public void updateAccountEntityInfo(Long id, OrgSynParameter synPara) throws BusinessException {
    // When no record exists under synPara's local id and guid, nothing is written and no error is
    // raised.
    U8OrgSynRecord record = this.u8SynRecordDao.getAccountMapperInfo(synPara.getLocalId(), synPara.getGuid(), "ORG_SYNC_TYPE");
    if (record != null) {
      record.setMapLocalId(id);
      record.setMemo(synPara.getSynTypePara());
      this.u8SynRecordDao.updateRecord(record);
    }
  }

  public void updateRecord(U8OrgSynRecord record) throws BusinessException {
    this.u8SynRecordDao.updateRecord(record);
  }

  @Override
  public U8OrgSynRecordDao getU8OrgSynRecordDao() {
    return u8SynRecordDao;
  }

  


}
