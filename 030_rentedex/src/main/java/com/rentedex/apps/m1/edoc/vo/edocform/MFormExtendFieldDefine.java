/*
 * Describes an extended form control, such as a picker panel or an attachment input. It holds an
 * int ID taken from the constants below, an image path for the control and a flag that says
 * whether the control is supported.
 */
package com.rentedex.apps.m1.edoc.vo.edocform;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 扩展类型的形式，如选人面板、附件等
 *
 */
public class MFormExtendFieldDefine extends MBaseVO {
    // 扩展控件的ID，取值范围
    public static final int C_iExtendFieldDefaultID_ChoosePerson = 1; // 选人面板
    public static final int C_iExtendFieldDefaultID_ChooseDepartment = 2; // 部门选择
    public static final int C_iExtendFieldDefaultID_ChooseOType = 3; // 单位选择
    public static final int C_iExtendFieldDefaultID_ChooseOccupation = 4; // 岗位选择
    public static final int C_iExtendFieldDefaultID_ChooseDate = 5; // 日期选择
    public static final int C_iExtendFieldDefaultID_ChooseDateTime = 6; // 日期时间选择
    public static final int C_iExtendFieldDefaultID_ChoosePicture = 7; // 选择图片
    public static final int C_iExtendFieldDefaultID_ChooseAttachment = 8; // 选择附件
    public static final int C_iExtendFieldDefaultID_ChooseCompany = 9; // 选择单位
    public static final int C_iExtendFieldDefaultID_ChooseHRArchive = 10; // 选择HR档案中信息
    public static final int C_iExtendFieldDefaultID_Append = 11; // 追加
    public static final int C_iExtendFieldDefaultID_Signature = 12; // 签名

    /**
     * Meant to take one of the C_iExtendFieldDefaultID values, 1 to 12; the setter stores any int
     * without a range check.
     */
    private int extendFieID;
    private String imgURL; // 控件对应的图片路径
    private boolean isSupport; // 是否支持扩展控件

    public int getExtendFieID() {
        return extendFieID;
    }

    public void setExtendFieID(int extendFieID) {
        this.extendFieID = extendFieID;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    /**
     * Returns the stored flag, which is false after construction until setSupport is called.
     */
    public boolean isSupport() {
        return isSupport;
    }

    /**
     * The setter name follows the boolean getter isSupport, so bean tools map both methods to a
     * property named support.
     */
    public void setSupport(boolean isSupport) {
        this.isSupport = isSupport;
    }
}
