/*
 * Handles registration instances. Listing and single lookups get joined rows from
 * RegisterInstanceDao as Object[] pairs of RegisterInstance and ProductRegister and merge each
 * pair into a RegisterInstanceVO. Saving turns a request map into a VO and updates the stored row,
 * or creates one when the id is -1. Deletes, duplicate checks and reference counts go straight to
 * the DAO, and getInstanceCode derives the next six-digit code from the highest stored sort.
 */
package com.rentedex.apps.cip.base.manager.impl;

import com.rentedex.apps.cip.base.dao.RegisterInstanceDao;
import com.rentedex.apps.cip.base.manager.RegisterInstanceManager;
import com.rentedex.apps.cip.base.po.ProductRegister;
import com.rentedex.apps.cip.base.po.RegisterInstance;
import com.rentedex.apps.cip.base.vo.RegisterInstanceVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * 集成平台-注册实例 Manager
 */
public class RegisterInstanceManagerImpl implements RegisterInstanceManager {

	private RegisterInstanceDao registerInstanceDao;

	public FlipInfo listRegisterInstance(FlipInfo fi, Map<String, Object> param) throws BusinessException {
		// Each row is expected as [instance, product]; the casts below depend on that order.
		List<Object[]> list = registerInstanceDao.findAll(param, fi);
		 List<RegisterInstanceVO> returnList = new ArrayList<RegisterInstanceVO>();
        for (Object[] object : list){
        	RegisterInstance instance = (RegisterInstance)object[0];
        	ProductRegister product = (ProductRegister)object[1];
        	RegisterInstanceVO vo = new RegisterInstanceVO();
        	vo = vo.toVO(instance, product);
            returnList.add(vo);
        }
        fi.setData(returnList);
		return fi;
	}

	public void saveRegister(Map<String, Object> map) throws BusinessException {
		RegisterInstanceVO vo = (RegisterInstanceVO)ParamUtil.mapToBean(map, RegisterInstanceVO.class, false);
		RegisterInstance po = null;
		// The id must be present; -1 means a new instance, otherwise the stored row is loaded for
		// toPO to update.
		if(vo.getId() == -1)
			po = null;
		else
			po = registerInstanceDao.findInstancePO(vo.getId());
		registerInstanceDao.save(vo.toPO(po));
	}

	public RegisterInstanceVO getRegisterInstance(Long id) throws BusinessException {
		Object[] instance = registerInstanceDao.findRegisterInstance(id);
        // Returns null when no instance has this id.
        if(instance == null)
            return null;
    	RegisterInstanceVO vo = new RegisterInstanceVO();
        return vo.toVO((RegisterInstance)instance[0], (ProductRegister)instance[1]);
	}

	public void deleteInstance(List<Map<String, Object>> list) throws BusinessException {
		for(Map<String, Object> map : list){
			// A missing or non-numeric id becomes 0.
			Long id = NumberUtils.toLong(String.valueOf(map.get("id")));
			registerInstanceDao.delete(id);
		}
	}

	public void setRegisterInstanceDao(RegisterInstanceDao registerInstanceDao) {
		this.registerInstanceDao = registerInstanceDao;
	}

	/**
	 * Zero-pads the next sort to six digits. Example: a maximum of 41 gives "42" and four zeros,
	 * "000042"; a value of six or more digits gets no padding.
	 */
	public String getInstanceCode() throws BusinessException {
		int sort = registerInstanceDao.getMaxInstanceSort();
		String s = sort + 1 + "";

		int m = 6 - s.length();
		StringBuilder p = new StringBuilder();
		for(int y =0 ; y<m ;y++){
			p.append("0");
		}
		return p.toString() + s;
	}

	public boolean checkDuplicate(Map<String, Object> map) throws BusinessException {
		if (map == null){
			return false;
		}
		// Every entry except "id" becomes a query condition; the id only tells whether a match is
		// the record being edited.
		Map<String, Object> param = new HashMap<String, Object>(); 
		for (Map.Entry<String,Object> mapValue : map.entrySet()) { 
			if(!"id".equals(mapValue.getKey()))
				param.put(mapValue.getKey(), mapValue.getValue());  
		} 
		List<RegisterInstance> list = registerInstanceDao.findInstanceByCondition(param);
		if (CollectionUtils.isEmpty(list)){
			return false;
		} else {
			RegisterInstance po = list.get(0);
			// A missing id becomes 0, so any match with a non-zero id then counts as a duplicate.
			if (po == null || po.getId() == NumberUtils.toLong(String.valueOf(map.get("id")))){
				return false;
			} else {
				return true;
			}
		}
	}

	public boolean checkIsExistRelation(Long instanceId) throws BusinessException {
		// Any non-zero count means the instance is referenced elsewhere.
		int count = registerInstanceDao.findRelationCount(instanceId);
        if (count == 0) {
            return false;
        } else {
            return true;
        }
	}

}
