/*
 * Stores and reads mappings between platform members and their U8 operator logins through
 * Hibernate. Saving encodes the password first. findAll builds beans from a native SQL join, so
 * only mappings of members that are not deleted and that have a data source come back.
 */
package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.po.U8UserMapperBean;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.TextEncoder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class U8UserMapperBeanDaoImpl extends BaseHibernateDao<U8UserMapperBean> implements IU8UserMapperBeanDao{
	
	@SuppressWarnings("unchecked")
	public List<U8UserMapperBean> getByMemberId(Long id) {
		String hql = "from U8UserMapperBean u where u.a8UserID=?";
		List<U8UserMapperBean> beanList = (List<U8UserMapperBean>) this.getHibernateTemplate().find(hql, id);
		return beanList;
	}

	public void saveOrUpdateUserMapperBean(U8UserMapperBean u8UserMapperBean) {
        // Expects the plain password and overwrites it on the caller's bean with the encoded form
        // before saving.
        u8UserMapperBean.setPassword(TextEncoder.encode(u8UserMapperBean.getPassword()));
		this.getHibernateTemplate().saveOrUpdate(u8UserMapperBean);
	}

	@SuppressWarnings("unchecked")
	public List<U8UserMapperBean> findAll() {
		// Column order matters because each row array is passed to init in this select-list order.
		// The join with org_member drops mappings whose member is deleted or missing.
		final String sql = "SELECT u.id,u.a8UserID,u.serverName,u.perator,u.password,u.accountNo, u.accountYear,u.wb_server,u.wb_accountNo,u.wb_accountYear,u.hr_server,u.hr_accountNo, u.hr_accountYear,u.dataSource FROM  u8plugin_u8_usermapper u, org_member m  WHERE u.a8UserID = m.id AND m.is_deleted = '0' AND u.datasource IS NOT NULL";
        
        List<Object[]> objList = new ArrayList<Object[]>();
        objList = (List)this.getHibernateTemplate().execute( new HibernateCallback<List<Object[]>>() {
		public List<Object[]> doInHibernate(Session session) throws HibernateException,	SQLException {
            Query query = session.createSQLQuery(sql);
            return query.list();
		}
		});
        List<U8UserMapperBean> list = new ArrayList<U8UserMapperBean>();
        // An empty result gives an empty list rather than null, because the list is created here
        // before the loop.
        for(Object[] objs : objList){
            U8UserMapperBean bean = new U8UserMapperBean();
            bean.init(objs);
            list.add(bean);
        }
		return list;
	}

	@SuppressWarnings("unchecked")
	public List<U8UserMapperBean> findBeansByServerName(String u8_server_name) {
	    String hql = "from U8UserMapperBean u where u.serverName=?";
        List<U8UserMapperBean> list = (List<U8UserMapperBean>) this.getHibernateTemplate().find(hql, u8_server_name);
        return list;
	}

}
