// Stand-in for the host platform's data types of formula parameters.
package com.rentedex.ctp.common.formula.enums;

public enum DataType {
    String(0), Numberic(1), DateTime(2), Date(3), Bool(4);

    private final int key;

    DataType(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    /** The type of this key, or null. */
    public static DataType getEnum(int key) {
        for (DataType t : values()) {
            if (t.key == key) {
                return t;
            }
        }
        return null;
    }
}
