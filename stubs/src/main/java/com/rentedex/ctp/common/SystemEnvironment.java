// Stand-in for the host platform's environment: the application's folder and context path, and which plug-ins
// are installed and started (as AppContext.hasPlugin tells).
package com.rentedex.ctp.common;

import com.rentedex.ctp.common.constants.SystemProperties;

import java.util.Collection;

public final class SystemEnvironment {

    private SystemEnvironment() {
    }

    /** The folder the application runs from: the setting application.folder, else the current folder. */
    public static String getApplicationFolder() {
        return SystemProperties.getInstance().getProperty("application.folder", System.getProperty("user.dir"));
    }

    /** The folder of temporary files: temp in the base folder (setting ctp.base.folder), made where it is not yet. */
    public static String getSystemTempFolder() {
        java.io.File folder = new java.io.File(SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base"), "temp");
        folder.mkdirs();
        return folder.getPath();
    }

    /** A folder shared by the cluster's nodes: the named folder under the base folder (setting ctp.base.folder),
     *  made where it is not yet. */
    public static java.io.File getClusterPublicFolder(String name) throws com.rentedex.ctp.common.exceptions.BusinessException {
        java.io.File folder = new java.io.File(SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base"), name);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new com.rentedex.ctp.common.exceptions.BusinessException(folder + " can't be made");
        }
        return folder;
    }

    /** The kind of the system's database, in lower case (setting db.name): the callers compare it with "oracle" etc. */
    public static String getDatabaseType() {
        return SystemProperties.getInstance().getProperty("db.name", "PostgreSQL").toLowerCase();
    }

    /** The public folder of the file partition: public under the base folder (setting ctp.base.folder), made where it is not yet. */
    public static String getPartitionPublicFolder() throws com.rentedex.ctp.common.exceptions.BusinessException {
        java.io.File folder = new java.io.File(SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base"), "public");
        folder.mkdirs();
        return folder.getPath();
    }

    public static String getContextPath() {
        return "/rentedex";
    }

    public static boolean hasPlugin(String pluginId) {
        return AppContext.hasPlugin(pluginId);
    }

    /** The product's version: the setting product.release.version. */
    public static String getProductVersion() {
        return SystemProperties.getInstance().getProperty("product.release.version");
    }

    /** When the product was built: when the host's settings on the class path were written. */
    public static java.util.Date getProductBuildDate() {
        try {
            return new java.util.Date(SystemEnvironment.class.getResource("/host/host.properties").openConnection().getLastModified());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** When the product was installed: as getProductBuildDate. */
    public static java.util.Date getProductInstallDate() {
        return getProductBuildDate();
    }

    /** The number of the identification dog the licence names: the licence stand-in (ProductInfo) names none. */
    public static String getDogNo() {
        return "";
    }

    /** The folder of the application's logs: logs under the base folder. */
    public static String getLogsFolder() {
        return new java.io.File(getBaseFolder(), "logs").getPath();
    }

    /** The base folder of the application's data: the setting ctp.base.folder. It holds the host's configuration
     *  conf/datasourceCtp.properties, its data source as its installation writes it: here the database of the setting
     *  db.url (H2, which takes the general SQL of the DM dialect that the host names it by). */
    public static String getBaseFolder() {
        String folder = SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base");
        java.io.File dataSource = new java.io.File(folder, "conf/datasourceCtp.properties");
        if (!dataSource.exists()) {
            dataSource.getParentFile().mkdirs();
            java.util.Properties p = new java.util.Properties();
            p.setProperty("workflow.dialect", "DM");
            p.setProperty("ctpDataSource.driverClassName", "org.h2.Driver");
            p.setProperty("ctpDataSource.url", SystemProperties.getInstance().getProperty("db.url"));
            p.setProperty("ctpDataSource.username", "");
            p.setProperty("ctpDataSource.password", "");
            try (java.io.OutputStream out = new java.io.FileOutputStream(dataSource)) {
                p.store(out, "the host's data source");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(dataSource + " can't be written", e);
            }
        }
        return folder;
    }

    /** The address at which the application is reached from outside (setting internet.site.url). */
    public static String getInternetSiteURL() {
        return SystemProperties.getInstance().getProperty("internet.site.url");
    }

    /** The plug-ins installed but switched off by the administrator: the start only starts or leaves out, so none. */
    public static java.util.Set<String> getDisabledPlugins() {
        return new java.util.HashSet<String>();
    }

    /** The ids of the plug-ins installed and started (AppContext.hasPlugin). */
    public static Collection<String> getAvailablePluginIds() {
        return AppContext.getStartedPlugins();
    }

    /** The ids of the plug-ins installed and started (AppContext.hasPlugin). */
    public static Collection<String> getPluginIds() {
        return AppContext.getStartedPlugins();
    }

    /** A check value of the plug-ins started (it changes where they change). */
    public static long getPluginCRC() {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(new java.util.TreeSet<String>(AppContext.getStartedPlugins()).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return crc.getValue();
    }

    /** The application server the platform runs on: the setting server.type (default Tomcat). */
    public static com.rentedex.ctp.common.constants.ServerTypeEnum getServerType() {
        return com.rentedex.ctp.common.constants.ServerTypeEnum.valueOf(SystemProperties.getInstance().getProperty("server.type", "Tomcat"));
    }

    /** Whether the application runs as a developer's installation: not in production mode. */
    public static boolean isDev() {
        return !isProductionMode();
    }

    /** Whether the application runs as a developer's or a test group's installation: not in production mode. */
    public static boolean isDevOrTG() {
        return isDev();
    }

    /** The build number of the platform: the setting product.build.version. */
    public static String getCtpProductBuildVersion() {
        return SystemProperties.getInstance().getProperty("product.build.version");
    }

    /** Whether the application runs in production mode: the setting production.mode (default true). */
    public static boolean isProductionMode() {
        return Boolean.parseBoolean(SystemProperties.getInstance().getProperty("production.mode", "true"));
    }

    /** The SQL dialect of the system's database (H2 here). */
    public static org.hibernate.dialect.Dialect getDialect() {
        return new org.hibernate.dialect.H2Dialect();
    }

    /** The product's build: the setting product.build.version, else the version. */
    public static String getProductBuildVersion() {
        return SystemProperties.getInstance().getProperty("product.build.version", getProductVersion());
    }
}
