/*
 * Describes one entry in a pending-work list: module and affair ids, title, importance, sender,
 * dates, read and returned flags, document numbers, remaining time and whether the entry can be
 * viewed. Each private field is reached through a getter and setter pair that stores and returns
 * the value as given. moduleType starts at -1, so an item whose type was never set reads -1 rather
 * than 0. Every other field keeps its Java default, since hasAttsFlag's explicit false matches
 * that default.
 */
package com.rentedex.apps.m1.common.vo.pending;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;

import java.util.Date;

/**
 * 待办列表项
 */

public class MPendingListItem extends MBaseVO
{
    /**
     * A fixed value means Java serialization does not derive one from the class's shape. Changing
     * it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 4315764312018221113L;

    private long moduleID;

    //待办ID
    private long affairID;

    //名字
    private String name;

    //重要级别
    private int importLevel;

    //发起人id
    private long startMemberID;

    //发起人名字
    private String startMemberName;

    //是否有附件
    private boolean hasAttsFlag = false;

    //发起日期
    private Date createDate;

    //模块类型
    private int moduleType = -1;

    //阅读状态
    private boolean readFlag;

    /**
     * Null until setIcon runs.
     */
    private MMemberIcon icon;

    //是否是回退的
    private boolean beBack;

    /**
     * Like createDate and dealDate, this holds a mutable Date that the getter returns without
     * copying.
     */
    private Date receiveDate;

    private Date dealDate;

    /**
     * Both document numbers are Strings that stay null until set.
     */
    private String docNumber;

    private String docInternalNumber;

    //剩余时间
    private String remainingTime;

    /**
     * False by default. Nothing in this class links it to canNotViewType, so callers must set the
     * two consistently.
     */
    private boolean supportView;

    /**
     * Defaults to 0 and is set separately from supportView.
     */
    private int canNotViewType;

    public boolean isBeBack()
    {
        return beBack;
    }

    public void setBeBack(boolean beBack)
    {
        this.beBack = beBack;
    }

    public long getMmoduleID()
    {
        // The accessors for moduleID are named getMmoduleID and setMmoduleID, so bean-based
        // mappers see a property called mmoduleID, not moduleID.
        return moduleID;
    }

    public void setMmoduleID(long moduleID)
    {
        this.moduleID = moduleID;
    }

    public long getAffairID()
    {
        return affairID;
    }

    public void setAffairID(long affairID)
    {
        this.affairID = affairID;
    }

    public Date getReceiveDate()
    {
        // Returns the stored Date itself, so changes made to it alter this item.
        return receiveDate;
    }

    public void setReceiveDate(Date receiveDate)
    {
        this.receiveDate = receiveDate;
    }

    public Date getDealDate()
    {
        return dealDate;
    }

    public void setDealDate(Date dealDate)
    {
        this.dealDate = dealDate;
    }

    public MMemberIcon getIcon()
    {
        return icon;
    }

    public void setIcon(MMemberIcon icon)
    {
        this.icon = icon;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getImportLevel()
    {
        return importLevel;
    }

    public void setImportLevel(int importLevel)
    {
        this.importLevel = importLevel;
    }

    public long getStartMemberID()
    {
        return startMemberID;
    }

    public void setStartMemberID(long startMemberID)
    {
        this.startMemberID = startMemberID;
    }

    public String getStartMemberName()
    {
        return startMemberName;
    }

    public void setStartMemberName(String startMemberName)
    {
        this.startMemberName = startMemberName;
    }

    public boolean isHasAttsFlag()
    {
        return hasAttsFlag;
    }

    public void setHasAttsFlag(boolean hasAttsFlag)
    {
        this.hasAttsFlag = hasAttsFlag;
    }

    public Date getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(Date createDate)
    {
        this.createDate = createDate;
    }

    public int getModuleType()
    {
        // Returns -1 until setModuleType has been called.
        return moduleType;
    }

    public void setModuleType(int moduleType)
    {
        this.moduleType = moduleType;
    }

    public boolean isReadFlag()
    {
        return readFlag;
    }

    public void setReadFlag(boolean readFlag)
    {
        this.readFlag = readFlag;
    }

    public String getDocNumber()
    {
        return docNumber;
    }

    public void setDocNumber(String docNumber)
    {
        this.docNumber = docNumber;
    }

    public String getDocInternalNumber()
    {
        return docInternalNumber;
    }

    public void setDocInternalNumber(String docInternalNumber)
    {
        this.docInternalNumber = docInternalNumber;
    }

    public void setRemainingTime(String remainingTime)
    {
        this.remainingTime = remainingTime;
    }

    public String getRemainingTime()
    {
        // Stored as the caller's String with no parsing or formatting here, and null until set.
        return remainingTime;
    }

    public boolean isSupportView()
    {
        return supportView;
    }

    public void setSupportView(boolean supportView)
    {
        this.supportView = supportView;
    }

    public int getCanNotViewType()
    {
        return canNotViewType;
    }

    public void setCanNotViewType(int canNotViewType)
    {
        this.canNotViewType = canNotViewType;
    }
}
