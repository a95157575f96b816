/*
 * Turns opinion submissions into platform Comment records and stores them. Both entry points first
 * build a Comment through MOpinionUtils and then insert it through the CommentManager held in
 * ctpCommentManager. The ordinary comment path also passes that manager into its conversion, while
 * the handwritten supplement path does not. The manager has to be set through setCtpCommentManager
 * before either method runs. Otherwise the insert call dereferences null.
 */
package com.rentedex.apps.m1.common.manager.opinion.impl;

import com.rentedex.apps.m1.common.bo.opinion.MOpinionUtils;
import com.rentedex.apps.m1.common.manager.opinion.MOpinionManager;
import com.rentedex.apps.m1.common.parameters.opinion.MCommentParameter;
import com.rentedex.apps.m1.common.parameters.opinion.MSupplementInfoParameter;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * MOpinionManagerImpl
 * <p>
 * 模块名称：手写意见
 */
public class MOpinionManagerImpl implements MOpinionManager {
    private static final Log C_mcu_log = LogFactory.getLog(MOpinionManagerImpl.class);
    /**
     * Injected through the setter and shared by both submission methods, for conversion as well as
     * insertion.
     */
    private CommentManager ctpCommentManager;

    /* (non-Javadoc)
     * @see com.rentedex.apps.m1.common.manager.opinion.MOpinionManager#addSupplementInfo(com.rentedex.apps.m1.common.parameters.opinion.MSupplementInfoParameter)
     */
    @Override
    public MBoolean addSupplementInfo(MSupplementInfoParameter supplementInfoParameter) throws BusinessException {
        // The MBoolean is returned exactly as constructed, and nothing here sets its value. A
        // caller learns of success only by the call returning without a BusinessException.
        MBoolean result = new MBoolean();
        Comment comment = MOpinionUtils.convertSupplementInfoParameter(supplementInfoParameter);
        this.ctpCommentManager.insertComment(comment);
        return result;
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.m1.common.manager.opinion.MOpinionManager#addComment(com.rentedex.apps.m1.common.parameters.opinion.MCommentParameter)
     */
    @Override
    public MBoolean addComment(MCommentParameter commentParameter) throws BusinessException {
        MBoolean result = new MBoolean();
        // Unlike addSupplementInfo, the conversion here also receives the comment manager, so it
        // can use it while building the Comment.
        Comment comment = MOpinionUtils.convertCommentParameter(commentParameter, this.ctpCommentManager);
        this.ctpCommentManager.insertComment(comment);
        return result;
    }

    /**
     * @return the ctpCommentManager
     */
    public CommentManager getCtpCommentManager() {
        return ctpCommentManager;
    }

    /**
     * @param ctpCommentManager the ctpCommentManager to set
     */
    public void setCtpCommentManager(CommentManager ctpCommentManager) {
        this.ctpCommentManager = ctpCommentManager;
    }

}
