package com.rentedex.apps.ai.manager;

import com.rentedex.apps.ai.po.ProcessMonitor;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateHistory;

import java.util.List;

/**
 * 流程监控管理类
 */
public interface ProcessMonitorManager {

    /**
     * 新增
     *
     * @param processMonitor
     */
    public void save(ProcessMonitor processMonitor);

    /**
     * 更新
     *
     * @param processMonitor
     */
    public void update(ProcessMonitor processMonitor);

    /**
     * 根据模板ID查询
     *
     * @param templateId
     */
    public List<ProcessMonitor> getByTemplateId(Long templateId);

    /**
     * 根据id查询
     *
     * @param id
     */
    public ProcessMonitor getById(Long id);

    /**
     * 根据模板ID删除
     * @param id
     */
    public void deleteByTemplateId(Long id);

    /**
     * 根据模板保存/更新流程监控记录
     *
     * @param template
     */
    public void saveOrUpdateProcessMonitor(CtpTemplate template);

    /**
     * 根据模板历史保存/更新流程监控记录
     *
     * @param templateHistory
     */
    public void saveOrUpdateProcessMonitor(CtpTemplateHistory templateHistory);

    /**
     * 手动触发CDP计算
     *
     * @param processMonitorIdArray
     * @param tempId
     */
    public void doCdpCal(String processMonitorIdArray, String tempId);
}
