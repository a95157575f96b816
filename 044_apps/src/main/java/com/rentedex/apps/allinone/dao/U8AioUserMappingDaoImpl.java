/*
 * Links an OA user id to one U8 mapping record through DBAgent, with the OA user id as the key.
 * Saving looks the id up first, so a repeat save for the same user updates the stored row rather
 * than adding a second one.
 */
package com.rentedex.apps.allinone.dao;

import com.rentedex.apps.u8.po.U8AioUserMappingBean;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.UUIDLong;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class U8AioUserMappingDaoImpl implements IU8AioUserMappingDao {
	
	public U8AioUserMappingBean getU8AioMappingByUserId(Long userId) throws Exception {		
		try{
			Map p = new HashMap();
			p.put("oaUserId", userId);
			
			List list = DBAgent.find("from U8AioUserMappingBean where oaUserId = :oaUserId", p); 
			// When no row matches, null is returned; when several rows share the id, only the
			// first one returned by the query is used.
			if(list.size() <= 0)
				return null;
			else{
				return (U8AioUserMappingBean)list.get(0);
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	public void saveU8AioMapping(U8AioUserMappingBean bean) throws Exception {
		try{
			if(bean == null)
				throw new Exception("保存ALLINONE关联信息不能为空！");
			U8AioUserMappingBean uAum = this.getU8AioMappingByUserId(bean.getOaUserId());
			//新增
			if(uAum == null){
				// A new row gets a freshly generated long id before it is inserted.
				bean.setId(UUIDLong.longUUID());
				DBAgent.save(bean);
			}
			else{//修改
				// The stored row's id is reused so that the update overwrites that row.
				bean.setId(uAum.getId());
				DBAgent.update(bean);
			}
		}catch(Exception e){
			throw e;
		}
	}
}
