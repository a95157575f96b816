// Stand-in for the host's bulletin constants: the spaces a bulletin type belongs to.
package com.rentedex.v3x.bulletin.util;

public final class Constants {

    private Constants() {
    }

    public enum BulTypeSpaceType {
        group(3), corporation(2), department(1);

        private final int order;

        BulTypeSpaceType(int order) {
            this.order = order;
        }

        /** The space kind as a type's spaceType holds it: 1 department, 2 account, 3 group. */
        public int getOrder() {
            return order;
        }
    }
}
