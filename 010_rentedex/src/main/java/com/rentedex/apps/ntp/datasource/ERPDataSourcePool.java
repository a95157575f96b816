/*
 * Creates a c3p0 connection pool for one ERP plugin, checks that it yields a connection, and wires
 * the pool, the plugin's mapping files and a Hibernate dialect into an existing Spring
 * LocalSessionFactoryBean. It then builds the factory with schema update turned on. Subclasses
 * supply executDialect, which runs only after the factory is built. Any failure is logged and the
 * pool is closed unless the session factory has already taken it; nothing is thrown to the caller.
 */
package com.rentedex.apps.ntp.datasource;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.rentedex.ctp.common.AppContext;

import java.sql.Connection;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

public abstract class ERPDataSourcePool {

    private final static Log LOGGER = LogFactory.getLog(ERPDataSourcePool.class);

    /**
     * Receives the already built factory bean; an exception thrown here is logged by
     * initDataSource but does not close the pool.
     */
    public abstract void executDialect(LocalSessionFactoryBean ncSessionFactory) ;

    /**
     * pluginName names the pool and is passed as erpType to getMappingResource, so a plugin named
     * "eas" selects the eas mappings.
     */
    public void initDataSource(String pluginName, DataBaseBean dataBase) {
        ComboPooledDataSource pool = null;
        try {

            pool = new ComboPooledDataSource();
            //设置参数
            pool.setDataSourceName(pluginName);
            pool.setUser(dataBase.getUserName());
            pool.setPassword(dataBase.getPassWord());
            pool.setDriverClass(dataBase.getDbDriverClass());
            pool.setJdbcUrl(dataBase.getDbURL());
            //配置c3p0数据库连接池
            pool.setInitialPoolSize(1);//初始化数量
            pool.setMaxPoolSize(100);//连接池最大数量
            pool.setMinPoolSize(0);//连接池最小数量
            pool.setAcquireRetryAttempts(10);
            pool.setCheckoutTimeout(60 * 1000);
            //能取到连接则创建
            Connection con = pool.getConnection();
            if (con != null) {
                // 仅用于连通性检测，归还连接池
                con.close();
                //获取spring hibernate配置
                LocalSessionFactoryBean ncSessionFactory = (LocalSessionFactoryBean) AppContext.getBean("&" + dataBase.getSessionFactoryBeanName());
                ncSessionFactory.setDataSource(pool);
                ncSessionFactory.setMappingLocations(dataBase.getMappingResource(pluginName));
                // hibernate配置
                Properties hibernateProperties = new Properties();
                hibernateProperties.put("hibernate.dialect", dataBase.getDbDialect());
                hibernateProperties.put("hibernate.show_sql", false);
                hibernateProperties.put("hibernate.generate_statistics", false);
                ncSessionFactory.setHibernateProperties(hibernateProperties);

                // 更新数据库表结构
                ncSessionFactory.setSchemaUpdate(true);
                // Data source, mappings and properties must all be set before this call, which
                // builds the session factory from them and then updates the schema.
                ncSessionFactory.afterPropertiesSet();
                // The session factory now owns the pool.
                pool = null;

                executDialect(ncSessionFactory);
                LOGGER.info("动态初始化数据库配置：" + pluginName + " ");
            }
        } catch (Throwable e) {
            LOGGER.error("初始化ERP插件数据源出错:" + e.getMessage(), e);
            if (pool != null) {
                pool.close();
            }
        }
    }

}
