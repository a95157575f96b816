/*
 * Runs each named SQL statement in the sql map over one JDBC connection and gathers all results
 * into a single document. Its root gets one child per statement name, holding a row element per
 * record with a child per column. The connection is built from four dynDS parameters in the input
 * context when all four are present, and otherwise comes from the inherited data source. Context
 * parameters also fill placeholders in each statement and cap the rows read. For statements listed
 * in pagination, they select a page, whose total size is then fetched with a count query.
 */
package com.rentedex.apps.ncbusiness.dee;

import com.rentedex.apps.voucher.util.DataBaseUtils;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameter;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.TransformFactory;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.adapter.database.JDBCAdapter;
import com.rentedex.v3x.dee.resource.DbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * jdbc读
 * 
 */
public class JDBCDynDSReader extends JDBCAdapter implements Adapter {
	private static final Log log = LogFactory.getLog(JDBCDynDSReader.class);

	/**
	 * With the default constructor this is a LinkedHashMap, so statements run, and their tables
	 * appear, in the order they were added.
	 */
	protected Map<String, String> sql; // 用于存放配置的sql
	// 存放分页参数，key为sql名称，value为分页参数名前缀（前缀+pageNumber、前缀+pageSize）
	// 未设置时不分页，每次最多读取入参dee.default.pagesize中配置的条数
	protected Map<String, String> pagination = new LinkedHashMap<String, String>();

	public Map<String, String> getPagination() {
		return pagination;
	}

	public void setPagination(Map<String, String> pagination) {
		this.pagination = pagination;
	}

	public void setSql(Map<String, String> sql) {
		this.sql = sql;
	}

	public JDBCDynDSReader(DbDataSource dataSource) {
		this();
		setDataSource(dataSource);
	}

	public JDBCDynDSReader() {
		sql = new LinkedHashMap<String, String>();
	}

	public Map<String, String> getSql() {
		return sql;
	}

	public void setSql2Map(String name, String sql) {
		this.sql.put(name, sql);
	}

	public void clear() {
		sql.clear();
	}

	/**
	 * Without an input document there are no parameters: the inherited connection is used, SQL
	 * runs without substitution, and no pagination applies.
	 */
	public Document execute() throws TransformException {
		return execute(null);
	}

