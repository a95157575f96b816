/*
 * Declares a manager interface for formula-backed custom Groovy data: checks on that data,
 * parameter lookups, paged formula listing, lookup of one formula by id, and data-type checks
 * across formula parameter lists; every result is a map, a FlipInfo or a Formula.
 */
package com.rentedex.apps.cip.thirdpartyinterface.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.formula.Formula;
import com.rentedex.ctp.common.po.formula.FormulaParam;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * CIP自定义groovy页面管理接口
 */
public interface CipCustomGroovyManager {

	Map<String, Object> checkCustomGroovyData(String formulaId,String groovyName,String groovyComment)throws BusinessException;

	Map<String, Object> getCustomGroovyParamData(String ids, String name,
			String formulaId)throws BusinessException;

	FlipInfo showFormulaList(FlipInfo fi, Map<String, Object> param)throws BusinessException;

	/**
	 * Unlike the other methods here, it declares no BusinessException, so implementations cannot
	 * throw that checked exception from it.
	 */
	Formula getFormulaById(String val);

	Map<String, Object> checkDataType(List<String> inFormulaId,
			List<FormulaParam> outFormulaId, List<Map<String, Object>> paramList2,
			Map<String, Object> map)throws BusinessException;

	Map<String, Object> getFormulaData(String fmId)throws BusinessException;

}
