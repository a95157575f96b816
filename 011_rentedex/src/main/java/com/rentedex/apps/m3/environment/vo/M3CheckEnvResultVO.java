package com.rentedex.apps.m3.environment.vo;

import com.rentedex.apps.m3.environment.enums.M3CheckResultCodeEnum;
import com.rentedex.apps.m3.environment.enums.M3CheckResultLevelEnum;

/** The result of one environment check, as the check screen lists it. */
public class M3CheckEnvResultVO {
    private String checkItemName;
    private M3CheckResultCodeEnum code;
    private M3CheckResultLevelEnum level;
    private String description;
    private String solution;
    private String helpUrl;

    public M3CheckEnvResultVO(String checkItemName, M3CheckResultCodeEnum code, M3CheckResultLevelEnum level,
            String description, String solution, String helpUrl) {
        this.checkItemName = checkItemName;
        this.code = code;
        this.level = level;
        this.description = description;
        this.solution = solution;
        this.helpUrl = helpUrl;
    }

    public String getCheckItemName() {
        return checkItemName;
    }

    public void setCheckItemName(String checkItemName) {
        this.checkItemName = checkItemName;
    }

    public M3CheckResultCodeEnum getCode() {
        return code;
    }

    public M3CheckResultLevelEnum getLevel() {
        return level;
    }

    public String getDescription() {
        return description;
    }

    public String getSolution() {
        return solution;
    }

    public String getHelpUrl() {
        return helpUrl;
    }
}
