/*
 * Manages report database accounts and views on the application's own database. A static
 * initializer loads the data source properties file, picks a dialect-specific JdbcProvider from
 * workflow.dialect, and reads a DBA flag from system properties. The public static methods check
 * that flag, refuse to touch the application's own login, and delegate to the provider. Create and
 * grant failures are rethrown as BusinessException, while delete and revoke failures are only
 * logged. GeneralJdbcProvider issues generic SQL, each dialect subclass overrides the statements
 * that differ, and a group of methods returns fixed SELECT texts whose aliases become view column
 * names.
 */
package com.rentedex.apps.seeyonreport.utils;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.v3x.dbpool.util.PwdEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.logging.Log;

public final class RentedexReportJdbcUtil {
	private static final Log LOG = CtpLogFactory.getLog(RentedexReportJdbcUtil.class);
	/**
	 * Stays empty when the file is missing, so every property getter then returns null.
	 */
	private static Properties properties = new Properties();
	
	/**
	 * Null when workflow.dialect is absent or names no supported dialect.
	 */
	private static final JdbcProvider jdbcProvider; // 当前数据库对应的操作实现
	/**
	 * Read once at class load, so later changes to the system property are not seen.
	 */
	private static final boolean dba;
	
	static{
		// The path is resolved under the base folder's conf directory. A missing file is only
		// logged, which leaves properties empty.
		String datasourceCtp = SystemEnvironment.getBaseFolder() + File.separator + "conf" + File.separator +"datasourceCtp.properties";
		File file = new File(datasourceCtp);
		if(!file.exists()){
			LOG.error("base/conf/datasourceCtp.properties文件不存在， 请系统管理员配置！");
		}else{
			properties = new Properties();
			try (FileInputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				LOG.error("读取配置文件datasourceCtp.properties异常：",e);
			}
		}
		// With no dialect set, the provider stays null. During this first call the cached
		// jdbcProvider field is still null, so getJdbcProviderInstance builds a fresh instance.
		String dialect = properties.getProperty("workflow.dialect");
		jdbcProvider = dialect == null ? null : getJdbcProviderInstance(dialect);
		//是否是DBA权限账号
		dba = BooleanUtils.toBoolean(SystemProperties.getInstance().getProperty("seeyonreport.dba"));
	}
	
	/**
	 * 是否是DBA账号
	 * @return
	 */
	public static boolean isDBA(){
		// Gates createUserForce, deleteUserForce and every grant and revoke method, each of which
		// returns silently when this is false.
		return dba;
	}
	
	/**
	 * 获取当前数据库类型
	 * @return
	 */
	public static DbTypeEnum currentDbType(){
		// Compares the configured dialect with the enum names ignoring case, so MySQL matches the
		// Mysql constant. Returns null when no dialect is set or none matches.
		String dialect = properties.getProperty("workflow.dialect");
		for(DbTypeEnum e : DbTypeEnum.values()){
			if(e.name().equalsIgnoreCase(dialect)){
				return e;
			}
		}
		return null;
	}
	
	public static JdbcProvider getJdbcProviderInstance(String dialect) {
		// Returns the cached provider when the requested dialect equals the configured one. Any
		// other dialect gets a new instance on each call.
		if(properties.getProperty("workflow.dialect").equalsIgnoreCase(dialect)
				&& jdbcProvider != null) return jdbcProvider;
		// Names are compared ignoring case, and an unknown name yields null.
		if( "SQLServer".equalsIgnoreCase(dialect)){
			return new SQLServerJdbcProvider();
		}else if("MySQL".equalsIgnoreCase(dialect)){
			return new MySQLJdbcProvider();
		}else if("Oracle".equalsIgnoreCase(dialect)){
			return new OracleJdbcProvider();
		}else if("PostgreSQL".equalsIgnoreCase(dialect)){
			return new PostgresJdbcProvider();
		}else if("DM".equalsIgnoreCase(dialect)){
			return new DMJdbcProvider();
		}
		return null;
	}
	
	/**
	 * 强制创建用户
	 * @param userName
	 * @throws BusinessException
	 */
	public static void createUserForce(String userName) throws BusinessException{
		// Without DBA rights this is a silent no-op.
		if(!isDBA()) return ;
		// The data source's own account can never be recreated here. The comparison ignores case.
		if(properties.getProperty("ctpDataSource.username").equalsIgnoreCase(userName)){
			throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.error.oauser")+userName);
		}
		try {
			// Any existing user is dropped first, so creation starts from a fresh account. The new
			// user gets a fixed literal password.
			jdbcProvider.deleteUser(userName);
			jdbcProvider.createUser(userName, "DEFAULT_DB_PASSWORD");
		} catch (SQLException e) {
			throw new BusinessException(e);
		}
	}
	
	/**
	 * 强制删除用户
	 * @param userName
	 * @throws BusinessException
	 */
	public static void deleteUserForce(String userName) throws BusinessException{
		if(!isDBA()) return ;
		// Same guard as creation, but with its own message key.
		if(properties.getProperty("ctpDataSource.username").equalsIgnoreCase(userName)){
			throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.error.oauser.del")+userName);
		}
		try {
			// A failure here is logged and swallowed, so callers cannot tell whether the user was
			// dropped.
			jdbcProvider.deleteUser(userName);
		} catch (SQLException e) {
			LOG.error("删除用户报错：",e);
		}
	}
	

	/**
	 * 创建视图
	 * @param viewName
	 * @param sql
	 * @throws BusinessException
	 */
	public static void createViewForce(String viewName, String sql) throws BusinessException {
		// Not gated on isDBA. Dropping first lets the view body be replaced. If the drop succeeds
		// but the create fails, no view is left.
		try {
			jdbcProvider.deleteView(viewName);
			jdbcProvider.createView(viewName, sql);
		} catch (SQLException e) {
			LOG.error("删除视图报错,视图名称:"+viewName);
			throw new BusinessException(e);
		}
	}
	
