/*
 * Reads the pending U8 tasks of one user from the data source's catalog: one method lists them,
 * the other counts them. Both prefix every table with the initial catalog name and bind the user
 * ID as the only parameter. A subquery over UA_User and UserHrPersonContro turns that ID into the
 * person number that tasks are stored under. Failures are rethrown as BusinessException, and the
 * connection, statement and result set are closed in finally.
 */
package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.util.DataSourceUtil;
import com.rentedex.apps.u8.vo.U8DataSource;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class SectionDaoImpl implements ISectionDao{

	public List<Object[]> getPendingTaskByUserId(String userId, U8DataSource u8DataSource) throws BusinessException {
		StringBuilder sb = new StringBuilder("select t.cTK_Name,t.ExtendField2,t.ExtendField3,t.cFromUserID,t.cCreateTime,type.TaskTypeName from ");
		sb.append(u8DataSource.getInitialCatalog()).append(".dbo.Table_Task t, ");
		sb.append(u8DataSource.getInitialCatalog()).append(".dbo.TaskTypeDef type ");
		// Only tasks whose state is '0' qualify. The equals sign before the subquery needs at most
		// one person number per user ID; more than one makes the database fail, and that failure
		// surfaces as a BusinessException.
		sb.append(" where t.cTK_State='0' and t.cUserID= ");
		sb.append(" (select c.cPsn_Num from ").append(u8DataSource.getInitialCatalog()).append(".dbo.UA_User u,");
		sb.append(u8DataSource.getInitialCatalog()).append(".dbo.UserHrPersonContro c");
		sb.append(" where u.cUser_Id= c.cUser_Id ").append(" and u.cUser_Id=?)");
		sb.append(" and type.TaskTypeID = t.cTaskType");
		sb.append(" order by t.cCreateTime desc");
		String sql = sb.toString();
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs =	null;
		List<Object[]> list = new ArrayList<Object[]>();
		try {
			conn = DataSourceUtil.getConnection(u8DataSource);
			ps = conn.prepareStatement(sql);
			ps.setString(1, userId);
			rs = ps.executeQuery();
			while (rs.next()) {
				// The columns come in select order: task name, the two extend fields, sender,
				// create time and the task type name.
				Object[] objs = new Object[6];
				objs[0] = rs.getString(1);
				objs[1] = rs.getString(2);
				objs[2] = rs.getString(3);
				objs[3] = rs.getString(4);
				objs[4] = rs.getString(5);
				objs[5] = rs.getString(6);
				list.add(objs);
			}
		} catch (Exception e) {
			throw new BusinessException(e.getMessage(), e);
		} finally {
			DataSourceUtil.close(conn, ps, rs);
		}
		return list;
	}

	public Integer getPendingCount(String userId,U8DataSource u8DataSource) throws BusinessException {
		// This query leaves out the TaskTypeDef join, so a task whose cTaskType has no type
		// definition is counted here but missing from getPendingTaskByUserId.
		StringBuilder sb = new StringBuilder("select count(1) from ");
		sb.append(u8DataSource.getInitialCatalog()).append(".dbo.Table_Task t");
		sb.append(" where t.cTK_State='0' and t.cUserID=");
		sb.append(" (select c.cPsn_Num from ");
		sb.append(u8DataSource.getInitialCatalog()).append(".dbo.UA_User u,");
		sb.append(u8DataSource.getInitialCatalog()).append(".dbo.UserHrPersonContro c");
		sb.append(" where u.cUser_Id=c.cUser_Id").append(" and u.cUser_Id=?)");
		String sql = sb.toString();
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs =	null;
		Integer count = 0;
		try {
			conn = DataSourceUtil.getConnection(u8DataSource);
			ps = conn.prepareStatement(sql);
			ps.setString(1, userId);
			rs = ps.executeQuery();
			// count(1) returns exactly one row, so the loop runs once and takes that value; zero
			// matching tasks give 0.
			while (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (Exception e) {
			throw new BusinessException(e.getMessage(), e);
		} finally {
			DataSourceUtil.close(conn, ps, rs);
		}
		return count;
	}

}
