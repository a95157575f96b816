/*
 * Finds the id stored in pro_ca_member_ralation for a given name by running plain JDBC on the
 * connection behind the inherited Hibernate session, and always tries to close that connection
 * afterwards.
 */
package com.rentedex.app.mlogin.dao.impl;

import com.rentedex.app.mlogin.dao.MloginDao;
import com.rentedex.ctp.common.dao.BaseHibernateDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.hibernate.Session;

public class MloginDaoImpl extends BaseHibernateDao implements MloginDao {

	public String getDataByLoginname(String loginname)throws Exception{
		Connection conn = null;
		Session seesion = null;
		// Stays empty when no row matches; exceptions are printed and rethrown.
		String res = "";
		try {
			seesion = super.getSession();
			conn = seesion.connection();
			String selectActSql=" SELECT id FROM pro_ca_member_ralation  where name = ? ";
			PreparedStatement selectStatement = conn.prepareStatement(selectActSql);
			selectStatement.setString(1, loginname);
			ResultSet result = selectStatement.executeQuery();
			// If several rows share the name, each one overwrites res, so the last row the
			// database returns wins.
			while (result.next()) {
				res = result.getString("id");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			try {
				if(conn != null)
				conn.close();
			} catch (Exception e2) {
				// A failed close is only printed, so the lookup result is still returned.
				System.out.println("关闭数据库连接时发生异常"+e2);
			}
		}
		return res;
	}

 
}