	/**
	 * 授予用户视图查询权限
	 * @param viewName
	 * @param userName
	 * @throws BusinessException
	 */
	public static void grantView(String viewName,String userName) throws BusinessException{
		if(!isDBA()) return ;
		try {
			// Failures are rethrown as BusinessException, unlike revokeView.
			jdbcProvider.grantView(viewName,userName);
		} catch (SQLException e) {
			throw new BusinessException(e);
		}
	}
	
	/**
	 * 取消授权
	 * @param viewName
	 * @param userName
	 * @throws BusinessException
	 */
	public static void revokeView(String viewName,String userName) throws BusinessException{
		if(!isDBA()) return ;
		try {
			// Failures are only logged, so a revoke never interrupts the caller.
			jdbcProvider.revokeView(viewName,userName);
		} catch (SQLException e) {
			LOG.error("删除视图权限报错：",e);
		}
	}
	
	/**
	 * 批量取消权限
	 * @param entries
	 * @throws BusinessException
	 */
	public static void revokeViewBatch(List<Entry> entries) throws BusinessException{
		// A null or empty list returns before any connection is opened.
		if(!isDBA() || CollectionUtils.isEmpty(entries)) return ;
		try {
			jdbcProvider.revokeViewBatch(entries);
		} catch (SQLException e) {
			LOG.error("删除视图权限报错：",e);
		}
	}
	
	/**
	 * 批量删除视图
	 * @param list
	 * @throws BusinessException
	 */
	public static void deleteViewBatch(List<String> list) throws BusinessException{
		try {
			// Not gated on isDBA. A null or empty list does nothing.
			if(CollectionUtils.isNotEmpty(list))
				jdbcProvider.deleteViewBatch(list);
		} catch (SQLException e) {
			LOG.error("删除视图报错：",e);
		}
	}
	
	/**
	 * 批量授权
	 * @param list
	 * @throws BusinessException
	 */
	public static void grantViewBatch(List<Entry> list) throws BusinessException{
		// There is no empty-list check here, unlike revokeViewBatch.
		if(!isDBA()) return;
		try {
			// The provider reads each entry's key as the view name and its value as the user name,
			// the reverse of the revoke batch.
			jdbcProvider.grantViewBatch(list);
		} catch (SQLException e) {
			throw new BusinessException(e);
		}
	}

	/**
	 * 获取OA数据库JDBC URL
	 * @return
	 */
	public static String getOAJdbcURL(){
		return properties.getProperty("ctpDataSource.url");
	}
	
	/**
	 * 获取OA数据库JDBC usrname
	 * @return
	 */
	public static String getOAJdbcUsername(){
		return properties.getProperty("ctpDataSource.username");
	}
	
	/**
	 * 获取OA数据库JDBC pwd
	 * @return
	 */
	public static String getOAJdbcPwd(){
		return PwdEncoder.decode(properties.getProperty("ctpDataSource.password"));
	}
	
	/**
	 * 获取OA数据库JDBC Driver
	 * @return
	 */
	public static String getOAJdbcDriver(){
		return properties.getProperty("ctpDataSource.driverClassName");
	}

	
	/**
	 * 获取当前连接用户所属的schema
	 * @return
	 * @throws BusinessException
	 */
	public static String getSchema() throws BusinessException{
		// Returns the configured username for the base, Oracle and DM providers, the database name
		// parsed from the URL for MySQL, and an empty string for SQL Server and PostgreSQL.
		return jdbcProvider.getSchema();
	}
	
	/**
	 * 创建授权条目
	 * @return
	 */
	public static Entry createEntry(String key,String value){
		// The meaning of key and value depends on the consumer. Grant batches take the key as the
		// view and the value as the user, while revoke batches take the key as the user and the
		// value as the view.
		return new Entry(key,value);
	}
	
	/**
	 * 获取CTP_REPORT_ADMIN 的VIEW SQL
	 * @return
	 */
	public static String getViewCtpReportAdminSQL(){
		// Only undeleted admin rows with STATE 1 are exposed.
		String sql =  "SELECT \tNAME \t\t姓名, \t    LOGINNAME \t登录名,\t\tPASSWORD \t登录密码,\t\tROLENAME \t角色名  " +
		"FROM ctp_report_admin WHERE IS_DELETE=0 AND STATE=1"; 
		return sql;
	}
	
	/**
	 * 获取ORG_MEMBER 的VIEW SQL
	 * @return
	 */
	public static String getViewOrgMemberSQL(){
		// The LEFT JOINs keep members that lack a principal, post, level or department, with null
		// names in those columns. The account name comes from a correlated subquery on org_unit,
		// and deleted members are excluded.
		String sql = "SELECT \tmem.ID 人员ID,\t\t" + 
				"\t\tmem.CODE 人员编号,\t\t" + 
				"\t\tpri.LOGIN_NAME 登陆名,\t\t" + 
				"\t\tmem.NAME 姓名,\t\t" + 
				"\t\tmem.ORG_DEPARTMENT_ID 所属部门ID,\t\t" + 
				"\t\tunit.NAME 所属部门,\t\t" + 
				"\t\tmem.ORG_POST_ID 主岗ID,\t\t" + 
				"\t\tpost.NAME 主岗,\t\t" + 
				"\t\tmem.ORG_LEVEL_ID 职级ID,\t\t" + 
				"\t\tlev.NAME 职级,\t\t" + 
				"\t\tmem.ORG_ACCOUNT_ID 所属单位ID,\t\t" + 
				"\t\t(SELECT u.NAME u_name from org_unit u where mem.ORG_ACCOUNT_ID = u.ID) 所属单位,\t\t" + 
				"\t\tmem.is_enable 是否启用,\t\t" + 
				"\t\tmem.type 人员类型,\t\t" + 
				"\t\tmem.status 人员状态  " + 
				"\t\tFROM org_member mem " + 
				"\tLEFT JOIN org_principal pri ON mem.ID = pri.MEMBER_ID " + 
				"\tLEFT JOIN org_post post ON mem.ORG_POST_ID = post.ID " + 
				"\tLEFT JOIN org_level lev ON mem.ORG_LEVEL_ID = lev.ID " + 
				"\tLEFT JOIN org_unit unit ON mem.ORG_DEPARTMENT_ID = unit.ID " + 
				"\t\tWHERE mem.IS_DELETED = 0";
		return sql;
	}
	
