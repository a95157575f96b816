/*
 * Implements the ProcessMonitor persistence contract by delegating each call to DBAgent, binding
 * the template id or record id into HQL through a named-parameter map.
 */
package com.rentedex.apps.ai.dao;

import com.rentedex.apps.ai.po.ProcessMonitor;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessMonitorDaoImpl implements ProcessMonitorDao {
    @Override
    public void save(ProcessMonitor processMonitor) {
        DBAgent.save(processMonitor);
    }

    @Override
    public void update(ProcessMonitor processMonitor) {
        DBAgent.update(processMonitor);
    }

    @Override
    public List<ProcessMonitor> getByTemplateId(Long templateId) {
        // The list comes back from DBAgent unchanged, so callers get whatever it returns when
        // nothing matches.
        String hql = "from ProcessMonitor where templateId=:templateId";
        Map<String, Object> params = new HashMap<>();
        params.put("templateId", templateId);
        return DBAgent.find(hql, params);
    }
    @Override
    public ProcessMonitor getById(Long id) {
        String hql = "from ProcessMonitor where id=:id";
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        List list = DBAgent.find(hql,params);
        // Handles both a null and an empty list; if several rows share the id, only the first is
        // returned.
        if(list != null && list.size() > 0){
            return (ProcessMonitor)list.get(0);
        }
        return null;
    }

    @Override
    public void deleteByTemplateId(Long templateId) {
        // A bulk HQL delete removes all monitors of the template in one statement rather than
        // deleting them one by one.
        String hql = "delete from ProcessMonitor where templateId=:templateId ";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("templateId", templateId);
        DBAgent.bulkUpdate(hql, map);
    }

}
