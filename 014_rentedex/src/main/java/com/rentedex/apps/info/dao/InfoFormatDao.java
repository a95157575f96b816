package com.rentedex.apps.info.dao;

import com.rentedex.apps.info.po.InfoFormat;
import com.rentedex.apps.info.po.InfoFormatAcl;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Persistence contract for info formats and their ACL rows. getInfoFormatById takes one Long
 * despite its parameter name, and returns a list. deleteInfoFormatAcls removes ACL rows by a
 * single format id, while deleteInfoFormats takes entity objects. Template lookups by account,
 * department or user return lists, while getFormatByAccountIdAndFileId and getOldFormat return one
 * format. Every method declares BusinessException.
 */
public interface InfoFormatDao {
	/**
	 * 条件查询模板列表
	 * @param flipInfo FlipInfo
	 * @param condition Map<String, String>
	 * @return List<InfoFormat>
	 * @throws com.rentedex.ctp.common.exceptions.BusinessException
	 */
	List<InfoFormat> getTemplateList(FlipInfo flipInfo,Map<String, String> condition)throws BusinessException;

	/**
	 * 根据模板id查询关联信息
	 * @param formatId Long
	 * @return List<InfoFormatAcl>
	 * @throws BusinessException
	 */
	List<InfoFormatAcl> getInfoFormatAclByFormatId(Long formatId)throws BusinessException;

	/**
	 * 查询模板列表
	 * @param ids Long
	 * @return List<InfoFormat>
	 * @throws BusinessException
	 */
	List<InfoFormat> getInfoFormatById(Long ids)throws BusinessException;

	/**
	 * 保存模板
	 * @param infoFormat InfoFormat
	 * @throws BusinessException
	 */
	void saveInfoFormat(InfoFormat infoFormat)throws BusinessException;

	/**
	 * 保存模板列表
	 * @param infoFormats List<InfoFormat>
	 * @throws BusinessException
	 */
	void saveAllInfoFormat(List<InfoFormat> infoFormats)throws BusinessException;

	/**
	 * 保存模板关联信息
	 * @param infoFormatAcls List<InfoFormatAcl>
	 * @throws BusinessException
	 */
	void saveInfoFormatAcl(List<InfoFormatAcl> infoFormatAcls)throws BusinessException;

	/**
	 * 删除模板
	 * @param infoFormats List<InfoFormat>
	 * @throws BusinessException
	 */
	void deleteInfoFormats(List<InfoFormat> infoFormats)throws BusinessException;
	/**
	 *  根据模板id删除模板关联信息
	 * @param infoFormats Long
	 * @throws BusinessException
	 */
	void deleteInfoFormatAcls(Long infoFormats)throws BusinessException;

	/**
	 * 根据单位id获得所有可以使用当前单位发布的模板
	 * @param accountId Long 操作单位
	 * @return List<InfoFormat>
	 * @throws BusinessException
	 */
	List<InfoFormat> getAllTemplateByAccountId(Long accountId) throws BusinessException;

	/**
	 * 根据单位id和部门id获得所有可以使用的模板
	 * @param accountId Long 操作单位
	 * @param deptId    Long 发起人所在部门
	 * @return List<InfoFormat>
	 * @throws BusinessException
	 */
	List<InfoFormat> getValidTemplateByAccountIdAndDepartmentId(Long accountId,Long deptId) throws BusinessException;

	/**
	 * 获取用户的可见信息模板列表。
	 * @param departmentId
	 * @param depEntityIds
	 * @return List<InfoFormat>
	 * @throws BusinessException
	 */
	List<InfoFormat> getValidTemplateForUsers(Long departmentId,List<Long> depEntityIds) throws BusinessException;

	/**
	 * 根据accountId，fileid查询模版
	 * @param accountId
	 * @param fileid
	 * @return
	 */
	public InfoFormat getFormatByAccountIdAndFileId(Long accountId,Long fileid) throws BusinessException;

	/**
	 * 获取物理上被更改后的历史无效模板
	 * @param formId
	 * @return
	 * @throws BusinessException
	 */
	public InfoFormat getOldFormat(Long formId)throws BusinessException;
}
