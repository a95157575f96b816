package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoSafetyPO;
import com.rentedex.apps.office.vo.AutoSafetyVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 车辆保险 - Manager
 */
public interface AutoSafetyManager {

	/**
	 * 查询全部车辆保险
	 * @param fi
	 * @param params
	 * @return
	 */
	public FlipInfo find(FlipInfo fi, Map<String, Object> params);

	/**
	 * 保存车辆保险
	 * @param propertitys
	 */
	public void save(Map<String, Object> propertitys);

	/**
	 * 查找单条车辆保险
	 * @param id
	 * @return
	 */
	public AutoSafetyVO findById(Long id);

	/**
	 * 修改车辆保险
	 * @param propertitys
	 */
	public void update(Map<String, Object> propertitys);

	/**
	 * 删除车辆保险
	 * @param ids
	 */
	public void deleteByIds(List<String> ids);
	
	/**
	 * 查询本单位下全部车辆保险
	 * @param accountId
	 * @return
	 */
	List<AutoSafetyPO> findByAccountId(Long accountId); 
	
	/**
	 * 校验保险时间是否有冲突
	 * @param autoSafetyId
	 * @param autoInfoId
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	boolean findByAutoSafetyDate(String autoSafetyId, String autoInfoId,
			String beginDate, String endDate);
 

}
