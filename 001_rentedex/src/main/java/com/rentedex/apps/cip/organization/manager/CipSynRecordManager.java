package com.rentedex.apps.cip.organization.manager;

import com.rentedex.apps.cip.organization.po.CipSynRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 同步记录操作Manager接口，包含了查询多条记录和单独保存时间戳操作
 */
public interface CipSynRecordManager {

	/**
	 * 通过同步方案条件查询对应的多条记录
	 * @param params 同步记录条件查询参数
	 * @param flipInfo 分页数据存储 
	 * @return FlipInfo
	 * @throws BusinessException 操作中的异常
	 */
	FlipInfo showRecordInfo(FlipInfo flipInfo,Map<String, Object> params) throws BusinessException;
	
	/**
	 * 删除同步记录
	 * @param recordsid 需要删除的同步记录
	 * @throws BusinessException 操作中的异常
	 * */
	void deleteRecords(List<Map<String,Object>> recordsid) throws BusinessException;
	
	/**
	 * 查看详细记录信息
	 * @param params 同步记录参数集合
	 * @param flipInfo 分页数据存储
	 * @return FlipInfo
	 * @throws BusinessException 操作中的异常
	 */
	FlipInfo showRecordDetailInfo(FlipInfo flipInfo,Map<String,Object> params) throws BusinessException;
	
	/**
	 * 保存同步记录
	 * @param newrecord 需要保存的同步记录对象
	 * @throws BusinessException 操作中的异常
	 */
	void saveValidRecord(CipSynRecord newrecord) throws BusinessException ;
	
	/**
	 * 保存同步记录
	 * @param newrecord 需要保存的同步记录对象
	 * @param recordDate 此次操作的截至执行时间，一般用于同步记录时间
	 * @throws BusinessException 操作中的异常
	 */
	void saveValidRecord(CipSynRecord newrecord,Date recordDate) throws BusinessException ;
	
	/**
	 * 保存同步记录
	 * @param newrecord 需要保存的同步记录对象
	 * @param recordDate 此次操作的截至执行时间，一般用于同步记录时间
	 * @param unvalidId 不参与更新的记录id
	 * @throws BusinessException 操作中的异常
	 */
	void saveRecord(CipSynRecord newrecord,
			Date recordDate,Long unvalidId) throws BusinessException;
	
	/**
	 * @param newrecord 需要保存的同步记录对象
	 * @param recordDate 此次操作的截至执行时间，一般用于同步记录时间
	 * @param timeType 时间类型
	 * @throws BusinessException
	 */
	void saveRecord(CipSynRecord newrecord,
			Date recordDate,int timeType) throws BusinessException;
	
	/**
	 * 查询当前同步方案中的时间戳数据
	 * @param intAddorUpdate 时间类型
	 * @throws BusinessException
	 */
	CipSynRecord getTimeStampInfo(int intAddorUpdate) throws BusinessException;
	
	/**
	 * 更新同步记录信息
	 * @param upRecord
	 * @throws BusinessException
	 */
	void updateRecord(CipSynRecord upRecord) throws BusinessException;
}
