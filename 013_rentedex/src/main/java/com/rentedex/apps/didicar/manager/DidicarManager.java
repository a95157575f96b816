package com.rentedex.apps.didicar.manager;

import com.rentedex.apps.didicar.bo.DidicarUnit;
import com.rentedex.apps.didicar.po.AuthInformation;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Operations for car authorizations, the enterprise key, ride records, balances and order
 * requests. getAuthByMemberId returns a String, while getByMemberId returns the record itself,
 * which the member listener treats as absent when null.
 */
public interface DidicarManager {
	
	/**
	 * 批量导入人员授权
	 * @param dataMap
	 * @throws BusinessException
	 */
	void saveAuthInformation(Map<String, Object> dataMap) throws BusinessException;
	
	/**
	 * 人员分页查询
	 * @param flipInfo
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo showAuthList(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

	/**
	 * 查看滴滴授权人员信息
	 * @param ids
	 * @return
	 * @throws BusinessException
	 * @throws Exception
	 */
	Map<String, Object> viewAuthInformation(Long[] ids) throws BusinessException, Exception ;
	
	/**
	 * 批量删除滴滴授权人员
	 * 
	 * @param ids
	 * @throws BusinessException
	 */
	public void deleteAuthInformations(List<Map<String, Object>> ids) throws BusinessException;
	
	/**
	 * Removes one authorization record. UpdateMemberEventListener calls it when an updated or
	 * deleted member is disabled or flagged deleted.
	 */
	void deleteAuthInformation(AuthInformation infor) throws BusinessException;

	
	/**
	 * 保存或修改父类调车单位key
	 * @param dataMap
	 * @return
	 * @throws BusinessException
	 */
	String saveEnterpriseKey(Map<String, Object> dataMap) throws BusinessException;

	String getEnterpriseBalance(String enterpriseKey, String mobile) throws BusinessException;
	
	/**
	 * 加载用车记录
	 * 
	 * @param flipInfo
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getCarRecordList(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;


	/**
	 * 通过人员id查找授权员工
	 * @param orgMemberId
	 * @return
	 * @throws BusinessException 
	 */
	String getAuthByMemberId(long orgMemberId) throws BusinessException;

	/**
	 * 更新员工打车通讯录
	 * @param orgMemberId
	 * @param contacts
	 */
	void updateContacts(long orgMemberId, String contacts) throws BusinessException;
	
	/**
	 * 通过人员id查找授权员工
	 * @param orgMemberId
	 * @return
	 * @throws BusinessException 
	 */
	AuthInformation getByMemberId(long orgMemberId) throws BusinessException ;

	/**
	 * 获取EXCEL 用车记录
	 * 
	 * @param dataMap
	 * @param intValue
	 * @param intValue2
	 * @return
	 * @throws BusinessException
	 */
	List<List<Object>> getExcelResultCarRecords(Map<String, Object> dataMap, int intValue, int intValue2) throws BusinessException;

	/**
	 * 获取转授权时过滤的人员 如果有下属 存府门部自行判断是否全 部下级是否有一个未授权
	 * 
	 * @throws BusinessException
	 */
	public Map<String, Object> getExcludeMembers() throws BusinessException;

	/**
	 * 查询组织结构子单位当前余额信息
	 * 
	 * @param accountId
	 * @return
	 */
	DidicarUnit getChildBalance(Long accountId) throws BusinessException;

	String getCarCity(boolean b) throws BusinessException;
	
	/**
	 * 获取service
	 * 
	 * @return
	 * @throws BusinessException
	 */
	Map<String, Object> getCityCar(String city) throws BusinessException;

	/**
	 * suggest and calculateprice take string-valued maps, while userlimit, order, cancelOrder and
	 * requestOrder take object-valued maps.
	 */
	Map<String, Object> suggest(Map<String, String> dataMap) throws BusinessException;
	
	Map<String, Object> calculateprice(Map<String, String> dataMap) throws BusinessException;
	
	Map<String, Object> userlimit(Map<String, Object> dataMap) throws BusinessException;
	
	Map<String, Object> order(Map<String, Object> dataMap) throws BusinessException;
	
	Map<String, Object> cancelOrder(Map<String, Object> dataMap) throws BusinessException;
	
	Map<String, Object> requestOrder(Map<String, Object> dataMap) throws BusinessException;
}
