/*
 * Collects the errors of an archive run in two forms: MessageType categories kept in a set, so
 * each category counts once, and free-text messages joined into one string. hasError is true if
 * either form holds anything, and clear resets both.
 */
package com.rentedex.apps.archive.vo;

import com.rentedex.ctp.util.Strings;

import java.util.HashSet;
import java.util.Set;

public class ProcessError {
    
    public enum MessageType {
        attachmentCopyError("附件拷贝"),
        ftpConnectionError("ftp链接错误,请查看配置信息是否正确！"),
        bodyPathError("找不到GKE模版文件！"),
        bodyCopyError("正文拷贝或者解密错误"),
        tempCopyError("临时文件拷贝失败");
        
        public String message;
    
        MessageType(String errorMessage) {
            message = errorMessage;
        }
    }
    
    
    private StringBuilder errorMessage = new StringBuilder();
    private Set<MessageType> messageTypeList = new HashSet<MessageType>();
    
    public void addError(MessageType type) {
        if (type != null) {
            messageTypeList.add(type);
        }
    }
    
    public void addError(String errorMessage) {
        if (Strings.isNotBlank(errorMessage)) {
            // The separator goes in only between messages, so adding a and then b yields a、b.
            if (this.errorMessage.length() != 0) {
                this.errorMessage.append("、");
            }
    
            this.errorMessage.append(errorMessage);
        }
    }
    
    public boolean hasError() {
        if (this.errorMessage.length() == 0 && messageTypeList.isEmpty()) {
            return false;
        }
        
        return true;
    }
    
    public void clear() {
        this.errorMessage = new StringBuilder();
        this.messageTypeList.clear();
    }
    
    
    
    public boolean hasFtpError() {
        return messageTypeList.contains(MessageType.ftpConnectionError);
    }
    
}
