package com.rentedex.apps.m1.common.vo.opinion;

import java.util.List;

/**
 * Adds attitude, replies and content flags to the fields inherited from MOpinionBase.
 */
public class MOpinion extends  MOpinionBase
{

    //意见态度
    private int attitude;

    //回复列表
    private List<MComment> commentList;

    //是否有回复 true :有回复 false:没有回复
    private boolean hasComment;

    //是否有附件 true:有附件 false:没有附件
    private boolean hasAttachments;

    private boolean hasAssociateDocuments;

    /**
     * Defaults to an empty string rather than null, so readers can use it without a null check.
     */
    private String skipInfo = "";

    /**
     * @return the skipInfo
     */
    public String getSkipInfo()
    {
        return skipInfo;
    }

    /**
     * @param skipInfo the skipInfo to set
     */
    public void setSkipInfo(String skipInfo)
    {
        this.skipInfo = skipInfo;
    }

    /**
     * @return the commentList
     */
    public List<MComment> getCommentList()
    {
        return commentList;
    }

    /**
     * @param commentList the commentList to set
     */
    public void setCommentList(List<MComment> commentList)
    {
        this.commentList = commentList;
    }

    /**
     * @return the hasComment
     */
    public boolean isHasComment()
    {
        // Set on its own; nothing here keeps it in step with commentList, which may be null or
        // empty either way.
        return hasComment;
    }

    /**
     * @param hasComment the hasComment to set
     */
    public void setHasComment(boolean hasComment)
    {
        this.hasComment = hasComment;
    }

    /**
     * @return the hasAttachments
     */
    public boolean isHasAttachments()
    {
        // Likewise not derived from the inherited attachmentList.
        return hasAttachments;
    }

    /**
     * @param hasAttachments the hasAttachments to set
     */
    public void setHasAttachments(boolean hasAttachments)
    {
        this.hasAttachments = hasAttachments;
    }

    /**
     * @return the hasAssociateDocuments
     */
    public boolean isHasAssociateDocuments()
    {
        // Not derived from associateDocumentList either.
        return hasAssociateDocuments;
    }

    /**
     * @param hasAssociateDocuments the hasAssociateDocuments to set
     */
    public void setHasAssociateDocuments(boolean hasAssociateDocuments)
    {
        this.hasAssociateDocuments = hasAssociateDocuments;
    }

    public int getAttitude()
    {
        return attitude;
    }

    public void setAttitude(int attitude)
    {
        this.attitude = attitude;
    }

}
