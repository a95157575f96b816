/*
 * Maps message category names to integer codes and back, with NOT_CLASSIFY (code -1) as the
 * fallback for unknown names. Each static lookup scans values() in declaration order and compares
 * names exactly, case included. checkClassify is built on getCodeByName.
 */
package com.rentedex.apps.m3.message.enums;

public enum MessageClassifyEnum {

    INTELLIGENT(1000001,  "intelligent"),//智能体
    LEADERSHIP(1000002,  "leadership"),//领导版
    AT_ME(1000003, "at_me"),//@我的
    APPLICATION(1000004, "application"),//通知事宜
    TRACK(1000005, "track"),//流程跟踪
    @Deprecated
    CONCERN(1000006, "concern"),//关注
    @Deprecated
    COMMENT(1000007, "comment"),//聊一聊
    NOT_CLASSIFY(-1, "NOT_CLASSIFY");

    private int code;

    private String name;

    MessageClassifyEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getName(){
        return this.name;
    }

    public int getCode(){
        return this.code;
    }

    /**
     * The argument comes back as given whether or not it matches a constant, so a null or unknown
     * name passes straight through.
     */
    public static String getName(String name){
        MessageClassifyEnum[] messageClassifyEnums = MessageClassifyEnum.values();
        for(MessageClassifyEnum messageClassifyEnum : messageClassifyEnums){
            if(messageClassifyEnum.getName().equals(name)){
                return messageClassifyEnum.getName();
            }
        }
        return  name;
    }

    /**
     * Null is rejected before the lookup. The name "NOT_CLASSIFY" also yields false because its
     * code is -1, while checkClassify("track") is true.
     */
    public static boolean checkClassify(String name){
        return (name != null && getCodeByName(name) != -1);
    }

    /**
     * Unknown and null names return -1, the same code NOT_CLASSIFY carries. For example,
     * getCodeByName("at_me") gives 1000003.
     */
    public static int getCodeByName(String name){
        MessageClassifyEnum[] messageClassifyEnums = MessageClassifyEnum.values();
        for(MessageClassifyEnum messageClassifyEnum : messageClassifyEnums){
            if(messageClassifyEnum.getName().equals(name)){
                return messageClassifyEnum.getCode();
            }
        }
        return  -1;
    }

    /**
     * Unlike getCodeByName, a miss, null included, returns the NOT_CLASSIFY constant rather than a
     * bare -1.
     */
    public static MessageClassifyEnum getClassifyByName(String name){
        MessageClassifyEnum[] messageClassifyEnums = MessageClassifyEnum.values();
        for(MessageClassifyEnum messageClassifyEnum : messageClassifyEnums){
            if(messageClassifyEnum.getName().equals(name)){
                return  messageClassifyEnum;
            }
        }

        return NOT_CLASSIFY;
    }
}
