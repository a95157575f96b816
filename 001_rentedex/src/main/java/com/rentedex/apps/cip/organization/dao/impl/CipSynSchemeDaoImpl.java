/*
 * Prepares and tears down the interface-mode middle tables through plain JDBC on one connection.
 * The create path takes a Properties map from table name to creation SQL. For each table and its
 * _temp twin it checks the database metadata and queues a create, clone or delete statement. The
 * delete path walks every CipOrgInterfaceMiddleTableEnum constant and queues a drop for each table
 * that exists. Both methods only queue statements inside the loop and run them all in one
 * executeBatch at the end. Any failure is wrapped in BusinessException, and the connection,
 * statement and result set are closed in finally.
 */
package com.rentedex.apps.cip.organization.dao.impl;

import com.rentedex.apps.cip.organization.dao.CipSynSchemeDao;
import com.rentedex.apps.cip.organization.enums.CipEnumUtils;
import com.rentedex.apps.cip.organization.util.DataBaseUtils;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;

public class CipSynSchemeDaoImpl extends BaseHibernateDao<Object> implements CipSynSchemeDao {

	private static Log log = CtpLogFactory.getLog(CipSynSchemeDaoImpl.class);

	@Override
	public void createMiddleTableForInterface(Properties p) throws BusinessException {
		if (p == null)
			return;
		Connection conn = null;
		ResultSet rs = null;
		Statement st = null;
		try {
			conn = JDBCAgent.getDataSource().getConnection();
			DatabaseMetaData databaseMetaData = conn.getMetaData();
			st = conn.createStatement();
			String databaseType = SystemEnvironment.getDatabaseType();
			// 逐条处理
			String schema = null;
			// On Oracle the metadata lookup is narrowed to the current user's schema, upper-cased.
			// Elsewhere the schema stays null, which JDBC treats as not filtering by schema.
			if("oracle".equalsIgnoreCase(databaseType)) {
				schema = databaseMetaData.getUserName().toUpperCase();
			}
			for (Map.Entry<Object, Object> entry : p.entrySet()) {
				// The previous lookup's result set is closed before each new getTables call, so
				// only one is open at a time.
				if (rs != null)
					rs.close();
				// Names are upper-cased for the lookup, matching how Oracle stores unquoted
				// identifiers.
				rs = databaseMetaData.getTables(null, schema,entry.getKey().toString().toUpperCase(), null);
				// 没有就新增sql，有就删除
				if (!rs.next()) {
					// The property value is queued as-is, so it must be complete SQL that creates
					// the table named by the key.
					st.addBatch(entry.getValue().toString());
				} else {
					// An existing middle table is kept and emptied rather than recreated, so its
					// columns stay as they were.
					st.addBatch("delete from " + entry.getKey().toString());
				}
				// 特殊处理ORG_GROUP_JK 和 ORG_UNIT_JK
				if (CipEnumUtils.CipOrgInterfaceMiddleTableEnum.MID_ORG_GROUP_JK.name()
						.equalsIgnoreCase(entry.getKey().toString())
						|| CipEnumUtils.CipOrgInterfaceMiddleTableEnum.MID_ORG_UNIT_JK.name()
								.equalsIgnoreCase(entry.getKey().toString())) {
					// The group and unit tables get no _temp companion; here they are matched
					// case-insensitively.
					continue;
				}
				// 对于接口模式的业务表，还需要生成临时表
				String tempTable = entry.getKey().toString() + "_temp";
				rs.close();
				// The same lookup then checks for the key plus "_temp"; for example, key T leads
				// to a check for T_TEMP.
				rs = databaseMetaData.getTables(null, schema,tempTable.toUpperCase(), null);
				if (!rs.next()) {
					// 根据中间表克隆出临时表
					if (databaseType.indexOf("microsoft") != -1) {
						// The where 1=2 filter matches no row, so the clone copies the middle
						// table's columns but none of its data. When the database type contains
						// "microsoft", SELECT INTO is used, and the continue only skips the CREATE
						// TABLE AS form below.
						st.addBatch("select * into " + tempTable + " from "
								+ entry.getKey().toString() + " where 1=2");
						continue;
					}
					// The clone reads the middle table, which may itself be created by an earlier
					// statement in this same batch. Batched statements run in the order they were
					// added, so within one key the create always comes before the clone.
					st.addBatch("create table " + tempTable + " as select * from "
							+ entry.getKey().toString() + " where 1=2");
				} else {
					st.addBatch("delete from " + tempTable);
				}
			}
			// Nothing reaches the database until this call, which runs every queued statement in
			// the order added.
			st.executeBatch();
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
			// Only the message is passed on; the full stack trace goes to the log just above.
			throw new BusinessException(e.getLocalizedMessage());
		} finally {
			DataBaseUtils.getInstance().close(conn, st, rs);
		}

	}

	/**
	 * Drops each CipOrgInterfaceMiddleTableEnum table that exists, and for all but the group and
	 * unit tables also its _temp twin, in one batch. Unlike the create path, the enum matches
	 * names case-sensitively, and the enum, not a caller's map, decides which tables are touched.
	 */
	@Override
	public void deleteMiddleTableForInterface() throws BusinessException {
		Connection conn = null;
		ResultSet rs = null;
		Statement st = null;
		try {
			conn = JDBCAgent.getDataSource().getConnection();
			DatabaseMetaData databaseMetaData = conn.getMetaData();
			st = conn.createStatement();
			String schema = null;
			if("oracle".equalsIgnoreCase(SystemEnvironment.getDatabaseType())) {
				schema = databaseMetaData.getUserName().toUpperCase();
			}
			for (CipEnumUtils.CipOrgInterfaceMiddleTableEnum tableEnum : CipEnumUtils.CipOrgInterfaceMiddleTableEnum
					.values()) {
				// 删除中间表
				String tableName = tableEnum.name();
				if (rs != null)
					rs.close();
				rs = databaseMetaData.getTables(null, schema,tableName.toUpperCase(), null);
				if (rs.next()) {
					// A missing table is skipped, so a second call finds nothing to drop and runs
					// an empty batch.
					st.addBatch("drop table " + tableName.toString());
				}

				// 特殊处理ORG_GROUP_JK 和 ORG_UNIT_JK 对于接口模式的业务表，还需要删除临时表
				if (CipEnumUtils.CipOrgInterfaceMiddleTableEnum.MID_ORG_GROUP_JK.name().equals(tableName)
						|| CipEnumUtils.CipOrgInterfaceMiddleTableEnum.MID_ORG_UNIT_JK.name()
								.equals(tableName)) {
					continue;
				}
				rs.close();
				rs = databaseMetaData.getTables(null,schema, (tableName + "_temp").toUpperCase(), null);
				if (rs.next()) {
					st.addBatch("drop table " + tableName + "_temp");
				}
			}
			st.executeBatch();
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage());
		} finally {
			DataBaseUtils.getInstance().close(conn, st, rs);
		}

	}

}