	/**
	 * 获取ORG_UNIT(部门) 的VIEW SQL
	 * @return
	 */
	public static String getViewOrgDeptSQL(){
		// SQL Server spells these functions SUBSTRING and len. Every other dialect gets SUBSTR and
		// length.
		String subStr = currentDbType().equals(DbTypeEnum.SQLServer) ? "SUBSTRING" : "SUBSTR";
		String length = currentDbType().equals(DbTypeEnum.SQLServer) ? "len" : "length";
		// The parent department is found by trimming the last 4 characters of PATH. For example, a
		// 12-character PATH keeps its first 8, which must equal the parent row's PATH.
		String sql = "SELECT \tu.ID 部门ID,\t\t" + 
					"\t\tu.CODE 部门编号,\t\t" + 
					"\t\tu.NAME 部门名称,\t\t" + 
					"\t\tu.SORT_ID 排序号,\t\t" + 
					"\t\tu3.ID 上级部门ID,\t\t" + 
					"\t\tu3.NAME 上级部门名称,\t\t" + 
					"\t\tu.ORG_ACCOUNT_ID 单位ID,\t\t" + 
					"\t\tu2.NAME 单位名称,\t\t" + 
					"\t\tu.IS_ENABLE 是否启用  " + 
					"\t\tFROM org_unit u " + 
					"\tLEFT JOIN org_unit u2 ON u.ORG_ACCOUNT_ID = u2.ID " +
					"\tLEFT JOIN org_unit u3 ON "+subStr+"(u.PATH,1,"+length+"(u.PATH)-4) = u3.PATH " +//截去u.PATH末尾4位得到上级部门的PATH
					"\t\tWHERE u.TYPE = 'Department' AND u.IS_DELETED = 0";
		return sql;
	}
	
	/**
	 * 获取ORG_UNIT(单位) 的VIEW SQL
	 * @return
	 */
	public static String getViewOrgUnitSQL(){
		// Accounts are org_unit rows of TYPE 'Account', whereas the department view selects TYPE
		// 'Department'.
		String sql = "\tSELECT \tu.ID 单位ID,\t\t" + 
				"\t\tu.NAME 单位全称,\t\t" + 
				"\t\tu.SHORT_NAME 单位简称,\t\t" + 
				"\t\tu.IS_ENABLE 是否启用,\t\t" + 
				"\t\tu.CODE 单位编号  " + 
				"\t\tFROM org_unit u " + 
				"\t\tWHERE u.TYPE = 'Account' AND u.IS_DELETED = 0";
		return sql;
	}
	
	/**
	 * 获取ORG_POST(岗位) 的VIEW SQL
	 * @return
	 */
	public static String getViewOrgPostSQL(){
		// Post type codes 1 to 4 map to fixed labels. Any other code, null included, falls to the
		// ELSE label.
		String sql = "\tSELECT \tp.ID 岗位ID,\t\t" + 
				"\t\tp.NAME 岗位名称,\t\t" + 
				"\t\tp.CODE 岗位编号,\t\t" + 
				"\t\tp.TYPE 岗位类别ID,\t\t" + 
				"\t\t(CASE p.TYPE WHEN 1 THEN '管理类' WHEN 2 THEN '技术类' WHEN 3 THEN '营销类' WHEN 4 THEN '职能类' ELSE '其它' END) 岗位类别,\t\t" + 
				"\t\tp.ORG_ACCOUNT_ID 所属单位ID,\t\t" + 
				"\t\tu.NAME 所属单位名称,\t\t" + 
				"\t\tp.IS_ENABLE 是否启用 " + 
				"\t\t FROM org_post p " + 
				"\t\tLEFT JOIN org_unit u ON p.ORG_ACCOUNT_ID = u.ID " + 
				"\t\tWHERE p.IS_DELETED = 0";
		return sql;
	}
	
