/*
 * Groups the lookup enums used by the deployment check tool: flow types, result texts, plugin
 * integration types, check categories, named check items, authorized-plugin labels and
 * video-conference driver classes. Each ItemName ties a check to one CheckType and one
 * IntegratedType, and reads the plugin label through IntegratedType's package-private getter. The
 * static lookups behave differently on a miss: FlowType.getValue and ItemName.valueOfName return
 * null, while CheckAuthorize and VideoDriverEnum return an empty string.
 */
package com.rentedex.apps.cip.deployment.util;

/**
 * Serves only as a holder for the nested enums; it is final and declares no fields or methods of
 * its own.
 */
public final class CheckEnum {
    /**
     * 流程类型
     *
     */
    public enum FlowType {
        /**
         * Every key follows one pattern, flowname_ plus a direction suffix, and the readable text
         * comes second.
         */
        firstFlow("flowname_toA8", "第一类集成(NC->A8)"),
        secondFlow("flowname_toNC", "第二类集成(A8->NC)"),
        thirdFlow("flowname_toA8toNC", "第三类集成(NC->A8和A8->NC)"),;

        /**
         * Despite the names, typeName holds the lookup key (for example flowname_toA8) and
         * typeValue holds the readable description.
         */
        private String typeName;    //流程类型
        private String typeValue;    //流程数据库类型

        FlowType(String typeName, String typeValue) {
            this.typeName = typeName;
            this.typeValue = typeValue;
        }

        /**
         * A linear scan that matches the key exactly and case-sensitively.
         * getValue("flowname_toNC") returns the second constant's description, and an unknown key
         * returns null. A null argument throws NullPointerException, because equals is called on
         * it.
         */
        public static String getValue(String name) {
            FlowType[] fs = FlowType.values();
            for (FlowType flowType : fs) {
                if (name.equals(flowType.typeName)) {
                    return flowType.typeValue;
                }
            }
            return null;
        }
    }

    /**
     * 检测结果文本信息
     *
     */
    public enum CheckResultInfo {
        /**
         * These are the display texts for a passed and a failed check; the failure text ends with
         * an exclamation mark.
         */
        pass("通过"),
        fail("失败!"),;

        private String info;

        CheckResultInfo(String des) {
            this.info = des;
        }

        public String getInfo() {
            return info;
        }

        /**
         * Maps a check outcome to its display text: true gives pass and false gives fail.
         */
        public static CheckResultInfo valueOfBoolean(boolean bln) {
            if (bln) {
                return pass;
            }
            return fail;
        }
    }

    /**
     * 插件集成类型 描述
     *
     */
    public enum IntegratedType {
        /**
         * These are the display labels for each plugin family; ItemName constants point at them to
         * say which plugin a check belongs to.
         */
        ncPlugin("NC插件"),
        ncBusinessPlugin("NC业务集成"),
        u8Plugin("U8插件"),
        sapPlugin("SAP插件"),
        easPlugin("EAS插件"),
        neiGouPlugin("内购插件"),
        didiCarPlugin("滴滴打车插件"),
        voucherPlugin("凭证插件"),
        XCPlugin("携程插件"),
        videoConferencing("视频会议"),
        teleconference("电话会议");

        /**
         * 插件集成类型
         */
        private String typeValue;

        /**
         * This getter is package-private, so code outside this package reaches the label only
         * through ItemName.getIntegratedType.
         */
        String getTypeValue() {
            return typeValue;
        }

        IntegratedType(String typeValue) {
            this.typeValue = typeValue;
        }
    }

    /**
     * 检测类型描述
     *
     */
    public enum CheckType {
        /**
         * The three categories carry the ordering numbers 1 to 3, which getSort exposes.
         */
        authorizedCheck(1, "授权检测"),
        environmentCheck(2, "环境检测"),
        formFlowCheck(3, "表单流程检测");

        private int sort;//排序
        private String text;//类型描述

        CheckType(int sort, String text) {
            this.sort = sort;
            this.text = text;
        }

        public int getSort() {
            return sort;
        }

        public String getText() {
            return text;
        }


    }

    /**
     * 检测项名称
     *
     */
    public enum ItemName {
        //第一组 NC插件基础配置信息检测
        basePluginInfoItem(1, "NC插件基础配置信息检测", CheckType.environmentCheck, IntegratedType.ncPlugin),
        //第一组业务集成授权检测
        ncBusinessPluginCheckItem(7, "业务集成插件授权", CheckType.authorizedCheck, IntegratedType.ncBusinessPlugin),
        //业务集成插件 授权范围检测
        authorizedScopeItem(8, "授权范围", CheckType.authorizedCheck, IntegratedType.ncBusinessPlugin),
        //第二组 NC任务和消息接口检测
        messageServiceItem(2, "NC任务和消息接口检测", CheckType.environmentCheck, IntegratedType.ncPlugin),
        //第三组 NC空间检测
        spaceSSOCheckItem(3, "NC空间检测", CheckType.environmentCheck, IntegratedType.ncPlugin),
        //第四组 NC业务接口检测
        ncBusinessInterfaceCheckItem(10, "NC业务接口检测", CheckType.environmentCheck, IntegratedType.ncBusinessPlugin),
        //第五组 A8地址检测
        A8InternetUrlCheckItem(6, "A8地址检测", CheckType.environmentCheck, IntegratedType.ncPlugin),
        //第六组 NC插件数据库连接检测
        NCEHRDBCheckItem(4, "NC插件数据库连接检测", CheckType.environmentCheck, IntegratedType.ncPlugin),


