/*
 * Manages member-to-U8 user mappings in the platform database and checks a login name directly
 * against the U8 database. The mapping methods go through DBAgent or HibernateTemplate.
 * findU8UserByLoginName resolves a named U8 data source, opens a JDBC connection to it and queries
 * UA_User.
 */
package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.po.U8User;
import com.rentedex.apps.u8.util.DataSourceUtil;
import com.rentedex.apps.u8.vo.U8DataSource;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class U8UserMapperDaoImpl extends BaseHibernateDao<U8User> implements IU8UserMapperDao {

	@SuppressWarnings("unchecked")
	public List<U8User> getUserMappersByMemberId(Long memberId) {
		String hql = "from U8User u where u.oAUserID = :memberId";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("memberId", memberId);
		List<U8User> userList = DBAgent.find(hql, params);
		return userList;
	}

	public void deleteUserMapper(List<U8User> u8List) {
		this.getHibernateTemplate().deleteAll(u8List);
	}

	public Object[] findU8UserByLoginName(String u8LoginName,String dataSource) throws BusinessException {
		String sql = "select u.cUser_Id,u.cUser_Name from UA_User u where u.cUser_Id=?";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Object [] objs = null;
        U8DataSource u8DataSource = new U8DataSource();
        // The data source name is resolved to connection settings before any connection is opened.
        u8DataSource = u8DataSource.getU8DataSource(dataSource);
		try {
		    conn = DataSourceUtil.getConnection(u8DataSource);
			ps = conn.prepareStatement(sql);
			ps.setString(1, u8LoginName);
			rs = ps.executeQuery();
			// Returns the id and name of the last row read, or null when the login is not found.
			while(rs.next()){
				objs = new Object[2];
				objs[0] = rs.getString(1);
				objs[1] = rs.getString(2);
			}
		} catch (Exception e) {
           // Any failure, including a connection error, becomes a BusinessException, and the
           // finally block closes whatever was opened.
           throw new BusinessException(e.getMessage(),e);
		}finally{
			DataSourceUtil.close(conn, ps, rs);
		}
		return objs;
	}

	public void saveUserMapper(U8User u8User) {
		this.getHibernateTemplate().save(u8User);

	}

}
