/*
 * String constants shared across the app: a channel name value, the setting group and the Android
 * and iOS item keys for the mobile office settings, and, in the nested interface, the
 * push-notification log configuration keys. Because this is an interface, every field is
 * implicitly public static final. Callers can read them as GlobalConstants.NAME, or as
 * GlobalConstants.PnsLogContants.NAME for the nested ones. The values are plain dotted key
 * strings, so they act as identifiers and carry no data of their own.
 */
package com.rentedex.apps.m3.constants;

/**
 * 全局常量类.
 */
public interface GlobalConstants {

    /**
     * 融云渠道
     */
    public static final String M3_UC_CHANNEL = "rong";

    /**
     * 金格移动应用设置组
     */
    public static final String M3_OFFICE_GOLDGRID_GROUP_KEY = "m3.office.goldgrid.group.key";

    /**
     * 金格移动应用设置安卓item项
     */
    public static final String M3_OFFICE_GOLDGRID_ITEM_ANDROID_KEY = "m3.office.goldgrid.item.android.key";

    /**
     * 金格移动应用设置IOS item项
     */
    public static final String M3_OFFICE_GOLDGRID_ITEM_IOS_KEY = "m3.office.goldgrid.item.ios.key";

    /**
     * Holds the keys for one log configuration group and its items: an on/off switch, the push
     * server address, port, message type and namespace, the send API, and the data-processing
     * target. Interface fields need no modifiers because they are implicitly public static final.
     */
    public interface PnsLogContants {
        /**
         * 日志配置-组
         */
        String PNS_LOG_CONFIG_GROUP = "pns.log.config.group";

        /**
         * 启用日志-开关
         */
        String PNS_LOG_ITEM_SWITCH = "pns.log.item.switch";

        /**
         * 推送服务器地址
         */
        String PNS_LOG_ITEM_PUSH_SERVER_IP = "pns.log.item.push.server.ip";

        /**
         * 推送服务器端口
         */
        String PNS_LOG_ITEM_PUSH_SERVER_PORT = "pns.log.item.push.server.port";

        /**
         * 推送服务器信息类型
         */
        String PNS_LOG_ITEM_PUSH_SERVER_TYPE = "pns.log.item.push.server.type";

        /**
         * 推送服务器系统命名空间
         */
        String PNS_LOG_ITEM_PUSH_SERVER_NAMESPACE = "pns.log.item.push.server.namespase";

        /**
         * 发送推送信息接口
         */
        String PNS_LOG_ITEM_PUSH_SERVER_API_SEND = "pns.log.item.push.server.api.send";

        /**
         * 数据处理接口
         */
        String PNS_LOG_ITEM_PUSH_SERVER_SAVE_TO = "pns.log.item.push.server.save.to";

    }
}
