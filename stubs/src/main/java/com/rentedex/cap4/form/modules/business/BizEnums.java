// Stand-in for the second form engine's enumerations of its business configurations.
package com.rentedex.cap4.form.modules.business;

public class BizEnums {

    /** Whether a business configuration is in use. */
    public enum BizUseFlag {
        enable(0),
        disable(1);

        private final int key;

        BizUseFlag(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }
}
