/*
 * Holds a short summary of one message for listing: creator, content, creation time, read status,
 * read and unread counts, a file status code and a total receiver count. Unlike the detail view,
 * it carries no attachment list or receiver lists, only numbers. The nested Builder gathers values
 * through chained calls. build() passes the Builder to the private constructor, which copies each
 * value through the public setters and leaves unset ones null.
 */
package com.rentedex.apps.zx.vo.dangmessage;

import java.sql.Timestamp;

public class ZxDangMessagePreviewVo {
    private String id;
    private String creatorId;
    private String creatorName;
    private String content;
    private Timestamp createDate;
    private Integer readStatus;
    /**
     * readSize, unreadSize and totalReceiverSize are stored exactly as given. Nothing here checks
     * that read plus unread equals the total.
     */
    private Integer readSize;
    private Integer unreadSize;
    /**
     * An Integer code about attachments rather than a list or a count; this class defines none of
     * its values.
     */
    private Integer fileStatus;
    private Integer totalReceiverSize;

    /**
     * Reachable only from Builder.build(), so every instance passes through the Builder. The
     * setters remain public, so the fields can still change after construction.
     */
    private ZxDangMessagePreviewVo(Builder builder) {
        setId(builder.id);
        setCreatorId(builder.creatorId);
        setCreatorName(builder.creatorName);
        setContent(builder.content);
        setCreateDate(builder.createDate);
        setReadStatus(builder.readStatus);
        setReadSize(builder.readSize);
        setUnreadSize(builder.unreadSize);
        setFileStatus(builder.fileStatus);
        setTotalReceiverSize(builder.totalReceiverSize);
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

    public Integer getReadSize() {
        return readSize;
    }

    public void setReadSize(Integer readSize) {
        this.readSize = readSize;
    }

    public Integer getUnreadSize() {
        return unreadSize;
    }

    public void setUnreadSize(Integer unreadSize) {
        this.unreadSize = unreadSize;
    }

    public Integer getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(Integer fileStatus) {
        this.fileStatus = fileStatus;
    }

    public Integer getTotalReceiverSize() {
        return totalReceiverSize;
    }

    public void setTotalReceiverSize(Integer totalReceiverSize) {
        this.totalReceiverSize = totalReceiverSize;
    }


    /**
     * Each method sets one field and returns this Builder for chaining; calling the same method
     * twice keeps the last value.
     */
    public static final class Builder {
        private String id;
        private String creatorId;
        private String creatorName;
        private String content;
        private Timestamp createDate;
        private Integer readStatus;
        private Integer readSize;
        private Integer unreadSize;
        private Integer fileStatus;
        private Integer totalReceiverSize;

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

        public Builder readSize(Integer val) {
            readSize = val;
            return this;
        }

        public Builder unreadSize(Integer val) {
            unreadSize = val;
            return this;
        }

        public Builder fileStatus(Integer val) {
            fileStatus = val;
            return this;
        }

        public Builder totalReceiverSize(Integer val) {
            totalReceiverSize = val;
            return this;
        }

        /**
         * Each call yields a fresh, separate object from the Builder's current values. One Builder
         * can therefore be reused after changing some fields without touching objects already
         * built.
         */
        public ZxDangMessagePreviewVo build() {
            return new ZxDangMessagePreviewVo(this);
        }
    }
}
