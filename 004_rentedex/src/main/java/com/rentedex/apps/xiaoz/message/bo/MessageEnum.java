/*
 * Defines the four message types, each with a numeric code and a lowercase name, plus lookups by
 * name; the adapters tag their messages with these names.
 */
package com.rentedex.apps.xiaoz.message.bo;

/**
 * 消息类型枚举
 */
public class MessageEnum {
    public enum TypeEnum {

        ARRANGE(1, "arrange"),
        STATISTICS(2, "statistics"),
        CHART(3, "chart"),
        CULTURE(4, "culture")
        ;
        private int code;
        private String name;

        TypeEnum(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns the given name whether or not it matches a type, so the result always equals the
         * input.
         */
        public static String getName(String name) {
            for (TypeEnum typeEnum : TypeEnum.values()) {
                if (typeEnum.getName().equals(name)) {
                    return typeEnum.getName();
                }
            }
            return name;
        }

        /**
         * True only for one of the four names, compared case-sensitively; null is rejected before
         * the lookup.
         */
        public static boolean checkClassify(String name) {
            return name != null && getCodeByName(name) != -1;
        }

        /**
         * Returns -1 for an unknown name. A null name matches nothing, because each comparison
         * calls equals on the enum constant's name.
         */
        public static int getCodeByName(String name){
            for (TypeEnum typeEnum : TypeEnum.values()) {
                if (typeEnum.getName().equals(name)) {
                    return typeEnum.getCode();
                }
            }
            return -1;
        }
    }
}