	/**
	 * 获取ORG_LEVEL(职级) 的VIEW SQL
	 * @return
	 */
	public static String getViewOrgLevelSQL(){
		// The LEFT JOIN keeps a level whose account has no matching unit, with a null unit name.
		String sql = "\tSELECT \tl.ID 职级ID,\t\t" + 
				"\t\tl.NAME 职级名称,\t\t" + 
				"\t\tl.CODE 职级编号,\t\t" + 
				"\t\tl.IS_ENABLE 是否启用,\t\t" + 
				"\t\tl.SORT_ID 职级序号,\t\t" + 
				"\t\tl.GROUP_LEVEL_ID 集团职级序号,\t\t" + 
				"\t\tl.ORG_ACCOUNT_ID 所属单位ID,\t\t" + 
				"\t\tu.NAME 所属单位名称  " + 
				"\t\tFROM org_level l " + 
				"\tLEFT JOIN org_unit u ON l.ORG_ACCOUNT_ID = u.ID " + 
				"\t\tWHERE l.IS_DELETED = 0";
		return sql;
	}
	
	
	/**
	 * 获取HR人员信息表的VIEW SQL
	 * @return
	 */
	public static String getViewHRStaffInfoSQL(){
		// Rows start from hr_staff_info, so a staff record with no member or contact row still
		// appears. The sex label uses its second value for any code other than '1', null included.
		// The education, marriage and political CASE expressions have no ELSE, so unlisted codes
		// give null.
		String sql = "\tSELECT \tm.ID 人员ID,\t\t" + 
				"\t\tm.CODE 人员编号,\t\t" + 
				"\t\ti.NAME 姓名,\t\t" + 
				"\t\ti.SEX 性别ID,\t\t" + 
				"\t\tCASE i.SEX WHEN '1' THEN '男' ELSE '女' END 性别,\t\t" + 
				"\t\ti.BIRTHDAY 出生日期,\t\t" + 
				"\t\ti.WORK_STARTING_DATE 入职日期,\t\t" + 
				"\t\ti.SPECIALTY 专业,\t\t" + 
				"\t\tCASE i.EDU_LEVEL WHEN 1 THEN '初中' WHEN 2 THEN '高中' WHEN 3 THEN '大学专科' WHEN 4 THEN '大学本科' WHEN 5 THEN '硕士研究生' WHEN 6 THEN '博士研究生' WHEN 7 THEN '其它' WHEN 8 THEN '职高' WHEN 9 THEN '中专' WHEN 10 THEN '绩效' END 学历,\t\t" + 
				"\t\tCASE i.MARRIAGE WHEN 1 THEN '未婚' WHEN 2 THEN '已婚' WHEN 3 THEN '离异' WHEN 4 THEN '丧偶' END 婚姻状况,\t\t" + 
				"\t\tCASE i.POLITICAL_POSITION WHEN 1 THEN '中共党员' WHEN 2 THEN '群众' WHEN 3 THEN '共青团员' WHEN 4 THEN '民主党派成员' END 政治面貌,\t\t" + 
				"\t\ti.NATION 民族,\t\t" + 
				"\t\ti.ID_CARD 身份证号,\t\t" + 
				"\t\tc.TELEPHONE 手机号码,\t\t" + 
				"\t\tm.EXT_ATTR_3 办公电话,\t\t" + 
				"\t\tc.EMAIL 电子邮件,\t\t" + 
				"\t\tc.ADDRESS 家庭住址,\t\t" + 
				"\t\tc.COMMUNICATION 通信地址,\t\t" + 
				"\t\ti.BIRTHPLACE 籍贯\t\t" +
				" FROM hr_staff_info i " +
				"\tLEFT JOIN org_member m ON i.ORG_MEMBER_ID = m.ID " +
				"\tLEFT JOIN hr_staff_contactinfo c ON i.ORG_MEMBER_ID = c.MEMBER_ID ";
		return sql;
	}
	
	/**
	 * 获取项目表的VIEW SQL
	 * @return
	 */
	public static String getViewProjectSummarySQL(){
		// A plain projection of every PROJECT_SUMMARY row with no filter.
		String sql = "\tSELECT \tID \t\t\t\tID,\t\t" + 
				"\t\tPUBLIC_STATE \t公开状态,\t\t" + 
				"\t\tDEPARTMENT \t\t发布部门,\t\t" + 
				"\t\tPROJECT_TYPE \t类型名称,\t\t" + 
				"\t\tPROJECT_NAME \t项目名称,\t\t" + 
				"\t\tPROJECT_CREATOR 创建人ID,\t\t" + 
				"\t\tPROJECT_MANAGER 负责人ID,\t\t" + 
				"\t\tBEGINTIME \t\t开始时间,\t\t" + 
				"\t\tCLOSETIME \t\t结束时间,\t\t" + 
				"\t\tPROJECT_STATE \t项目状态,\t\t" + 
				"\t\tPROJECT_DESC \t项目描述,\t\t" + 
				"\t\tDOMAIN_ID \t\t所属单位ID,\t\t" + 
				"\t\tPHASE_ID \t\t阶段ID,\t\t" + 
				"\t\tPROJECT_PROCESS 项目进度,\t\t" + 
				"\t\tPROJECT_TYPE_ID 类型ID,\t\t" + 
				"\t\tPROJECT_NUMBER \t项目编号  " +
				"\t\tFROM PROJECT_SUMMARY ";
		return sql;
	}
	
	
	/**
	 * 获取ctp_enum_cn表的VIEW SQL
	 * @return
	 */
	public static String getViewCtpEnumCnSQL(){
		// UNION ALL keeps duplicate rows. The second branch adds only ctp_enum rows whose ENUMTYPE
		// is 0.
		String sql =  "\tSELECT \tID 枚举ID,\t\t" + 
				"\t\tENUMNAME 枚举名称 " +
				"\t\tFROM CTP_ENUM_CN " +
				"\tUNION ALL " +
				"\t\tSELECT \tID 枚举ID,\t\t" + 
				"\t\tENUMNAME 枚举名称 " +
				"\t\tFROM ctp_enum " +
				"\t\tWHERE ENUMTYPE = 0";
		return sql;
	}
	
