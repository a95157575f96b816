/*
 * Describes one supplementary note: its id, creation time, text, attachments, linked documents and
 * a source description. Accessors store and return values as given. Only fromInfo starts with a
 * non-null value, an empty string; the other reference fields stay null until set.
 */
package com.rentedex.apps.m1.common.vo.opinion;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;

import java.util.Date;
import java.util.List;

/**
 * 补充意见
 */
public class MSupplementInfo extends MBaseVO
{
    /**
     * Defaults to 0 when never set.
     */
    private long suppID;

    /**
     * A java.util.Date, so the getter returns the same mutable object, and changing it through
     * that reference changes this record too.
     */
    private Date createDate;

    private String content;

    private List<MAttachment> attachmentList;

    private List<MAssociateDocument> associateDocumentList;

    private String fromInfo = "";

    /**
     * @return the fromInfo
     */
    public String getFromInfo()
    {
        return fromInfo;
    }

    /**
     * @param fromInfo the fromInfo to set
     */
    public void setFromInfo(String fromInfo)
    {
        this.fromInfo = fromInfo;
    }

    public long getSuppID()
    {
        return suppID;
    }

    public void setSuppID(long suppID)
    {
        this.suppID = suppID;
    }

    public List<MAttachment> getAttachmentList()
    {
        // Null until setAttachmentList runs, so callers iterating it must check for null first.
        return attachmentList;
    }

    public void setAttachmentList(List<MAttachment> attachmentList)
    {
        this.attachmentList = attachmentList;
    }

    public Date getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(Date createDate)
    {
        this.createDate = createDate;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    /**
     * @return the associateDocumentList
     */
    public List<MAssociateDocument> getAssociateDocumentList()
    {
        return associateDocumentList;
    }

    /**
     * @param associateDocumentList the associateDocumentList to set
     */
    public void setAssociateDocumentList(List<MAssociateDocument> associateDocumentList)
    {
        this.associateDocumentList = associateDocumentList;
    }

}
