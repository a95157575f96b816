/*
 * Carries the full view of one message: its creator, content, creation time and read status, its
 * attached files with a separate count, its receivers grouped into lists under Integer keys, and
 * three receiver counts. Instances come only from the nested Builder, which collects values
 * through chained calls. build() hands the Builder to the private constructor, which copies each
 * value through the public setters. Because those setters stay public, a built object can still be
 * changed afterwards.
 */
package com.rentedex.apps.zx.vo.dangmessage;

import com.rentedex.apps.zx.vo.common.ZxAttachmentVo;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public class ZxDangMessageDetailVo {
    private String id;
    private String creatorId;
    private String creatorName;
    private String content;
    private Timestamp createDate;
    private Integer readStatus;
    private List<ZxAttachmentVo> files;
    /**
     * fileNum is kept apart from files and nothing here computes it from the list. With a list of
     * 3 attachments and fileNum never set, getFiles().size() gives 3 while getFileNum() gives
     * null.
     */
    private Integer fileNum;
    /**
     * Each Integer key maps to its own list of receivers. The map is stored by reference and not
     * copied, so later changes the caller makes to it or to its lists show through getReceivers().
     */
    private Map<Integer,List<ZxDangMessageReceiverVo>> receivers;
    /**
     * The three receiver counts are independent fields and none is derived from the others here.
     * Total 5, read 2 and unread 3 agree only because a caller set them so; nothing would stop
     * total 5 with read 4 and unread 4.
     */
    private Integer totalReceiverSize;
    private Integer readReceiverSize;
    private Integer unreadReceiverSize;

    /**
     * Private, so instances are made only through Builder.build(). All fields are object types, so
     * any Builder field never set arrives here as null rather than 0.
     */
    private ZxDangMessageDetailVo(Builder builder) {
        setId(builder.id);
        setCreatorId(builder.creatorId);
        setCreatorName(builder.creatorName);
        setContent(builder.content);
        setCreateDate(builder.createDate);
        setReadStatus(builder.readStatus);
        setFiles(builder.files);
        setFileNum(builder.fileNum);
        setReceivers(builder.receivers);
        setTotalReceiverSize(builder.totalReceiverSize);
        setReadReceiverSize(builder.readReceiverSize);
        setUnreadReceiverSize(builder.unreadReceiverSize);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }

    public Integer getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }

    public List<ZxAttachmentVo> getFiles() {
        return files;
    }

    public void setFiles(List<ZxAttachmentVo> files) {
        this.files = files;
    }

    public Integer getFileNum() {
        return fileNum;
    }

    public void setFileNum(Integer fileNum) {
        this.fileNum = fileNum;
    }

    public Map<Integer, List<ZxDangMessageReceiverVo>> getReceivers() {
        return receivers;
    }

    public void setReceivers(Map<Integer, List<ZxDangMessageReceiverVo>> receivers) {
        this.receivers = receivers;
    }

    public Integer getTotalReceiverSize() {
        return totalReceiverSize;
    }

    public void setTotalReceiverSize(Integer totalReceiverSize) {
        this.totalReceiverSize = totalReceiverSize;
    }

    public Integer getReadReceiverSize() {
        return readReceiverSize;
    }

    public void setReadReceiverSize(Integer readReceiverSize) {
        this.readReceiverSize = readReceiverSize;
    }

    public Integer getUnreadReceiverSize() {
        return unreadReceiverSize;
    }

    public void setUnreadReceiverSize(Integer unreadReceiverSize) {
        this.unreadReceiverSize = unreadReceiverSize;
    }

    /**
     * Each setter-style method overwrites one field and returns the same Builder, so calls can
     * chain in any order and the last call for a field wins. Its fields are plain and
     * unsynchronized.
     */
    public static final class Builder {
        private String id;
        private String creatorId;
        private String creatorName;
        private String content;
        private Timestamp createDate;
        private Integer readStatus;
        private List<ZxAttachmentVo> files;
        private Integer fileNum;
        private Map<Integer,List<ZxDangMessageReceiverVo>> receivers;
        private Integer totalReceiverSize;
        private Integer readReceiverSize;
        private Integer unreadReceiverSize;

        public Builder() {
        }

        public Builder id(String val) {
            id = val;
            return this;
        }

        public Builder creatorId(String val) {
            creatorId = val;
            return this;
        }

        public Builder creatorName(String val) {
            creatorName = val;
            return this;
        }

        public Builder content(String val) {
            content = val;
            return this;
        }

        public Builder createDate(Timestamp val) {
            createDate = val;
            return this;
        }

        public Builder readStatus(Integer val) {
            readStatus = val;
            return this;
        }

        public Builder files(List<ZxAttachmentVo> val) {
            files = val;
            return this;
        }

        public Builder fileNum(Integer val) {
            fileNum = val;
            return this;
        }

        public Builder receivers(Map<Integer,List<ZxDangMessageReceiverVo>> val) {
            receivers = val;
            return this;
        }

        public Builder totalReceiverSize(Integer val) {
            totalReceiverSize = val;
            return this;
        }

        public Builder readReceiverSize(Integer val) {
            readReceiverSize = val;
            return this;
        }

        public Builder unreadReceiverSize(Integer val) {
            unreadReceiverSize = val;
            return this;
        }

        /**
         * May be called more than once, and each call makes a new object from the Builder's
         * current values. All objects built from one Builder share the same files list and
         * receivers map instances.
         */
        public ZxDangMessageDetailVo build() {
            return new ZxDangMessageDetailVo(this);
        }
    }
}
