/*
 * Runs a list of SQL strings over one connection that subclasses open through connect. It closes
 * the statement and the connection afterwards and ignores errors raised while closing them.
 */
package com.rentedex.apps.ncdeploy.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public abstract class AbstractDataBaseRun implements DataBase {
    protected abstract Connection  connect (String url,String username,String password) throws SQLException,ClassNotFoundException;
	@Override
	public boolean exec(String url, String username, String password,
			List<String> sql) throws Exception {
		Connection conn=null;
		Statement stat=null;
		try {
			if(sql==null) return false;
			conn = connect(url, username, password);
			stat=conn.createStatement();
			String isRealValue=null;
			for(String s : sql){
				// Any statement containing lowercase "select" runs as a query and keeps the first
				// column of its first row, and a query with no rows keeps the earlier value. Later
				// statements have every "$" replaced by that value, e.g. 42 turns "update t set
				// a=$" into "update t set a=42".
				if(s.indexOf("select")!=-1){
					ResultSet rs=stat.executeQuery(s);
					if(rs.next()){
						isRealValue=rs.getString(1);
					}
					if(rs!=null){
						rs.close();
					}
				}else{
					if(s.indexOf("$")!=-1){
						if(isRealValue==null){
							throw new SQLException("请检查是否有查询结果");
						}
						s=s.replace("$", isRealValue);
					}
					System.out.println(s);
					stat.execute(s);
				}
			}
			
			return true;
		} catch (Exception e) {
			throw e;
		}finally{
			if(stat!=null){
				try {
					stat.close();
				} catch (SQLException e) {
				}
			}
			if(conn!=null){
				try {
					conn.close();
				} catch (SQLException e) {
				}
			}
		}
	}
	


}