	/**
	 * 获取ctp_enum_item_cn表的VIEW SQL
	 * @return
	 */
	public static String getViewCtpEnumItemCnSQL(){
		// ctp_enum_item rows are included only when their enum has ENUMTYPE 0, matching the filter
		// in getViewCtpEnumCnSQL.
		String sql =  "\tSELECT \tID ID,\t\t" + 
				"\t\tREF_ENUMID 枚举ID,\t\t" + 
				"\t\tSHOWVALUE 枚举名称,\t\t" + 
				"\t\tENUMVALUE 枚举值 " +
				"\t\tFROM ctp_enum_item_cn " +
				"\tUNION ALL " +
				"\t\tSELECT \titem.ID ID,\t\t" + 
				"\t\tREF_ENUMID 枚举ID,\t\t" + 
				"\t\tSHOWVALUE 枚举名称,\t\t" + 
				"\t\tENUMVALUE 枚举值 " +
				"\t\tFROM ctp_enum_item item, ctp_enum en " +
				"\t\tWHERE item.REF_ENUMID = en.ID AND en.ENUMTYPE = 0";
		return sql;
	}
	
	/**
	 * These close helpers accept null and log instead of throwing, so a close failure inside a
	 * finally block does not replace the exception already propagating.
	 */
	private static void closeQuietly(ResultSet rs){
		if(rs != null)
			try {
				rs.close();
			} catch (SQLException e) {
				LOG.error("",e);
			}
	}
	
	private static void closeQuietly(Statement st){
		if(st != null)
			try {
				st.close();
			} catch (SQLException e) {
				LOG.error("",e);
			}
	}
	
	private static void closeQuietly(Connection connection){
		if(connection != null)
			try {
				connection.close();
			} catch (SQLException e) {
				LOG.error("",e);
			}
	}
	
	/**
	 * currentDbType matches these names ignoring case, so the Mysql spelling still matches a MySQL
	 * dialect setting.
	 */
	public static enum DbTypeEnum{
		SQLServer, Mysql, Oracle, PostgreSQL, DM
	}
	
	/**
	 * A read-only pair, since setValue always throws UnsupportedOperationException.
	 */
	public static class Entry implements Map.Entry<String, String>{
		private String key;
		private String value;
		private Entry(String key, String value){
			this.key = key;
			this.value = value;
		}
		public String getKey() {
			return key;
		}
		public String getValue() {
			return value;
		}
		public String setValue(String value) {
			throw new UnsupportedOperationException("un support setValue");
		}
		
	}
	
	/**
	 * The shown implementations take a fresh connection from JDBCAgent for each database call and
	 * close it in a finally block. They build statements by concatenating the given names.
	 */
	public interface JdbcProvider{
		
		void createUser(String userName, String password) throws SQLException;
		void deleteUser(String userName) throws SQLException;
		boolean isUserExist(String userName) throws SQLException;
		
		void deleteView(String viewName) throws SQLException;
		void createView(String viewName,String sql) throws SQLException;
		void grantView(String viewName,String userName) throws SQLException;
		void revokeView(String viewName,String userName) throws SQLException;
		boolean isViewExist(String viewName) throws SQLException;
		String getSchema();
		
		void revokeViewBatch(List<Entry> entries) throws SQLException;
		void deleteViewBatch(List<String> list) throws SQLException;
		void grantViewBatch(List<Entry> list) throws SQLException;
		
	}
	
	/**
	 * Base statements that the dialect providers reuse unless they override them. The Oracle and
	 * DM providers keep most of this code.
	 */
	public static class GeneralJdbcProvider implements JdbcProvider{
		
		public void createUser(String userName, String password) throws SQLException {
			Connection conn = JDBCAgent.getConnection();
			Statement st = null;
			try {
				st = conn.createStatement();
				// Creation and the connect grant run in one batch.
				st.addBatch("create user " + userName + " identified by "+ password);
				st.addBatch("grant connect to " + userName);
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(conn);
			}
		}
		
		public void deleteUser(String userName) throws SQLException {
			// A user that does not exist is skipped instead of failing the drop.
			boolean isExist = isUserExist(userName);
			if(!isExist) return;
			Connection conn = JDBCAgent.getConnection();
			PreparedStatement psts = null;
			try {
				psts = conn.prepareStatement("drop user "+userName);
				psts.execute();
			}finally{
				closeQuietly(psts);
				closeQuietly(conn);
			}
			
		}
		
		public boolean isUserExist(String userName) throws SQLException{
			boolean exist = false;
			// Matches either the uppercased name or the name as given, and any count above zero
			// means the user exists.
			String sql = "select count(*) from all_users where username = '"+userName.toUpperCase()+"' or username = '"+userName+"'";
			Connection conn = JDBCAgent.getConnection();
			PreparedStatement psts = null;
			ResultSet rs = null;
			try {
				psts = conn.prepareStatement(sql);
				rs = psts.executeQuery();
				if(rs.next()){
					exist = rs.getInt(1) > 0 ? true : false;
				}
			}finally{
				closeQuietly(rs);
				closeQuietly(psts);
				closeQuietly(conn);
			}
			
			return exist;
		}

		public void deleteView(String viewName) throws SQLException {
			// A missing view is skipped, which is what lets createViewForce call this before every
			// create.
			if(!isViewExist(viewName)) return;
			Connection conn = JDBCAgent.getConnection();
			Statement st = null;
			try {
				st = conn.createStatement();
				st.addBatch("drop view " + viewName);
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(conn);
			}
			
		}

		public void createView(String viewName, String sql) throws SQLException {
			Connection conn = JDBCAgent.getConnection();
			Statement st = null;
			try {
				st = conn.createStatement();
				st.addBatch("CREATE VIEW "+viewName+" AS " + sql);
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(conn);
			}
		}

		public void grantView(String viewName,String userName) throws SQLException {
			Connection conn = JDBCAgent.getConnection();
			Statement st = null;
			try {
				st = conn.createStatement();
				st.addBatch("grant select on "+viewName+" to "+ userName);
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(conn);
			}
		}

