/*
 * Tests and prepares an external database for synchronization, and serves the SQL scripts used to
 * build its mid table. Each database method builds a temporary c3p0 pool named "DBcheck" from a
 * driver, URL, user and encoded password. It takes one connection from that pool and closes both
 * in finally. A load type code picks the script: "1", "2" and "3" map to CipMidTableEnum values,
 * and any other value is used as the file name itself. Scripts are read first from the classpath
 * package folder, and otherwise from the base folder's "file" directory, where resolveInBaseFolder
 * rejects names that lead outside it. The class also lists SyncConfigEnum values and enabled
 * metadata columns.
 */
package com.rentedex.apps.cip.organization.manager.impl;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.rentedex.apps.cip.deployment.util.C3p0DataSourceTool;
import com.rentedex.apps.cip.organization.dao.CipSynConfigDao;
import com.rentedex.apps.cip.organization.dao.impl.CipSynConfigDaoImpl;
import com.rentedex.apps.cip.organization.enums.CipMidTableEnum;
import com.rentedex.apps.cip.organization.enums.SyncConfigEnum;
import com.rentedex.apps.cip.organization.manager.CipSyncConfigManager;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManagerImpl;
import com.rentedex.ctp.common.po.metadata.CtpMetadataColumn;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.TextEncoder;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;

public class CipSyncConfigMangerImpl implements CipSyncConfigManager {

    private static final Log log = LogFactory.getLog(CipSyncConfigMangerImpl.class);
    /**
     * Base folder plus "file" plus a trailing separator; resolveInBaseFolder adds another
     * separator, and canonicalization collapses the doubled one.
     */
    private String path = SystemEnvironment.getBaseFolder() + File.separator + "file"
            + File.separator;
    private AttachmentManager attachmentManager;
    private ApplicationCategoryEnum category;
    /**
     * Injected through a setter, and must be set before checkIsCreate or createTableOrView run
     * their mid-table query.
     */
    private CipSynConfigDao cipSynConfigDao;

    // 检查数据库驱动并创建连接
    @Override
    @AjaxAccess
    public boolean checkDB(String driver, String url, String name, String pass) throws BusinessException {
        Connection c = null;
        ComboPooledDataSource pool = null;
        try {
            // The password arrives encoded and is decoded with TextEncoder before the pool is
            // built.
            pool = C3p0DataSourceTool.getConnection("DBcheck", url, name,
                    TextEncoder.decode(pass), driver);
            c = pool.getConnection();
            // Success means only that a connection was obtained; no query is run against it.
            if (c != null) {
                return true;
            }
            log.warn("检测数据库连接失败：" + url);
        } catch (Exception e) {
            log.error("检测数据库连接异常：" + e.getMessage());
            return false;
        } finally {
            // Runs even after the return true above, so the pool is closed on every path.
            C3p0DataSourceTool.close(pool, c);
        }
        return false;
    }

