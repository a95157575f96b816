/*
 * Describes one handle operation as an int id, a name and a description, and defines the int codes
 * for operation kinds. The constants are plain ints, and nothing ties operateID to them. Codes 1
 * to 27 name flow or document actions, while codes from 30 on are commented as button names or
 * default opinion text, yet all share one number space.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * <p>Title: MHandleOperationElement</p>
 * <p>Description: 流程/公文操作</p>
 *
 */
public class MHandleOperationElement extends MBaseVO {

    /** 操作类型 */
    /** 转发 */
    public static final int C_iHandleOperation_Forward = 1;
    /** 撤销 */
    public static final int C_iHandleOperation_Cancel = 2;
    public static final int C_iHandleOperation_Informed = 3; /*知会*/
    public static final int C_iHandleOperation_AddNode = 4; /*加签*/
    public static final int C_iHandleOperation_AttitudeRead = 5;/*阅读*/
    public static final int C_iHandleOperation_AttitudeAgree = 6;/*同意*/
    public static final int C_iHandleOperation_AttitudeDisagree = 7; /*不同意*/
    public static final int C_iHandleOperation_Modify = 8; /*修改*/
    public static final int C_iHandleOperation_Opinion = 9; /*意见*/
    public static final int C_iHandleOperation_HideComments = 10; /*隐藏下级*/
    public static final int C_iHandleOperation_AddAttachment = 11; /*加附件*/
    public static final int C_iHandleOperation_StepBack = 12; /*回退*/
    public static final int C_iHandleOperation_StepStop = 13; /*终止*/
    public static final int C_iHandleOperation_Track = 14; /*跟踪*/
    public static final int C_iHandleOperation_Temporary = 15; /*暂存待办*/
    public static final int C_iHandleOperation_Submit = 16; /*发送*/
    public static final int C_iHandleOperation_Archive = 17; /*归档*/
    public static final int C_iHandleOperation_Countersignature = 18; /*会签*/
    public static final int C_iHandleOperation_CommonLanguage = 19; /*常用意见*/
    public static final int C_iHandleOperation_AssociationArchive = 20; /*关联归档*/
    public static final int C_iHandleOperation_SavedAsDraft = 21;
    public static final int C_iHandleOperation_TransferEvents = 22;
    public static final int C_iHandleOperation_DeleteProcess = 23; /*删除流程*/
    public static final int C_iHandleOperation_ModifyAttachment = 24; /*整理附件*/
    public static final int C_iHandleOperation_DeleteNode = 25;  /*删除附加节点*/
    public static final int C_iHandleOperation_ModifyDOC = 26;  /*修改正文*/
    public static final int C_iHandleOperation_Circulation = 27;  /*传阅*/
    /**
     * The codes jump from 27 to 29; no constant here takes 28, so code looping over a range must
     * not assume every value is defined.
     */
    public static final int C_iHandleOperation_DocIssuing = 29;  /*公文印发*/
    /**
     * From here the comments describe button names or text for the opinion box, not operations,
     * but the codes continue the same int sequence.
     */
    public static final int C_iHandleOperation_MustOpinionText = 30;    // 按钮操作时，给意见框的内容进行赋值
    public static final int C_iHandleOperation_Agree = 31;              // 按钮名称，同意
    public static final int C_iHandleOperation_Disagree = 32;           // 按钮名称，不同意
    public static final int C_iHandleOperation_VouchPass = 33;          // 按钮名称，担保通过
    public static final int C_iHandleOperation_VouchFail = 34;          // 按钮名称，担保失败
    public static final int C_iHandleOperation_Sign = 35;               // 按钮名称，签收
    public static final int C_iHandleOperation_MoreCountersignature = 36;               // 按钮名称，多级会签
    public static final int C_iHandleOperation_ToMail = 37;               // 按钮名称，转邮件
    /**
     * 38 and 39 use the prefixes C_iDisagreeOperation and C_iCancelOperation instead of
     * C_iHandleOperation, yet continue the same numbering.
     */
    public static final int C_iDisagreeOperation_MustOpinionText = 38;//点击按钮后意见文本框中默认的意见
    public static final int C_iCancelOperation_MustOpinionText = 39;

    /** 操作ID */
    private int operateID;

    /** 操作名称 */
    private String name;

    /** 操作描述 */
    private String description;

    /**
     * 只读，获取操作ID
     * @return int 操作ID
     */
    public int getOperateID() {
        // Returns whatever int was stored; it is 0 by default, which none of the constants above
        // uses.
        return operateID;
    }

    /**
     * 只写，设置操作ID
     * @param operateID
     *            操作ID
     */
    public void setOperateID(int operateID) {
        this.operateID = operateID;
    }

    /**
     * 只读，获取操作名称
     * @return String 操作名称
     */
    public String getName() {
        return name;
    }

    /**
     * 只写，设置操作名称
     * @param name
     *            操作名称
     */
    public void setName(String name) {
        // The name is stored on its own; setting it does not change operateID or description.
        this.name = name;
    }

    /**
     * 只读，获取操作描述
     * @return String 操作描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 只写，设置操作描述
     * @param description
     *            操作描述
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
