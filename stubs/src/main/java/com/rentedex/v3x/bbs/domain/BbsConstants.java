// Stand-in for the discussion (bbs) app's constants: what a board belongs to.
package com.rentedex.v3x.bbs.domain;

public final class BbsConstants {

    private BbsConstants() {
    }

    public enum BBS_BOARD_AFFILITER {
        CORPORATION(1), GROUP(2), PROJECT(3), CUSTOM(4);

        private final int order;

        BBS_BOARD_AFFILITER(int order) {
            this.order = order;
        }

        public int getOrder() {
            return order;
        }
    }
}
