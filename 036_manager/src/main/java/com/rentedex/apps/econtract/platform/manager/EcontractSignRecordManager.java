package com.rentedex.apps.econtract.platform.manager;

import com.rentedex.apps.econtract.platform.po.EcontractSignRecord;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Who signs the e-contract of each summary and who has signed (table econtract_sign_record): the lists are comma
 * separated, a member as "Member|id".
 */
public class EcontractSignRecordManager {

    /** A new record of the signers of the summary. */
    public void saveEcontractSignRecord(String allInnerSigners, String outSigners, Long summaryId) {
        EcontractSignRecord record = new EcontractSignRecord();
        record.setNewId();
        record.setSummaryId(summaryId);
        record.setAllInnerSigners(allInnerSigners);
        record.setOutSignPerson(outSigners);
        record.setSignedInnerPerson("");
        record.setSignedOutPerson("");
        record.setUpdateDate(new Date());
        DBAgent.save(record);
    }

    /** The record whose field ("summaryId" or "taskId") has this value, null where there is none. */
    @SuppressWarnings("unchecked")
    public EcontractSignRecord selectEcontractSignRecordByCondition(String field, String value) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("value", "summaryId".equals(field) ? (Object) Long.valueOf(value) : value);
        String property = "summaryId".equals(field) ? "summaryId" : "taskId";
        List<EcontractSignRecord> list = DBAgent.find("from EcontractSignRecord where " + property + " = :value order by id", params);
        return list.isEmpty() ? null : list.get(0);
    }

    public void updateEcontractSignRecord(EcontractSignRecord record) {
        DBAgent.update(record);
    }

    /**
     * The summary's record (made where there is none) gets the task and one more signer who signed: an inside one
     * ("Member|id") and/or an outside one; a blank one adds nothing.
     */
    public void updateEcontractSignRecord(Long summaryId, String taskId, String signedInner, String signedOut) {
        EcontractSignRecord record = selectEcontractSignRecordByCondition("summaryId", String.valueOf(summaryId));
        boolean isNew = record == null;
        if (isNew) {
            record = new EcontractSignRecord();
            record.setNewId();
            record.setSummaryId(summaryId);
        }
        if (Strings.isNotBlank(taskId)) {
            record.setTaskId(taskId);
        }
        record.setSignedInnerPerson(add(record.getSignedInnerPerson(), signedInner));
        record.setSignedOutPerson(add(record.getSignedOutPerson(), signedOut));
        record.setUpdateDate(new Date());
        if (isNew) {
            DBAgent.save(record);
        } else {
            DBAgent.update(record);
        }
    }

    /** Takes a signer off those who signed (his signature was taken back). */
    public void deleteEcontractSignRecord(Long summaryId, String taskId, String signedInner, String signedOut) {
        EcontractSignRecord record = selectEcontractSignRecordByCondition("summaryId", String.valueOf(summaryId));
        if (record == null) {
            return;
        }
        record.setSignedInnerPerson(remove(record.getSignedInnerPerson(), signedInner));
        record.setSignedOutPerson(remove(record.getSignedOutPerson(), signedOut));
        record.setUpdateDate(new Date());
        DBAgent.update(record);
    }

    public void deleteEcontractSignRecord(EcontractSignRecord record) {
        DBAgent.delete(record);
    }

    @SuppressWarnings("unchecked")
    public List<EcontractSignRecord> getSignRecordsBySummaryIds(List<Long> summaryIds) {
        if (summaryIds == null || summaryIds.isEmpty()) {
            return new ArrayList<EcontractSignRecord>();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("summaryIds", summaryIds);
        return DBAgent.find("from EcontractSignRecord where summaryId in (:summaryIds)", params);
    }

    private static String add(String list, String signer) {
        if (Strings.isBlank(signer)) {
            return list == null ? "" : list;
        }
        List<String> signers = split(list);
        if (!signers.contains(signer)) {
            signers.add(signer);
        }
        return String.join(",", signers);
    }

    private static String remove(String list, String signer) {
        List<String> signers = split(list);
        signers.remove(signer);
        return String.join(",", signers);
    }

    private static List<String> split(String list) {
        List<String> signers = new ArrayList<String>();
        if (Strings.isNotBlank(list)) {
            signers.addAll(Arrays.asList(list.split(",")));
        }
        return signers;
    }
}
