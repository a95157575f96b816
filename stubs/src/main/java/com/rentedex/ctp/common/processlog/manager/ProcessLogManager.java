// Stand-in for the host platform's workflow process log service: the entries are rows of table ProcessLog.
package com.rentedex.ctp.common.processlog.manager;

import com.rentedex.ctp.common.po.processlog.ProcessLog;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.processlog.ProcessLogAction;

public class ProcessLogManager {

    /** One page (all of them without fi) of the process's log, oldest first. */
    @SuppressWarnings("unchecked")
    public List<ProcessLog> getLogsByProcessId(FlipInfo fi, Long processId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("processId", processId);
        return DBAgent.find("from ProcessLog l where l.processId = :processId order by l.actionDate", params, fi);
    }

    /** Writes an entry of the process's log: the member did this (the values fill the action's text). */
    public void insertLog(User user, Long processId, long activityId, ProcessLogAction action, String... values) {
        ProcessLog log = new ProcessLog();
        log.setNewId();
        log.setProcessId(processId);
        log.setActionUserId(user.getId());
        log.setAction(action.name());
        log.setActionDate(new java.util.Date());
        log.setDescription(values == null ? "" : String.join(" ", values));
        DBAgent.save(log);
    }

    /** The process's whole log, oldest first (the flag: whether the host's cache may answer; there is none here). */
    public List<ProcessLog> getLogsByProcessId(Long processId, boolean fromCache) {
        return getLogsByProcessId((FlipInfo) null, processId);
    }

    /** Writes a changed entry of a log. */
    public void update(ProcessLog log) {
        DBAgent.update(log);
    }

    /** Deletes the whole log of the process. */
    public void deleteLog(long processId) {
        DBAgent.bulkUpdate("delete from ProcessLog l where l.processId = ?", processId);
    }
}
