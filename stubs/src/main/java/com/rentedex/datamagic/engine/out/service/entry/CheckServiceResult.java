// Stand-in for the host platform's data magic engine (the form engine's service broker): the result of checking a service.
package com.rentedex.datamagic.engine.out.service.entry;

public class CheckServiceResult {

    public enum CheckResultEnum {
        NORMAL, ABNORMAL
    }

    private CheckResultEnum result;

    public CheckResultEnum getResult() {
        return result;
    }

    public void setResult(CheckResultEnum result) {
        this.result = result;
    }
}
