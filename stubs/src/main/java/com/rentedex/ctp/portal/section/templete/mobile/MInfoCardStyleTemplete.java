// Stand-in for the host platform's mobile portal template: records shown as cards.
package com.rentedex.ctp.portal.section.templete.mobile;

import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.ArrayList;
import java.util.List;

public class MInfoCardStyleTemplete extends BaseSectionTemplete {

    private String subject;
    private String moreLink;
    private String moreLinkParam;
    private String hasMore;
    private Integer dataNum;
    private List<String> resultListParam;
    private List<List<String>> dataList;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public String getMoreLinkParam() {
        return moreLinkParam;
    }

    public void setMoreLinkParam(String moreLinkParam) {
        this.moreLinkParam = moreLinkParam;
    }

    public String getHasMore() {
        return hasMore;
    }

    public void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }

    public Integer getDataNum() {
        return dataNum;
    }

    public void setDataNum(Integer dataNum) {
        this.dataNum = dataNum;
    }

    public List<String> getResultListParam() {
        return resultListParam;
    }

    public void setResultListParam(List<String> resultListParam) {
        this.resultListParam = resultListParam;
    }

    public List<List<String>> getDataList() {
        return dataList;
    }

    public void setDataList(List<List<String>> dataList) {
        this.dataList = dataList;
    }

    private final List<UnWorkflowList> unWorkflowLists = new ArrayList<UnWorkflowList>();

    /** A card for the record of this id. */
    public UnWorkflowList addUnWorkflowList(String id) {
        UnWorkflowList card = new UnWorkflowList(id);
        unWorkflowLists.add(card);
        return card;
    }

    public List<UnWorkflowList> getUnWorkflowLists() {
        return unWorkflowLists;
    }

    /** A card: a record of a form without a flow, its picture and its fields. */
    public static class UnWorkflowList {

        private final String id;
        private String imgUrl;
        private final List<FieldList> fieldLists = new ArrayList<FieldList>();

        UnWorkflowList(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public FieldList addFieldList() {
            FieldList field = new FieldList();
            fieldLists.add(field);
            return field;
        }

        public List<FieldList> getFieldLists() {
            return fieldLists;
        }
    }

    /** A field of the card: its name and value. */
    public static class FieldList {

        private String displayName;
        private String displayNameValue;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayNameValue() {
            return displayNameValue;
        }

        public void setDisplayNameValue(String displayNameValue) {
            this.displayNameValue = displayNameValue;
        }
    }
}
