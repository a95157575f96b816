/*
 * Service layer for user signature keys. It delegates storage to the key DAO and turns entities
 * into view objects, filling each user name from OrgManager. Both collaborators are injected
 * through setters and must be set before any call. Paging and lookups convert results on the way
 * out. Deleting takes text ids, and creating updates the key when its id already exists, otherwise
 * inserts a new one.
 */
package com.rentedex.apps.m3.signature.manager.impl;

import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m3.signature.dao.M3IsignatureUserKeyDao;
import com.rentedex.apps.m3.signature.manager.M3IsignatureManager;
import com.rentedex.apps.m3.signature.po.M3IsignatureUserKey;
import com.rentedex.apps.m3.signature.vo.MIsignatureKeyVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class M3IsignatureManagerImpl implements M3IsignatureManager {

	private M3IsignatureUserKeyDao m3IsignatureUserKeyDao;
	
	private OrgManager orgManager;
	
	@Override
	public FlipInfo getPageInfo(FlipInfo info, Map<String, Object> params) throws BusinessException {
		// The DAO uses info for paging, and then its data is replaced with view objects, so
		// callers get the same FlipInfo back with converted rows.
		List<M3IsignatureUserKey> poList = m3IsignatureUserKeyDao.getPageInfo(params, info);
		List<MIsignatureKeyVo> list = convertList(poList);
		info.setData(list);
		return info;
	}

	@Override
	public MIsignatureKeyVo viewOne(String userID) throws BusinessException {
		// A non-numeric userID throws NumberFormatException here, before any query.
		M3IsignatureUserKey keyPo=  m3IsignatureUserKeyDao.getKeyByUserID(Long.parseLong(userID));
		if(keyPo == null){
			return null;
		}
		return convert(keyPo);
	}

	@Override
	public MResultMessage deleteUserkeys(List<String> ids) throws BusinessException {
		List<Long> idsLong = null;
		MResultMessage result = new MResultMessage();
		// For a null or empty list the DAO is not called and the returned message has no success
		// flag or text set.
		if(ids!=null && !ids.isEmpty()){
			idsLong = new ArrayList<Long>(ids.size());
			for(String id:ids){
				// Ids that do not parse are skipped, so ["12", "abc"] deletes only user 12.
				try{
					Long idl = Long.parseLong(id);
					if(idl != null){
						idsLong.add(idl);
					}
				}catch(NumberFormatException e){
					
				}
			}
			boolean b = m3IsignatureUserKeyDao.delete(idsLong);
			result.setSuccess(b);
			if(b){
				result.setMessage(ResourceUtil.getString("m3.lbs.author.delete.success"));
			}
		}
		return result;
	}

	@Override
	public MResultMessage createUserKey(MIsignatureKeyVo vo)
			throws BusinessException {
		MResultMessage result = new MResultMessage();
		// The lookup is by the key's entity id, not by user, so a vo with no id or an unknown id
		// always creates a new row.
		M3IsignatureUserKey exists = m3IsignatureUserKeyDao.getKeyByID(vo.getId());
		//存在是更新
		if(exists != null){
			// An update keeps the stored orgID and replaces only the key, user and date.
			exists.setCreateDate(new Date());
			exists.setKey(vo.getKey());
			exists.setCreateDate(new Date());
			exists.setUserID(vo.getUserID());
			m3IsignatureUserKeyDao.create(exists);
		}else{
		  M3IsignatureUserKey key = new M3IsignatureUserKey();
		  // The new id is the low 64 bits of a random UUID, which can be negative.
		  key.setId(UUID.randomUUID().getLeastSignificantBits());
		  key.setKey(vo.getKey());
		  key.setCreateDate(new Date());
		  key.setUserID(vo.getUserID());
		  // New keys belong to the current account, matching the filter getPageInfo uses.
		  key.setOrgID(AppContext.currentAccountId());
		  m3IsignatureUserKeyDao.create(key);
		}
		result.setMessage("");
		return result;
	}
	
    public M3IsignatureUserKeyDao getm3IsignatureUserKeyDao() {
        return m3IsignatureUserKeyDao;
    }

    public void setm3IsignatureUserKeyDao(M3IsignatureUserKeyDao m3IsignatureUserKeyDao) {
        this.m3IsignatureUserKeyDao = m3IsignatureUserKeyDao;
    }
    
    public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	/********************************私有方法****************************************/
	private MIsignatureKeyVo convert(M3IsignatureUserKey po) throws BusinessException{
		MIsignatureKeyVo vo = new MIsignatureKeyVo();
		vo.setCreateDate(po.getCreateDate());
		vo.setKey(po.getKey());
		vo.setId(po.getId());
		vo.setUserID(po.getUserID());
		V3xOrgMember member = orgManager.getMemberById(po.getUserID());
		// When the member is not found, the user name stays unset and the other fields are still
		// returned.
		if(member!=null){
			vo.setUserName(member.getName());
		}
		return vo;
	}
	
	private List<MIsignatureKeyVo> convertList(List<M3IsignatureUserKey> poList) throws BusinessException{
		List<MIsignatureKeyVo> result = null;
		if(poList!=null && !poList.isEmpty()){
			result =new ArrayList<MIsignatureKeyVo>(poList.size());
			for(M3IsignatureUserKey po:poList){
				result.add(convert(po));
			}
		}else{
			// An empty list is returned instead of null, so callers can iterate the page data
			// without a null check.
			result =new ArrayList<MIsignatureKeyVo>(0);
		}
		return result;
	}

}
