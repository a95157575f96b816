package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.utils.AfQueryParams;
import com.rentedex.apps.wfanalysis.utils.DfQueryParams;
import com.rentedex.apps.wfanalysis.utils.MfQueryParams;
import com.rentedex.apps.wfanalysis.utils.NfQueryParams;
import com.rentedex.apps.wfanalysis.utils.WfQueryParams;
import com.rentedex.apps.wfanalysis.vo.MemberflowDetailVO;
import com.rentedex.apps.wfanalysis.vo.NodeflowDetailVO;
import com.rentedex.apps.wfanalysis.vo.WorkflowDetailVO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

/**
 * 流程分析明细DAO
 */
public interface WfanalysisDetailDao {
    /**
     * 流程分析明细：流程
     *
     * @param queryParams
     * @param flipInfo
     * @param category
     * @return
     * @throws BusinessException
     */
    List<WorkflowDetailVO> findWfanalysisDetailData(WfQueryParams queryParams, FlipInfo flipInfo, ApplicationCategoryEnum category) throws BusinessException;

    /**
     * 流程分析明细：节点
     *
     * @param queryParams
     * @param flipInfo
     * @return
     * @throws BusinessException
     */
    List<NodeflowDetailVO> findNfanalysisDetailData(NfQueryParams queryParams, FlipInfo flipInfo) throws BusinessException;

    /**
     * 流程分析明细：待办分析
     *
     * @param queryParams
     * @param flipInfo
     * @return
     * @throws BusinessException
     */
    List<MemberflowDetailVO> findDfanalysisDetailData(DfQueryParams queryParams, FlipInfo flipInfo) throws BusinessException;

    /**
     * 流程分析明细：移动审批
     *
     * @param queryParams
     * @param flipInfo
     * @return
     * @throws BusinessException
     */
    List<MemberflowDetailVO> findMfanalysisDetailData(MfQueryParams queryParams, FlipInfo flipInfo) throws BusinessException;

    /**
     * 流程分析明细：加签
     *
     * @param queryParams
     * @param flipInfo
     * @return
     * @throws BusinessException
     */
    List<MemberflowDetailVO> findAfanalysisDetailData(AfQueryParams queryParams, FlipInfo flipInfo) throws BusinessException;
}
