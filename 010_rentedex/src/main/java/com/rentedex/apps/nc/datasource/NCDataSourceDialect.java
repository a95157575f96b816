package com.rentedex.apps.nc.datasource;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.ntp.datasource.ERPDataSourcePool;
import com.rentedex.ctp.common.AppContext;

import org.springframework.dao.support.DaoSupport;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 初始化NC数据源
 */
public class NCDataSourceDialect extends ERPDataSourcePool {
	  @Override
	  public void executDialect(LocalSessionFactoryBean sessionFactory){
		  // The bean name is the configured "ntp.aancversion" value plus "dao"; the same bean is
		  // fetched twice, first as a Hibernate DAO and then as DaoSupport.
		  String verison = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,"ntp.aancversion");
		  HibernateDaoSupport orgDaoImp= (HibernateDaoSupport)AppContext.getBean(verison+"dao");
		  // The DAO gets the new session factory before afterPropertiesSet runs, because that call
		  // checks the DAO's configuration.
		  orgDaoImp.setSessionFactory(sessionFactory.getObject());
		  DaoSupport dao = (DaoSupport)AppContext.getBean(verison+"dao");
		  dao.afterPropertiesSet();
	  }
}