        //第一组 NC审核节点检测
        itemNCNodeCheck(11, "NC审核节点检测", CheckType.formFlowCheck, IntegratedType.ncBusinessPlugin),
        //第二组 表单开发高级功能检测
        FormCollaborationDevelopmentHigh(12, "表单开发高级检测", CheckType.formFlowCheck, IntegratedType.ncBusinessPlugin),
        //第三组 OA推送节点检测
        NCSendNodeCheckItem(13, "OA推送节点检测", CheckType.formFlowCheck, IntegratedType.ncBusinessPlugin),
        //Applet插件版本是否匹配监测
        AppletWithNCIDCheckItem(14, "Applet插件版本是否匹配监测", CheckType.environmentCheck, IntegratedType.ncPlugin),

        //NC版本监测
        NCVersionCheckItem(15, "NC版本监测", CheckType.environmentCheck, IntegratedType.ncPlugin),

        //U8插件 第一组授权插件检测
        U8PluginCheckItem(16, "u8插件授权检测", CheckType.environmentCheck, IntegratedType.u8Plugin),
        //主数据源配置检测
        U8MasterDataCheckItem(17, "u8插件主数据源配置检测", CheckType.environmentCheck, IntegratedType.u8Plugin),
        //U8DB数据库连接
        U8DBResourceConnect(18, "u8插件数据库连通性检测", CheckType.environmentCheck, IntegratedType.u8Plugin),

        //EAS插件 第一组授权插件检测
        EASPluginCheckItem(22, "EAS授权检查", CheckType.environmentCheck, IntegratedType.easPlugin),
        //EAS插件 第二组数据库检测
        EASPlugnDBResourceConnCheckItem(23, "EAS数据库连接检测", CheckType.environmentCheck, IntegratedType.easPlugin),
        //EAS插件 第二组数据库检测，数据库视图脚本执行检测
        EASViewCommitCheckItem(24, "EAS数据库视图脚本执行检测", CheckType.environmentCheck, IntegratedType.easPlugin),

        //携程插件组一 携程插件授权检查
        XCPluginCheckItem(25, "携程商旅授权检查", CheckType.environmentCheck, IntegratedType.XCPlugin),
        //组一：携程插件授权检查  携程服务连通性检测
        XCServiceConnectCheckItem(26, "携程服务连通性检测", CheckType.environmentCheck, IntegratedType.XCPlugin),
        //组一：携程插件授权检查  携程人事接口地址数据检测
        XCPersonnelAddressCheckItem(27, "携程人事接口地址数据检测", CheckType.environmentCheck, IntegratedType.XCPlugin),

        //视频会议第一组 插件授权检测
        VideoPlugnCheckItem(28, "视频会议插件检测", CheckType.environmentCheck, IntegratedType.videoConferencing),
        //视频会议第二组 保存配置参数检测
        VideoPlugnConfigCheckItem(29, "视频会议插件配置参数检测", CheckType.environmentCheck, IntegratedType.videoConferencing),
        //视频会议第三组 插件参数连通性检测
        VideConnectCheckItem(30, "插件参数连通性检测", CheckType.environmentCheck, IntegratedType.videoConferencing),
        //视频会议第四组 同步人员信息检测
        VideoSynMemberCheckItem(31, "同步人员信息检测", CheckType.environmentCheck, IntegratedType.videoConferencing),

        //SAP插件 第一组 SAP同步插件检测
        SapPluginCheckItem(32, "SAP同步插件检测", CheckType.environmentCheck, IntegratedType.sapPlugin),
        //SAP插件 第二组 dee插配置检测
        SapDeePluginCheckItem(33, "dee插件配置检测", CheckType.environmentCheck, IntegratedType.sapPlugin),
        //SAP插件 第三组 SAP连接参数配置检测
        SapConnectConfiCheckItem(34, "SAP连接参数配置检测", CheckType.environmentCheck, IntegratedType.sapPlugin),
        //SAP插件 第四组 函数名称检测
        SapSysDataResourceCheckItem(35, "函数名称检测", CheckType.environmentCheck, IntegratedType.sapPlugin),
        //SAP插件 第五组 SAP函数联通性检测
        SapFuctionConnectCheckItem(36, "联通性检测", CheckType.environmentCheck, IntegratedType.sapPlugin),

