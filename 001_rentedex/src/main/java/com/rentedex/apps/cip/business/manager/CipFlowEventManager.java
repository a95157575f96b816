package com.rentedex.apps.cip.business.manager;

import com.rentedex.apps.cip.business.po.CipFlowEvent;
import com.rentedex.apps.cip.business.vo.CipFlowEventVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Business design operations: menu tree, listing, saving, copying, and binding workflows and
 * nodes. Several ids, including the multi-id delete arguments, arrive as Strings rather than
 * Longs.
 */
public interface CipFlowEventManager {

    /**
     * @描述 菜单名称：菜单适配
     * 功能名称：菜单树节点初始化
     */
    public List<Map<String, Object>> getBusinessTree(Map<String, String> params) throws BusinessException;

    /**
     * @描述 操作名称：菜单新增（业务名称新增）
     */
    public String addBusinessType(String pId, String label) throws BusinessException;

    /**
     * @描述 操作名称：菜单编辑
     */
    public String editBusinessType(String label, String id) throws BusinessException;

    /**
     * @描述 操作名称：菜单删除（业务名称删除）
     */
    public String deleteBusinessType(String entityIds) throws BusinessException;

    /**
     * @描述 功能名称：业务设计列表查询
     */
    public FlipInfo listBusinessVo(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

    /**
     * @描述 操作名称：业务设计编辑
     */
    public CipFlowEventVo findById(String businessId, Integer type) throws BusinessException;

    /**
     * @描述 操作名称：业务设计删除
     */
    public String deleteCipFlowEvent(String cipFlowEventIds) throws BusinessException;

    /**
     * @描述 操作名称：决策或业务编辑
     */
    public Map<String, Object> saveCipFlowEventBasicInfo(Map<String, Object> map) throws BusinessException;

    /**
     * @描述 操作名称：业务设计保存
     */
    public Map<String, Object> saveCipFlowEvent(Map<String, Object> map) throws BusinessException;

    /**
     * @描述 操作名称：业务设计选择流程 树状列表 查询
     */
    public FlipInfo findAllTemplateAndWFByCondition(FlipInfo flipInfo, Map<String, Object> params);

    /**
     * @描述 操作名称：复制业务设计选择面板查询
     */
    public FlipInfo showProcessEventCopyList(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

    /**
     * 获取业务发起人
     *
     * @param processId
     * @return
     * @throws BusinessException
     */
    public String getBusinessSenderForRest(Long processId, String flowSender) throws BusinessException;

    /**
     * 获取所绑定业务流程的显示数据
     *
     * @param params
     * @return
     */
    public Map<String, Object> getWFJSON(Map<String, Object> params);

    /**
     * 判断流程是否被业务绑定
     *
     * @param params
     * @return
     */
    public Boolean findBusinessByWorkFlowId(Map<String, Object> params);


    /**
     * 判断业务是否存在
     * @param id
     * @return
     */
    public boolean isHaveBusiness(String id) throws BusinessException;

    /**
     * 检查业务是否重复
     * @param params
     * @return
     */
    public boolean checkBusinessName(Map<String, Object> params) throws BusinessException;

	/**
	 * Ids are passed as strings. Unlike most methods here, no checked exception is declared.
	 */
	public List<CipFlowEvent> findCipFlowEventByIds(String[] bids);

	/**
	 * 检索CAP4业务设计
	 *
	 * @param fInfo
	 * @param params
	 * @return
	 */
	public FlipInfo findAllTemplateAndWFByConditionForCAP4(FlipInfo fInfo, Map<String, Object> params);

	/**
	 * Edoc counterpart of findAllTemplateAndWFByCondition and the CAP4 variant. None of the three
	 * declares BusinessException.
	 */
	public FlipInfo findAllTemplateAndWFByConditionForEdoc(FlipInfo fInfo, Map<String, Object> params);

	/**
	 * Declares no checked exception, so any failure can only surface as an unchecked exception.
	 */
	public void saveCipFlowEventForComp(List<CipFlowEvent> list, Map<String, Object> map,Map<String, Object> params);

	/**
	 * Takes an array of maps. CipSuperNodeManager.isFormDataMatch takes a Long[] array with the
	 * same formId and updatedb parameters.
	 */
	public Boolean isFormDataMatch(Map<String, Object>[] array,Long formId,Long updatedb) throws BusinessException;

	/**
	 * 保存复制的流程，并关联业务
	 * @param list
	 * @param sourceCipConfigId 源配置ID
	 * @param isCopy
	 * @return
	 */
	public Map<String, String>[] saveCopyProcessBind(Map<String, String>[] list, Long sourceCipConfigId , Boolean isCopy) throws BusinessException;

	/**
	 * @描述 操作名称：复制节点事件列表面板查询
	 */
	public FlipInfo showNodeEventCopyList(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

	/**
	 * 保存复制的节点
	 * @param nodeRelations
	 * @param sourceCipConfigId
	 * @param isCopy
	 * @return
	 */
	public Map<String, String>[] saveCopyNodeBind(
			Map<String, String>[] nodeRelations, Long sourceCipConfigId, Boolean isCopy) throws BusinessException ;
}
