/*
 * Declares the service contract for process monitoring settings attached to a template. It covers
 * saving them from a template or a template history record, looking them up, and copying them to a
 * new template with a new name, user id, category and form. It also covers deleting them and
 * reading the condition text of active monitoring, plus deleting and copying automatic handling
 * settings by template id. Every method reports failure with BusinessException.
 */
package com.rentedex.apps.ai.api;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateHistory;

import java.util.List;

public interface AIApi {
    /***
     * @定时、并法监控的新建和修改
     */
    //新建监控集
    void  saveOrUpdateProcessMonitor(CtpTemplate ctpTemplate) throws BusinessException;
    //更新监控集
    void saveOrUpdateProcessMonitor(CtpTemplateHistory tpl) throws BusinessException;

    /***
     * @查询定时，并发监控
     */
    List getByTemplateId(Long templateId)  throws BusinessException;

    /***
     * @拷贝监控集
     */
    void copyProcessMonitor(Long oldTemplateId,Long newTemplateId,String newName,Long userId, String newCategory, String newFormAppId) throws BusinessException;

    /***
     * 根据表单删除定时监控配置
     */
    void delMonitorSetByTemplateId(Long templateId) throws BusinessException;

    /***
     * 查询启动中的监控配置，返回条件内容
     */
    String getProcessingConditionByTemplateId(Long templateId) throws BusinessException;
    /***
     * 根据表单删除定时自动处理配置
     */
    void delAutoDealSetByTemplateId(Long templateId) throws BusinessException;
    /***
     * 拷贝自动化办理配置
     */
    void copyAiDealSet(Long oldTemplateId,Long newTemplateId) throws BusinessException;
}
