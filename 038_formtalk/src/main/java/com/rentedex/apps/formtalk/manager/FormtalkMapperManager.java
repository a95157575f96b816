package com.rentedex.apps.formtalk.manager;

import com.rentedex.apps.formtalk.vo.FormtalkDeptVO;
import com.rentedex.apps.formtalk.vo.FormtalkMapperVO;
import com.rentedex.apps.formtalk.vo.FormtalkSyncConfig;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.form.biz.exception.BizException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Most methods take loosely typed parameter maps whose keys this interface does not define.
 * findFormtalkVO takes the template id as a String, while the other ids are Long.
 */
public interface FormtalkMapperManager {
    
    /**
     *查看映射的表单信息 
     * @param flipInfo
     * @param params
     * @return
     * @throws BusinessException
     */
	public FlipInfo showMapperList(FlipInfo flipInfo, Map<String, Object> params)throws BusinessException;
	
	/**
	 *查看自定义表单 
	 * @param moduleType
	 * @return
	 * @throws BusinessException
	 */
	public Map<String, String> getMasterData(Long moduleType, boolean frist) throws BusinessException;
	
	/**
	 *映射表单保存
	 * @param mapperMap
	 * @throws BusinessException
	 */
	public void saveMapper(Map<String, Object> mapperMap) throws BusinessException;
	
	/**
	 *查看表单定义发起方映射的信息 
	 * @param fKey
	 * @return
	 * @throws BusinessException
	 */
	public FormtalkMapperVO viewFormtalkMapperVO(Long fKey)throws BusinessException;
	
    /**
     * 删除表单映射
     * @param params
     */
    public void deleteMapperPO(List<Map<String, Object>> params) throws BusinessException;
    
    /**
     * 复制表单映射
     * @param params
     */
    public void copyMapperPO(List<Map<String, Object>> params) throws BusinessException;
    
    /**
     *查看页面的第一个映射的表单信息 
     * @param flipInfo
     * @param params
     * @return
     * @throws BusinessException
     */
	public FlipInfo viewTemplateList(FlipInfo flipInfo, Map<String, Object> params)throws BusinessException;
	
	/**
	 *查看页面的第一个映射的表单信息 
	 * @param flipInfo
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo viewUNFlowList(FlipInfo flipInfo, Map<String, Object> params)throws BusinessException;
	
	/**
	 * 获取表单配置的映射关系
	 * @param tempId
	 * @param oSummary
	 * @param isCollaboration
	 * @return
	 * @throws BusinessException
	 * @throws BizException
	 */
	public FormtalkMapperVO findFormtalkVO(String tempId,Long oSummary,boolean isCollaboration) throws BizException, BusinessException;

	
	/**
	 * 检查映射表中是否存在formtalk_id记录
	 * @param fid
	 * @param fName
	 * @param mappingFid
	 * @param mappingFName
	 * @param mapperId
	 * @return
	 * @throws BusinessException
	 */
	public boolean checkIsExistFormtalk(String fid,String fName,String mappingFid,String mappingFName,String mapperId) throws BusinessException;

	/**
	 *获取部门下一级子集 
	 * @param fatherDeptId
	 * @param fatherDeptName
	 * @return
	 */
	public List<FormtalkDeptVO> genFormtalkDeptVO(String fatherDeptId,String fatherDeptName) throws Exception;
	

	
	/**
	 * 获取Formtalk同步配置
	 * 
	 * @return
	 * @throws Exception    
	 *
	 */
	public FormtalkSyncConfig getFormtalkSyncConfig() throws Exception;

	/**
	 * 保存Formtalk同步配置
	 * 
	 * @param host
	 * @param appId
	 * @param deptName
	 * @param compName    
	 *
	 */
	public void saveFormtalkSyncConfig(String host,String appId,String deptName,String compName)throws MapperException;

	
	/**
	 * Takes an address and a JSON string and returns a String. It is declared to throw Exception,
	 * so callers must catch Exception broadly.
	 */
	public String genFormtalkUrl(String address,String jsonStr)throws Exception;

	
}
