/*
 * Converts DEE form beans into mobile value objects through stateless static helpers.
 * convertDeeFieldList copies each field description into an MDeeDataField with a lowercased name
 * and wraps the list in an MList. convertDeeDataList turns each row map into an MDeeData, looking
 * up the session master bean by the row's id to flag whether it has sub tables.
 */
package com.rentedex.apps.m1.dee.bo;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.dee.vo.MDeeData;
import com.rentedex.apps.m1.dee.vo.MDeeDataField;
import com.rentedex.ctp.form.dee.bean.DeeMasterDataBean;
import com.rentedex.ctp.form.dee.bean.DeeSubDataBean;
import com.rentedex.ctp.form.dee.bean.InfoPath_DeeField;
import com.rentedex.ctp.form.dee.design.DeeDataManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MDeeUtils {

	public static MList<MDeeDataField> convertDeeFieldList(List<InfoPath_DeeField> fieldList){
		MList<MDeeDataField> mDeeDataFieldList = new MList<MDeeDataField>();
		List<MDeeDataField> mDeeDataFields = new ArrayList<MDeeDataField>();
		MDeeDataField mDeeDataField = null;
		for(InfoPath_DeeField deeField : fieldList){
			mDeeDataField = new MDeeDataField();
			mDeeDataField.setFieldLength(deeField.getFieldlength());
			mDeeDataField.setFieldType(deeField.getFieldtype());
			mDeeDataField.setMasterFlag(deeField.getIsmaster());
			// A field named id in any case, such as "ID", gets the fixed name
			// column_@dee@newid@_id. Every other name is only lowercased.
			if("id".equalsIgnoreCase(deeField.getName())){
				mDeeDataField.setName("column_@dee@newId@_id".toLowerCase());
			}else{
				mDeeDataField.setName(deeField.getName().toLowerCase());
			}
			mDeeDataField.setRelFormField(deeField.getToRelFormField());
			mDeeDataField.setValue(deeField.getValue());
			mDeeDataField.setDisPlayName(deeField.getDisplay());
			
			mDeeDataFields.add(mDeeDataField);
		}
		// The list is set only when at least one field was converted, so empty input returns an
		// MList with no value set.
		if(mDeeDataFields!=null && mDeeDataFields.size()!=0){
			mDeeDataFieldList.setValue(mDeeDataFields);
		}
		
		return mDeeDataFieldList;
	}
	
	public static List<MDeeData> convertDeeDataList(List<Map<String, Object>> list ,DeeDataManager deeDataManager){
		List<MDeeData> result = new ArrayList<MDeeData>();
		MDeeData tempData = null;
		for(Map<String, Object> map : list){
			Map<String, String> newMap = new LinkedHashMap<String, String>();
			tempData = new MDeeData();
			Object id = map.get("id");
			// The id goes through its string form, so Integer 42 becomes 42L. A missing id gives
			// "null", and parseLong throws NumberFormatException.
			Long deeMasterId = Long.parseLong(id+"");
			DeeMasterDataBean ddb = deeDataManager.getSessioMasterDataBean(deeMasterId);
			Map<String, List<DeeSubDataBean>> submap = ddb.getSubTables();
			// extendFlag is true only when the master bean has at least one sub table entry.
			boolean extendFlag = false;
			if(submap!=null && submap.size()>0){
				extendFlag = true;
			}
			for(String key : map.keySet()){
				Object value = map.get(key);
				// Keys are lowercased and values turned into strings, keeping the row's order in
				// the LinkedHashMap. Keys differing only in case merge, and the later one wins.
				newMap.put(key.toLowerCase(), value == null ? null : value.toString());
			}
			tempData.setDataID(deeMasterId);
			tempData.setExtendFlag(extendFlag);
			tempData.setDatas(newMap);
			result .add(tempData);			
		}
		return  result;
	}
}
