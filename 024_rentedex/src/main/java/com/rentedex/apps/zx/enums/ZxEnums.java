/*
 * Holds the group operation kinds, each paired with the Chinese display text that getValue
 * returns; for example, DISMISS gives 解散群组.
 */
package com.rentedex.apps.zx.enums;

public class ZxEnums {
    /**
     * 群组操作类型及其显示名称
     */
    public enum groupOperation {
        CREATE("创建群组"),
        UPDATE("修改群组"),
        DISMISS("解散群组"),
        ADD("群组加人"),
        QUIT("退出群组"),
        KICK("群组减人"),
        UPDATE_CREATOR("转移群主"),
        UPDATE_BULLETIN("发布公告"),
        UPDATE_NAME("修改群组名称"),
        ADD_QR("通过二维码加入群组");

        /**
         * Set once by the constructor and never changed afterwards.
         */
        private String value;

        private groupOperation(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
