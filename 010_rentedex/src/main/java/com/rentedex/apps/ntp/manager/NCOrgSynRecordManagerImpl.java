/*
 * Stores NC organization sync records with their detail rows, and keeps the link records between a
 * local id and an external guid. The saveRecord overloads fill in id, timestamp and total, then
 * write the record through the record DAO and its details through the detail DAO. Link records
 * share the record table and differ by mapType: "ORG_SYNC_TYPE" holds the sync-type parameter and
 * "org_sync_communication" holds a communication memo. For "ORG_SYNC_TYPE" links, the GuidMapper
 * entry is replaced before the record is written. All three collaborators are injected through
 * setters and must be set before these methods are called.
 */
package com.rentedex.apps.ntp.manager;

import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.ntp.dao.NCOrgSynRecordDao;
import com.rentedex.apps.ntp.dao.NCOrgSynRecordDetailDao;
import com.rentedex.apps.ntp.po.NCOrgSynRecord;
import com.rentedex.apps.ntp.po.NCOrgSynRecordDetail;
import com.rentedex.apps.ntp.po.OrgSynParameter;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCOrgSynRecordManagerImpl implements NCOrgSynRecordManager {

    private static final Log log = LogFactory.getLog(NCOrgSynRecordManagerImpl.class);

    /**
     * Record DAO. Only the saveRecord overloads check it for null and throw; every other method
     * calls it directly.
     */
    private NCOrgSynRecordDao ncSynRecordDao;

    /**
     * Detail DAO. Only getRecordDetailsByRecordId tolerates a null value here; the save paths call
     * it unchecked after the record is written.
     */
    private NCOrgSynRecordDetailDao ncSynRecordDetailDao;

    /**
     * Used only by the save, update and delete account-mapper methods to keep the local id to guid
     * mapping in step with the "ORG_SYNC_TYPE" record.
     */
    private GuidMapper               guidMapper;

    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }

    public void setNcSynRecordDao(NCOrgSynRecordDao ncSynRecordDao) {
        this.ncSynRecordDao = ncSynRecordDao;
    }

    public void setNcSynRecordDetailDao(NCOrgSynRecordDetailDao ncSynRecordDetailDao) {
        this.ncSynRecordDetailDao = ncSynRecordDetailDao;
    }

    @Override
    public void saveValidRecord(NCOrgSynRecord record) throws BusinessException {
        // A null date makes the three-argument save stamp the current time.
        saveValidRecord(record, null);
    }

    @Override
    public void saveValidRecord(NCOrgSynRecord record, Date dt) throws BusinessException {
        // Marks the record valid with isValid 1 and otherwise follows the shared save path.
        saveRecord(record, dt, 1);
    }

    @Override
    public void saveRecord(NCOrgSynRecord record, Date dt) throws BusinessException {
        if (record == null) {
            throw new BusinessException("a null NCOrgSynRecord to save");
        }

        if (ncSynRecordDao == null) {
            throw new BusinessException("no NCOrgSynRecordncSynRecordDao object");
        }

        // An existing id is kept, so saving the same object again reuses its id instead of
        // creating a new one.
        if (record.getId() == null) {
            record.setIdIfNew();
        }

        if (dt == null) {
            record.setDt(new Date());
        } else {
            record.setDt(dt);
        }

        // Total is recomputed on every save and overwrites any value the caller set; for example,
        // 8 ok and 2 failed store a total of 10.
        record.setTotal(record.getOknum() + record.getFailnum());

        // Logs a message only when opType equals the ordinal of ORG_SYNC_TYPE_REQUIRE; any other
        // type logs an empty string at info level.
        log.info(record.getOpType() == NCConstants.SynType.ORG_SYNC_TYPE_REQUIRE.ordinal() ? "触发NC按需同步" : "");

        ncSynRecordDao.saveRecord(record);

        // Details are written after their parent record and are taken as a list from the record
        // itself.
        ncSynRecordDetailDao.saveRecordDetails(record.getDetails());
    }

    /**
     * Same as the two-argument save, but isValid comes from the caller and the record's id is kept
     * when given. An id is assigned only when the record has none.
     */
    @Override
    public void saveRecord(NCOrgSynRecord record, Date dt, int isValid) throws BusinessException {
        if (record == null) {
            throw new BusinessException("a null NCOrgSynRecord to save");
        }

        if (ncSynRecordDao == null) {
            throw new BusinessException("no NCOrgSynRecordncSynRecordDao object");
        }

        if (record.getId() == null) {
            record.setIdIfNew();
        }

        // Unlike the two-argument save, this overload overwrites whatever isValid the record
        // carried.
        record.setIsValid(isValid);

        if (dt == null) {
            record.setDt(new Date());
        } else {
            record.setDt(dt);
        }

        record.setTotal(record.getOknum() + record.getFailnum());

        log.debug(" to record=");

        ncSynRecordDao.saveRecord(record);

        log.debug("0k record=" + record.getId());

        ncSynRecordDetailDao.saveRecordDetails(record.getDetails());

        log.debug("0k recordDetails");
    }

    @Override
    public NCOrgSynRecord getTimeStampInfo(Long mapLocalId, String mapGuid, int synType) throws BusinessException {
        return ncSynRecordDao.getTimeStampInfo(mapLocalId, mapGuid, synType);
    }

    public NCOrgSynRecordDao getncSynRecordDao() throws BusinessException {
        return ncSynRecordDao;
    }

    public void setncSynRecordDao(NCOrgSynRecordDao val) throws BusinessException {
        this.ncSynRecordDao = val;
    }

    public NCOrgSynRecordDetailDao getDetailncSynRecordDao() {
        return ncSynRecordDetailDao;
    }

    public NCOrgSynRecordDetailDao getNCOrgSynRecordDetailncSynRecordDao() {
        return ncSynRecordDetailDao;
    }

    public void setDetailncSynRecordDao(NCOrgSynRecordDetailDao val) {
        this.ncSynRecordDetailDao = val;
    }

    @Override
    public List<NCOrgSynRecordDetail> getRecordDetailsByRecordId(long recordId) throws BusinessException {
        // With no detail DAO set, callers get an empty list instead of an exception.
        if (ncSynRecordDetailDao == null) {
            return new ArrayList<NCOrgSynRecordDetail>();
        }
        return ncSynRecordDetailDao.getByRecordId(recordId);
    }

    @Override
    public NCOrgSynRecord getCommunicationRecord(Long mapLocalId, String mapGuid, String mapType) throws BusinessException {
        List<NCOrgSynRecord> communicationRecord = ncSynRecordDao.getByMap(mapLocalId, mapGuid, mapType);
        if (communicationRecord == null || communicationRecord.isEmpty()) {
            return null;
        }
        // When several records match, the first one in the DAO's order wins; if none match, null
        // is returned.
        NCOrgSynRecord record = communicationRecord.get(0);
        return record;
    }

    @Override
    public boolean isMapperSynContent(Long mapLocalId, String mapGuid, String mapType, Integer synType) throws BusinessException {
        return ncSynRecordDao.mapperBeSet(mapLocalId, mapGuid, mapType, synType);
    }

    @Override
    public List<NCOrgSynRecord> getAll4ValidShow() {
        return ncSynRecordDao.getAll4ValidShow();
    }

    @Override
    public List<NCOrgSynRecord> getAll4ValidShow(String dt) {
        return ncSynRecordDao.getAll4ValidShow(dt);
    }

    @Override
    public List<NCOrgSynRecord> getAfterDt4ValidBySynTypeShow(int synType, String dt) {
        return ncSynRecordDao.getAfterDt4ValidBySynTypeShow(synType, dt);
    }

    @Override
    public List<NCOrgSynRecord> getAll4ValidByOpType(int opType, String date) {
        return ncSynRecordDao.getAll4ValidByOpType(opType, date);
    }

    @Override
    public List<NCOrgSynRecord> getAll4ValidBetweenDate(Date d1, Date d2, String date) {
        return ncSynRecordDao.getAll4ValidBetweenDate(d1, d2, date);
    }

    @Override
    public NCOrgSynRecord getbyId(long id) {
        return ncSynRecordDao.getbyId(id);
    }

    @Override
    public void delRecord(NCOrgSynRecord record) throws Exception {
        ncSynRecordDao.delRecord(record);
    }

    @Override
    public void delRecordDetailsByRecord(long recordId) throws Exception {
        ncSynRecordDetailDao.delRecordDetailsByRecord(recordId);
    }

    @Override
    public void saveAccountMapperInfo(OrgSynParameter synPara) throws BusinessException {
        // The old mapping for this localId/guid pair is removed before the new one is added, so
        // repeated calls do not stack mappings. The entity record saved next always gets a fresh
        // id, and an earlier record is not removed.
        guidMapper.removeByLocalIdAndGuid(synPara.getLocalId(), synPara.getGuid());
        guidMapper.map(synPara.getLocalId(), synPara.getGuid(), synPara.getSynType());
        saveAccountEntityInfo(synPara);
    }

    @Override
    public void saveCommunicationRecord(Long orgId, String ncId, String sb) throws BusinessException {
        NCOrgSynRecord record = new NCOrgSynRecord();
        // A fresh id is generated on every call, so calling this twice for one pair writes two
        // communication records; updateCommunicationInfo avoids this by updating an existing
        // record.
        record.setId(UUIDLong.longUUID());
        record.setDt(new Date());
        record.setMapLocalId(orgId);
        record.setMapGuid(ncId);
        record.setMapType("org_sync_communication");
        // sb is already a String; a null sb throws NullPointerException here.
        record.setMemo(sb.toString());
        ncSynRecordDao.saveRecord(record);
    }

    @Override
    public void delAccountMapperInfo(Long mapLocalId, String mapGuid, String type) throws BusinessException {
        // Removes the mapping and then both link records. A link record that does not exist is
        // skipped rather than treated as an error.
        guidMapper.remove(mapLocalId, mapGuid, type);

        NCOrgSynRecord record = ncSynRecordDao.getAccountMapperInfo(mapLocalId, mapGuid, "ORG_SYNC_TYPE");

        if (record != null) {
            ncSynRecordDao.delRecord(record);
        }

        NCOrgSynRecord recordCommit = ncSynRecordDao.getAccountMapperInfo(mapLocalId, mapGuid, "org_sync_communication");

        if (recordCommit != null) {
            ncSynRecordDao.delRecord(recordCommit);
        }
    }

    @Override
    public void delCommunicationInfo(Long mapLocalId, String mapGuid) throws BusinessException {
        NCOrgSynRecord record = ncSynRecordDao.getAccountMapperInfo(mapLocalId, mapGuid, "org_sync_communication");

        if (record != null) {
            ncSynRecordDao.delRecord(record);
        }
    }

    @Override
    public NCOrgSynRecord getAccountMapperInfo(Long mapLocalId, String mapGuid) throws BusinessException {
        NCOrgSynRecord record = ncSynRecordDao.getAccountMapperInfo(mapLocalId, mapGuid, "ORG_SYNC_TYPE");
        return record;
    }

    @Override
    public NCOrgSynRecord getAccountMapperCommunicationInfo(Long mapLocalId, String mapGuid) throws BusinessException {
        NCOrgSynRecord record = ncSynRecordDao.getAccountMapperInfo(mapLocalId, mapGuid, "org_sync_communication");
        return record;
    }

    @Override
    public List<OrgUnit> getlistAccountsWithNCMapper() {
        return ncSynRecordDao.listAccountsWithNCMapper();
    }

    @Override
    public List<NCOrgSynRecordDetail> getDetailInfoByCondition(long recordId, String fieldName, String fieldValue) {
        return ncSynRecordDetailDao.getDetailInfoByCondition(recordId, fieldName, fieldValue);
    }

    @Override
    public void updateAccountMapperInfo(Long id, OrgSynParameter synPara) throws BusinessException {
        guidMapper.removeByLocalIdAndGuid(synPara.getLocalId(), synPara.getGuid());
        // Order matters here. updateAccountEntityInfo finds the record by the old synPara local id
        // and then rewrites it to the new id. For example, if the local id changes from 5 to 9,
        // mapping (5, guid) is removed, (9, guid) is added, and the record found under 5 is stored
        // with mapLocalId 9.
        guidMapper.map(id, synPara.getGuid(), synPara.getSynType());
        updateAccountEntityInfo(id, synPara);
    }

    @Override
    public void updateCommunicationInfo(Long mapLocalId, String mapGuid, String sb) throws BusinessException {
        NCOrgSynRecord sapOrgSynRecord = getAccountMapperCommunicationInfo(mapLocalId, mapGuid);

        // Updates the existing memo and refreshes its timestamp if the record exists; otherwise it
        // creates a new communication record.
        if (sapOrgSynRecord != null) {
            sapOrgSynRecord.setMemo(sb);
            sapOrgSynRecord.setMapLocalId(mapLocalId);
            sapOrgSynRecord.setDt(new Date());
            ncSynRecordDao.updateRecord(sapOrgSynRecord);
        } else {
            saveCommunicationRecord(mapLocalId, mapGuid, sb);
        }
    }

    @Override
    public void saveAccountEntityInfo(OrgSynParameter synPara) throws BusinessException {
        NCOrgSynRecord record = new NCOrgSynRecord();
        record.setId(UUIDLong.longUUID());
        record.setDt(new Date());
        record.setMapLocalId(synPara.getLocalId());
        record.setMapGuid(synPara.getGuid());
        record.setMapType("ORG_SYNC_TYPE");
        // The memo field holds the sync-type parameter string; updateAccountEntityInfo later
        // replaces it.
        record.setMemo(synPara.getSynTypePara());
        ncSynRecordDao.saveRecord(record);
    }

    @Override
    public void updateAccountEntityInfo(Long id, OrgSynParameter synPara) throws BusinessException {
        NCOrgSynRecord record = ncSynRecordDao.getAccountMapperInfo(synPara.getLocalId(), synPara.getGuid(), "ORG_SYNC_TYPE");
        // If no "ORG_SYNC_TYPE" record exists for the old local id, nothing is written and no
        // error is raised.
        if (record != null) {
            record.setMapLocalId(id);
            record.setMemo(synPara.getSynTypePara());
            ncSynRecordDao.updateRecord(record);
        }
    }

    @Override
    public void updateRecord(NCOrgSynRecord record) throws BusinessException {
        ncSynRecordDao.updateRecord(record);
    }

    @Override
    public NCOrgSynRecordDao getNCOrgSynRecordDao() {
        // Returns the same DAO instance as getncSynRecordDao.
        return ncSynRecordDao;
    }

}
