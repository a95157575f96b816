package com.rentedex.apps.cip.thirdpartyinterface.manager;

import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceSemanticVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipParamField;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 参数
 */
public interface CipParamManager {
	
	/**
	 * 入参转换，页面
	 * @param fi
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo showInParams(FlipInfo fi, Map<String, Object> map)throws BusinessException;
	
	/**
	 * 参数保存
	 * @param type
	 * @param map
	 */
	void saveParam(String type,Map<String, Object> map) throws BusinessException;
	
	/**
	 * 删除入参或出参
	 * @throws BusinessException
	 */
	void deleteParam(String type,Long cipConfigId, List<Map<String, Object>> list) throws BusinessException;
	
	/** 
	 * 语义定义保存
	 */
	void saveSemanticDef(Long cipRegisterId) throws BusinessException;


	/**
	 * 出参转换， 页面
	 * @param fi
	 * @param formMap
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo showOutParams(FlipInfo fi, Map<String, Object> formMap)throws BusinessException;

	/** 
	 * 日志/异常处理页面
	 */
	Map<String, Object> showException(Map<String, Object> formmap)throws BusinessException;

	/**
	 * 根据id获得CipParamField
	 * @param paramId
	 * @param paramType
	 * @param configId
	 * @return
	 */
	CipParamField getParamById(String paramId, String paramType, String configId);

	/**
	 * WSDL文件分析 
	 * @param cipConfigId
	 * @param fileId
	 * @return
	 * @throws BusinessException
	 */
	Long analysisWSDL(Long cipConfigId, Long fileId) throws BusinessException;

	/**
	 * WebService接口操作列表
	 * @param fi
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo showWSOperationList(FlipInfo fi, Map<String, Object> params)throws BusinessException;

	/**
	 * WebService接口操作信息配置
	 * @param cipConfigId	接口配置Id
	 * @param AnalysisId	操作Id，页面选择
	 * @param paramId		选择此操作后，对应的入参出参CipParam
	 * @throws BusinessException
	 */
	void setWSOperationInfo(Long cipConfigId, Long AnalysisId, Long paramId) throws BusinessException;

	/**
	 * 保存在页面增加的语义并发送变更消息
	 * @param table
	 */
	String saveSemanticDef(Map<String, Object> table) throws BusinessException;

	/**
	 * 通过接口注册Id返回语义
	 * @param cipInterfaceRgid
	 * @return
	 */
	CipInterfaceSemanticVo getSemanticDefByInterfaceRegisterId(Long cipInterfaceRgid) throws BusinessException;
	
	/**
	 * 显示接口
	 * @param fi
	 * @param formmap
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo showInterface(FlipInfo fi, Map<String, Object> formmap) throws BusinessException;
	
	/**
	 * 根据接口分类展现接口
	 * @param showType
	 * @return
	 * @throws BusinessException
	 */
	List<CipInterfaceVo> showInterfaceInfo(String showType) throws BusinessException;

	/**
	 * 参数配置保存（SOAP API类型）
	 * @param paramType
	 * @param cipConfigId
	 * @param paramId
	 * @param interfaceInfo
	 * @throws BusinessException
	 */
	public void saveParamConfig(String paramType, Long cipConfigId, Long paramId, List<Map<String, Object>> interfaceInfo)throws BusinessException;

	/**
	 * 导入XML模板（SOAP API类型）
	 * @param cipConfigId
	 * @param interParamId
	 * @param outParamId
	 * @param xmlStr
	 * @throws BusinessException
	 */
	public void importXmlTemplate(Long cipConfigId, Long interParamId, Long outParamId, String xmlStr) throws BusinessException;

	/**
	 * 根据参数Id删除xmlNode
	 * @param paramId
	 * @throws BusinessException
	 */
	public void deleteXmlNodeById(String paramId, Long cipConfigId, Long paramFieldId, String paramType) throws BusinessException;

	/**
	 * 根据参数Id删除jsonNode
	 * @param paramId
	 * @throws BusinessException
	 */
	 public void deleteJsonNodeById(String paramId, Long cipConfigId, Long paramFieldId, String paramType) throws BusinessException;
	
