/*
 * Collects the navigation bar's enums as nested types of one holder class. NavBarDataFrom and
 * ShellType are plain lists of names. AppTypeEnum, CustomLevelEnum and VisibleEnum each carry an
 * int key and a static valueOf(int) that maps a stored key back to its constant.
 */
package com.rentedex.apps.m3.navbar.vo;

public class M3NavBarEnum {
    public enum NavBarDataFrom {
        self,parent
    }

    public enum ShellType {
        android,ios;
    }

    public enum AppTypeEnum {

        /**
         * Keys run from 10001 to 10004 in declaration order.
         */
        BASE (10001),BUSSINESS(10002),THIRD_PARTY (10003),CUSTOM(10004);

        private int key;

        private AppTypeEnum(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        /**
         * Returns the same value as getKey. The valueOf lookups use this form.
         */
        public int key() {
            return this.key;
        }

        /**
         * Overloads the enum's built-in valueOf(String). It scans values() in declaration order
         * and returns the first constant whose key matches, or null if none does. For example,
         * valueOf(10003) gives THIRD_PARTY and valueOf(5) gives null, so callers must check for
         * null.
         */
        public static AppTypeEnum valueOf(int key) {
            AppTypeEnum[] enums = AppTypeEnum.values();
            if (enums != null) {
                for (AppTypeEnum e : enums) {
                    if (e.key() == key)
                        return e;
                }
            }
            return null;
        }
    }

    public enum CustomLevelEnum {
        /**
         * Keys rise from 0 to 2 as the level weakens, so a lower key means a stronger level.
         */
        STRONGEST(0),STRONG(1),WEAK(2);

        private int key;

        private CustomLevelEnum(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        public int key() {
            return this.key;
        }

        public static CustomLevelEnum valueOf(int key) {
            CustomLevelEnum[] enums = CustomLevelEnum.values();
            if (enums != null) {
                for (CustomLevelEnum e : enums) {
                    if (e.key() == key)
                        return e;
                }
            }
            return null;
        }
    }

    public enum VisibleEnum {
        /**
         * Declared with 1 before 0, so values() lists VISIBILITY first. Lookups by key are not
         * affected by this order.
         */
        VISIBILITY(1),INVISIBILITY(0);

        private int key;

        private VisibleEnum(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        public int key() {
            return this.key;
        }

        /**
         * Returns null for any key other than 0 or 1.
         */
        public static VisibleEnum valueOf(int key) {
            VisibleEnum[] enums = VisibleEnum.values();
            if (enums != null) {
                for (VisibleEnum e : enums) {
                    if (e.key() == key)
                        return e;
                }
            }
            return null;
        }
    }
}
