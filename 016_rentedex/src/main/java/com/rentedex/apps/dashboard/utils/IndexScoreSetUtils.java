/*
 * Converts index score weight settings between three shapes: a submitted map keyed by index type,
 * a list of RptIndexScoreWeight records, and a two-level map of IndexScoreSetBO parents holding
 * SubIndexScoreSetBO children. covertMapToPos appends one record per submitted entry to a list the
 * caller owns. covertPOsToBO builds the tree from such records, attaching each child to the parent
 * named by its parentIndexType. Both methods are static and keep no state between calls.
 */
package com.rentedex.apps.dashboard.utils;

import com.rentedex.apps.dashboard.bo.IndexScoreSetBO;
import com.rentedex.apps.dashboard.bo.SubIndexScoreSetBO;
import com.rentedex.apps.dashboard.enums.RptIndexScoreEnums;
import com.rentedex.apps.dashboard.po.RptIndexScoreWeight;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.ParamUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class IndexScoreSetUtils {	
	
	/**
	 * Each entry of params maps an index type to a map of its submitted values, and one record per
	 * entry is appended to datas, which the caller reads afterwards. The returned map carries only
	 * the success flag. It is false when datas is still empty after the loop, for example when
	 * params is null or empty and datas was passed in empty.
	 */
	public static Map<String,Object> covertMapToPos(Map<String, Object> params, User u,List<RptIndexScoreWeight> datas) {
		boolean success =  true;
		Map<String,Object> result = new HashMap<String, Object>();
		if(MapUtils.isNotEmpty(params)){
			for(Map.Entry<String, Object> entry : params.entrySet()){
				String key = entry.getKey();
				@SuppressWarnings("unchecked")
				Map<String,Object> values = (Map<String, Object>) entry.getValue();
				RptIndexScoreWeight w = new RptIndexScoreWeight();
				String idString = ParamUtil.getString(values, "id");
				// A non-blank id marks an existing record and must parse as a long, or
				// Long.valueOf throws NumberFormatException. A blank id asks the record to assign
				// a new one.
				if(StringUtils.isNotBlank(idString)){
					w.setId(Long.valueOf(idString));
				}else{
					w.setIdIfNew();
				}
				w.setIndexType(key);
				w.setIndexWeight(ParamUtil.getInt(values, "indexWeight"));
				// Every record is stamped with the logged-in user's account as its organisation,
				// and with the Account ordinal as the organisation type.
				w.setOrgId(u.getLoginAccount());
				w.setOrgType(OrgConstants.ORGENT_TYPE.Account.ordinal());
				String parentIndexType = (String) values.get("parentIndexType");
				// A parent is set only when it is non-blank. First-level entries therefore keep
				// whatever parent a new record starts with, and covertPOsToBO tests that value
				// against null.
				if(StringUtils.isNotBlank(parentIndexType)){
					w.setParentIndexType(parentIndexType);
				}
				datas.add(w);
			}
		}
		if(datas.size()==0){
			success = false;
		}
		result.put("success", success);
		return result;
	}

	/**
	 * Records with no parentIndexType fill first-level BOs, and the others become children of the
	 * BO named by their parent. needDetailMessage adds the table, field, condition, formula and
	 * ordering details of each child's enum constant.
	 */
	public static Map<String,IndexScoreSetBO> covertPOsToBO(List<RptIndexScoreWeight> datas, boolean needDetailMessage) {
		RptIndexScoreEnums.FirstLevelIndexEnum[] es = RptIndexScoreEnums.FirstLevelIndexEnum.values();
		// 最终的BO/VO容器, 一级对象
		Map<String,IndexScoreSetBO> indexScoreSetBOs = new LinkedHashMap<String, IndexScoreSetBO>(es.length);
		// Seeding every FirstLevelIndexEnum name first means the result lists all first-level
		// indexes in enum order, even those with no record.
		for(RptIndexScoreEnums.FirstLevelIndexEnum firstLevelIndexEnum : es) {
			indexScoreSetBOs.put(firstLevelIndexEnum.name(), new IndexScoreSetBO());
		}
		// 临时的二级指标容器, 方便在处理时根据key取出对应的二级对象
		Map<String, SubIndexScoreSetBO> subIndexScoreSetBO = new LinkedHashMap<String, SubIndexScoreSetBO>();
		// Seeding null for each IndexScoreEnum fixes the order in which children are later
		// attached to enum order, not the order of datas. Keys left null mean no record arrived.
		for(RptIndexScoreEnums.IndexScoreEnum en: RptIndexScoreEnums.IndexScoreEnum.values())
		  subIndexScoreSetBO.put(en.name(), null);
		RptIndexScoreEnums.IndexScoreEnum e = null;
		// 给BO/VO对象赋值
		for(RptIndexScoreWeight rptIndexScoreWeight : datas) {
			// 对一级指标进行赋值
			if(rptIndexScoreWeight.getParentIndexType() == null) {
				IndexScoreSetBO bo = indexScoreSetBOs.get(rptIndexScoreWeight.getIndexType());
				if(bo == null)
					bo = new IndexScoreSetBO();
				// 将ID，权重设置到一级对象中
				bo.setId(rptIndexScoreWeight.getId());
				bo.setField(RptIndexScoreEnums.FirstLevelIndexEnum.valueOfKey(rptIndexScoreWeight.getIndexType()).getField());
				bo.setWeightInt(rptIndexScoreWeight.getIndexWeight());
				// A first-level type not among the seeded names is appended after them.
				indexScoreSetBOs.put(rptIndexScoreWeight.getIndexType(), bo);
			} else {
				// 对二级指标进行赋值
				IndexScoreSetBO bo = indexScoreSetBOs.get(rptIndexScoreWeight.getParentIndexType());
				// A child can arrive before its parent record, or without one, so the parent BO is
				// created here. This also guarantees that the lookup in the attach loop below
				// finds a parent.
				if (bo == null) {
					bo = new IndexScoreSetBO();
					indexScoreSetBOs.put(rptIndexScoreWeight.getParentIndexType(), bo);
				}
				e = RptIndexScoreEnums.IndexScoreEnum.valueOfKey(rptIndexScoreWeight.getIndexType());
				SubIndexScoreSetBO subBo = new SubIndexScoreSetBO();
				// 将ID，权重等设置到二级对象中
				subBo.setId(rptIndexScoreWeight.getId());
				subBo.setWeightInt(rptIndexScoreWeight.getIndexWeight());
				subBo.setParentIndexType(rptIndexScoreWeight.getParentIndexType());
				// A child is marked stopped when the plugin named by its enum constant is not
				// present.
				subBo.setHasStoped(!AppContext.hasPlugin(e.getPluginId()));
				subBo.setIndexType(e.name());

				if(needDetailMessage) {
					subBo.setCategoryField(e.getCategoryField());
					subBo.setCondition(e.getCondition());
					subBo.setFormula(e.getFormula());
					subBo.setOrderby(e.getOrderby());
					subBo.setScoreField(e.getScoreField());
					subBo.setTableName(e.getTableName());
				}
				// A later record for the same index type replaces an earlier one.
				subIndexScoreSetBO.put(e.name(), subBo);
			}
		}
		// 把二级指标，安置到一级指标的map中
		for(Map.Entry<String, SubIndexScoreSetBO> entry: subIndexScoreSetBO.entrySet()){
			// 没有数据的二级指标跳过
			if(entry.getValue() == null)
				continue;
			indexScoreSetBOs.get(entry.getValue().getParentIndexType()).addChildren(entry.getKey(), entry.getValue());
		}
		return indexScoreSetBOs;
	}
}