	/**
	 * 得到参数列表
	 * @param fi
	 * @param paraMap
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getParamsList(FlipInfo fi, Map<String, String> paraMap) throws BusinessException;
	
	/**
	 * 显示SAP配置页面
	 * @param fi
	 * @param formmap
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo showJcoParamConfig(FlipInfo fi, Map<String, String> formmap)throws BusinessException;
	
	/**
	 * 保存SAP节点信息
	 * @param node
	 * @param cipConfigId
	 * @param paramId
	 * @param operateType
	 * @throws BusinessException
	 */
	public void saveJcoNode(Map<String, String> node, Long cipConfigId, Long paramId, String operateType)throws BusinessException;
	
	/**
	 * 删除SAP节点信息。
	 * @param list
	 * @throws BusinessException
	 */
	public void deleteJcoNode(List<Map<String, String>> list, Long cipConfigId, Long paramId, String operateType) throws BusinessException;

	/**
	 * 保存接口的转换规则
	 * @param cipConfigId
	 * @param interOrOut
	 * @param paramId
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	public Long saveInterfaceMatch(Long cipConfigId, String interOrOut, String paramId, Map<String, Object> map) throws BusinessException;
	
	/**
	 * 保存异常信息
	 * @param cipConfigId
	 * @param exception
	 * @return
	 * @throws BusinessException
	 */
	public String saveException(Long cipConfigId, String exception) throws BusinessException;

	/**
	 * 查询异常信息
	 * @param cipConfigId
	 * @return
	 * @throws BusinessException
	 * @throws IllegalAccessException
	 */
	public Map<String, Object> getException(Long cipConfigId) throws BusinessException, IllegalAccessException;

	/**
	 * 修改匹配规则
	 * @param matchId
	 * @param confirmList
	 * @return
	 * @throws BusinessException
	 */
	public Long updateInterfaceMatch(String matchId, List<Map<String, Object>> confirmList) throws BusinessException;

	/**
	 * 根据不同的过滤条件选择不同的组装来展示参数节点
	 * @param string
	 * @return
	 * @throws BusinessException
	 */
	public Object getParamsList(String string) throws BusinessException;

	/**
	 * 根据实际情况删除临时文件
	 * @param interParamId
	 */
	public void deleteTempFile(long interParamId);

	/**
	 * 通过语义Id返回语义定义
	 * @param cipInterfaceSemanticId
	 * @return
	 * @throws BusinessException
	 */
	public CipInterfaceSemantic getSemanticDefById(Long cipInterfaceSemanticId) throws BusinessException;

	/**
	 * 后台保存语义定义
	 * @param cipInterfaceSemantic
	 * @param isAllDeploy
	 */
	public void saveSemanticDefForComp(CipInterfaceSemantic cipInterfaceSemantic, Boolean isAllDeploy);

	/**
	 * 查找语义
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	List<CipInterfaceSemantic> findCipInterfaceSemanticByConditions(Map<String, Object> map) throws BusinessException;

	/**
	 * The result is a String, not a number, and the criteria arrive as an untyped map. Callers
	 * that need to compare the size must convert the returned text themselves.
	 */
	public String paramListSize(Map<String, Object> paramMap)throws BusinessException;

	/**
	 * The semantic id is passed as a String here, while getSemanticDefById takes a Long, so
	 * callers convert between the two forms. The answer is also a String rather than a boolean.
	 */
	public String checkIsExistOutParm(String cipInterfaceSemanticId)throws BusinessException;

	/**
	 * Saves match rules from a list of maps, as updateInterfaceMatch does, rather than the single
	 * map taken by saveInterfaceMatch. The config id is a Long, while type and cipParamId are
	 * plain strings. Like the other two match methods, it returns a Long.
	 */
	public Long saveInterfaceMatchForTest(Long cipConfigId, String type, String cipParamId, List<Map<String, Object>> confirmList) throws BusinessException;
}
