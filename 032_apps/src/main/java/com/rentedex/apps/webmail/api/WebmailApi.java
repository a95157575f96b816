package com.rentedex.apps.webmail.api;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.util.List;

import org.springframework.web.servlet.ModelAndView;

/**
 * 邮件api
 *
 */
public interface WebmailApi {

    boolean hasDefaultMbc(Long userId) throws BusinessException;

    /**
     * Returns a primitive long, so an implementation cannot answer with null. It must return a
     * number or throw.
     */
    long getMailSpaceSize(Long userId) throws BusinessException;

    /**
     * 转发邮件
     * @param mailId 要被转发的邮件id
     * @param recipients 收件人
     * @param content 邮件内容
     * @param attachments 被转发邮件的附件与收件人添加的附件之和
     * @return ModelAndView
     */
    ModelAndView forwardMail(Long mailId, String recipients, String content, List<Attachment> attachments);
}
