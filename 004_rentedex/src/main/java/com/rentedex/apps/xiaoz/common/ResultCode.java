package com.rentedex.apps.xiaoz.common;

/**
 * Codes of results: SUCCESS for the assistant's own answers, and the error codes the AI platform
 * gives in its replies' error_code (HandleError finds them in the messages of failed calls).
 */
public enum ResultCode {
    SUCCESS(200, "success"),
    AI_UNSUPPORTED_OPENAPI_METHOD(3, "此接口"),
    AI_INTERNAL_ERROR(282000, "AI平台内部错误"),
    AI_PARAMETER_INVALID_OR_MISSING(282004, "请求参数无效或缺失"),
    AI_MODEL_IN_EFFECT(292101, "模型生效中"),
    AI_MODEL_IN_EFFECT_TRAIN_LATER(292102, "模型生效中，请稍后再训练"),
    AI_FILE_SIZE_OUT_OF_REQUEST_LIMIT(292201, "上传文件超过单次大小限制"),
    AI_UPLOAD_SIZE_OUT_OF_DAILY_LIMIT(292202, "上传文件超过每日大小限制"),
    AI_INTENT_CLARIFY_NAME_EXIST(292301, "意图名称已存在");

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
