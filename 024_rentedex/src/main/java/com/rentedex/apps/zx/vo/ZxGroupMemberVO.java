/*
 * Describes one group member for display: a string id, a name, a sort key, a creator flag, four
 * Integer file and picture permission flags, and group names and ids held as plain strings. The
 * constructors cover growing subsets of these fields. No constructor sets the group strings, so
 * they must come from setters. isCreator defaults to false, while every other field starts as
 * null.
 */
package com.rentedex.apps.zx.vo;

public class ZxGroupMemberVO {

    private String id;
    private String name;
    /**
     * Group names and ids are each kept as a single string; nothing here parses them or pairs the
     * two.
     */
    private String groupNameList;
    private Long sortId;
    private String groupIdList;
    private String displayGroupName;

    public ZxGroupMemberVO() {
    }

    public ZxGroupMemberVO(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public ZxGroupMemberVO(String id, String name, Long sortId) {
        this.id = id;
        this.name = name;
        this.sortId = sortId;
    }

    /**
     * A null isCreator argument is stored as null, replacing the false default.
     */
    public ZxGroupMemberVO(String id, String name, Long sortId, Boolean isCreator) {
        this.id = id;
        this.name = name;
        this.sortId = sortId;
        this.isCreator = isCreator;
    }

    /**
     * Takes no creator flag, so isCreator keeps its field default of false.
     */
    public ZxGroupMemberVO(String id, String name, Long sortId, Integer canSendFile, Integer canSendPicture, Integer canReceiveFile, Integer canReceivePicture) {
        this.id = id;
        this.name = name;
        this.sortId = sortId;
        this.isCreator = isCreator;
        this.canSendFile = canSendFile;
        this.canSendPicture = canSendPicture;
        this.canReceiveFile = canReceiveFile;
        this.canReceivePicture = canReceivePicture;
    }

    public ZxGroupMemberVO(String id, String name, Long sortId, Boolean isCreator, Integer canSendFile, Integer canSendPicture, Integer canReceiveFile, Integer canReceivePicture) {
        this.id = id;
        this.name = name;
        this.sortId = sortId;
        this.isCreator = isCreator;
        this.canSendFile = canSendFile;
        this.canSendPicture = canSendPicture;
        this.canReceiveFile = canReceiveFile;
        this.canReceivePicture = canReceivePicture;
    }

    /**
     * This initializer runs before any constructor body even though it sits after the
     * constructors, so constructors that take isCreator overwrite it.
     */
    private Boolean isCreator =false;
    private Integer canSendFile;
    private Integer canSendPicture;
    private Integer canReceiveFile;
    private Integer canReceivePicture;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupNameList() {
        return groupNameList;
    }

    public void setGroupNameList(String groupNameList) {
        this.groupNameList = groupNameList;
    }

    public String getGroupIdList() {
        return groupIdList;
    }

    public void setGroupIdList(String groupIdList) {
        this.groupIdList = groupIdList;
    }

    public String getDisplayGroupName() {
        return displayGroupName;
    }

    public void setDisplayGroupName(String displayGroupName) {
        this.displayGroupName = displayGroupName;
    }


    public Long getSortId() {
        return sortId;
    }

    public void setSortId(Long sortId) {
        this.sortId = sortId;
    }

    /**
     * Named getIsCreator, so bean tools that map properties by getter name see a property called
     * isCreator.
     */
    public Boolean getIsCreator() {
        return isCreator;
    }

    /**
     * Accepts null, so getIsCreator may return null after this call.
     */
    public void setIsCreator(Boolean isCreator) {
        this.isCreator = isCreator;
    }


    public Integer getCanSendFile() {
        return canSendFile;
    }

    public void setCanSendFile(Integer canSendFile) {
        this.canSendFile = canSendFile;
    }

    public Integer getCanSendPicture() {
        return canSendPicture;
    }

    public void setCanSendPicture(Integer canSendPicture) {
        this.canSendPicture = canSendPicture;
    }

    public Integer getCanReceiveFile() {
        return canReceiveFile;
    }

    public void setCanReceiveFile(Integer canReceiveFile) {
        this.canReceiveFile = canReceiveFile;
    }

    public Integer getCanReceivePicture() {
        return canReceivePicture;
    }

    public void setCanReceivePicture(Integer canReceivePicture) {
        this.canReceivePicture = canReceivePicture;
    }
}
