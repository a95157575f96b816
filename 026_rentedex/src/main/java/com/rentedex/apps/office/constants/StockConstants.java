/*
 * Groups two nested enums that map warehouse states and grant states to numeric codes, each kept
 * in a public value field.
 */
package com.rentedex.apps.office.constants;

public class StockConstants {

    public static enum StockHouseState {
        create(0), delete(1), used(2);
        public int value;
        StockHouseState(int value) {
            this.value = value;
        }
    }

    public static enum GrantState {
        apply(0), grant(1), notGrant(2);
        public Integer value;
        private GrantState(Integer value) {
            this.value = value;
        }
    }
}