        //电话会议 第一组 插件检测
        PhonePluginCheckItem(37, "电话会议插件检测", CheckType.environmentCheck, IntegratedType.teleconference),
        //电话会议 第二组 应用接入配置检测
        PhoneConnectCheckItem(38, "应用接入(单点登录-H5登录地址)配置检测", CheckType.environmentCheck, IntegratedType.teleconference),
        /**
         * Declaration order is not sort order. The sort values open with 1, 7, 8, 2, 3, 10, 6, 4
         * and skip 5, 9 and 19 to 21, so ordinal() and getSort() give different orders. The three
         * XC items, for example, are all environmentCheck entries of the XCPlugin type, numbered
         * 25 to 27.
         */
        ;

        //描述
        String value;
        //检测类型
        CheckType type;
        //插件集成类型
        IntegratedType integratedType;
        //排序-主要用于报告 检测项排序
        int sort;

        public String getValue() {
            return this.value;
        }

        /**
         * Returns the plugin label text, not the constant name; all three XC items, for example,
         * give the IntegratedType.XCPlugin label.
         */
        public String getIntegratedType() {
            return this.integratedType.getTypeValue();
        }

        public CheckType getType() {
            return this.type;
        }

        /**
         * Arguments arrive as (sort, description, category, plugin type), in the same order as
         * each constant above.
         */
        ItemName(int sort, String value, CheckType type, IntegratedType integratedType) {
            this.sort = sort;
            this.value = value;
            this.type = type;
            this.integratedType = integratedType;
        }

        /**
         * Matches constant names while ignoring case, so valueOfName("xcserviceconnectcheckitem")
         * returns XCServiceConnectCheckItem. A null or unknown name returns null.
         */
        public static ItemName valueOfName(String name) {
            ItemName[] enums = ItemName.values();
            if (enums != null) {
                for (ItemName item : enums) {
                    if (item.name().equalsIgnoreCase(name)) {
                        return item;
                    }
                }
            }
            return null;
        }

        /**
         * Returns the number given first in each constant, for example 27 for
         * XCPersonnelAddressCheckItem.
         */
        public int getSort() {
            return sort;
        }
    }

    /**
     * 授权检测项对应的插件名称
     *
     */
    public enum CheckAuthorize {
        /**
         * The constant names are the plugin keys that valueOfPluginName looks up, and each label
         * is already wrapped in square brackets.
         */
        ncsupplychain("[NC业务集成-供应链集成插件]"),
        ncfinance("[NC业务集成-财务报销集成插件]"),
        ncehr("[NC业务集成-人力资源集成插件]"),
        ncbusiness("[NC业务集成-通用业务插件]");

        /**
         * This is the bracketed label that getPluginName and valueOfPluginName return.
         */
        String pluginName;

        CheckAuthorize(String pluginName) {
            this.pluginName = pluginName;
        }

        public String getPluginName() {
            return this.pluginName;
        }

        /**
         * Requires an exact, case-sensitive name match. valueOfPluginName("ncehr") returns the
         * third constant's label, while "NCEHR", null or any unknown key returns an empty string
         * rather than null.
         */
        public static String valueOfPluginName(String name) {
            CheckAuthorize[] enums = CheckAuthorize.values();
            if (enums != null) {
                for (CheckAuthorize item : enums) {
                    if (item.name().equals(name)) {
                        return item.getPluginName();
                    }
                }
            }
            return "";
        }
    }

    /**
     * Maps a short driver key to the fully qualified name of a video-conference driver class; the
     * keys are matched exactly as spelled.
     */
    public enum VideoDriverEnum {
        qushi("com.rentedex.apps.videoconference.Driver.QuanShiDriver"),
        surui("com.rentedex.apps.videoconference.Driver.SuiRuiDriver"),
        redss("com.rentedex.apps.videoconference.Driver.RedSSDriver"),
        v263("com.rentedex.apps.videoconference.Driver.V263Driver");

        /**
         * This is the fully qualified class name that getDriverName and valueOfDriverName return.
         */
        String driverName;

        VideoDriverEnum(String name) {
            this.driverName = name;
        }

        public String getDriverName() {
            return this.driverName;
        }

        /**
         * Works the same way as valueOfPluginName: valueOfDriverName("v263") returns the
         * V263Driver class name, and no match gives an empty string.
         */
        public static String valueOfDriverName(String name) {
            VideoDriverEnum[] enums = VideoDriverEnum.values();
            if (enums != null) {
                for (VideoDriverEnum item : enums) {
                    if (item.name().equals(name)) {
                        return item.getDriverName();
                    }
                }
            }
            return "";
        }
    }

}
