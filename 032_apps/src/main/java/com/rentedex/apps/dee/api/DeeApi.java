package com.rentedex.apps.dee.api;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 表单开发引擎API接口
 */
public interface DeeApi {
	/**
	 * 导出流程导入导出的Drp文件集合，把DEE中的文件导出到ctp的drp文件
	 * 
	 * @param procMetaId 流程模版id
	 * @param drpFileId  drp关联的流程文件id
	 * @param nodeId     流程个性化的id
	 * @return
	 * @throws BusinessException
	 */
	public List<File> exportDeeFlowDrpFile(String procMetaId, List<String> drpFileId,
			List<String> nodeId) throws BusinessException;
	/**
	 * 导入drp创建表单开发流程
	 * @param needDeeFlow 导入表单开发流程定义包列表
	 * @throws BusinessException
	 */
	public void importDrp2InDeeEngin(List<File> needDeeFlow) throws BusinessException;

	/**
	 * 表单开发工作流导入
	 * @param needDeeFlow 表单开发流程文件
	 * @throws BusinessException 
	 */
	public void importDrp2OutDeeEngin(List<File> needDeeFlow) throws BusinessException;
	
	/**
	 * 导出工作流绑定事件
	 * @param params 唯一标记编号
	 * @return 绑定事件信息集合
	 * @throws BusinessException
	 */
	public List<Map<String, Object>> exportWorkflowEvents(List<Long> params)
			throws BusinessException;

	/**
	 * 导入工作流绑定事件信息
	 * @param workflowEvents
	 *            要导入的工作流绑定事件信息
	 * @param formFieldsSort
	 * @throws BusinessException
	 */
	public void importWorkflowEvents(List<Map<String, Object>> workflowEvents, List<Long> formFieldsSort)
			throws BusinessException;
}