    /**
     * Returns true only when type is "1", a connection is obtained and the DAO's mid-table query
     * yields at least one row; any exception, a failed query included, gives false.
     */
    public boolean checkIsCreate(String driver, String url, String name, String pass,
                                 String type,String dbtype) throws BusinessException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet res = null;
        ComboPooledDataSource pool = null;
        try {
            pool = C3p0DataSourceTool.getConnection("DBcheck", url, name,
                    TextEncoder.decode(pass), driver);
            conn = pool.getConnection();
            if (conn != null && "1".equals(type)) {
                stmt = conn.createStatement();
                res = cipSynConfigDao.findMidTable(stmt);
                // next() is evaluated before finally closes the result set, so the answer is taken
                // while it is still open.
                return res.next();
            } else {
                return false;
            }
        } catch (Exception e) {
            log.error("检测不通过", e);
            return false;
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                }
            }
            C3p0DataSourceTool.close(pool, conn);
        }

    }

    // 创建中间表和视图
    @Override
    public boolean createTableOrView(String driver, String url, String name, String pass,
                                     String loadtype) throws BusinessException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet o = null;
        String sqlName = "";
        ComboPooledDataSource pool = null;
        // 0 means a known script type, which is run only when the mid table is missing; 1 means a
        // caller-named file, which is always run.
        int dbtype = 0;
        if ("1".equals(loadtype)) {
            sqlName = CipMidTableEnum.oracle.getValue();
        } else if ("2".equals(loadtype)) {
            sqlName = CipMidTableEnum.mysql.getValue();
        } else if ("3".equals(loadtype)) {
            sqlName = CipMidTableEnum.sqlserver.getValue();
        } else {
            sqlName = loadtype;
            dbtype = 1;
        }
        try {
            pool = C3p0DataSourceTool.getConnection("DBcheck", url, name,
                    TextEncoder.decode(pass), driver);
            conn = pool.getConnection();
            if (conn == null) {
                log.error("检测数据库连接失败：" + url);
                throw new BusinessException("检测数据库连接失败");
            }
            stmt = conn.createStatement();

            if (dbtype == 0) {
                try {
                    // A query that throws is treated the same as a missing table, and the script
                    // is run.
                    o = cipSynConfigDao.findMidTable(stmt);
                } catch (Exception e) {
                    String str = getSql(sqlName);
                    return checkSql(stmt, str);
                }
                if (o != null && o.next()) {//能查到表不执行
                    return true;
                } else {//表不存在时，直接去执行sql文件
                    String str = getSql(sqlName);
                    return checkSql(stmt, str);
                }
            } else {
                String str = getSql(sqlName);
                return checkSql(stmt, str);
            }
        } catch (Exception e) {
            log.error("插入中间表或视图出错:" + e.getMessage(), e);
        } finally {
            if (o != null) {
                try {
                    o.close();
                } catch (SQLException e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                }
            }
            C3p0DataSourceTool.close(pool, conn);
        }
        return false;
    }

    /**
     * Returns false for a blank script. A script with no ";" runs as one execute call and keeps
     * flag true. Otherwise every segment except the last is batched.
     */
    public boolean checkSql(Statement stmt, String str) throws BusinessException {
        boolean flag = true;
        try {
            if (Strings.isBlank(str)) {
                return false;
            }
            // String.split drops trailing empty strings. So "CREATE X;" gives one part and runs
            // whole. "CREATE X; " gives two parts, and only the first is batched. Scripts read by
            // txtToString end in a space, so the second case is the usual one.
            String strs[] = str.split(";");
            if (strs.length > 1) {
                // 每条语句从第一个 "C" 开始截取，最后一段不执行
                for (int i = 0; i < strs.length - 1; i++) {
                    String s = strs[i].toString();
                    // Text before the first uppercase C is dropped, so each statement is expected
                    // to begin with a keyword such as CREATE.
                    int index = s.indexOf("C");
                    s = s.substring(index);
                    stmt.addBatch(s.trim());
                }
                stmt.executeBatch();
                return true;
            } else if (strs.length == 1) {
                stmt.execute(strs[0].toString());
            }
        } catch (Exception e) {
            flag = false;
            log.error("执行sql失败-sql:" + str, e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException con) {
                    throw new BusinessException(con.getMessage());
                }
            }
        }
        return flag;

    }


    public String getSql(String urlName) throws BusinessException {
        String sql;
        sql = this.txtToString(urlName);
        return sql;
    }

    /**
     * Joins every line with a trailing space, so a statement may span lines and the result always
     * ends in a space when the file is non-empty.
     */
    public String txtToString(String fileName) throws BusinessException {
        StringBuilder result = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader read = null;
        BufferedReader br = null;
        // Resolved before the classpath lookup, so an illegal name throws even if a classpath
        // resource of that name exists.
        File file = resolveInBaseFolder(fileName);
        inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("com/rentedex/apps/cip/organization/file/"+fileName);
        String s = null;
        try {
            if (inputStream != null) {
                br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
            } else {
                // The file-system fallback is decrypted to a temporary file by CoderFactory before
                // it is read.
                file = CoderFactory.getInstance().decryptFileToTemp(file);
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file),"utf-8"));
            }
            while ((s = br.readLine()) != null) {
                result.append(s + " ");
            }

        } catch (Exception e) {
            // Read errors are only logged, so whatever text was read so far is returned.
            log.error("读取文件数据时出错" + e.getMessage(), e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    throw new BusinessException(e.getMessage());
                }
            }
            if (read != null) {
                try {
                    read.close();
                } catch (IOException e) {
                    throw new BusinessException(e.getMessage());
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    throw new BusinessException(e.getMessage());
                }
            }
        }
        return result.toString();
    }

    /**
     * Compares canonical paths, so the name must resolve strictly inside the base folder. For
     * example, "../x.sql" resolves to the base folder's parent, fails the prefix check and throws.
     * Canonicalization errors also become BusinessException.
     */
    private File resolveInBaseFolder(String fileName) throws BusinessException {
        File file = new File(path + File.separator + fileName);
        try {
            String basePath = new File(path).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (!filePath.startsWith(basePath + File.separator)) {
                throw new BusinessException("非法的文件名：" + fileName);
            }
        } catch (IOException e) {
            throw new BusinessException(e.getMessage());
        }
        return file;
    }

    /***
     * 下载中间表
     *
     * @param request
     * @param response
     */
    @Override
    public void loadFile(HttpServletRequest request, HttpServletResponse response, String loadtype)
            throws BusinessException {

        InputStream inputStream = null;
        OutputStream os = null;
        String fileName = null;
        if ("1".equals(loadtype)) {
            fileName = CipMidTableEnum.oracle.getValue();
        } else if ("2".equals(loadtype)) {
            fileName = CipMidTableEnum.mysql.getValue();
        } else if ("3".equals(loadtype)) {
            fileName = CipMidTableEnum.sqlserver.getValue();
        } else {
            fileName = loadtype;
        }
        try {
            response.setCharacterEncoding("utf-8");
            response.setContentType("multipart/form-data");
            // The download name is fixed whatever script is chosen; its GBK bytes are
            // reinterpreted as ISO-8859-1 for the header.
            response.setHeader("Content-Disposition",
                    "attachment;fileName=" + new String("Middle_library_script.sql".getBytes("GBK"), "ISO8859-1")); // 设置流的名字
            File file = resolveInBaseFolder(fileName);
            try {
                inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("com/rentedex/apps/cip/organization/file/"+fileName);
            } catch (Exception e) {
                inputStream = new FileInputStream(file);
            }
            // A missing classpath resource falls back to the file. Unlike txtToString, no
            // decryption is done, so the bytes are sent as stored.
            if (inputStream == null) {
                inputStream = new FileInputStream(file);
            }
            os = response.getOutputStream();
            // The buffer is sized from available(), and the loop keeps writing chunks until read
            // reports end of stream.
            byte b[] = new byte[inputStream.available()];// 读出文件内存可存入字节数组
            int length;
            while ((length = inputStream.read(b)) > 0) {
                os.write(b, 0, length);
            }
        } catch (Exception e) {
            log.error("下载文件失败" + e.getMessage(), e);
            throw new BusinessException(e.getMessage());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @AjaxAccess
    public String xmlToJson(String xml) throws BusinessException {
        return null;
    }

    /**
     * Maps each child element's name to a list, so repeated names accumulate. Children with text
     * add their trimmed text, and children with no text but with children add a nested map by
     * recursion. Children with neither are skipped. For example, <a><b>1</b><b>2</b></a> gives
     * {b=[1, 2]}.
     */
    private static Map iterateElement(Element element) {
        List jiedian = element.getChildren();
        Element et = null;
        Map obj = new HashMap();
        List list = null;
        for (int i = 0; i < jiedian.size(); i++) {
            // A fresh list each pass is replaced by the existing list when the name was already
            // seen, so earlier values are kept.
            list = new LinkedList();
            et = (Element) jiedian.get(i);
            if (et.getTextTrim().equals("")) {
                if (et.getChildren().size() != 0) {
                    if (obj.containsKey(et.getName())) {
                        list = (List) obj.get(et.getName());
                    }
                    list.add(iterateElement(et));
                    obj.put(et.getName(), list);
                }
            } else {
                if (obj.containsKey(et.getName())) {
                    list = (List) obj.get(et.getName());
                }
                list.add(et.getTextTrim());
                obj.put(et.getName(), list);
            }
        }
        return obj;
    }

    @Override
    public List<SyncConfigEnum> getSyncConfigEnum() throws BusinessException {
        // Builds a new mutable list on each call, in enum declaration order.
        SyncConfigEnum[] driverType = SyncConfigEnum.values();
        List<SyncConfigEnum> list = new ArrayList<SyncConfigEnum>();
        for (int i = 0; i < driverType.length; i++) {
            list.add(driverType[i]);
        }
        return list;
    }


    @Override
    public List<CtpMetadataColumn> getCtpMetadaColumn() throws BusinessException {
        // HQL over all CtpMetadataColumn rows whose isEnable is 1; the parameter map stays empty
        // because the query has no placeholders.
        StringBuilder hql = new StringBuilder();
        hql.append("from " + CtpMetadataColumn.class.getName() + " ");
        hql.append(" where isEnable = 1 ");
        Map<String, Object> params = new HashMap<String, Object>();
        List<CtpMetadataColumn> list = DBAgent.find(hql.toString(), params);
        return list;
    }

    public AttachmentManager getAttachmentManager() {
        return attachmentManager;
    }

    /**
     * Overloaded with the interface-typed setter below; both assign the same field.
     */
    public void setAttachmentManager(AttachmentManagerImpl attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public ApplicationCategoryEnum getCategory() {
        return category;
    }

    public void setCategory(ApplicationCategoryEnum category) {
        this.category = category;
    }

    public CipSynConfigDao getCipSynConfigDao() {
        return cipSynConfigDao;
    }

    /**
     * Overloaded with the interface-typed setter below; both assign the same DAO field used by the
     * mid-table checks.
     */
    public void setCipSynConfigDao(CipSynConfigDaoImpl cipSynConfigDao) {
        this.cipSynConfigDao = cipSynConfigDao;
    }

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
		
	}

	public void setCipSynConfigDao(CipSynConfigDao cipSynConfigDao) {
		this.cipSynConfigDao = cipSynConfigDao;
		
	}
}
