// Stand-in for the host platform's portal template of pictures, each with its title, figures and link.
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;

public class PictureTitleAndBriefTemplete extends BaseSectionTemplete {

    private final List<PictureData> datas = new ArrayList<PictureData>();
    private int rowsNum;
    private String moreLink;

    public PictureData addData() {
        PictureData data = new PictureData();
        datas.add(data);
        return data;
    }

    public List<PictureData> getDatas() {
        return datas;
    }

    public int getRowsNum() {
        return rowsNum;
    }

    public void setRowsNum(int rowsNum) {
        this.rowsNum = rowsNum;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public static class PictureData {
        private String id;
        private String subject;
        private String createDate;
        private Integer commentNum;
        private Integer praiseNum;
        private Integer viewNum;
        private String link;
        private OPEN_TYPE openType;
        private PortalPicture picture;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public Integer getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(Integer commentNum) {
            this.commentNum = commentNum;
        }

        public Integer getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(Integer praiseNum) {
            this.praiseNum = praiseNum;
        }

        public Integer getViewNum() {
            return viewNum;
        }

        public void setViewNum(Integer viewNum) {
            this.viewNum = viewNum;
        }

        public String getLink() {
            return link;
        }

        public OPEN_TYPE getOpenType() {
            return openType;
        }

        public void setLink(String link, OPEN_TYPE openType) {
            this.link = link;
            this.openType = openType;
        }

        public PortalPicture getPicture() {
            return picture;
        }

        public void setPicture(PortalPicture picture) {
            this.picture = picture;
        }
    }
}
