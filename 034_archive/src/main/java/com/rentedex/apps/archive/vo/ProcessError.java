/*
 * Collects errors from a processing step in two forms, free-text messages joined into one string
 * and a set of enum error kinds, and reports an error when either holds anything.
 */
package com.rentedex.apps.archive.vo;

import com.rentedex.ctp.util.Strings;

import java.util.HashSet;
import java.util.Set;

public class ProcessError {
    private StringBuilder errorMessage = new StringBuilder();
    /**
     * A set, so adding the same kind twice keeps one entry.
     */
    private Set<MessageType> messageTypeList = new HashSet<>();

    public ProcessError() {
    }

    public void addError(MessageType type) {
        if (type != null) {
            messageTypeList.add(type);
        }
    }

    /**
     * Blank messages are skipped; later ones are joined with "、", so "a" then "b" gives "a、b".
     */
    public void addError(String errorMessage) {
        if (Strings.isNotBlank(errorMessage)) {
            if (this.errorMessage.length() != 0) {
                this.errorMessage.append("、");
            }
            this.errorMessage.append(errorMessage);
        }
    }

    public boolean hasError() {
        return errorMessage.length() != 0 || !messageTypeList.isEmpty();
    }

    public void remove(MessageType errorMessage) {
        if (messageTypeList.contains(errorMessage)) {
            messageTypeList.remove(errorMessage);
        }
    }

    public void clear() {
        this.errorMessage = new StringBuilder();
        this.messageTypeList.clear();
    }

    /**
     * True only while ftpConnectionError has been added and not removed or cleared.
     */
    public boolean hasFtpError() {
        return messageTypeList.contains(MessageType.ftpConnectionError);
    }

    public enum MessageType {
        attachmentCopyError("附件拷贝"), ftpConnectionError("ftp链接错误,请查看配置信息是否正确！"), bodyPathError("找不到GKE模版文件！"), bodyCopyError("正文拷贝或者解密错误"), tempCopyError("临时文件拷贝失败");
        public String message;

        MessageType(String errorMessage) {
            this.message = errorMessage;
        }

    }

}
