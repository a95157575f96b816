/*
 * Represents one broadcast: its creator, content and creation time, its attached files with a
 * separate count, and two receiver counts, total and read. It has no per-receiver lists and no
 * unread count. The nested Builder collects values through chained calls. build() passes the
 * Builder to the private constructor, which copies each value through the public setters, so
 * fields never set remain null.
 */
package com.rentedex.apps.zx.vo.littlebroadcast;

import com.rentedex.apps.zx.vo.common.ZxAttachmentVo;

import java.sql.Timestamp;
import java.util.List;

public class ZxLittleBroadcastVo {
    private String id;
    private String creatorId;
    private String creatorName;
    private String content;
    private Timestamp createDate;
    /**
     * The list is kept by reference and not copied. A caller who changes the list after building
     * also changes what getFiles() returns.
     */
    private List<ZxAttachmentVo> files;
    /**
     * Stored apart from files and not derived from it here. For a list of 2 files, fileNum stays
     * null unless the Builder sets it.
     */
    private Integer fileNum;
    /**
     * Both counts are plain values from the caller. Nothing checks that readReceiverSize is at
     * most totalReceiverSize.
     */
    private Integer totalReceiverSize;
    private Integer readReceiverSize;

    /**
     * Private, so new objects come only from Builder.build().
     */
    private ZxLittleBroadcastVo(Builder builder) {
        setId(builder.id);
        setCreatorId(builder.creatorId);
        setCreatorName(builder.creatorName);
        setContent(builder.content);
        setCreateDate(builder.createDate);
        setFiles(builder.files);
        setFileNum(builder.fileNum);
        setTotalReceiverSize(builder.totalReceiverSize);
        setReadReceiverSize(builder.readReceiverSize);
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

    /**
     * Holds pending values until build(). build() reads them at the moment of the call, so setting
     * a field afterwards has no effect on objects already built.
     */
    public static final class Builder {
        private String id;
        private String creatorId;
        private String creatorName;
        private String content;
        private Timestamp createDate;
        private List<ZxAttachmentVo> files;
        private Integer fileNum;
        private Integer totalReceiverSize;
        private Integer readReceiverSize;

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

        public Builder files(List<ZxAttachmentVo> val) {
            files = val;
            return this;
        }

        public Builder fileNum(Integer val) {
            fileNum = val;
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

        /**
         * Each call returns a new object. Two objects built from the same Builder share the same
         * files list.
         */
        public ZxLittleBroadcastVo build() {
            return new ZxLittleBroadcastVo(this);
        }
    }
}
