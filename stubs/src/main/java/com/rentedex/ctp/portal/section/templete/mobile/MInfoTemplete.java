// Stand-in for the host platform's mobile portal template: a list of records, each shown by its fields and a picture.
package com.rentedex.ctp.portal.section.templete.mobile;

import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.ArrayList;
import java.util.List;

public class MInfoTemplete extends BaseSectionTemplete {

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

    private final List<Field> fields = new ArrayList<Field>();
    private final List<Field> imgFields = new ArrayList<Field>();

    public Field addField() {
        Field field = new Field();
        fields.add(field);
        return field;
    }

    public Field addImgField() {
        Field field = new Field();
        imgFields.add(field);
        return field;
    }

    public List<Field> getFields() {
        return fields;
    }

    public List<Field> getImgFields() {
        return imgFields;
    }

    /** A field shown: its name and value (for a picture field, the picture's address). */
    public static class Field {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
