/*
 * Declares the operations on vehicle violation records: paged search, map-based save and update,
 * lookup by id that returns a VO, deletion by string ids, listing by account and PO-to-VO
 * conversion, plus fingDriverByIllegal and a date check whose three dates all arrive as strings.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoIllegalPO;
import com.rentedex.apps.office.vo.AutoIllegalVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface AutoIllegalManager {
	public FlipInfo find(FlipInfo fi, Map<String, Object> params);

	public void save(Map<String, Object> illegalMap);

	public AutoIllegalVO findById(Long id);

	public void update(Map<String, Object> illegalMap);

	public void deleteByIds(List<String> ids);

	public String fingDriverByIllegal(Map<String, Object> parameterMap);
	public List<AutoIllegalPO> findByAccountId(Long accountId);

	/**
	 * 把PO转为VO
	 * 
	 * @param autoIllegals
	 * @return
	 */
	public List<AutoIllegalVO> compartToVoList(List<AutoIllegalPO> autoIllegals);
	
	/**
	 * 判断违章时间是否在在驾驶员的驾驶时间之内
	 * @param autoIllegalDate
	 * @param driverBegindata
	 * @param driverEnddata
	 * @return
	 */
	public boolean findByAutoIllegalDate(String autoIllegalDate, String driverBegindata,String driverEnddata);

}
