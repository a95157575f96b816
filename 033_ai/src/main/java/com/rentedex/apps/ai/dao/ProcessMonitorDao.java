/*
 * Persistence contract for ProcessMonitor records, found by their own id or grouped by template
 * id.
 */
package com.rentedex.apps.ai.dao;

import com.rentedex.apps.ai.po.ProcessMonitor;

import java.util.List;

public interface ProcessMonitorDao {

    // 保存对象
    void save(ProcessMonitor report);

    // 更新对象
    void update(ProcessMonitor report);

    List<ProcessMonitor> getByTemplateId(Long templateId);

    /**
     * Yields null when no record has the id.
     */
    ProcessMonitor getById(Long id);

    //根据templateId删除对像
    void deleteByTemplateId(Long templateId);
}
