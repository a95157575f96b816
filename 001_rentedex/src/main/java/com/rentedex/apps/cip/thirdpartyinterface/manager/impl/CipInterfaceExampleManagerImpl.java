/*
 * Saves, lists, deletes and test-runs interface examples, each of which ties an interface register
 * id to a parameter-set id and a name. Saving updates when the map carries a non-blank exampleId
 * and inserts otherwise. An insert is refused with "error" when the name is already used under the
 * same interface register. interfaceTest turns JSON-string parameter values into lists and wraps
 * the whole list under "inputParamValue". It then hands that map to
 * CipInterfaceManager.callInterfaceForTest and returns whatever the resulting adapter's send()
 * produces.
 */
package com.rentedex.apps.cip.thirdpartyinterface.manager.impl;

import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.bean.CipInterfaceReturn;
import com.rentedex.apps.cip.thirdpartyinterface.dao.CipInterfaceExampleDao;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceExampleManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceExample;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceExampleVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CipInterfaceExampleManagerImpl implements CipInterfaceExampleManager{
	private CipInterfaceExampleDao cipInterfaceExampleDao;
	private CipInterfaceManager cipInterfaceManager;
	/***
	 * 实例化保存用于测试
	 */
	@AjaxAccess
	@Override
	public String  saveCipInterfaceExample(Map<String, Object> map) throws BusinessException {
		CipInterfaceExample cie=new CipInterfaceExample();
		
		cie.setCallcode((String)map.get("callCode"));
		cie.setName((String)map.get("name"));
		// Both id keys must be present: toString then parseLong accepts a Number or a numeric
		// String, a missing key throws NullPointerException, and non-numeric text throws
		// NumberFormatException.
		cie.setInterface_register_id(Long.parseLong(map.get("interfaceRegisterId").toString()));
		cie.setInterface_paramset_id(Long.parseLong(map.get("interfaceSetinId").toString()));
		cie.setExt_attr1((String)map.get("registerName"));
		// A non-blank exampleId selects the update path, which sets only update_time and leaves
		// create_time unset on the entity passed to the DAO.
		if(map.get("exampleId")!=null&&Strings.isNotBlank(map.get("exampleId").toString())){
			cie.setId(Long.parseLong(map.get("exampleId").toString()));
			cie.setUpdate_time(new Date());
			cipInterfaceExampleDao.updateCipInterfaceExample(cie);
		}else{
			// The duplicate-name check runs only on insert. Any existing example with this name
			// under the same register id returns "error" before an id is generated. Updates skip
			// the check.
			List<CipInterfaceExample> cieList=cipInterfaceExampleDao.findCIEbyNameF((String)map.get("name"),map.get("interfaceRegisterId").toString());
			if(cieList.size()>0){
				return "error"; /*名称重复*/
			}
			// New rows get a generated long id, and create_time and update_time each receive their
			// own new Date.
			cie.setId(UUIDLong.longUUID());
			cie.setCreate_time(new Date());
			cie.setUpdate_time(new Date());
			cipInterfaceExampleDao.saveCipInterfaceExample(cie);
		}
		return "success";
	}

	/***
	 * 获取实例列表
	 */
	@AjaxAccess
	@Override
	public FlipInfo getCipInterfaceExampleList(FlipInfo flipInfo,Map<String, String> params)
			throws BusinessException {
		// The DAO applies paging from flipInfo and filters from params. The list is attached only
		// when flipInfo is non-null, and a null flipInfo is returned as null.
		List<CipInterfaceExampleVo> cietList =
			cipInterfaceExampleDao.queryByCondition(flipInfo, params);
		if(flipInfo!=null){
			flipInfo.setData(cietList);
		}
		return flipInfo;
	}

	/***
	 * 删除实例
	 */
	@AjaxAccess
	@Override
	public String deleteCipInterfaceExample(String id) throws BusinessException {
		String res="success";
		// id is a comma-separated list; for example "12,34" deletes 12, then 34. A blank or
		// non-numeric piece throws NumberFormatException, and the pieces before it have already
		// been passed to the DAO.
		String[] ids= id.split(",");
		for(String s:ids){
			cipInterfaceExampleDao.deleteCipInterfaceExample(Long.parseLong(s));
		}
		return res;
	}

	public CipInterfaceExampleDao getCipInterfaceExampleDao() {
		return cipInterfaceExampleDao;
	}

	public void setCipInterfaceExampleDao(
			CipInterfaceExampleDao cipInterfaceExampleDao) {
		this.cipInterfaceExampleDao = cipInterfaceExampleDao;
	}

	public CipInterfaceManager getCipInterfaceManager() {
		return cipInterfaceManager;
	}

	public void setCipInterfaceManager(CipInterfaceManager cipInterfaceManager) {
		this.cipInterfaceManager = cipInterfaceManager;
	}

	/***
	 * 接口测试
	 */
	@AjaxAccess
	@Override
	public CipInterfaceReturn interfaceTest(String interfaceRegisterId,
			String registerId, List<Map<String, Object>> list) throws BusinessException {

		Map<String, Object> inputParams = new HashMap<String, Object>();
		for(Map<String, Object> map : list){
			// Entries carrying paramDisplay keep their value unchanged. For the others, paramValue
			// is parsed as JSON and replaced in the caller's own map; if parsing throws, the
			// original string stays.
			if(!map.containsKey("paramDisplay")) {
				//处理value数据类型
				List<Map<String, Object>> jsonList = null;
				String paramValue = map.get("paramValue").toString();
				try {
					jsonList = (List<Map<String, Object>>) JSONUtil
							.parseJSONString(paramValue);
					map.put("paramValue", jsonList);
				} catch (Exception e) {

				}
			}
		}

		// The whole list, including the maps changed above, travels under this single key.
		inputParams.put("inputParamValue", list);

		// Both ids are parsed with Long.valueOf, so non-numeric text throws NumberFormatException
		// before any call is made.
		CipInterfaceAdapter adapter = cipInterfaceManager.callInterfaceForTest(
				Long.valueOf(interfaceRegisterId),Long.valueOf(registerId),inputParams);

		return adapter.send();
	}
}
