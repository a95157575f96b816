// Stand-in for the host platform's secret level of a file: its value (the higher, the more secret).
package com.rentedex.ctp.secret.bo;

public class FileSecretLevel {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
