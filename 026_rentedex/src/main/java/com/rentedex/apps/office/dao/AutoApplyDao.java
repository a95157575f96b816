package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.FlipInfo;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 车辆使用Dao
 */
public interface AutoApplyDao {

	<T extends BasePO> void update(T entity);

	AutoApplyPO getById(Long id);

	List<AutoApplyPO> listApplies(FlipInfo flipinfo, Map<String, Object> param);

	AutoApplyPO listById(Long id);

	List<AutoInfoPO> findAutoByApplyIdAndTime(FlipInfo flipinfo, Map<String, Object> param);

	List<AutoInfoPO> findCanApplyAutoByApplyId(List<Long> ids);

	List<AutoApplyPO> findApplyByIdAndTime(Map<String, Object> param);

	void save(AutoApplyPO autoApplyPO);

	void merge(AutoApplyPO autoApplyPO);

	void deleteByIds(String ids);

	List<AutoApplyPO> findByIds(Collection<Number> ids);

	List<AutoApplyPO> findBy(Map<String, Object> params);

	List<AutoApplyPO> findBy(Map<String, Object> params, FlipInfo fi);

	List<AutoApplyPO> findBy(Map<String, Object> params, String orderBy, FlipInfo fi);

	int deleteBy(Map<String, Object> params);

	int updateBy(Map<String, Object> params, Map<String, Object> condition);

	void update(Map<String, Object> params, Map<String, Object> condition);

	List<AutoApplyPO> verifyRepairTime(Long applyAutoId, Date repairTime);
}
