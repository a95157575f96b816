/*
 * Declares lock and unlock operations for workflow processes, collaboration items,
 * official-document forms with their signing areas, and collaboration form data. Every method
 * reports through an MResultMessage and may throw BusinessException. Locks pair with releases, for
 * example lockFormData with unlockFormData, and lockEdocIssuing with unLockEdoc on the same edocId
 * and bindOpinionCtr.
 */
package com.rentedex.apps.m1.common.manager.lock;

import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * unlockWorkFlowProcess takes a list of action codes, so several locks on one process are released
 * in a single call.
 */
public interface MLockManager {

	/**
	 * 锁定工作流流程
	 * @param moduleId 业务ID
	 * @param affairId 事项ID
	 * @param action   锁定类型，即编辑工作流的类型：挂起事项、前加签、后加签......
	 * @return 锁定结果
	 */
    public MResultMessage lockWorkflowProcess(Long moduleId, Long affairId, int action) throws BusinessException;
    
    /**
     * 释放工作流流程锁
     * @param affairId 事项ID
     * @return 释放结果
     */
    public MResultMessage unlockWorkFlowProcess(Long moduleId,Long affairId, List<String> actions) throws BusinessException;
    
    /**
     * 解锁事项全文单，获取并删除锁定对象
     */
    public MResultMessage unlockCollaboration(Long affairId) throws BusinessException;
    
    
    /**
     * 
     * 解锁正文文单（公文）
     */
    public MResultMessage unLockEdoc(Long edocId,String bindOpinionCtr) throws BusinessException;
    
    /**
     * 协同表单锁定
     */
    public MResultMessage lockFormData(Long masterDataId) throws BusinessException;
    /**
     * 协同表单解锁
     */
    public MResultMessage unlockFormData(Long masterDataId) throws BusinessException;
    /**
     * 检查公文文单及签批是否正被他人编辑
     */
    public MResultMessage lockEdocIssuing(Long edocId,String bindOpinionCtr) throws BusinessException;

}
