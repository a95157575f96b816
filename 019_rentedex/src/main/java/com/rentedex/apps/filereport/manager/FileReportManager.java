package com.rentedex.apps.filereport.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.report.category.po.ReportRecord;

import java.util.List;
import java.util.Map;

/**
 * getReportRecordAuth returns null when the member may not view the record, and both controller
 * entry points treat null as denial.
 */
public interface FileReportManager {

    /**
     * 档案归档
     * @param domain
     * @param attachments
     * @param user
     * @throws BusinessException
     */
    public void saveFileReport(Map<String, Object> domain, List<Attachment> attachments, User user) throws BusinessException;

    /**
     * 获取用户有权查看的归档记录
     * @param id
     * @param memberId
     * @return
     * @throws BusinessException
     */
    public ReportRecord getReportRecordAuth(Long id, Long memberId) throws BusinessException;
}
