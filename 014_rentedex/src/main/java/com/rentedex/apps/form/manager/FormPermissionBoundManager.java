package com.rentedex.apps.form.manager;

import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.po.GovFormFlowPermBound;
import com.rentedex.apps.form.vo.FormPermissioinBoundVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * 单据模板权限绑定接口service
 */
public interface FormPermissionBoundManager {
	
	/**
	 * 获取当前单据模板业务对象中的单据权限绑定集合
	 * @param formBO
	 * @return
	 * @throws BusinessException
	 */
	List<GovFormFlowPermBound> setCurrentDomainFormPermission(FormBO formBO) throws BusinessException;
	
	/**
	 * 模板绑定当前单位域权限
	 * @param formBO
	 * @param params
	 * @throws BusinessException
	 */
	List<GovFormFlowPermBound> boundMyDomainFormPermission(FormBO formBO, Map<String, Object> params) throws BusinessException;
	
	/**
	 * 获取模板权限绑定中当前单位域权限集合
	 * @param formBO
	 * @param domainId
	 * @param isShowOpinionBound
	 * @return
	 * @throws BusinessException
	 */
	List<GovFormFlowPermBound> getMyDomainFormPermissionBoundList(FormBO formBO, Long domainId, String isShowOpinionBound) throws BusinessException;
	
	/**
	 * 模板绑定其他单位域权限
	 * @param formBO
	 * @param currentDomainId
	 * @throws BusinessException
	 */
	List<GovFormFlowPermBound> boundOtherDomainFormPermission(FormBO formBO, Long currentDomainId) throws BusinessException;
	
	/**
	 * 获取(政务事项-人员属性设置-权限关联 初始化时的所有意见域:目前是业务生成权限域 和 意见领导属性要素 关联的意见域)
	 * @param formElementList
	 * @param type
	 * @param subType
	 * @param domainId
	 * @return
	 * @throws BusinessException
	 */
	List<FormPermissioinBoundVO> getFormPermissioinOpinionBound(
			List<GovElement> formElementList, Integer type, Integer subType, Long domainId) throws BusinessException;
	
	/**
	 * 通过单据业务逻辑以及要素 获取(单据-权限绑定 待设置意见域信息)
	 * @param formElementList
	 * @param formBO
	 * @param isShowOpinionBound
	 * @param domainId
	 * @param isChooseOpinionDisplay
	 * @return
	 * @throws BusinessException
	 */
	List<FormPermissioinBoundVO> getProcessOpinionByFormBO(List<GovElement> formElementList, FormBO formBO, String isShowOpinionBound, Long domainId, boolean isChooseOpinionDisplay) throws BusinessException;
	
	/**
	 * getOpinionLocation(通过权限对应的意见域 从权限绑定中获取其中归属列表位置信息)
	 * @param formPermissionBoundId
	 * @param domainId
	 * @return
	 * @throws BusinessException
	 */
	Map<String, String> getOpinionLocation(Long formPermissionBoundId, Long domainId) throws BusinessException;
	
	/**
	 * 获取模板权限绑定中当前单位域权限集合
	 * @param formBO
	 * @param domainId
	 * @return
	 * @throws BusinessException
	 */
	List<GovFormFlowPermBound> getMyDomainFormPermissionBoundList(FormBO formBO, Long domainId) throws BusinessException;

	/**
	 * save单据权限绑定对象
	 * @param permBound
	 * @throws BusinessException
	 */
	void saveFormPermissionBound(GovFormFlowPermBound permBound) throws BusinessException;
	
	/**
	 * 批量保存
	 * @param permboundList
	 * @throws BusinessException
	 */
	void saveFormPermissionBound(List<GovFormFlowPermBound> permboundList) throws BusinessException;
	
	/**
	 * 删除单据权限绑定记录
	 * @param formId
	 * @throws BusinessException
	 */
	void deleteFormPermissionBound(Long formId) throws BusinessException;
	
	/**
	 * 删除单据权限绑定记录
	 * @param formId
	 * @param domainId
	 * @throws BusinessException
	 */
	void deleteFormPermissionBound(Long formId, Long domainId) throws BusinessException;
	
	/**
	 * 删除单据权限绑定记录
	 * @param formId
	 * @param domainIdList
	 * @throws BusinessException
	 */
	void deleteFormPermissionBound(Long formId, List<Long> domainIdList) throws BusinessException;
	
	/**
	 * 批量删除
	 * @param formIdList
	 * @throws BusinessException
	 */
	void deleteFormPermissionBound(List<Long> formIdList) throws BusinessException;
	
	/**
	 * 批量删除
	 * @param formIdList
	 * @param domainIdList
	 * @throws BusinessException
	 */
	void deleteFormPermissionBound(List<Long> formIdList, List<Long> domainIdList) throws BusinessException;
	
	/**
	 * 查询所有
	 * @return
	 * @throws BusinessException
	 */
	List<GovFormFlowPermBound> findAll() throws BusinessException;
	
	/**
	 * 根据模板id查询权限绑定表记录集合
	 * @param formId
	 * @return
	 * @throws BusinessException
	 */
	List<GovFormFlowPermBound> findFormPermissionBoundListByFormId(Long formId) throws BusinessException;
	
	/**
	 * 根据模板id和单位id查询权限绑定表记录集合
	 * @param formId
	 * @param domainId
	 * @return
	 * @throws BusinessException
	 */
	List<GovFormFlowPermBound> findFormPermissionBoundList(Long formId, Long domainId) throws BusinessException;

}
