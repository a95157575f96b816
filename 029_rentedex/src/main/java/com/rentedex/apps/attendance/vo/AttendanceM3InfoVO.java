/*
 * Holds the same fields, with the same names and types, as AttendanceInfoM3VO: one punch record
 * with owner, time, location, date parts, type and attachments.
 */
package com.rentedex.apps.attendance.vo;

import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.util.List;

//考勤列表vo
public class AttendanceM3InfoVO {
    private Long id;
    private String ownerName;
    private String departmentName;
    private Long ownerId;
    private String ownerImgPath;
    private String signTime;
    private String remark;
    private String sign;
    private String nearAddress;
    private Integer source;
    private String fixTime;
    private String longitude;
    private String latitude;
    private Integer year;
    private Integer month;
    private Integer type;
    private String typeDisplay;
    private Integer day;
    /**
     * attachmentList is a separate field from imgNum and recordNum, so nothing here keeps those
     * counts in step with the list.
     */
    private List<Attachment> attachmentList;
    private Integer imgNum;
    private Integer recordNum;
    private String imgInfo;
    private String recordInfo;
    private String receiveIds;
    private Integer modifyNum;
    private String punchDate;
    private int state;
}