		public void revokeView(String viewName, String userName)
				throws SQLException {
			Connection conn = JDBCAgent.getConnection();
			Statement st = null;
			try {
				st = conn.createStatement();
				st.addBatch("revoke select on "+viewName+" from "+ userName);
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(conn);
			}
			
		}

		public boolean isViewExist(String viewName) throws SQLException {
			Connection conn = JDBCAgent.getConnection();
			ResultSet rs = null;
			try {
				// Searches table metadata across all catalogs and schemas for the uppercased name
				// with type VIEW. Any returned row means the view exists.
				rs = conn.getMetaData().getTables(null, null, viewName.toUpperCase(), new String[] { "VIEW" });
				return rs.next();
			}finally{
				closeQuietly(rs);
				closeQuietly(conn);
			}
		}

		@Override
		public String getSchema() {
			// The schema is taken to be the data source username.
			return properties.getProperty("ctpDataSource.username");
		}

		@Override
		public void revokeViewBatch(List<Entry> entries) throws SQLException {
			Connection conn = JDBCAgent.getConnection();
			Statement st = null;
			try {
				st = conn.createStatement();
				// Here each entry's value is the view and its key is the user.
				for(Entry entry : entries){
					st.addBatch("revoke select on "+entry.getValue()+" from "+ entry.getKey());
				}
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(conn);
			}
			
		}

		@Override
		public void deleteViewBatch(List<String> list) throws SQLException {
			if(CollectionUtils.isEmpty(list)) return;
			// Existence is checked per name, each check on its own connection, so only existing
			// views reach the drop batch.
			List<String> existList = new ArrayList<String>();
			for(String viewName : list){
				if(isViewExist(viewName)){
					existList.add(viewName);
				}
			}
			// Returns without opening a connection when none of the views exist.
			if(CollectionUtils.isEmpty(existList)) return;
			Connection conn = JDBCAgent.getConnection();
			Statement st = null;
			try {
				st = conn.createStatement();
				for(String viewName : existList){
					st.addBatch("drop view " + viewName);
				}
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(conn);
			}
		}

		@Override
		public void grantViewBatch(List<Entry> list)
				throws SQLException {
			Connection conn = JDBCAgent.getConnection();
			Statement st = null;
			try {
				st = conn.createStatement();
				for(Entry entry : list){
					// The key is the view and the value is the user, the opposite of
					// revokeViewBatch.
					String viewName = entry.getKey();
					String userName = entry.getValue();
					st.addBatch("grant select on "+viewName+" to "+ userName);
				}
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(conn);
			}
			
		}
		
		
	}
	
	
	/**
	 * Ends open sessions before dropping a user, and checks views through user_views.
	 */
	public static class OracleJdbcProvider extends GeneralJdbcProvider{
		@Override
		public void deleteUser(String userName) throws SQLException {
			boolean isExist = isUserExist(userName);
			if(!isExist) return;
			Connection conn = JDBCAgent.getConnection();
			Statement st = null;
			PreparedStatement psts = null;
			ResultSet rs = null;
			try {
				st = conn.createStatement();
				psts = conn.prepareStatement("SELECT username, sid, serial# FROM v$session where username = '"+userName.toUpperCase()+"'");
				rs = psts.executeQuery();
				// Each open session's sid and serial# becomes a kill statement queued ahead of the
				// drop, so within the single batch the sessions end before the user is dropped.
				while(rs.next()){
					int sid = rs.getInt(2);
					int serial = rs.getInt(3);
					st.addBatch("ALTER SYSTEM KILL SESSION '"+sid+","+serial+"'");
				}
				st.addBatch("drop user "+userName);
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(rs);
				closeQuietly(psts);
				closeQuietly(conn);
			}
		}
		
		@Override
		public boolean isUserExist(String userName) throws SQLException {
			boolean exist = false;
			String sql = "select count(*) from all_users where username = '"+userName.toUpperCase()+"' or username = '"+userName+"'";
			Connection conn = JDBCAgent.getConnection();
			PreparedStatement psts = null;
			ResultSet rs = null;
			try {
				psts = conn.prepareStatement(sql);
				rs = psts.executeQuery();
				if(rs.next()){
					exist = rs.getInt(1) > 0 ? true : false;
				}
			}finally{
				closeQuietly(rs);
				closeQuietly(psts);
				closeQuietly(conn);
			}
			
			return exist;
		}
		
		@Override
		public boolean isViewExist(String viewName) throws SQLException {
			// Only views owned by the connected user are checked, matched by the uppercased name.
			String sql = "SELECT 1 FROM user_views where view_name='" + viewName.toUpperCase() + "'";
			Connection conn = JDBCAgent.getConnection();
			PreparedStatement psts = null;
			ResultSet rs = null;
			boolean exist = false;
			try{
				psts = conn.prepareStatement(sql);
				rs = psts.executeQuery();
				exist = rs.next();
			}finally{
				closeQuietly(rs);
				closeQuietly(psts);
				closeQuietly(conn);
			}
			return exist;
		}
	}
	
	/**
	 * Creates a server login plus a database user for it, and removes both when deleting.
	 */
	public static class SQLServerJdbcProvider extends GeneralJdbcProvider {

