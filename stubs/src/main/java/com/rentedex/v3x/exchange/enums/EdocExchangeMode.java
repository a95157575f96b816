// Stand-in for the host platform's ways of exchanging official documents.
package com.rentedex.v3x.exchange.enums;

public final class EdocExchangeMode {

    /** The exchange ways, each with its key. */
    public enum EdocExchangeModeEnum {
        internal(0), sursen(1);

        private final int key;

        EdocExchangeModeEnum(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }

    private EdocExchangeMode() {
    }
}
