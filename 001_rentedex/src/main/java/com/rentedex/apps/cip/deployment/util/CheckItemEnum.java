/*
 * Fixed list of deployment check items with no behavior beyond accessors. Each constant carries an
 * int key, a display label in value and, in text, an identifier made of a lowercase product prefix
 * followed by a check name, such as "nc" plus "BasePluginInfoItem".
 */
package com.rentedex.apps.cip.deployment.util;

public enum CheckItemEnum {

    basePluginInfoItem1(1, "NC插件基础配置信息检测", "ncBasePluginInfoItem"),
    ncBusinessPluginCheckItem1(2, "业务集成插件授权", "ncNCBusinessPluginCheckItem"),
    ncBusinessInterfaceCheckItem1(4,"NC业务接口检测","ncNCBusinessInterfaceCheckItem"),
    A8InternetUrlCheckItem1(6, "A8地址检测","ncA8InternetUrlCheckItem"),
    U8PluginCheckItem(7,"u8插件检测","u8U8PluginCheckItem"),
    EASPluginCheckItem(9,"eas插件检测","easEASPluginCheckItem"),
    SapPluginCheckItem(10,"sap插件检测","sapSapPluginCheckItem"),
    XCPluginCheckItem(11,"携程商旅插件检测","xcXCPluginCheckItem"),
    PhonePluginCheckItem (11, "电话会议检测","phonePhonePluginCheckItem"),
    VideoPlugnCheckItem(12, "视频会议插件检测","videoVideoPlugnCheckItem");

    private int key;
    private  String value;
    private String text;

    /**
     * Keys skip numbers (1, 2, 4, 6, 7, ...), so they cannot serve as array positions.
     */
    CheckItemEnum(int key, String value, String text) {
        this.key = key;
        this.value = value;
        this.text = text;
    }


    public int getKey() {
        return key;
    }
    public String getValue() {
        return value;
    }
    public String getText() {
        return text;
    }

}