		@Override
		public void createUser(String userName, String password) throws SQLException {
			Connection conn = JDBCAgent.getConnection();
			Statement st = null;
			ResultSet rs = null;
			try{
				st = conn.createStatement();
				// A login of the same name is dropped first, so creation does not fail on a
				// duplicate.
				rs = st.executeQuery("select count(*) from sys.sql_logins where name = '"+userName+"'");
				if(rs.next()){
					int count = rs.getInt(1);
					if(count > 0){
						st.execute("drop login "+userName);
					}
				}
				// These statements run one at a time in order, so the user is created only after
				// its login exists.
				st.execute("create login "+userName+" with password ='"+password+"'");
				st.execute("create user "+userName+" for login "+userName);
			}finally{
				closeQuietly(rs);
				closeQuietly(st);
				closeQuietly(conn);
			}
		}
		
		@Override
		public void deleteUser(String userName) throws SQLException {
			boolean isExist = isUserExist(userName);
			if(!isExist) return;
			Connection conn = JDBCAgent.getConnection();
			PreparedStatement psts = null;
			ResultSet rs = null;
			Statement st = null;
			try {
				st = conn.createStatement();
				// Every process of this login is killed, then the user is dropped before its
				// login, all in one batch.
				psts = conn.prepareStatement("SELECT loginame,spid FROM sys.sysprocesses WHERE loginame= '"+userName+"'");
				rs = psts.executeQuery();
				while(rs.next()){
					st.addBatch("kill "+rs.getString(2));
				}
				st.addBatch("drop user "+userName);
				st.addBatch("drop login "+userName);
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(rs);
				closeQuietly(psts);
				closeQuietly(conn);
			}
		}
		
		@Override
		public boolean isUserExist(String userName) throws SQLException {
			boolean exist = false;
			// Existence is checked against database users, not logins.
			String sql = "select count(*) from sys.sysusers where name='"+userName+"'" ;
			Connection conn = JDBCAgent.getConnection();
			PreparedStatement psts = null;
			ResultSet rs = null;
			try {
				psts = conn.prepareStatement(sql);
				rs = psts.executeQuery();
				if(rs.next()){
					exist = rs.getInt(1) > 0 ? true : false;
				}
			}finally{
				closeQuietly(rs);
				closeQuietly(psts);
				closeQuietly(conn);
			}
			
			return exist;
		}

		@Override
		public boolean isViewExist(String viewName) throws SQLException {
			// Matches the name exactly, without uppercasing.
			String sql = "SELECT 1 FROM sys.views where name='" + viewName + "'";
			Connection conn = JDBCAgent.getConnection();
			PreparedStatement psts = null;
			ResultSet rs = null;
			boolean exist = false;
			try{
				psts = conn.prepareStatement(sql);
				rs = psts.executeQuery();
				exist = rs.next();
			}finally{
				closeQuietly(rs);
				closeQuietly(psts);
				closeQuietly(conn);
			}
			return exist;
		}

		@Override
		public String getSchema() {
			return "";
		}

	}
	
	/**
	 * Each account is created for both the '%' and 'localhost' hosts, and every grant and revoke
	 * is issued for both.
	 */
	public static class MySQLJdbcProvider extends GeneralJdbcProvider {

		@Override
		public void createUser(String userName, String password) throws SQLException {
			Connection conn = JDBCAgent.getConnection();
			Statement st = null;
			try{
				st = conn.createStatement();
				st.addBatch("create user '"+userName+"'@'%' identified by '"+password+"'");
				st.addBatch("create user '"+userName+"'@'localhost' identified by '"+password+"'");
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(conn);
			}
		}
		
		@Override
		public void deleteUser(String userName) throws SQLException {
			boolean isExist = isUserExist(userName);
			if(!isExist) return;
			Connection conn = JDBCAgent.getConnection();
			PreparedStatement ps = null;
			Statement st = null;
			ResultSet rs = null;
			try{
				st = conn.createStatement();
				// Every host row for this user gets its own drop statement, and the batch ends by
				// reloading privileges.
				ps = conn.prepareStatement("select host,user from mysql.user where USER='"+userName+"'");
				rs = ps.executeQuery();
				while(rs.next()){
					String host = rs.getString(1);
					st.addBatch("drop user " + userName + "@'" + host + "'");
				}
				st.addBatch("flush privileges");
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(rs);
				closeQuietly(ps);
				closeQuietly(conn);
			}
		}
		
		@Override
		public boolean isUserExist(String userName) throws SQLException {
			boolean exist = false;
			String sql = "SELECT count(*) FROM mysql.user WHERE USER='"+userName+"'" ;
			Connection conn = JDBCAgent.getConnection();
			PreparedStatement psts = null;
			ResultSet rs = null;
			try {
				psts = conn.prepareStatement(sql);
				rs = psts.executeQuery();
				if(rs.next()){
					exist = rs.getInt(1) > 0 ? true : false;
				}
			}finally{
				closeQuietly(rs);
				closeQuietly(psts);
				closeQuietly(conn);
			}
			
			return exist;
		}
		
		@Override
		public void grantView(String viewName,String userName) throws SQLException {
			Connection conn = JDBCAgent.getConnection();
			Statement st = null;
			try {
				st = conn.createStatement();
				st.addBatch("GRANT SELECT ON "+viewName+" TO "+userName+"@'%'");
				st.addBatch("GRANT SELECT ON "+viewName+" TO "+userName+"@'localhost'");
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(conn);
			}
		}
		
		@Override
		public void revokeView(String viewName,String userName) throws SQLException {
			Connection conn = JDBCAgent.getConnection();
			Statement st = null;
			try {
				st = conn.createStatement();
				st.addBatch("REVOKE SELECT ON "+viewName+" FROM "+userName+"@'%'");
				st.addBatch("REVOKE SELECT ON "+viewName+" FROM "+userName+"@'localhost'");
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(conn);
			}
		}

