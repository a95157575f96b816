package com.rentedex.apps.office.dao;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 办公设备统计Dao
 */
public interface AssetStcInfoDao {

	/**
	 * 按使用部门（queryType 为 member 时按使用人及其部门）统计各类设备的领出、归还数量：
	 * 列 apply_dept（apply_user），每个类型 t 一列 x{t}type（领出）与 x{t}type_1（归还）
	 */
	public List<LinkedHashMap<String, Object>> find(Map<String, Object> params);

	/**
	 * 每张申请单一行：设备的编号、名称、品牌、型号、描述，领出数量 amount0、归还数量 amount1，申请日期、部门与申请人
	 */
	public List<LinkedHashMap<String, Object>> findByApply(Map<String, Object> params);
}
