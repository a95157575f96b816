package com.rentedex.apps.cip.thirdpartyinterface.manager;

import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceRegisterVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * cip接口注册服务管理
 */
public interface InterfaceRegisterManager {

	/**
	 * 获取树数据
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	List<Map<String, Object>> getInterfaceTree(Map<String, String> params) throws BusinessException;
	
	/**
	 * 查询接口注册服务列表
	 * @param fi
	 * @param params
	 * @return
	 */
	FlipInfo listCipInterfaceRegisterVo(FlipInfo fi, Map<String, Object> params)throws BusinessException;
	
	/**
	 * 新增分类
	 * @param recordId
	 * @param typeName
	 * @return
	 * @throws BusinessException
	 */
	String addInterfaceType(String recordId, String typeName)throws BusinessException;
	
	/**
	 * 修改分类
	 * @param customNewCode
	 * @param customNewName
	 * @return
	 * @throws BusinessException
	 */
	String editInterfaceType(String customNewCode, String customNewName)throws BusinessException;
	
	/**
	 * 删除分类
	 * @param ids
	 * @return
	 * @throws BusinessException
	 */
	String delInterfaceType(String ids)throws BusinessException;

	/**
	 * 保存接口
	 * @param dataMap
	 * @return
	 */
	String saveInterfaceRegister(Map<String, Object> dataMap) throws BusinessException;
	
	/**
	 * 通过接口id得到接口状态
	 * @param id
	 * @return
	 */
	String findInterfaceById(String id) throws BusinessException;
	
	/**
	 * 重新构造工作流
	 * @param ids
	 * @return
	 * @throws BusinessException
	 */
	public Map<String, Object> rMInterfaceById(String ids)throws BusinessException;
	
	/**
	 * 通过id获取接口信息
	 */
	public CipInterfaceRegisterVo findInterfaceVoById(Long id) throws BusinessException;

	/**
	 * 删除接口配置
	 * @param ids
	 * @return
	 * @throws BusinessException
	 */
	String delInterfaceById(String ids)throws BusinessException;
	
	/**
	 * 更新注册服务
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	String updateInterfaceRegister(Map<String, Object> map)throws BusinessException;

	/*本地缓存start*/
	CipInterfaceRegister getInterfaceRegisterCache(Long cipId);

	/**
	 * Paged list whose filter values are all strings, unlike listCipInterfaceRegisterVo, which
	 * takes a Map<String, Object>.
	 */
	FlipInfo getInterfaceRegisterList(FlipInfo fi, Map<String, String> paraMap)throws BusinessException;

	/**
	 * Declares no checked exception, so callers cannot receive a BusinessException from this cache
	 * initialisation.
	 */
	void initInterfaceRegisterCache(Long remoteCipId);

	CipInterfaceRegisterVo getCipInterfaceRegisterByCipConfigId(Long cipConfigId)throws BusinessException;

	String createInterface(Map<String, Object> paramMap)throws BusinessException;

	CipInterfaceRegister findInterfaceRegisterById(Long id) throws BusinessException;

	/**
	 * isAllDeploy is the Boolean wrapper, so null is a possible argument. No checked exception is
	 * declared.
	 */
	void saveInterfaceRegisterListForComp(List<CipInterfaceRegister> cipInterfaceRegister, Boolean isAllDeploy);

	List<CipInterfaceRegister> findByConditions(Map<String, Object> map) throws BusinessException;

	CipInterfaceRegister findInterfaceRegisterBySemanticId(Long cipInterfaceSemanticId);

	/**
	 * Looks up registers for a whole list of config ids in one call and, unlike findByConditions,
	 * declares no BusinessException.
	 */
	List<CipInterfaceRegister> findByIds(List<Long> cipConfigIdList);

	/**
	 * Returns a primitive boolean and declares no exception, while checkInterfaceType below
	 * declares BusinessException.
	 */
	boolean checkInterfaceName(Map<String, Object> paramMap);

	boolean checkInterfaceType(String interfaceType) throws BusinessException;

	/**
	 * 给接口注册设置语义
	 * @param cipInterfaceRegisterList
	 * @return  如果没有设置则为null
	 * @throws BusinessException
	 */
	public List<CipInterfaceRegister> toSetSemantic(List<CipInterfaceRegister> cipInterfaceRegisterList) throws BusinessException;

	/**
	 * 复制接口
	 * @param paramMap
	 * @return
	 * @throws BusinessException
	 * @throws CloneNotSupportedException 
	 */
	Map<String, Object> copyInterface(Map<String, Object> paramMap) throws BusinessException, CloneNotSupportedException;

	/**
	 * 得到原po
	 * @param cipConfigId
	 * @return
	 * @throws BusinessException
	 */
	CipInterfaceRegister getCipInterfaceRegisterPOByCipConfigId(Long cipConfigId) throws BusinessException;
}
