package com.rentedex.apps.attendance.common;

/**
 * 考勤接口的返回码: the code of a result and its message.
 */
public enum ResultCode {
    SUCCESS(200, "success"),
    EMPTER_REQUEST_PARAMETERS_ERROR(1001, "请求参数为空"),
    HAS_FAST_ATTEND(1002, "已快速打卡");

    private final int code;
    private final String name;

    ResultCode(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
