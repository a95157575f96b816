/*
 * Rebuilds the NC database connection from the ntp plugin's settings and refreshes the services
 * that depend on it. The event handler runs asynchronously after a config change commits. Only ntp
 * changes rebuild the data source, but every event re-sets the ERP DAO, user service, SSO manager
 * and multi-version manager, and updates the portal space. The no-argument initDBSource builds a
 * DataBaseBean under the sessionFactory-NC bean name. It does so only when nc.isSynORG is "1" and
 * all four connection settings are filled in.
 */
package com.rentedex.apps.nc.datasource;

import com.rentedex.apps.cip.constants.CIPConstants;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.cip.seeyonconfig.event.RentedexConfigChangeEvent;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ntp.base.ERPBaseBean;
import com.rentedex.apps.ntp.datasource.DataBaseBean;
import com.rentedex.ctp.event.EventTriggerMode;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.util.annotation.ListenEvent;

import org.apache.commons.lang.StringUtils;

/**
 * 初始化NC数据源
 */
public class NCRentedexConfigDBSourceEventLisener {
	/** nc系统配置数据库驱动 字段 */
	private static final String NC_DBDRIVER = "nc.db.driverClassName";
    /** nc系统配置数据库地址 字段 */
	private static final String NC_DBURL = "nc.db.url";
    /** nc系统配置数据库用户名 字段 */
	private static final String NC_DBUSERNAME = "nc.db.username";
    /** nc系统配置数据库密码 字段 */
	private static final String NC_DBPASSWORD = "nc.db.password";
	/** nc数据库 sessionFactory 名字 */
	private static final String SESSIONFACTORY_NC = "sessionFactory-NC";
	/** 是否同步nc用户信息 字段 ,1 同步，其它不同步*/
	private static final String IS_SYNORG = "nc.isSynORG";
	
	/** 用于在重新初始化数据后更新首页空间 */
	private PortalApi portalApi;
	
	/**
	 * Must be called before any event arrives, since the handler calls updateSpace on this field
	 * without a null check.
	 */
	public void setPortalApi(PortalApi portalApi) {
		this.portalApi = portalApi;
	}
	
	/**
	 * Called for config changes from every plugin, not only ntp, so the refresh steps below run
	 * for all of them.
	 */
	@ListenEvent(event = RentedexConfigChangeEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void initDBSource(RentedexConfigChangeEvent event){
		//仅当ntp插件的配置变化时重新初始化数据源
		if(CIPRentedexConfigProperties.pluginDef.ntp.name().equals(event.getPluginId())){
			// Rebuilds the connection from the current settings and leaves the old data source in
			// place when the conditions inside are not met.
			initDBSource();
		}
		//初始化
		ERPBaseBean.setERPDao();
	    ERPBaseBean.setERPUserService();
	    ERPBaseBean.setERPSSOManager();
		//初始化 多版本
		NCMultiManager.getNewInstance();
		// Updates the home-page space last, after the data source and NC managers have been reset.
		portalApi.updateSpace();
	}
	/** 执行插件后 或者 修改系统参数后的初始化nc数据库列表 */
	public void initDBSource(){
		//设置新的数据源
		if("1".equals(CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,IS_SYNORG)) && isAllNotNull()){
			// Reached only when nc.isSynORG is exactly "1" and the driver, URL, user name and
			// password are all non-blank.
			NCDataSourceDialect dataSource = new NCDataSourceDialect();
			// The Hibernate dialect is looked up from the driver class name, so the driver setting
			// is read twice.
			DataBaseBean dataBase = new DataBaseBean(getProperties(NC_DBDRIVER), CIPConstants.DriverDialectEnum.getHibernateDialect(getProperties(NC_DBDRIVER)),
					getProperties(NC_DBURL), getProperties(NC_DBUSERNAME),getProperties(NC_DBPASSWORD)) ;
			//设置新的 bean名称
			dataBase.setSessionFactoryBeanName(SESSIONFACTORY_NC);
			// NCDataSourceDialect's executDialect override binds a session factory to the DAO bean
			// named by ntp.aancversion plus "dao".
			dataSource.initDataSource("NC",dataBase);
		}
	}
	/**
	 * 校验系统参数是否配置正确
	 * @return
	 */
	private boolean isAllNotNull(){
		String[] propertiesKey ={NC_DBDRIVER,NC_DBURL,NC_DBUSERNAME,NC_DBPASSWORD};
		for(int i = 0; i<propertiesKey.length; i++){
			String value = getProperties(propertiesKey[i]);
			// isBlank counts null, empty and whitespace-only values as missing, and the first
			// missing key ends the check with false.
			if(StringUtils.isBlank(value)){
				return false;
			}
		}
		return true;
	}
	/** 获取系统配置 */
	private String getProperties(String properties){
		// Every lookup here reads the ntp plugin's settings, not a separate NC section.
		return CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, properties);
	}
}
