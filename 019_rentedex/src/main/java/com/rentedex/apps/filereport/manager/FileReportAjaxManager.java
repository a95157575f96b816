package com.rentedex.apps.filereport.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface FileReportAjaxManager {

    /**
     * 获取文件下载地址
     * @param fileReportId
     * @return
     */
    @AjaxAccess
    public Result getDownloadUrl(String fileReportId) throws BusinessException;

    /**
     * 更新附件题名
     */
    @AjaxAccess
    public Result updateFileReportSubject(Map<String, Object> paramMap) throws BusinessException;

    /**
     * 协同内容更新权限
     * @param paramMap
     * @return
     */
    @AjaxAccess
    public Result updateFileReportAuth(Map<String, Object> paramMap) throws BusinessException;

    /**
     * 修改文件类型
     * @param paramMap
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    public Result updateReportCategory(Map<String, Object> paramMap) throws BusinessException;

    /**
     * 彻底删除
     * @param attachIdList
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    public Result removeReportRecord(List<String> attachIdList) throws BusinessException;

    /**
     * 查询归档记录
     * @param flipInfo
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    public FlipInfo findReportRecord(FlipInfo flipInfo, Map<String, Object> paramMap) throws BusinessException;

    /**
     * 设置所有者
     * @param paramMap
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    public Result setOwner(Map<String, Object> paramMap) throws BusinessException;

}
