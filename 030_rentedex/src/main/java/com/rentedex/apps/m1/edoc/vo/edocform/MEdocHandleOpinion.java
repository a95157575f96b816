/*
 * Value object describing one handling opinion on an official document: who handled it, when, its
 * text and attitude, attachments, signature data, hiding state, proxy info and a line-break flag.
 * It only stores values through getters and setters and holds no logic. Fields such as hidden and
 * showTheRealSignature carry choices that callers must interpret.
 */
package com.rentedex.apps.m1.edoc.vo.edocform;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.organization.vo.MOrgMember;

import java.util.List;

/**
 * 公文的具体的处理意见描述类
 *
 */
public class MEdocHandleOpinion extends MBaseVO {
    /**
     * These are the codes meant for the hidden field; setHidden stores any int without checking
     * that it is 0, 1 or 2.
     */
    public static final int C_iOpinionReplyState_NoHidden = 0; // 不隐藏
    public static final int C_iOpinionReplyState_HiddenForOthers = 1; //对除开发起者外的所有人隐藏
    public static final int C_iOpinionReplyState_HiddenForOthersAndIssuer = 2; //对所有人隐藏，包括发起者

    private MOrgMember handler;
    private long opinionID; // 意见id
    private long affairID; //对应的Affair的ID
    /**
     * The time is kept as a preformatted string, so no date parsing or ordering is done here.
     */
    private String time;// 处理时间，字符串格式
    private String content;
    private int attitude; // 态度

    /**
     * hasAttachments is set separately from the attachments list, so this class does not keep the
     * two in step.
     */
    private boolean hasAttachments;
    private List<MEdocFildValueAtt> attachments; // 附件
    private String signatureData;// 签章图片数据
    private String theRealSignature; // 真实的签章数据
    /**
     * When false, signatureData is the value to show instead of theRealSignature; this class
     * stores both and does not choose between them.
     */
    private boolean showTheRealSignature; // 是否显示真实签章数据，不显示时使用signatureData
    /**
     * Holds one of the C_iOpinionReplyState codes; for example, 1 hides the opinion from everyone
     * except the issuer.
     */
    private int hidden; // 隐藏情况
    private String proxy; // 代理人信息
    private boolean newLine; // 是否需要换行

    public boolean isShowTheRealSignature() {
        return showTheRealSignature;
    }

    public void setShowTheRealSignature(boolean showTheRealSignature) {
        this.showTheRealSignature = showTheRealSignature;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public boolean isNewLine() {
        return newLine;
    }

    public void setNewLine(boolean newLine) {
        this.newLine = newLine;
    }

    public String getTheRealSignature() {
        return theRealSignature;
    }

    public void setTheRealSignature(String theRealSignature) {
        this.theRealSignature = theRealSignature;
    }

    public List<MEdocFildValueAtt> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<MEdocFildValueAtt> attachments) {
        this.attachments = attachments;
    }

    public boolean isHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public long getOpinionID() {
        return opinionID;
    }

    public void setOpinionID(long opinionID) {
        this.opinionID = opinionID;
    }

    public MOrgMember getHandler() {
        return handler;
    }

    public void setHandler(MOrgMember handler) {
        this.handler = handler;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getAffairID() {
        return affairID;
    }

    public void setAffairID(long affairID) {
        this.affairID = affairID;
    }

    public String getSignatureData() {
        return signatureData;
    }

    public void setSignatureData(String signatureData) {
        this.signatureData = signatureData;
    }

    public int getAttitude() {
        return attitude;
    }

    public void setAttitude(int attitude) {
        this.attitude = attitude;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public int getHidden() {
        return hidden;
    }
}
