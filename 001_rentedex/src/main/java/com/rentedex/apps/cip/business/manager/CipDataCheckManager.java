/*
 * Declares the form-data checking contract, where list-style queries take and return a FlipInfo
 * together with a parameter map. The remaining methods work on form, super node, DEE binding and
 * backfill identifiers. Every method may throw BusinessException except checkCopyDeeEventParams,
 * which declares the broader Exception.
 */
package com.rentedex.apps.cip.business.manager;

import com.rentedex.apps.cip.business.po.CipFlowEvent;
import com.rentedex.apps.cip.business.vo.CipDataCheckFormFieldVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * <p>Title		: 数据校验接口</p>
 */
public interface CipDataCheckManager {
	/**
	 * Takes a FlipInfo with a criteria map and returns a FlipInfo, the same shape as the
	 * summary-view and form-field queries below.
	 */
	FlipInfo showCheckResultList(FlipInfo fInfo, Map<String, Object> params)	throws BusinessException;
	
	/**
	 * Returns a boxed Boolean rather than boolean, so unboxing the result directly assumes an
	 * implementation never returns null.
	 */
	public Boolean checkFormDataValid(Map<String, Object> params) throws BusinessException;
	
	// 基于数据摘要视图，校验必填项
	FlipInfo showCheckResultListBySummaryView(FlipInfo fInfo, Map<String, Object> params)	throws BusinessException;
	
	// 基于指定表单字段与单位字段的关联关系，查询未关联上的数据信息列表 
	FlipInfo showFormFieldCheckResultList(FlipInfo fInfo, Map<String, Object> params)	throws BusinessException;

	// 提交时校验
	public void checkFormDataValidBeforeSave(CipFlowEvent cipFlowEvent) throws BusinessException;
	
	/**
	 * Returns a list of row maps, and formDataId is passed as a String while the other identifiers
	 * are Long.
	 */
	public List<Map<String, Object>> handleInvalidFormDataForCipConfigId(Long formId, Long superNodeId, String formDataId, Long userId) throws BusinessException;

	/**
     * 获取表单数据校验结果列表
     * @param formId
     * @param dataId
     * @param userId
     * @return
     */
    public List<CipDataCheckFormFieldVO> getFormDataCheckResultList(Long formId, Long dataId, Long userId) throws BusinessException;

	/**
	 * 同一流程下的超级节点复制到不同的流程下
	 *
	 * @param sourceId
	 * @param sourceSuperNodeId
	 * @param isCopy
	 * @param updatedbConfigId
	 * @return
	 */
	public Long handleInterfaceCipConfigCopy(Long sourceId, Long sourceSuperNodeId,
												 Boolean isCopy,Long updatedbConfigId) throws BusinessException;

	// 复制DEE绑定配置
	public Long handleInterfaceDeeBindCopy(Long sourceId, Long superNodeId, Long targetSuperNodeId, Long formDataId) throws BusinessException;

	/**
	 * Returns nothing, and deeId is typed Object rather than Long, unlike the other identifiers in
	 * this interface.
	 */
	void handlerInvalidDataForSuperNode(Long templateId, Boolean currentIsSuperNode, Long backfillId, Object deeId, Long superNodeId) throws BusinessException;

	/**
	 * Takes primitive longs, so callers cannot pass null identifiers, and it declares Exception
	 * rather than BusinessException.
	 */
	public boolean checkCopyDeeEventParams(long sourceId, long sourceSuperNodeId, long updatedbConfigId, long targetId) throws Exception;

	/**
	 * Takes a list of row maps for the given templateId and returns a list of the same element
	 * type.
	 */
	public List<Map<String, Object>> handlerInvalidDataForBackfill(Long templateId, List<Map<String, Object>> invalidData) throws BusinessException;

	/**
	 * Takes a single log message string and returns a list of strings.
	 */
	public List<String> showCheckResultForGroovy(String logMessage) throws BusinessException;
}
