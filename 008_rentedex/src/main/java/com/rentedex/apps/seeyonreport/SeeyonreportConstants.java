/*
 * Holds fixed values for the report module: a default connection user name and password, three
 * dotted key strings for host address, port and the combined-deployment flag, and, in a nested
 * class, integer codes for admin, data set and template log actions, numbered 6636 to 6642 and
 * 6652 to 6653.
 */
package com.rentedex.apps.seeyonreport;

public class SeeyonreportConstants {
    //默认连接用户名
    public static final String DEFAULT_FR_USER_NAME="FR_REPORT";
    //默认连接密码
    public static final String DEFAULT_FR_PWD="CHANGE_ME";

    /**
     * Each HOST_ constant is a key name, not an address or port value, so the real setting has to
     * be looked up under this key.
     */
    public static final String HOST_IP = "seeyonreport.host.ip";// IP地址
    public static final String HOST_PORT = "seeyonreport.host.port";// port端口号
    public static final String HOST_IN_ONE = "seeyonreport.host.inOne";// 协同报表、ez统一项目部署标识

    /**日志*/
    public static class FRReportApplog {
        /**管理员用户新建*/
        public static final int rentedexReport_admin_create = 6636;
        /**管理员用户编辑*/
        public static final int rentedexReport_admin_edit = 6637;
        /**管理员用户删除*/
        public static final int rentedexReport_admin_delete = 6638;

        /**报表数据集新建*/
        public static final int rentedexReport_dataSet_create = 6639;

        /**报表模板新建*/
        public static final int rentedexReport_template_create = 6640;
        /**报表模板编辑*/
        public static final int rentedexReport_template_edit = 6641;
        /**报表模板删除*/
        public static final int rentedexReport_template_delete = 6642;



        /**表单数据集授权*/
        public static final int rentedexReport_dataSet_auth = 6652;
        /**表单数据集删除*/
        public static final int rentedexReport_dataSet_delete = 6653;

    }
}
