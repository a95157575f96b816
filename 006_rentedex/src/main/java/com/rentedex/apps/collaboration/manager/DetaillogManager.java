package com.rentedex.apps.collaboration.manager;

import com.rentedex.apps.collaboration.vo.CtpAffairVO;
import com.rentedex.apps.collaboration.vo.ProcessLogVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.supervise.bo.SuperviseLogWebModel;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Each log or node query comes in two forms. The paged form takes a FlipInfo and a condition map
 * and returns the FlipInfo. The summaryId form returns the whole list. The isSenderSpecifiedBack
 * flag only changes how a node recalled after a specified rollback is labelled.
 */
public interface DetaillogManager {

    /**
     * 获得流程跟踪日志
     * @param flipInfo 分页对象
     * @param queryParams 查询条件
     * @return
     * @throws BusinessException
     */
    public FlipInfo getRemindersLog(FlipInfo flipInfo, Map queryParams) throws BusinessException;
 
    /**
     * 获得流程跟踪日志
     * @param summaryId  摘要ID
     * @return
     * @throws BusinessException
     */
    public List<SuperviseLogWebModel> getRemindersLog(Long summaryId)throws BusinessException;
    
    /**
	 * 正文区域节点权限相关信息
	 * @param flipInfo 分页对象
     * @param queryParams 查询条件
	 * @return
	 * @throws BusinessException
	 */
    public FlipInfo getFlowNodeDetail(FlipInfo flipInfo, Map queryParams) throws BusinessException;
    
    /**
	 * 正文区域节点权限相关信息
	 * @param flipInfo 分页对象
	 * @param queryParams 查询条件
	 * @param isSenderSpecifiedBack 是否是指定回退回来的追回，因为指定回退回来的需要在回退节点下面显示“指定回退”,而不是“被超级管理员追回回来的”
	 * @return
	 * @throws BusinessException
	 */
    public FlipInfo getFlowNodeDetail(FlipInfo flipInfo, Map queryParams, boolean isSenderSpecifiedBack) throws BusinessException;
    
    /**
	 * 正文区域节点权限相关信息
	 * @param summaryId
	 * @return
	 * @throws BusinessException
	 */
    public List<CtpAffairVO> getFlowNodeDetail(Long summaryId) throws BusinessException;
    
    /**
     * 获得流程日志
     * 
     * @param flipInfo
     *            分页对象
     * @param queryParams
     *            查询条件
     * @return
     * @throws BusinessException
     */
    public FlipInfo getProcessLog(FlipInfo flipInfo, Map queryParams)throws BusinessException ;
    
    /**
     * 获得流程日志
     * 
     * @param summaryId
     *            摘要ID
     * @return
     * @throws BusinessException
     */
    public List<ProcessLogVO> getProcessLog(Long summaryId)throws BusinessException ;
    

    
}
