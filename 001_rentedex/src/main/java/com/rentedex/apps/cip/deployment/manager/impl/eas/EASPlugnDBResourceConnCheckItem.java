/*
 * Tests at construction whether a database can be reached with the eas.db.* plugin settings. It
 * records a pass flag, a result text and a fix text, which the three getters return later. A blank
 * url, user or password fails before any connection is tried. A blank driver falls back to
 * DeploymentUtils.DriverMatch.OracleDriver. Any thrown error marks the check failed. The pool and
 * connection are handed to C3p0DataSourceTool.close on every path.
 */
package com.rentedex.apps.cip.deployment.manager.impl.eas;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.deployment.util.C3p0DataSourceTool;
import com.rentedex.apps.cip.deployment.util.DeploymentUtils;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.sql.Connection;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * EAS数据库连接检查
 *
 */
public class EASPlugnDBResourceConnCheckItem extends CheckItemAbstract {

	private static Log log = CtpLogFactory.getLog(EASPlugnDBResourceConnCheckItem.class);
	private String correctDes = "";

	private String checkResult = "" ;

	private boolean isPass = true;

	/**
	 * Fix text shared by the null-connection branch and the exception branch.
	 */
	private static final String CORDES="请进入CIP集成平台--ERP插件--EAS插件--启动参数，修正数据库连接URL(eas.db.url)、数据库用户(eas.db.username)、数据库密码(eas.db.password),如果配置都正确请查看集成维护--日志管理--系统日志中的具体错误信息";

	public EASPlugnDBResourceConnCheckItem(){
		Connection c = null;
		ComboPooledDataSource pool = null;
		String url = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.eas, "eas.db.url");
		try{
			String driver = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.eas, "eas.db.driverClassName");
			String password = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.eas, "eas.db.password");
			String user = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.eas, "eas.db.username");
			// Only these three settings are required. The early return still runs the finally
			// block, with pool and connection both still null.
			if(StringUtils.isBlank(url) || StringUtils.isBlank(user) || StringUtils.isBlank(password)){
				checkResult = "EAS数据库地址、EAS数据库用户、EAS数据库访问密码中的一项或多项未设置";
				correctDes = "请进入CIP集成平台--ERP插件--EAS插件--启动参数，设置数据库连接URL、数据库用户、数据库密码";
				isPass = false ;
				return;
			}
			if(StringUtils.isBlank(driver)){
				driver = DeploymentUtils.DriverMatch.OracleDriver.dbdriver;
			}
	    	pool = C3p0DataSourceTool.getConnection("EAS check",url, user, password, driver);
	    	c = pool.getConnection();
	    	// The url is put into the result text so the user sees which address was tried.
	    	if(c != null){
                checkResult = "[" + url + "]:" + "连接正常";
	    	}
	    	else{
	    		log.error("EAS检测数据库连接异常：");
	    		checkResult = "[" + url + "]:" + "连接失败";
	    		correctDes = CORDES;
	    		isPass = false ;
	    	}
		}catch(Throwable ex){
			log.error("EAS检测数据库连接异常：" + ex.getMessage(), ex);

			checkResult = "[" + url + "]:" + "连接失败";
	    	correctDes = CORDES;
			isPass = false ;
		}finally{
			C3p0DataSourceTool.close(pool, c);
		}
	}

	public boolean getResult() {
		return isPass;
	}

	public String getErrorDescription() {
		return checkResult;
	}

	public String getCorrect() {
		return correctDes;
	}

}
