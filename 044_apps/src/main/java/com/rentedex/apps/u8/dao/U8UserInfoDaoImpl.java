/*
 * Reads and writes U8 account-set records, each tied to a U8 server name, where u8_key '1' marks
 * the master set. Lookups return the first match or null. The master lookup returns a detached
 * copy with the password decoded, and isU8KeyExist compares the master count for one server
 * against the count across all servers.
 */
package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.TextEncoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class U8UserInfoDaoImpl extends BaseHibernateDao<Object> implements U8UserInfoDao{

    private static Log log = LogFactory.getLog(U8UserInfoDaoImpl.class);
	public void saveU8UserInfo(U8UserInfoBean u8UserInfoBean){
		// Uses saveOrUpdate, so the same call inserts a new record or overwrites an existing one.
		DBAgent.saveOrUpdate(u8UserInfoBean);
	}

	public U8UserInfoBean findUserInfoByServerName(String u8ServerName) {
		String sql = "from U8UserInfoBean t where t.u8_server_name =:u8ServerName";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("u8ServerName", u8ServerName);
		@SuppressWarnings("unchecked")
		List<U8UserInfoBean> list = DBAgent.find(sql, params);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
    public U8UserInfoBean findUserInfoByMasterData() {
		String sql = "from U8UserInfoBean t where t.u8_key = '1'";
		List<U8UserInfoBean> list = DBAgent.find(sql);
		U8UserInfoBean u8UserInfoBean = null;
		if(list != null && list.size()>0) {
		u8UserInfoBean = list.get(0);
		// 复制一份再解密密码，不改动持久化对象
		U8UserInfoBean bean = new U8UserInfoBean();
        try{
            // If copying throws, the error is only logged, and the empty or partly filled copy is
            // still decoded and returned.
            BeanUtils.copyProperties(bean,u8UserInfoBean);
        } catch(Exception e){
            log.error("Bean对象copy异常" + e.getMessage(),e);
        }
        if(bean.getU8_password()!=null){
            bean.setU8_password(TextEncoder.decode(bean.getU8_password()));
        }
      return bean;
		}
		return null;
	}

	public int isU8KeyExist(String serverName) {
		String sql = "from U8UserInfoBean t where t.u8_key = '1'  and t.u8_server_name =: u8ServerName";
		String sql1 = "from U8UserInfoBean t where t.u8_key = '1' ";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("u8ServerName", serverName);
		int serverMasterCount = DBAgent.count(sql, params);
		int allMasterCount = DBAgent.count(sql1);
        // Example: one master row for this server and none elsewhere gives counts 1/1 and returns
        // 1. One master on another server gives 0/1 and returns 0. No master at all (0/0) or two
        // masters (any/2) returns -1.
        if(serverMasterCount == 1 && allMasterCount == 1){
        	//存在
        	return 1;
        }else if(serverMasterCount == 0 && allMasterCount == 1){
        	//不存在
        	return 0;
        }else{
        	//查询错误
        	return -1;
        }
	}

    @SuppressWarnings("unchecked")
	public List<U8UserInfoBean> findAllUserInfo() {
        String hql = "from U8UserInfoBean";
        List<U8UserInfoBean> list = (List<U8UserInfoBean>) this.getHibernateTemplate().find(hql);
            return list;
        }

	public void deleteU8UserInfo(U8UserInfoBean paramU8UserInfoBean) {
		DBAgent.delete(paramU8UserInfoBean);
	}

}
