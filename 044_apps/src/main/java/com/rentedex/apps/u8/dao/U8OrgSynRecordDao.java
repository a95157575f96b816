package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.po.U8OrgSynRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.idmapper.CTPGuidMapper;
import com.rentedex.ctp.organization.po.OrgUnit;

import java.util.Date;
import java.util.List;

/**
 * U8同步记录DAO
 *
 */
public interface U8OrgSynRecordDao {
	
	/**
	 * 请谨用
	 * 返回所有数据
	 * @return
	 */
	public List<U8OrgSynRecord> getAll();

	/**
	 * Returns valid rows (isValid 1 or 2) later than the parsed dt with the given opType, limited
	 * to synType 2 to 4.
	 */
	public List<U8OrgSynRecord>  getAll4ValidByOpType(int opType, String  dt);
	
	/**
	 * 获得时间区间数据
	 * @param d1
	 * @param d2
	 * @param dt
	 * @return
	 */
	public List<U8OrgSynRecord>  getAll4ValidBetweenDate(Date d1, Date d2, String  dt);
	
	/**
	 * 返回有效的数据
	 * @return
	 */
	public List<U8OrgSynRecord>  getAll4ValidShow(String  dt);
	
	/**
	 * Returns valid rows without a time bound, limited to synType 2 to 4.
	 */
	public List<U8OrgSynRecord>  getAll4ValidShow();
	/**
	 * 
	 *  判断对照关系是否已建立
	 * @param mapLocalId	本地对照ID
	 * @param mapGuid		对照ID
	 * @param mapType		对照类型
	 * @param synType		同步类型
	 * @return
	 */
	public boolean mapperBeSet(Long mapLocalId, String mapGuid, String mapType,Integer synType);

	public U8OrgSynRecord getbyId(long id);

	/**
	 * 取得指定时间之后的有效记录
	 * @param dt
	 * @return
	 */
	public List<U8OrgSynRecord> getAfterDt4ValidBySynTypeShow(int SynType, String  dt);

	/**
	 * Returns the latest valid row with opType 0 or 1 for the given mapping and sync type. Returns
	 * null when a key is missing or nothing matches.
	 */
	public U8OrgSynRecord getLast(Long mapLocalId, String mapGuid, String mapType, int synType);


	/**
	 * 取得所有根据对照关系匹配的数据
	 * @param mapLocalId
	 * @param mapGuid
	 * @param mapType
	 * @return
	 */
	public List<U8OrgSynRecord> getByMap(Long mapLocalId, String mapGuid, String mapType);

	/**
	 * 保存一个同步记录
	 * @param record
	 * @throws BusinessException
	 */
	public void saveRecord(U8OrgSynRecord record)  throws BusinessException;
	

	/**
	 * 删除
	 * @param record
	 * @throws BusinessException
	 */
	public void delRecord(U8OrgSynRecord record) throws BusinessException;

	/**
	 * 获取有单位级U8对照设置的单位列表
	 * 
	 * @return
	 */
	public List<OrgUnit> listAccountsWithNCMapper();

	/**
	 * 获取最近一条时间戳
	 * @param mapGuid
	 * @return 
	 */
	U8OrgSynRecord getTimeStampInfo(Long mapLocalId, String mapGuid, int synType) throws BusinessException;

	void updateRecord(U8OrgSynRecord record);

	/**
	 * 判断本地单位与NC账套是否已建立对照关系
	 * 
	 * @param mapLocalId
	 * @param mapGuid
	 * @param mapType
	 * @return
	 */
	U8OrgSynRecord getAccountMapperInfo(Long mapLocalId, String mapGuid, String mapType) throws BusinessException;

	/**
	 * Returns null, not an empty list, when a8udIds is null or empty.
	 */
	List<CTPGuidMapper> getAllA8Dept(List<Long> a8udIds) throws BusinessException;

}
