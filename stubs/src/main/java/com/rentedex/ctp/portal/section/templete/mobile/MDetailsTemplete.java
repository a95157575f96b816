// Stand-in for the host platform's mobile portal template: the records of a query, a few fields each, with its key figure.
package com.rentedex.ctp.portal.section.templete.mobile;

import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.ArrayList;
import java.util.List;

public class MDetailsTemplete extends BaseSectionTemplete {

    private String subject;
    private String moreLink;
    private String moreLinkParam;
    private String hasMore;
    private Integer dataNum;
    private List<String> resultListParam;
    private String count;
    private String checkRight;
    private List<List<String>> datas;
    private Indicator indicator;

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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCheckRight() {
        return checkRight;
    }

    public void setCheckRight(String checkRight) {
        this.checkRight = checkRight;
    }

    public List<List<String>> getDatas() {
        return datas;
    }

    public void setDatas(List<List<String>> datas) {
        this.datas = datas;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
    }

    private final List<Detail> details = new ArrayList<Detail>();

    public Detail addDetail() {
        Detail detail = new Detail();
        details.add(detail);
        return detail;
    }

    public List<Detail> getDetails() {
        return details;
    }

    /** A field shown of each record: its name and title. */
    public static class Detail {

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

    /** The key figure of the query. */
    public class Indicator {

        private String id;
        private String name;
        private String value;
        private String color;
        private String link;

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

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
