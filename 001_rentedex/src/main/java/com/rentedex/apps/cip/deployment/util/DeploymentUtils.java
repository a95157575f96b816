/*
 * Reads plugin licenses and NC settings for deployment checks. getPlugnsAuthority asks
 * AppContext.hasPlugin about each name in the static type array, with special rules for NC and U8,
 * and returns the answers in a map under short keys. DriverMatch checks that a JDBC driver class,
 * Hibernate dialect and database URL belong to the same database. getProperties copies the NTP
 * plugin's NC settings into a new Properties object on each call.
 */
package com.rentedex.apps.cip.deployment.util;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.flag.SysFlag;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;

public class DeploymentUtils {


    /**
     * Order matters: getPlugnsAuthority reads the results by position 0 to 6, not by name.
     */
    static String[] type = {"nc","eas","u8","orgsync","xc","videoconference","multicall"};

    /**
     * The parameter hides the static array; only its first element is checked, and an empty array
     * throws ArrayIndexOutOfBoundsException.
     */
    public  static boolean getIsAuthority(String[] type){
        return AppContext.hasPlugin(type[0]);
    }

    public static Map<String,Object> getPlugnsAuthority() throws JSONException {
        // Sized 10 for 7 names, so slots 7 to 9 stay null and are never read.
        Boolean[] bool = new Boolean[10];

        for (int i = 0; i < type.length; i++) {
            bool[i] = AppContext.hasPlugin(type[i]);
            if ("nc".equals(type[i])){
                // NC counts as licensed if any of the five NC product plugins is present.
                bool[i] = AppContext.hasPlugin("nc") || AppContext.hasPlugin("ncehr") || AppContext.hasPlugin("ncfinance")|| AppContext.hasPlugin("ncsupplychain") || AppContext.hasPlugin("ncfdc");
            }
            if ("u8".equals(type[i])){
                // U8 is reported only when sys_isGroupVer is false.
                bool[i] = AppContext.hasPlugin("u8") && !(Boolean) SysFlag.sys_isGroupVer.getFlag();
            }

            if("orgsync".equals(type[i])){
                bool[i] =  AppContext.hasPlugin("orgsync");
            }
        }

        Map<String,Object> obj = new HashMap<String,Object>();
        // Map keys do not all match the names checked: "sap" holds the orgsync result, "video" the
        // videoconference result and "phone" the multicall result.
        obj.put("nc",bool[0]);
        obj.put("eas",bool[1]);
        obj.put("u8",bool[2]);
        obj.put("sap",bool[3]);
        obj.put("xc",bool[4]);
        obj.put("video",bool[5]);
        obj.put("phone",bool[6]);
        return obj;
    }

    public static enum DriverMatch{
        OracleDriver("oracle.jdbc.driver.OracleDriver","org.hibernate.dialect.OracleDialect","oracle")
        ,SQLServerDriver1("com.microsoft.sqlserver.jdbc.SQLServerDriver","org.hibernate.dialect.SQLServerDialect","sqlserver")
        ,SQLServerDriver("net.sourceforge.jtds.jdbc.Driver","org.hibernate.dialect.SQLServerDialect","sqlserver")
        ,MQL("com.mysql.jdbc.Driver", "org.hibernate.dialect.MySQLDialect","mysql");
        public String dbdriver;
        public String dialect;
        public String keyUrl;
        DriverMatch(String dbdriver,String dialect,String dburl) {
            this.dbdriver = dbdriver;
            this.dialect = dialect;
            this.keyUrl = dburl;
        }
        public static boolean isMatch(String dbDriver,String dbDialect,String dburl){
            DriverMatch[] m = DriverMatch.values();
            for (int i = 0; i < m.length; i++) {
                if(m[i].dbdriver.equalsIgnoreCase(dbDriver)){
                    return m[i].dialect.equalsIgnoreCase(dbDialect) && dburl.indexOf(m[i].keyUrl)!=-1;
                }
            }
            return false;
        }
    }


    public static Properties getProperties(){
        Properties p = new Properties();
        final String ncIp;
        final String account;
        final String dbUrl;
        final String password;
        final String username;
        final String driverClassName;
        final String version;
        final boolean enabled;
        ncIp = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,"nc.server.url.prefix");
        account = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,"nc.accountcode");
        dbUrl = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,"nc.db.url");
        password = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,"nc.db.password");
        username = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,"nc.db.username");
        driverClassName = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,"nc.db.driverClassName");
        // toLowerCase throws NullPointerException if the version setting is null.
        version = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,"ntp.aancversion").toLowerCase();
        enabled = AppContext.hasPlugin("nc");
        // Properties.setProperty rejects null values, so any missing setting above ends the call
        // with NullPointerException.
        p.setProperty("nc.server.url.prefix",ncIp);
        p.setProperty("nc.accountcode",account);
        p.setProperty("nc.db.url",dbUrl);
        p.setProperty("nc.db.password",password);
        p.setProperty("nc.db.username",username);
        p.setProperty("nc.db.driverClassName",driverClassName);
        // Unlike getPlugnsAuthority, only the plain nc plugin sets this flag to 1.
        p.setProperty("nc.enabled",enabled?"1":"0");
        p.setProperty("ntp.aancversion",version);

        return p;
    }
}
