package com.rentedex.apps.m1.common.vo.publicinfo;

import com.rentedex.apps.m1.common.vo.MListItem;

/**
 * 
 * <p>Title: MPublicInfoType</p>
 * <p>Description: 公共信息类型</p>
 *
 */
public class MPublicInfoType extends MListItem {
    /**
     * 类型ID
     */
    private long typeID;
    /**
     * 子记录数
     */
    private int childrenAmount;
    /**
     * 公共空间名称
     */
    private String spaceName = "";
    /**
     * 标识是否有可能展示公共空间名称
     */
    private boolean spaceNameFlag = false;

    /**
     * 只读，获取类型ID
     * @return 类型ID
     */
    public long getTypeID() {
        // Returns the stored ID; it defaults to 0 until setTypeID is called.
        return typeID;
    }

    /**
     * 只写，设置类型ID
     * @param typeID 类型ID
     */
    public void setTypeID(long typeID) {
        this.typeID = typeID;
    }

    /**
     * 只读，获取公共空间名称
     * @return 公共空间名称
     */
    public String getSpaceName() {
        // Returns an empty string until a name is set, but returns null after setSpaceName(null).
        return spaceName;
    }

    /**
     * 只写，设置公共空间名称
     * @param spaceName 公共空间名称
     */
    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    /**
     * 只读，获取用来标识是否有可能展示公共空间名称
     * @return 用来标识是否有可能展示公共空间名称
     */
    public boolean isSpaceNameFlag() {
        // This flag is independent of spaceName, so it can be true while the name is still empty.
        return spaceNameFlag;
    }

    /**
     * 只写，设置用来标识是否有可能展示公共空间名称
     * @param spaceNameFlag 用来标识是否有可能展示公共空间名称
     */
    public void setSpaceNameFlag(boolean spaceNameFlag) {
        this.spaceNameFlag = spaceNameFlag;
    }

    /**
     * 只读，获取子记录数
     * @return 子记录数
     */
    public int getChildrenAmount() {
        // Defaults to 0; the setter accepts any int, including negatives.
        return childrenAmount;
    }

    /**
     * 只写，设置子记录数
     * @param childrenAmount 子记录数
     */
    public void setChildrenAmount(int childrenAmount) {
        this.childrenAmount = childrenAmount;
    }
}
