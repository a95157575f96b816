package com.rentedex.apps.office.dao;

import com.rentedex.ctp.util.FlipInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆统计Dao：每个统计列按 countType 分时段（AutoStcSqlUtil.generateColumns），列名为“表别名_字段”加时段序号
 */
public interface AutoStcInfoDao {

	/** 按车辆（autoInfoId）：auto_id、auto_num，用车次数 apply_id 与各项费用、里程 */
	public List<LinkedHashMap<String, Object>> findAutoApplyNum(Map<String, Object> params, FlipInfo fi);

	/** 按车辆：维修次数 rep_id、维修费 rep_repair_fee */
	public List<LinkedHashMap<String, Object>> findAutoRepNum(Map<String, Object> params, FlipInfo fi);

	/** 按车辆：保险金额 safety_insure_amount */
	public List<LinkedHashMap<String, Object>> findAutosafety(Map<String, Object> params, FlipInfo fi);

	/** 按车辆：年检费 inspection_inspection_fee */
	public List<LinkedHashMap<String, Object>> findAutoApplyByCondition(Map<String, Object> params, FlipInfo fi);

	/** 按用车部门（autoIds 的车辆）：unit_id，用车次数与各项费用、里程 */
	public List<LinkedHashMap<String, Object>> findApplyByDept(Map<String, Object> params, FlipInfo fi);

	/** 按用车人（memberIds，autoIds 的车辆）：user_id、dept_id，用车次数与各项费用、里程 */
	public List<LinkedHashMap<String, Object>> findApplyByMember(Map<String, Object> params, FlipInfo fi);

	/** 按驾驶员（autoInfoIds 的车辆，可选 driverId）：driver_id、driver_name，出车次数与里程 */
	public List<LinkedHashMap<String, Object>> findApplyByDriver(Map<String, Object> params, FlipInfo fi);

	/** 按驾驶员：违章次数 illegal_id（isIlleagal 时只计肇事的） */
	public List<LinkedHashMap<String, Object>> findApplyByDriverIllegal(Map<String, Object> params, FlipInfo fi);
}
