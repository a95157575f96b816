/*
 * Carries one opinion's data between layers: the owning affair, module and type identifiers,
 * author, content, visibility flags, praise details, attachments and linked documents. All state
 * sits in private fields reached through getters and setters that store and return values as
 * given, with no validation or copying. Only three fields start from a set value: fromInfo as an
 * empty string, praiseNumber as 0 and praiseSummary as false. MOpinion extends this class with an
 * attitude, replies and attachment flags.
 */
package com.rentedex.apps.m1.common.vo.opinion;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;

import java.util.List;

/**
 * Fields never set keep Java defaults, such as 0 for ids and levels, false for flags and null for
 * strings, lists and the icon.
 */
public class MOpinionBase extends MBaseVO
{
    //所属MAffairID
    private long affairID;

    //所属模块ID
    private long moduleID;

    //所属模块类型
    private int moduleType;

    //意见ID
    private long opinionID;

    //意见内容
    private String content;

    //是否隐藏意见 true:隐藏 false:未隐藏
    private boolean hidden;

    //发表日期
    private String createDate;

    //代理人名称
    private String proxyName;

    //是否是代理状态
    private boolean isPorxy;

    //发表意见人ID
    private long startMemberID;

    //发表意见人名字
    private String startMemberName;

    //意见可见路径
    private String path;

    //发表意见人头像
    private MMemberIcon icon;

    //意见级别
    private int opinionLevel;

    //  当属性值为false的时候，需要通过样式显示hidden。 当值为true时，通过hidden来控制是否显示意见。
    private boolean showHiddenStyle;

    //转发 处理意见使用 意见来源地址
    private String fromInfo = "";

    //点赞数
    private int praiseNumber = 0;

    //点赞人姓名
    private String praiseUserNames;

    //点赞状态 true 点过了 false 没点
    private boolean praiseStatus;

    /**
     * Starts false, and only its own setter changes it; nothing here ties it to praiseNumber or
     * praiseUserNames.
     */
    private boolean praiseSummary = false;

    /**
     * @return the praiseSummary
     */
    public boolean isPraiseSummary()
    {
        return praiseSummary;
    }

    /**
     * @param praiseSummary the praiseSummary to set
     */
    public void setPraiseSummary(boolean praiseSummary)
    {
        this.praiseSummary = praiseSummary;
    }

    /**
     * @return the praiseNumber
     */
    public int getPraiseNumber()
    {
        return praiseNumber;
    }

    /**
     * @param praiseNumber the praiseNumber to set
     */
    public void setPraiseNumber(int praiseNumber)
    {
        // Count and names are set separately, so nothing keeps praiseNumber in line with
        // praiseUserNames; callers must update both.
        this.praiseNumber = praiseNumber;
    }

    /**
     * @return the praiseUserNames
     */
    public String getPraiseUserNames()
    {
        return praiseUserNames;
    }

    /**
     * @param praiseUserNames the praiseUserNames to set
     */
    public void setPraiseUserNames(String praiseUserNames)
    {
        this.praiseUserNames = praiseUserNames;
    }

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
        // Passing null replaces the empty-string default, so readers cannot assume a non-null
        // value after this call.
        this.fromInfo = fromInfo;
    }

    /**
     * 附件列表
     */
    private List<MAttachment> attachmentList;

    /**
     * 关联文档列表
     */
    private List<MAssociateDocument> associateDocumentList;

    public List<MAttachment> getAttachmentList()
    {
        // Returns the stored list itself, so changes made to it are seen through this object; it
        // is null until setAttachmentList runs.
        return attachmentList;
    }

    public void setAttachmentList(List<MAttachment> attachmentList)
    {
        this.attachmentList = attachmentList;
    }

    public List<MAssociateDocument> getAssociateDocumentList()
    {
        // Null until setAssociateDocumentList runs, like the attachment list.
        return associateDocumentList;
    }

    public void setAssociateDocumentList(List<MAssociateDocument> associateDocumentList)
    {
        this.associateDocumentList = associateDocumentList;
    }

    public String getStartMemberName()
    {
        return startMemberName;
    }

    public void setStartMemberName(String startMemberName)
    {
        this.startMemberName = startMemberName;
    }

    public long getStartMemberID()
    {
        return startMemberID;
    }

    public void setStartMemberID(long startMemberID)
    {
        // Set independently of startMemberName, so callers must keep the id and the name of the
        // same member in step.
        this.startMemberID = startMemberID;
    }

    public long getAffairID()
    {
        return affairID;
    }

    public void setAffairID(long affairID)
    {
        this.affairID = affairID;
    }

    public long getModuleID()
    {
        return moduleID;
    }

    public void setModuleID(long moduleID)
    {
        this.moduleID = moduleID;
    }

    public int getModuleType()
    {
        return moduleType;
    }

    public void setModuleType(int moduleType)
    {
        this.moduleType = moduleType;
    }

    public long getOpinionID()
    {
        return opinionID;
    }

    public void setOpinionID(long opinionID)
    {
        this.opinionID = opinionID;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public boolean isHidden()
    {
        // Read together with isShowHiddenStyle, as that field's note describes; this getter only
        // returns the stored flag.
        return hidden;
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public String getCreateDate()
    {
        // Kept as a String, unlike the Date in MSupplementInfo, so no format is enforced here.
        return createDate;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public String getProxyName()
    {
        return proxyName;
    }

    public void setProxyName(String proxyName)
    {
        this.proxyName = proxyName;
    }

    public boolean isPorxy()
    {
        // The pair isPorxy and setPorxy is what bean introspection reads as a boolean property
        // named porxy.
        return isPorxy;
    }

    public void setPorxy(boolean isPorxy)
    {
        this.isPorxy = isPorxy;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public int getOpinionLevel()
    {
        return opinionLevel;
    }

    public void setOpinionLevel(int opinionLevel)
    {
        this.opinionLevel = opinionLevel;
    }

    public boolean isShowHiddenStyle()
    {
        return showHiddenStyle;
    }

    public void setShowHiddenStyle(boolean showHiddenStyle)
    {
        this.showHiddenStyle = showHiddenStyle;
    }

    public MMemberIcon getIcon()
    {
        // Null until setIcon runs.
        return icon;
    }

    public void setIcon(MMemberIcon icon)
    {
        this.icon = icon;
    }

    /**
     * @return the praiseStatus
     */
    public boolean isPraiseStatus()
    {
        return praiseStatus;
    }

    /**
     * @param praiseStatus the praiseStatus to set
     */
    public void setPraiseStatus(boolean praiseStatus)
    {
        this.praiseStatus = praiseStatus;
    }

}
