/*
 * Declares the detail lookups of the analysis module. Each takes its own query-parameter type plus
 * a FlipInfo for paging, returns a list of detail VOs and may throw BusinessException.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.utils.AfQueryParams;
import com.rentedex.apps.wfanalysis.utils.DfQueryParams;
import com.rentedex.apps.wfanalysis.utils.MfQueryParams;
import com.rentedex.apps.wfanalysis.utils.NfQueryParams;
import com.rentedex.apps.wfanalysis.utils.WfQueryParams;
import com.rentedex.apps.wfanalysis.vo.MemberflowDetailVO;
import com.rentedex.apps.wfanalysis.vo.NodeflowDetailVO;
import com.rentedex.apps.wfanalysis.vo.WorkflowDetailVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

public interface WfanalysisDetailManager {
    /**
     * 获取流程统计明细数据
     *
     * @param wfQueryParams
     * @param flipInfo
     * @return
     * @throws BusinessException
     */
    List<WorkflowDetailVO> findWfanalysisDetailData(WfQueryParams wfQueryParams,
                                                    FlipInfo flipInfo) throws BusinessException;

    /**
     * 获取节点统计明细数据
     *
     * @param nfQueryParams
     * @param flipInfo
     * @return
     * @throws BusinessException
     */
    List<NodeflowDetailVO> findNfanalysisDetailData(NfQueryParams nfQueryParams, FlipInfo flipInfo) throws BusinessException;

    /**
     * 获取成员流转明细数据
     *
     * @param mfQueryParams
     * @param flipInfo
     * @return
     * @throws BusinessException
     */
    List<MemberflowDetailVO> findMfanalysisDetailData(MfQueryParams mfQueryParams, FlipInfo flipInfo) throws BusinessException;

    /**
     * Takes DfQueryParams but returns the same MemberflowDetailVO type as the member-detail
     * method.
     */
    List<MemberflowDetailVO> findDfanalysisDetailData(DfQueryParams dfQueryParams, FlipInfo flipInfo) throws BusinessException;

    /**
     * Again returns MemberflowDetailVO, here with AfQueryParams, so callers of all three handle
     * one VO type.
     */
    List<MemberflowDetailVO> findAfanalysisDetailData(AfQueryParams afQueryParams, FlipInfo flipInfo) throws BusinessException;
}
