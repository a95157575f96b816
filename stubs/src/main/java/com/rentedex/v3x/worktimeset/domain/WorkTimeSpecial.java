// Stand-in for the host platform's special day of an account's work calendar: isRest "1" a day off, "0" a work day.
package com.rentedex.v3x.worktimeset.domain;

public class WorkTimeSpecial {

    private String isRest;

    public String getIsRest() {
        return isRest;
    }

    public void setIsRest(String isRest) {
        this.isRest = isRest;
    }
}
