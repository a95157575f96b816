// Stand-in for the host platform's JDBC helper: runs SQL with positional or named values on the dataSource bean's database,
// joining the transaction that the start opens around each call.
package com.rentedex.ctp.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;

public class JDBCAgent implements java.io.Closeable {

    private Connection connection;
    private PreparedStatement statement;
    private ResultSet result;

    public JDBCAgent() {
    }

    /** The flag (whether the host's pool may hand out a new connection) is not looked at. */
    public JDBCAgent(boolean newConnection) {
    }

    /** A connection to the database: the transaction's where one is open (closing it then leaves it to the
     *  transaction); the caller closes it. */
    public static Connection getConnection() throws SQLException {
        return new TransactionAwareDataSourceProxy(dataSource()).getConnection();
    }

    /** Runs the SQL with these values; a query's rows are then read through getQueryResult. */
    public int execute(String sql, List<?> params) throws BusinessException, SQLException {
        close();
        connection = DataSourceUtils.getConnection(dataSource());
        statement = connection.prepareStatement(sql);
        for (int i = 0; params != null && i < params.size(); i++) {
            Object value = params.get(i);
            statement.setObject(i + 1, value instanceof java.util.Date && !(value instanceof java.sql.Timestamp)
                    ? new java.sql.Timestamp(((java.util.Date) value).getTime()) : value);
        }
        if (statement.execute()) {
            result = statement.getResultSet();
            return -1;
        }
        return statement.getUpdateCount();
    }

    public ResultSet getQueryResult() {
        return result;
    }

    public void close() {
        try {
            if (result != null) {
                result.close();
            }
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            if (connection != null) {
                DataSourceUtils.releaseConnection(connection, dataSource());
            }
            result = null;
            statement = null;
            connection = null;
        }
    }

    /** The database's product name (such as H2, MySQL, Oracle). */
    public static String getDBType() {
        Connection connection = DataSourceUtils.getConnection(dataSource());
        try {
            return connection.getMetaData().getDatabaseProductName();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            DataSourceUtils.releaseConnection(connection, dataSource());
        }
    }

    private static DataSource dataSource() {
        return (DataSource) AppContext.getBean("dataSource");
    }

    /** Prepares the SQL of a batch; batch2Add adds its rows, batch3Execute runs them. */
    public void batch1Prepare(String sql) throws BusinessException, SQLException {
        close();
        connection = getConnection();
        statement = connection.prepareStatement(sql);
    }

    /** Adds one row of values to the batch. */
    public void batch2Add(List<?> params) throws BusinessException, SQLException {
        for (int i = 0; i < params.size(); i++) {
            Object value = params.get(i);
            statement.setObject(i + 1, value instanceof java.util.Date && !(value instanceof java.sql.Timestamp)
                    ? new java.sql.Timestamp(((java.util.Date) value).getTime()) : value);
        }
        statement.addBatch();
    }

    /** Runs the rows added; returns the count of each. */
    public int[] batch3Execute() throws BusinessException, SQLException {
        return statement.executeBatch();
    }

    /** The rows of the query, each a map of its columns by their names in lower case, as the page's data; a page size
     *  of -1 or less gives every row. */
    public FlipInfo findByPaging(String sql, FlipInfo flipInfo) throws BusinessException, SQLException {
        return findByPaging(sql, null, flipInfo);
    }

