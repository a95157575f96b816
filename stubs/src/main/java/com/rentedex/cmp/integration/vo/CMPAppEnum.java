// Stand-in for the host's mobile platform (CMP) integration: its enumerations.
package com.rentedex.cmp.integration.vo;

public class CMPAppEnum {

    /** How an app is integrated: HTML5 apps open their web address on every client. */
    public enum IntegrateTypeEnum {
        HTML5(2);

        private final int key;

        IntegrateTypeEnum(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }
}
