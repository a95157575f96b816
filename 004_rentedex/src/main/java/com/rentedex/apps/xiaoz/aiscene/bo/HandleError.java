/*
 * Translates a BusinessException's message into a localized user message by searching it for known
 * result codes and phrases. The checks run in a fixed order and the first match decides; a message
 * that matches none is returned unchanged.
 */
package com.rentedex.apps.xiaoz.aiscene.bo;

import com.rentedex.apps.xiaoz.common.ResultCode;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public class HandleError {
    /**
     * The exception's message must be non-null. Codes are matched as plain substrings, so a code
     * also matches when its digits appear inside a longer number, and the branch order decides
     * between overlapping matches.
     */
    public static String handleErrorMessage(BusinessException e) {
        String message = e.getMessage();
        if (message.indexOf(ResultCode.AI_INTERNAL_ERROR.getCode() + "") != -1) {
            message = ResourceUtil.getString("xz.error.baiduInner");
        } else if (message.indexOf(ResultCode.AI_MODEL_IN_EFFECT.getCode() + "") != -1) {
            message = ResourceUtil.getString("xz.error.modelInEffect");
        } else if (message.indexOf(ResultCode.AI_FILE_SIZE_OUT_OF_REQUEST_LIMIT.getCode() + "") != -1) {
            message = ResourceUtil.getString("xz.error.uploadOverSize");
        } else if (message.indexOf(ResultCode.AI_UPLOAD_SIZE_OUT_OF_DAILY_LIMIT.getCode() + "") != -1) {
            message = ResourceUtil.getString("xz.error.uploadOverSizeDaily");
        } else if (message.indexOf(ResultCode.AI_MODEL_IN_EFFECT_TRAIN_LATER.getCode() + "") != -1) {
            //模型生效中，稍后再训练
            message = ResourceUtil.getString("xz.error.modelInEffect");
        } else if (message.indexOf("connect timed out") != -1 || message.indexOf("Read timed out") != -1) {
            message = ResourceUtil.getString("xz.error.connectTimeout");
        } else if (message.indexOf(ResultCode.AI_INTENT_CLARIFY_NAME_EXIST.getCode() + "") != -1) {
            //意图名称已存在
            message = ResourceUtil.getString("xz.error.uploadQa");
        } else if (message.indexOf(ResultCode.AI_PARAMETER_INVALID_OR_MISSING.getCode() + "") != -1) {
            // A parameter error is split by one further phrase; without that phrase the generic
            // parameter message is used.
            if (message.indexOf("长度超限") != -1) {
                //问句长度超限
                message = ResourceUtil.getString("xz.error.qaQueryTooLong");
            } else {
                //其他参数错误
                message = ResourceUtil.getString("xz.common.xiazParamsError");
            }
        } else if (message.indexOf("云联证书") != -1) {
            //云联证书问题
            message = ResourceUtil.getString("xz.error.notBindTicket");
        } else if (message.indexOf("云联票据") != -1 || message.indexOf("小致配置参数有误") != -1 || message.indexOf("狗号校验失败") != -1) {
            //票据或配置参数问题
            message = ResourceUtil.getString("xz.common.xiazParamsError");
        }
        return message;
    }

}
