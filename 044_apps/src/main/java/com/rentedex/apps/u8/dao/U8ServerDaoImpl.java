/*
 * Persists and looks up U8 server records through DBAgent, by generated id or by u8_server_name,
 * and can filter to enabled servers or read one page of them. Each method is a single DBAgent call
 * except the name lookup, which can also remove a duplicate row before returning the first match
 * or null.
 */
package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.po.U8ServerBean;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class U8ServerDaoImpl implements U8ServerDao{
	private U8ServerBean u8ServerBean;
	
	public void saveServer(U8ServerBean server){
		DBAgent.save(server);
	}

	public U8ServerBean getU8ServerBean() {
		return u8ServerBean;
	}

	public void setU8ServerBean(U8ServerBean serverBean) {
		this.u8ServerBean = serverBean;
	}

	@SuppressWarnings("unchecked")
	public List<U8ServerBean> findAllServers() {
		List<U8ServerBean> list = DBAgent.loadAll(U8ServerBean.class);
		return list;
	}

	/**
	 * Always returns true once DBAgent.update returns, so a failed update shows up only as an
	 * exception.
	 */
	public boolean updateU8Server(U8ServerBean bean) {
		DBAgent.update(bean);
		return true;
	}

	public U8ServerBean findU8ServerById(long id) {
		return (U8ServerBean) DBAgent.get(U8ServerBean.class, id);
	}
	
	public U8ServerBean findU8ServerByServerName(String u8ServerName){
		String hql = "from U8ServerBean b where b.u8_server_name=:u8ServerName";
		Map<String,String> params  = new HashMap<String,String>();
		params.put("u8ServerName", u8ServerName);
		@SuppressWarnings("unchecked")
		List<U8ServerBean> list = DBAgent.find(hql, params);
		// 存在重复记录时删除最后一条
        if(list!=null&&list.size()>1) {
          // Only one extra row is removed per call: with three matches the third is deleted, the
          // second stays, and the first is returned from the list already loaded.
          deleteU8server(list.get(list.size()-1));
        }
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;
	}

	//TODO 分页使用
	@SuppressWarnings("unchecked")
	public List<U8ServerBean> findFlipU8Server(int currPage) {
		FlipInfo flipInfo = new FlipInfo(currPage, 4);
		List<U8ServerBean> list = DBAgent.loadAll(U8ServerBean.class,flipInfo);
		return list;
	}

	public boolean deleteU8server(U8ServerBean bean) {
		DBAgent.delete(bean);
		return true;
	}

	@SuppressWarnings("unchecked")
	public List<U8ServerBean> loadAllUsedServers() {
		// Enabled means u8_server_enable equals the integer 1, so any other value is excluded.
		String hql = "from U8ServerBean b where b.u8_server_enable=:u8_server_enable";
		Map<Serializable,Serializable> params = new HashMap<Serializable, Serializable>();
		params.put("u8_server_enable", 1);
		List<U8ServerBean> list = DBAgent.find(hql, params);
		return list;
	}
	
}