		@Override
		public boolean isViewExist(String viewName) throws SQLException {
			// The check is limited to the schema that getSchema parses from the JDBC URL.
			String sql = "SELECT 1 FROM information_schema.views where TABLE_SCHEMA='"+getSchema()+"' and TABLE_NAME='" + viewName + "'";
			Connection conn = JDBCAgent.getConnection();
			PreparedStatement psts = null;
			ResultSet rs = null;
			boolean exist = false;
			try{
				psts = conn.prepareStatement(sql);
				rs = psts.executeQuery();
				exist = rs.next();
			}finally{
				closeQuietly(rs);
				closeQuietly(psts);
				closeQuietly(conn);
			}
			return exist;
		}

		@Override
		public String getSchema() {
			String url = properties.getProperty("ctpDataSource.url");
			String path = URI.create(url.substring(5)).getPath();
			int last = path.indexOf("?");
			String schema = null;
			if( last > -1){
				schema = path.substring(1, path.indexOf("?"));
			}else{
				schema = path.substring(1);
			}
			return schema;
		}

		@Override
		public void revokeViewBatch(List<Entry> entries) throws SQLException {
			Connection conn = JDBCAgent.getConnection();
			Statement st = null;
			try {
				st = conn.createStatement();
				for(Entry entry : entries){
					// As in the base class, the key is the user and the value is the view.
					String userName = entry.getKey();
					String viewName = entry.getValue();
					st.addBatch("REVOKE SELECT ON "+viewName+" FROM "+userName+"@'%'");
					st.addBatch("REVOKE SELECT ON "+viewName+" FROM "+userName+"@'localhost'");
				}
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(conn);
			}
		}
		
		@Override
		public void grantViewBatch(List<Entry> list)
				throws SQLException {
			Connection conn = JDBCAgent.getConnection();
			Statement st = null;
			try {
				st = conn.createStatement();
				for(Entry entry : list){
					// The key is the view and the value is the user, the opposite of
					// revokeViewBatch.
					String viewName = entry.getKey();
					String userName = entry.getValue();
					st.addBatch("GRANT SELECT ON "+viewName+" TO "+userName+"@'%'");
					st.addBatch("GRANT SELECT ON "+viewName+" TO "+userName+"@'localhost'");
				}
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(conn);
			}
			
		}
	}
	
	
	/**
	 * Creates a login role only when it is absent, and checks views through pg_views.
	 */
	public static class PostgresJdbcProvider extends GeneralJdbcProvider {
		@Override
		public void createUser(String userName, String password) throws SQLException {
			// An existing role is left in place rather than recreated.
			boolean exist = isUserExist(userName);
			if( exist ) return;
			Connection conn = JDBCAgent.getConnection();
			Statement st = null;
			try{
				st = conn.createStatement();
				st.addBatch("create ROLE "+userName+" with LOGIN PASSWORD '" + password+"'");
				st.executeBatch();
			}finally{
				closeQuietly(st);
				closeQuietly(conn);
			}
		}
		
		@Override
		public void deleteUser(String userName) throws SQLException {
			// 只检查角色是否存在，不执行删除
			boolean isExist = isUserExist(userName);
			if(!isExist) return;
		}
		
		@Override
		public boolean isUserExist(String userName) throws SQLException {
			boolean exist = false;
			// Compares usename with the name exactly as given.
			String sql = "select count(*) from pg_user where usename = '"+userName + "'";
			Connection conn = JDBCAgent.getConnection();
			PreparedStatement psts = null;
			ResultSet rs = null;
			try {
				psts = conn.prepareStatement(sql);
				rs = psts.executeQuery();
				if(rs.next()){
					exist = rs.getInt(1) > 0 ? true : false;
				}
			}finally{
				closeQuietly(rs);
				closeQuietly(psts);
				closeQuietly(conn);
			}
			
			return exist;
		}
		
		@Override
		public boolean isViewExist(String viewName) throws SQLException {
			// Matches the exact view name in any schema that pg_views lists.
			String sql = "SELECT 1 FROM pg_views where viewname='" + viewName + "'";
			Connection conn = JDBCAgent.getConnection();
			PreparedStatement ps = null;
			ResultSet rs = null;
			boolean exist = false;
			try{
				ps = conn.prepareStatement(sql);
				rs = ps.executeQuery();
				exist = rs.next();
			}finally{
				closeQuietly(rs);
				closeQuietly(ps);
				closeQuietly(conn);
			}
			return exist;
		}

		@Override
		public String getSchema() {
			return "";
		}

	}
	
	/**
	 * Keeps the base drop, view check and grant statements, and overrides only user creation and
	 * the user lookup.
	 */
	public static class DMJdbcProvider extends GeneralJdbcProvider {

		 @Override
		 public void createUser(String userName, String password) throws SQLException {
				Connection conn = JDBCAgent.getConnection();
				Statement st = null;
				try {
					st = conn.createStatement();
					// Unlike the base version, no connect grant is issued.
					st.addBatch("create user " + userName + " identified by \"" + password+"\"");
					st.executeBatch();
				}finally{
					closeQuietly(st);
					closeQuietly(conn);
				}
			}
		 
		 @Override
		public boolean isUserExist(String userName) throws SQLException {
				boolean exist = false;
				String sql = "select count(*) from all_users where username = '"+userName.toUpperCase()+"' or username = '"+userName+"'";
				Connection conn = JDBCAgent.getConnection();
				PreparedStatement psts = null;
				ResultSet rs = null;
				try {
					psts = conn.prepareStatement(sql);
					rs = psts.executeQuery();
					if(rs.next()){
						exist = rs.getInt(1) > 0 ? true : false;
					}
				}finally{
					closeQuietly(rs);
					closeQuietly(psts);
					closeQuietly(conn);
				}
				
				return exist;
			}
	}

}
