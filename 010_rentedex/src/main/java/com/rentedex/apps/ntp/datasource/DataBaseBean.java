/*
 * Holds the JDBC settings, Hibernate dialect and session factory bean name for one ERP database,
 * and builds the list of Hibernate mapping files that ERPDataSourcePool passes to the session
 * factory. getMappingResource picks a base package and one of two file lists from the ERP type and
 * the configured NC version. It resolves each file through a Spring resource loader and stores the
 * result in mappingResource, replacing any array given to the constructor or setter. Missing files
 * are logged at error level but still added to the result.
 */
package com.rentedex.apps.ntp.datasource;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;

public class DataBaseBean {
    private final static Log LOGGER = LogFactory.getLog(DataBaseBean.class);
    /**
     * Mapping file names used when the version is exactly "nc5", which includes every "eas"
     * request, since that branch keeps the default version.
     */
    String[] nc5Table = {"NCDefdoc.hbm.xml", "NCDefdoclist.hbm.xml", "NCDutyRank.hbm.xml",
            "NCHiPsndocDeptchg.hbm.xml", "NCOMDuty.hbm.xml", "NCOrgCorp.hbm.xml", "NCOrgDeptdoc.hbm.xml",
            "NCOrgOmJob.hbm.xml", "NCOrgPerson.hbm.xml", "NCOrgPostRank.hbm.xml",
            "NCOrgPsnBasDoc.hbm.xml", "NCOrgSmUser.hbm.xml", "NCOrgSmUserandclerk.hbm.xml"};
    /**
     * Mapping file names used for any other version string, such as "nc6" or any other lowercased
     * value read from the setting.
     */
    String[] nc6Table = {
            "NCDutyType.hbm.xml",
            "NCOMDuty.hbm.xml",
            "NCOrgCorp.hbm.xml",
            "NCOrgDeptdoc.hbm.xml",
            "NCOrgOmJob.hbm.xml",
            "NCOrgPerson.hbm.xml",
            "NCOrgPersonJob.hbm.xml",
            "NCOrgSmUser.hbm.xml",
            "NCOrgPersonOrg.hbm.xml",
            "NCJobLevel.hbm.xml",
            "NCJobLevelSys.hbm.xml"
    };
    /**
     * Driver class, URL, user and password configure the c3p0 pool in ERPDataSourcePool; the
     * dialect becomes the hibernate.dialect property.
     */
    private String dbDriverClass;
    private String dbDialect;
    private String dbURL;
    private String userName;
    private String passWord;
    /**
     * Name of the Spring bean whose factory, fetched with the "&" prefix, receives the pool and
     * mappings; only the seven-argument constructor or the setter fills it.
     */
    private String sessionFactoryBeanName;
    private Resource[] mappingResource;

    /**
     * Leaves sessionFactoryBeanName and mappingResource null, so the bean name must be set before
     * ERPDataSourcePool.initDataSource uses this object.
     */
    public DataBaseBean(String dbDriverClass, String dbDialect, String dbURL, String userName, String passWord) {
        this.dbDriverClass = dbDriverClass;
        this.dbDialect = dbDialect;
        this.dbURL = dbURL;
        this.userName = userName;
        this.passWord = passWord;
    }

    public DataBaseBean(String dbDriverClass, String dbDialect, String dbURL, String userName, String passWord, String sessionFactoryBeanName, Resource[] mappingResource) {
        this.dbDriverClass = dbDriverClass;
        this.dbDialect = dbDialect;
        this.dbURL = dbURL;
        this.userName = userName;
        this.passWord = passWord;
        this.sessionFactoryBeanName = sessionFactoryBeanName;
        this.mappingResource = mappingResource;
    }


    public String getDbDriverClass() {
        return dbDriverClass;
    }

    public void setDbDriverClass(String dbDriverClass) {
        this.dbDriverClass = dbDriverClass;
    }

    public String getDbURL() {
        return dbURL;
    }

    public void setDbURL(String dbURL) {
        this.dbURL = dbURL;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getSessionFactoryBeanName() {
        return sessionFactoryBeanName;
    }

    public void setSessionFactoryBeanName(String sessionFactoryBeanName) {
        this.sessionFactoryBeanName = sessionFactoryBeanName;
    }

    public String getDbDialect() {
        return dbDialect;
    }

    public void setDbDialect(String dbDialect) {
        this.dbDialect = dbDialect;
    }

    /**
     * An erpType of "eas" in any case keeps the eas package and the nc5 list. Any other value
     * reads ntp.aancversion from the ntp plugin settings and builds the package name from the
     * lowercased value.
     */
    public Resource[] getMappingResource(String erpType) {
        String path = "com/rentedex/apps/eas/poeas";
        String version = "nc5";
        if (!"eas".equalsIgnoreCase(erpType)) {
            version = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.aancversion");
            version = version.toLowerCase();
            // For example, a configured "NC6" gives the path "com/rentedex/apps/nc/ponc6".
            path = "com/rentedex/apps/nc/po" + version;
        }
        DefaultResourceLoader resourceLoader = new DefaultResourceLoader();
        List<Resource> resourceList = new ArrayList();
        // This is an exact, case-sensitive match after lowercasing. For example, a setting of
        // "NC5" becomes "nc5" and takes nc5Table, while "NC63" becomes "nc63" and falls to
        // nc6Table.
        String[] hbmXML = "nc5".equals(version) ? this.nc5Table : this.nc6Table;
        LOGGER.debug("ERP 数据源动态加载调试:");
        for (int i = 0; i < hbmXML.length; i++) {
            String allPath = path + "/" + hbmXML[i];
            LOGGER.debug("ERP 路径：" + allPath);
            // Each file is looked up under both "classpath:" and "classpath:/"; where both name the same
            // file it is listed once (a file mapped twice is refused), so the result holds 13 files for nc5
            // and 11 for nc6.
            Resource r1 = resourceLoader.getResource("classpath:" + allPath);
            Resource r2 = resourceLoader.getResource("classpath:/" + allPath);
            // A missing file is only logged; both resources are still added below, so the returned
            // array can name files that do not exist.
            if (!r1.exists()) {
                LOGGER.error("ERP hbm 资源未找到1：" + r1.getFilename());
            }
            if (!r2.exists()) {
                LOGGER.error("ERP hbm 资源未找到2：" + r2.getFilename());
            }
            resourceList.add(r1);
            if (!r2.equals(r1)) {
                resourceList.add(r2);
            }
        }
        // The list is copied into an array of the same size and cached in the field, so each call
        // overwrites whatever the constructor or setter stored.
        Resource[] resources = new Resource[resourceList.size()];
        resourceList.toArray(resources);
        this.mappingResource = resources;
        return this.mappingResource;
    }

    /**
     * A value set here is replaced by the next getMappingResource call.
     */
    public void setMappingResource(Resource[] mappingResource) {
        this.mappingResource = mappingResource;
    }
}