    /** findByPaging of SQL with these positional values (?). */
    public FlipInfo findByPaging(String sql, List<?> params, FlipInfo flipInfo) throws BusinessException, SQLException {
        execute(sql, params);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        ResultSetMetaData meta = result.getMetaData();
        int first = flipInfo.getSize() < 0 ? 0 : (flipInfo.getPage() - 1) * flipInfo.getSize();
        for (int row = 0; result.next(); row++) {
            if (row >= first && (flipInfo.getSize() < 0 || rows.size() < flipInfo.getSize())) {
                Map<String, Object> values = new LinkedHashMap<String, Object>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    values.put(meta.getColumnLabel(i).toLowerCase(), result.getObject(i));
                }
                rows.add(values);
            }
            flipInfo.setTotal(row + 1);
        }
        flipInfo.setData(rows);
        return flipInfo;
    }

    /** The list cut into pieces of at most size elements (1000 where size is null), in order. */
    @SuppressWarnings("rawtypes")
    public static List<List> splitList(List<?> list, Integer size) {
        int piece = size == null ? 1000 : size;
        List<List> pieces = new ArrayList<List>();
        for (int from = 0; from < list.size(); from += piece) {
            pieces.add(new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + piece))));
        }
        return pieces;
    }

    /** Runs SQL with named values (:name; a collection or an array gives one value for each of its elements, as in "in (:ids)"). */
    public int executeNamedSql(String sql, Map<String, ?> params) throws BusinessException, SQLException {
        StringBuilder positional = new StringBuilder();
        List<Object> values = new ArrayList<Object>();
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            }
            int end = i + 1;
            while (!quoted && c == ':' && end < sql.length() && Character.isJavaIdentifierPart(sql.charAt(end))) {
                end++;
            }
            if (end == i + 1 || (i > 0 && sql.charAt(i - 1) == ':')) {
                positional.append(c);
                continue;
            }
            String name = sql.substring(i + 1, end);
            if (!params.containsKey(name)) {
                throw new BusinessException("no value for :" + name);
            }
            Object value = params.get(name);
            Collection<?> each = value instanceof Collection ? (Collection<?>) value
                    : value instanceof Object[] ? java.util.Arrays.asList((Object[]) value) : Collections.singletonList(value);
            int n = 0;
            for (Object element : each) {
                positional.append(n++ == 0 ? "?" : ", ?");
                values.add(element);
            }
            i = end - 1;
        }
        return execute(positional.toString(), values);
    }

    /** The rows of the query run last, each a map of its columns by their names in lower case. */
    @SuppressWarnings("unchecked")
    public <T extends Map<String, Object>> List<T> resultSetToList() throws SQLException {
        List<T> rows = new ArrayList<T>();
        ResultSetMetaData meta = result.getMetaData();
        while (result.next()) {
            Map<String, Object> values = new LinkedHashMap<String, Object>();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                values.put(meta.getColumnLabel(i).toLowerCase(), result.getObject(i));
            }
            rows.add((T) values);
        }
        return rows;
    }

    /** findByPaging of SQL with named values (as executeNamedSql): the page's rows, each a map of its columns by their names
     *  in lower case (a page size of -1 or less: every row); the total is counted where fi asks for it. */
    public FlipInfo findNameByPaging(String sql, Map<String, ?> params, FlipInfo fi) throws BusinessException, SQLException {
        executeNamedSql(sql, params);
        List<Map<String, Object>> rows = resultSetToList();
        fi.setTotal(rows.size());
        int size = fi.getSize() < 0 ? rows.size() : fi.getSize();
        int first = (Math.max(fi.getPage(), 1) - 1) * size;
        fi.setData(new ArrayList<Map<String, Object>>(rows.subList(Math.min(first, rows.size()), Math.min(rows.size(), first + size))));
        return fi;
    }

    /** Runs the SQL (no values). */
    public int execute(String sql) throws BusinessException, SQLException {
        return execute(sql, null);
    }

    /** Runs each statement. */
    public void executeBatch(List<String> sqls) throws BusinessException, SQLException {
        for (String sql : sqls) {
            execute(sql, null);
        }
    }

    /** The rows of the query with named values (as executeNamedSql), each a map of its columns by their names in lower case. */
    public List<Map<String, Object>> findNamedSql(String sql, Map<String, ?> params) throws BusinessException, SQLException {
        executeNamedSql(sql, params);
        return resultSetToList();
    }

    /** The number of rows the query with named values (as executeNamedSql) gives. */
    public int count(String sql, Map<String, ?> params) throws BusinessException, SQLException {
        executeNamedSql("select count(*) from (" + sql + ") counted", params);
        return result.next() ? result.getInt(1) : 0;
    }

    /** The first row of the query run last, a map of its columns by their names in lower case (empty where there is none). */
    public Map<String, Object> resultSetToMap() throws SQLException {
        List<Map<String, Object>> rows = resultSetToList();
        return rows.isEmpty() ? new LinkedHashMap<String, Object>() : rows.get(0);
    }

    /** The SQL that a file on the class path holds under a name: "report.Name.rest.of.key" is the entry "rest.of.key" of
     *  sql/report/Name.properties. */
    public static String getSqlInFile(String key) throws BusinessException {
        String[] parts = key.split("\\.", 3);
        if (parts.length < 3) {
            throw new BusinessException("no SQL file named by " + key);
        }
        String file = "sql/" + parts[0] + "/" + parts[1] + ".properties";
        java.util.Properties sqls = new java.util.Properties();
        try (java.io.InputStream in = JDBCAgent.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) {
                throw new BusinessException("no SQL file " + file);
            }
            sqls.load(new java.io.InputStreamReader(in, "UTF-8"));
        } catch (java.io.IOException e) {
            throw new BusinessException(e);
        }
        String sql = sqls.getProperty(parts[2]);
        if (sql == null) {
            throw new BusinessException("no SQL " + parts[2] + " in " + file);
        }
        return sql;
    }

    /** The host's data source, its connections taking part in the transaction that runs. */
    public static DataSource getDataSource() {
        return new TransactionAwareDataSourceProxy(dataSource());
    }

    /** Runs the SQL with one value. */
    public int execute(String sql, Object param) throws BusinessException, SQLException {
        return execute(sql, java.util.Collections.singletonList(param));
    }
}
