// Stand-in for the host platform's workflow process log service: the entries are rows of table ProcessLog.
package com.rentedex.ctp.common.processlog.manager;

import com.rentedex.ctp.common.po.processlog.ProcessLog;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessLogManager {

    /** One page (all of them without fi) of the process's log, oldest first. */
    @SuppressWarnings("unchecked")
    public List<ProcessLog> getLogsByProcessId(FlipInfo fi, Long processId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("processId", processId);
        return DBAgent.find("from ProcessLog l where l.processId = :processId order by l.actionDate", params, fi);
    }
}
