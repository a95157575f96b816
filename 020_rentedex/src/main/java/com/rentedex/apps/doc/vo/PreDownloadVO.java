/*
 * Holds the result of checking a selection for batch download: an error type code, summary
 * messages, a count, a pass list, failure details and the current parent id. The only logic is
 * buildErrorMessageList. It turns per-document failures into a set of summary messages, drops
 * secret-level failures from the detail list and picks the error type. It fills errorType on every
 * call, but errorList and errorContentList only when some summary exists. It never sets errorNum,
 * passList, currentParentId or pageSize.
 */
package com.rentedex.apps.doc.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.rentedex.apps.doc.enums.DocBatchDownloadEnums;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreDownloadVO {

    /**
     * 接口返回类型：所有勾选文件均可下载 / 存在无法打包下载的文档
     */
    private Integer errorType;
    /**
     * 无法下载文档类型
     */
    private List<String> errorList;
    /**
     * 无法下载文档类型数量
     */
    private Integer errorNum;
    /**
     * 可以下载文档信息
     */
    private List<String> passList;
    /**
     * 不可下载明细
     */
    private List<BatchDownloadFailedVO> errorContentList;

    /**
     * Jackson writes this Long as a JSON string, so clients that hold numbers as doubles keep
     * every digit of large ids.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long currentParentId;

    private Integer pageSize;

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Long getCurrentParentId() {
        return currentParentId;
    }

    public void setCurrentParentId(Long currentParentId) {
        this.currentParentId = currentParentId;
    }

    public List<String> getPassList() {
        return passList;
    }

    public void setPassList(List<String> passList) {
        this.passList = passList;
    }

    public List<String> getErrorList() {
        return errorList;
    }

    public void setErrorList(List<String> errorList) {
        this.errorList = errorList;
    }

    public Integer getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(Integer errorNum) {
        this.errorNum = errorNum;
    }

    public Integer getErrorType() {
        return errorType;
    }

    public void setErrorType(Integer errorType) {
        this.errorType = errorType;
    }

    public List<BatchDownloadFailedVO> getErrorContentList() {
        return errorContentList;
    }

    public void setErrorContentList(List<BatchDownloadFailedVO> errorContentList) {
        this.errorContentList = errorContentList;
    }

    /**
     * <p>方法描述: 构建错误信息列表 <p>
     */
    public void buildErrorMessageList(List<BatchDownloadFailedVO> faildList) {
        // The set removes duplicates, so any number of failures with the same reason add one
        // summary message.
        Set<String> errorMsgSet = new HashSet<>();
        // Failures to drop are gathered first and removed after the loop, because removing inside
        // the for-each would throw ConcurrentModificationException.
        List<BatchDownloadFailedVO> removeList = new ArrayList<>();
        for (BatchDownloadFailedVO faildVO : faildList) {
            String msg = faildVO.getMessage();
            // Failures are matched by their resolved resource text, so a failure is classified
            // only if its message equals exactly the string ResourceUtil returns for that key.
            if (msg.equals(ResourceUtil.getString(DocBatchDownloadEnums.ErrorMsg.NOT_HAVE_DOWNLOAD_ACL.getKey()))) {
                errorMsgSet.add(ResourceUtil.getString(DocBatchDownloadEnums.ErrorMsg.EXIST_NOT_HAVE_DOWNLOAD_ACL_DOC.getKey()));
            } else if (msg.equals(ResourceUtil.getString(DocBatchDownloadEnums.ErrorMsg.TYPE_NOT_SUPPORT_DOWNLOAD.getKey()))) {
                errorMsgSet.add(ResourceUtil.getString(DocBatchDownloadEnums.ErrorMsg.EXIST_TYPE_NOT_SUPPORT_DOWNLOAD_DOC.getKey()));
            } else if (msg.equals(ResourceUtil.getString(DocBatchDownloadEnums.ErrorMsg.NOT_HAVE_SECRET_LEVEL.getKey()))){
               // Secret-level failures add no summary and leave the detail list. If they are the
               // only failures, the type ends up as ALL_CAN_DOWNLOAD.
               removeList.add(faildVO);}
        }
        // This changes the caller's list in place.
        faildList.removeAll(removeList);
        // Failures whose message matches none of the three keys add no summary. If only such
        // failures exist, the type is ALL_CAN_DOWNLOAD and no details are set.
        if (Strings.isEmpty(errorMsgSet)) {
            this.setErrorType(DocBatchDownloadEnums.ErrorType.ALL_CAN_DOWNLOAD.getCode());
        } else {
            // For example, one ACL failure, two type failures and one secret-level failure give
            // two summary messages and three detail entries. The detail list is the same list
            // object that was passed in.
            this.setErrorContentList(faildList);
            this.setErrorList(new ArrayList<>(errorMsgSet));
            this.setErrorType(DocBatchDownloadEnums.ErrorType.EXIST_CANT_DOWNLOAD_DOC.getCode());
        }
    }
}
