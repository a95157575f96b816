/*
 * Looks up form templates by their template number over JDBC. Each query method takes its own
 * connection from DataSourceUtil, binds the number as the single parameter, and closes the
 * connection, statement and result set in finally. Columns that may be CLOBs are read through a
 * DBProcess chosen by the db.hibernateDialect value in datasourceCtp.properties, which is loaded
 * once when the class loads. Errors are handled differently: isBindBusinessTemp rethrows them,
 * while the other two methods log at info level and return null or the rows read so far.
 */
package com.rentedex.apps.nc.check.tool.dao;

import com.rentedex.apps.nc.check.tool.constants.CheckToolConstants;
import com.rentedex.apps.nc.check.tool.util.DataSourceUtil;
import com.rentedex.apps.nc.check.tool.util.NCCheckTool;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ItemFormCodeMangerDao {

	private static final Log LOG = LogFactory.getLog(ItemFormCodeMangerDao.class);
	
	/**
	 * Loaded once per class load from the directory in D_SOURCE_FILE_PATH; if that property was
	 * null, string concatenation turns the path into "null" followed by the separator and the file
	 * name.
	 */
	private static Properties p = NCCheckTool.getProperties(CheckToolConstants.D_SOURCE_FILE_PATH + File.separator + "datasourceCtp.properties");
	
	/**
	 * 是否已经被绑定业务模板
	 * @param formCode
	 * @return
	 */
	public boolean isBindBusinessTemp(String formCode) {
		
		// Returns true only when an enabled binding exists for a non-deleted template with this
		// number. Database errors are thrown to the caller.
		String sql = "SELECT nc.ID from NCBUSINESS_TEMPLATE_BIND nc ,CTP_TEMPLATE temp WHERE nc.TEMPLETE_ID=temp.id and temp.TEMPLETE_NUMBER=? and temp.IS_DELETE=0 and nc.IS_ENABLE=1";
		
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try {
			conn = DataSourceUtil.getConnection();
			st = conn.prepareStatement(sql);
			st.setString(1, formCode);
			rs = st.executeQuery();
			// Only the existence of a first row matters; no column is read.
			if(rs.next()) {
				return true;
			}
		} catch (Exception e) {
			LOG.error("数据库读取异常：" + e.getMessage(), e);
			throw new RuntimeException("数据库读取异常：" + e.getMessage(), e);
		} finally {
			// This runs on the early return true as well, so the resources are released on every
			// path.
			DataSourceUtil.close(conn, st, rs);
		}

		return false;
	}
	
	
	
	/**
	 * Returns id, subject, template number, form name, workflow id and workflow text, in that
	 * order, from the first matching row only. It returns null when no row matches or when the
	 * query fails.
	 */
	public Object[] getTemplateVOByCode(String code) {
		
		String sql = "SELECT t.id,t.SUBJECT,t.TEMPLETE_NUMBER,f.NAME,t.WORKFLOW_ID,w.WORKFLOW FROM ctp_template t,form_definition f,WF_PROCESS_TEMPLETE w,ctp_content_all a WHERE t.BODY=a.ID AND a.CONTENT_TEMPLATE_ID=f.ID AND t.WORKFLOW_ID=w.id AND t.IS_DELETE='0' AND t.IS_SYSTEM='1' AND t.STATE='0' AND t.TEMPLETE_NUMBER IS NOT NULL AND t.TEMPLETE_NUMBER=?";
		
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try {
			
			conn = DataSourceUtil.getConnection();
			st = conn.prepareStatement(sql);
			st.setString(1, code);
			rs = st.executeQuery();
			if(rs.next()) {
				Object[] objs = new Object[6];
				objs[0] = rs.getString(1);
				objs[1] = rs.getString(2);
				objs[2] = rs.getString(3);
				objs[3] = rs.getString(4);
				objs[4] = rs.getString(5);
				// Column 6 is the workflow text, which goes through the dialect-specific reader
				// because it may be stored as a CLOB.
				objs[5] = getDBTypeProxy().getString(rs);
				return objs;
			}
		} catch (Exception e) {
			LOG.info("数据库读取异常：" + e.getMessage(), e);
		} finally {
			DataSourceUtil.close(conn, st, rs);
		}
		return null;
	}
	
	
	/**
	 * Returns one entry per matching form resource whose name contains Operation, each holding
	 * resource content, workflow and form name.
	 */
	public List<String[]> getFormDevelopmentHighByCode(String code) {
		
		String sql = "SELECT  r.CONTENT,w.WORKFLOW ,f.NAME FROM ctp_template t, form_definition f, form_resource r, ctp_content_all a, WF_PROCESS_TEMPLETE w WHERE t.BODY = a.ID AND a.CONTENT_TEMPLATE_ID = f.ID AND f.id = r.FORM_ID AND t.IS_DELETE = '0' AND t.IS_SYSTEM = '1' AND t.STATE = '0' AND t.TEMPLETE_NUMBER IS NOT NULL AND r.RESOURCE_NAME like '%Operation%' AND t.WORKFLOW_ID=w.id AND t.TEMPLETE_NUMBER=?";
		
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		List<String[]> list = null;
		try {
			// The list is created before connecting, so the result is never null: an empty list
			// means no rows, and on error the rows read so far are returned.
			list = new ArrayList<String[]>();
			conn = DataSourceUtil.getConnection();
			st = conn.prepareStatement(sql);
			st.setString(1, code);
			rs = st.executeQuery();
			while(rs.next()) {
				String[] s = getDBTypeProxy().getContent(rs);
				list.add(s);
			}
		} catch (Exception e) {
			LOG.info("数据库读取异常：" + e.getMessage(), e);
		} finally {
			DataSourceUtil.close(conn, st, rs);
		}
		return list;
	}
	
	
	/**
	 * The key is the exact dialect class name. A value such as
	 * org.hibernate.dialect.Oracle10gDialect has no entry of its own and therefore uses the other
	 * reader.
	 */
	private static Map<String, DBProcess> dbMap = new HashMap<String, DBProcess>();
		
	static {
			
		dbMap.put("org.hibernate.dialect.OracleDialect", new OracleProcess());
		dbMap.put("other", new OtherProcess());
	}
	
	/**
	 * Readers take columns by position, matching the column order of the two SELECT statements
	 * above.
	 */
	interface DBProcess {

		public String[] getContent(ResultSet rs) throws SQLException;

		public String getString(ResultSet rs) throws SQLException;
	}
	
	static class OracleProcess implements DBProcess {

	
		public String[] getContent(ResultSet rs) throws SQLException {
			String[] s = new String[3];
			// CLOB positions start at 1, so reading from 1 for the full length returns the whole
			// text; the long length is cast to int.
			s[0] = rs.getClob(1).getSubString(1, (int) rs.getClob(1).length());
			s[1] = rs.getClob(2).getSubString(1, (int) rs.getClob(2).length());
			s[2] = rs.getString(3);
			return s;
		}
	
		public String getString(ResultSet rs) throws SQLException {
			return rs.getClob(6).getSubString(1, (int) rs.getClob(6).length());
		}
	
	}
	
	static class OtherProcess implements DBProcess {
	
		/**
		 * Reads the same positions as the Oracle reader, but as plain strings.
		 */
		public String[] getContent(ResultSet rs) throws SQLException {
			String[] s = new String[3];
			s[0] = rs.getString(1);
			s[1] = rs.getString(2);
			s[2] = rs.getString(3);
			return s;
		}
		
		
		public String getString(ResultSet rs) throws SQLException {
			return rs.getString(6);
		}
		
	}
	
	private DBProcess getDBTypeProxy() {
		// A missing property gives a null key, which finds no entry, so the other reader is used
		// as well.
		DBProcess db = dbMap.get(p.getProperty("db.hibernateDialect"));
		if(db == null) {
			db = dbMap.get("other");
		}
		return db;
	}
}