	public Document execute(Document inputDocument) throws TransformException {
		Parameters params = null;

		String dynDSDriver = null;
		String dynDSURL = null;
		String dynDSUser = null;
		String dynDSPwd = null;

		if (inputDocument != null && inputDocument.getContext() != null) {
			params = inputDocument.getContext().getParameters();

			if (params == null) {
				throw new IllegalArgumentException("只支持Parameters类型的Filter");
			}

			// Parameter names are matched ignoring case, and the password value is masked in the
			// debug log.
			for (Iterator it = params.iterator(); it.hasNext();) {
				Parameter param = (Parameter) it.next();

				if (param.getName().equalsIgnoreCase("dynDSDriver")) {
					dynDSDriver = param.getValue().toString();
				} else if (param.getName().equalsIgnoreCase("dynDSURL")) {
					dynDSURL = param.getValue().toString();
				} else if (param.getName().equalsIgnoreCase("dynDSUser")) {
					dynDSUser = param.getValue().toString();
				} else if (param.getName().equalsIgnoreCase("dynDSPwd")) {
					dynDSPwd = param.getValue().toString();
				}

				log.debug("参数:" + param.getName() + "=="
						+ (param.getName().equalsIgnoreCase("dynDSPwd") ? "******" : param.getValue()));
			}
		}

		Document document = TransformFactory.getInstance().newDocument("root");
		// Default row cap per statement; dee.default.pagesize overrides it, and a value that fails
		// to parse is logged while 65535 is kept.
		int pageSize = 65535;

		try {
			if (params != null && params.getValue("dee.default.pagesize") != null) {
				pageSize = Integer.parseInt((String) params.getValue("dee.default.pagesize"));
			}
		} catch (Exception e) {
			log.warn(e.getMessage(), e);
		}

		Connection connection = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			// All four connection parameters must be present to use a dynamic connection; if any
			// one is missing, the configured data source is used.
			if (dynDSDriver == null || dynDSURL == null || dynDSUser == null || dynDSPwd == null) {
				connection = getConnection();
			} else {
				connection = DataBaseUtils.getInstance().getConnection(dynDSDriver, dynDSURL, dynDSUser, dynDSPwd);
			}

			final int defaultPageSize = pageSize;
			Iterator iterator = sql.entrySet().iterator();
			Map.Entry entry;
			Map cmap;
			while (iterator.hasNext()) {
				entry = (Map.Entry) iterator.next();

				boolean requirePagination = false;
				int pageNumber = 0;
				// Reset on each pass, because a paged statement may have lowered pageSize for the
				// previous entry.
				pageSize = defaultPageSize;
				if (params != null) {
					String prefix = (pagination != null) ? pagination.get(entry.getKey()) : null;
					if (prefix != null) {
						try {
							Object pageNumberValue = params.getValue(prefix + "pageNumber");
							Object pageSizeValue = params.getValue(prefix + "pageSize");
							if (pageNumberValue != null && pageSizeValue != null) {
								pageNumber = (Integer) pageNumberValue;
								// The requested page size cannot exceed the cap; for example, a
								// request of 100000 against a cap of 65535 reads 65535 rows. Both
								// values must be Integer objects, or the cast throws and the
								// statement runs unpaged.
								pageSize = (((Integer) pageSizeValue).intValue() > pageSize) ? pageSize : (Integer) pageSizeValue;
								requirePagination = true;
							} else {
								log.warn("未设置分页参数，忽略，不进行分页。" + prefix + "pageNumber" + "," + prefix + "pageSize");
							}
						} catch (Throwable e) {
							log.warn("分页参数设置错误，忽略，不进行分页。" + e.getMessage(), e);
						}
					}
				}
				// The previous Statement is closed before the next one is created, so only one is
				// open at a time on the shared connection.
				if (stmt != null) {
					stmt.close();
				}
				if (requirePagination) {
					// A scrollable result set is needed for the absolute positioning used by
					// pagination.
					stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				} else {
					stmt = connection.createStatement();
				}

				// 加SQLCDATA特殊标签的SQL，需要反xml特殊符号处理
				final String sql = StringEscapeUtils.unescapeXml((String) entry.getValue());

				// 带参数查询
				String exeSql = sql;
				if (params != null) {
					exeSql = params.evalString(sql);
				}

				try {
					rs = stmt.executeQuery(exeSql);
				} catch (OutOfMemoryError e) {
					throw new TransformException("执行sql：" + exeSql + ",结果集过大导致内存不足,请重新设置PageSize.", e);
				} catch (Exception e) {
					throw new TransformException("执行sql出错：" + exeSql, e);
				}

				// 移动到指定位置
				if (requirePagination && pageNumber > 1) {
					// Positions on the last row of the previous page so that the next call to
					// next() returns the first row of the requested page; for page 3 of size 20 it
					// moves to row 40, and reading starts at row 41.
					rs.absolute((pageNumber - 1) * pageSize);
				}

				// 添加属性
				Document.Element root = document.getRootElement();
				Document.Element table = root.addChild((String) entry.getKey());

				cmap = getColumnInfo(rs);

				int count = 0;
				try {
					while (rs.next()) {
						Document.Element row = table.addChild("row");
						for (Iterator it = cmap.keySet().iterator(); it.hasNext();) {
							Object value = null;
							String columnName = (String) it.next();

							Document.Element column = row.addChild(columnName.trim());
							// CLOB columns are read as strings so that the element holds the text
							// rather than a driver Clob object.
							if (java.sql.Types.CLOB == ((Integer) cmap.get(columnName)).intValue()) {
								// 处理lob数据
								value = rs.getString(columnName);
								column.setValue(value);
							} else {
								value = rs.getObject(columnName);
								column.setValue(value);
							}
						}
						count++;
						// Stops after pageSize rows, which serves as both the page length and the
						// overall cap for unpaged statements.
						if (count == pageSize) {
							break;
						}
					}
					rs.close();

					// 没有数据，增加nullrow
					if (count == 0) {
						Document.Element row = table.addChild("nullrow");
						for (Iterator it = cmap.keySet().iterator(); it.hasNext();) {
							String columnName = (String) it.next();
							row.addChild(columnName.trim());
						}
					}
				} catch (SQLException e) {
					throw new TransformException("", e);
				}

				// 设置属性
				int recordCount = table.getChildren("row").size();
				table.setAttribute("count", recordCount);

				// Only paged statements get a true total; for the others, totalCount equals the
				// number of rows read.
				if (requirePagination) {
					String countSql = "";
					try {
						String tempCountSql = exeSql.toLowerCase();
						// The statement is cut at the first "order by", found ignoring case, and
						// wrapped as a subquery, so "select a from t order by a" becomes "select
						// count(*) from (select a from t ) total". A failure is only logged, and
						// totalCount keeps the page's row count.
						int orderByIndex = tempCountSql.indexOf("order by");
						if (orderByIndex > 0) {
							tempCountSql = exeSql.substring(0, orderByIndex);
						} else {
							tempCountSql = exeSql;
						}
						countSql = "select count(*) from (" + tempCountSql + ") total";
						rs = stmt.executeQuery(countSql);
						if (rs.next()) {
							recordCount = rs.getInt(1);
						}
					} catch (Throwable e) {
						log.error("取结果集count出错，忽略错误。" + e.getMessage() + ":" + countSql, e);
					}
				}
				table.setAttribute("totalCount", recordCount);
			}
		} catch (OutOfMemoryError e) {
			throw new TransformException("结果集过大导致内存不足,请重新设置PageSize.", e);
		} catch (Exception e) {
			if (e instanceof TransformException) {
				throw (TransformException) e;
			} else {
				throw new TransformException("执行sql出错：" + e.getMessage(), e);
			}
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				throw new TransformException("Close Connection in JDBCReader Exception e ：" + e);
			}
		}
		return document;
	}

	/**
	 * Maps each column label, lowercased, to its java.sql.Types code. Because this is a HashMap,
	 * the columns in each row need not follow the query's order, and labels that differ only in
	 * case collapse into one entry.
	 */
	private Map<String, Integer> getColumnInfo(ResultSet rs) throws SQLException {
		ResultSetMetaData metaData = rs.getMetaData();
		Map cmap = new HashMap();
		int columnCount = metaData.getColumnCount();
		for (int i = 1; i < columnCount + 1; i++) {
			cmap.put(metaData.getColumnLabel(i).toLowerCase(), metaData.getColumnType(i));
		}
		return cmap;
	}
}
