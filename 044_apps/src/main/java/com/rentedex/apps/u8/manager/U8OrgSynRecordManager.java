/*
 * Contract for saving sync records with their detail rows, and for keeping account-to-guid
 * mappings together with companion records. The implementation shown here stores those companions
 * under the map types "ORG_SYNC_TYPE" and "org_sync_communication". Query methods list records
 * filtered by validity, operation or sync type, and a date string, which is passed through as
 * given.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.dao.U8OrgSynRecordDao;
import com.rentedex.apps.u8.po.OrgSynParameter;
import com.rentedex.apps.u8.po.U8OrgSynRecord;
import com.rentedex.apps.u8.po.U8OrgSynRecordDetail;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.po.OrgUnit;

import java.util.Date;
import java.util.List;

public interface U8OrgSynRecordManager
{
  public abstract U8OrgSynRecordDao getU8OrgSynRecordDao();

  /**
   * In the implementation this chains to saveValidRecord(record, null) and then saveRecord(record,
   * dt, 1), so the time defaults to now.
   */
  public abstract void saveValidRecord(U8OrgSynRecord record)
    throws BusinessException;

  public abstract void saveValidRecord(U8OrgSynRecord record, Date dt)
    throws BusinessException;

  /**
   * Unlike the three-argument form, the implementation leaves isValid as the record already holds
   * it.
   */
  public abstract void saveRecord(U8OrgSynRecord record, Date dt)
    throws BusinessException;

  /**
   * The implementation fills a missing id and the timestamp, sets total = oknum + failnum, then
   * saves the header and its details.
   */
  public abstract void saveRecord(U8OrgSynRecord record, Date dt, int isValid)
    throws BusinessException;

  public abstract List<U8OrgSynRecordDetail> getRecordDetailsByRecordId(long recordId)
    throws BusinessException;

  public abstract U8OrgSynRecord getTimeStampInfo(Long mapLocalId, String mapGuid, int synType)
    throws BusinessException;

  /**
   * Returns only the first matching record, or null when none match.
   */
  public abstract U8OrgSynRecord getCommunicationRecord(Long mapLocalId, String mapGuid, String mapType)
    throws BusinessException;

  public abstract boolean isMapperSynContent(Long mapLocalId, String mapGuid, String mapType, Integer synType)
    throws BusinessException;

  /**
   * Replaces any guid link for the same local id and guid, then inserts a new companion record.
   */
  public abstract void saveAccountMapperInfo(OrgSynParameter synPara)
    throws BusinessException;

  public abstract void saveCommunicationRecord(Long orgId, String ncId, String memo)
    throws BusinessException;

  /**
   * Removes the guid link of the given type and both companion records if present.
   */
  public abstract void delAccountMapperInfo(Long mapLocalId, String mapGuid, String type)
    throws BusinessException;

  public abstract void delCommunicationInfo(Long mapLocalId, String mapGuid)
    throws BusinessException;

  /**
   * Looks up the "ORG_SYNC_TYPE" companion record; null when absent.
   */
  public abstract U8OrgSynRecord getAccountMapperInfo(Long mapLocalId, String mapGuid)
    throws BusinessException;

  /**
   * Looks up the "org_sync_communication" companion record.
   */
  public abstract U8OrgSynRecord getAccountMapperCommunicationInfo(Long mapLocalId, String mapGuid)
    throws BusinessException;

  public abstract List<U8OrgSynRecord> getAll4ValidShow();

  public abstract List<U8OrgSynRecord> getAll4ValidShow(String dateStr);

  public abstract List<U8OrgSynRecord> getAfterDt4ValidBySynTypeShow(int opType, String dateStr);

  public abstract List<U8OrgSynRecord> getAll4ValidByOpType(int opType, String dateStr);

  public abstract List<U8OrgSynRecord> getAll4ValidBetweenDate(Date startDate, Date endDate, String dateStr);

  public abstract U8OrgSynRecord getbyId(long id);

  public abstract void delRecord(U8OrgSynRecord record)
    throws Exception;

  public abstract void delRecordDetailsByRecord(long recordId)
    throws Exception;

  public abstract List<OrgUnit> getlistAccountsWithNCMapper();

  public abstract List<U8OrgSynRecordDetail> getDetailInfoByCondition(long recordId, String fieldName, String fieldValue);

  /**
   * id becomes the new local id of both the link and the existing companion record.
   */
  public abstract void updateAccountMapperInfo(Long id, OrgSynParameter synPara)
    throws BusinessException;

  /**
   * Updates the communication record if one exists, otherwise inserts one.
   */
  public abstract void updateCommunicationInfo(Long mapLocalId, String mapGuid, String memo)
    throws BusinessException;

  public abstract void saveAccountEntityInfo(OrgSynParameter synPara)
    throws BusinessException;

  public abstract void updateAccountEntityInfo(Long id, OrgSynParameter synPara)
    throws BusinessException;

  public abstract void updateRecord(U8OrgSynRecord record)
    throws BusinessException;
}
