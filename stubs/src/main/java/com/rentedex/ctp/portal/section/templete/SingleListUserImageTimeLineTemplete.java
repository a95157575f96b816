// Stand-in for the host platform's portal template of a time line: rows each with a member's picture and name, what he
// did to a document, how long ago, and the document's link and how it opens.
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;

public class SingleListUserImageTimeLineTemplete extends BaseSectionTemplete {

    private final List<Data> dataList = new ArrayList<Data>();
    private int dataNum;

    public Data addDataToList() {
        Data data = new Data();
        dataList.add(data);
        return data;
    }

    public List<Data> getDataList() {
        return dataList;
    }

    public int getDataNum() {
        return dataNum;
    }

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }

    public static class Data {
        private String id;
        private String mimeTypeId;
        private String frName;
        private String actionUserId;
        private String actionUserName;
        private String actionUserImageSrc;
        private String description;
        private String actionTime;
        private int openType;
        private String link;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getMimeTypeId() { return mimeTypeId; }
        public void setMimeTypeId(String mimeTypeId) { this.mimeTypeId = mimeTypeId; }
        public String getFrName() { return frName; }
        public void setFrName(String frName) { this.frName = frName; }
        public String getActionUserId() { return actionUserId; }
        public void setActionUserId(String actionUserId) { this.actionUserId = actionUserId; }
        public String getActionUserName() { return actionUserName; }
        public void setActionUserName(String actionUserName) { this.actionUserName = actionUserName; }
        public String getActionUserImageSrc() { return actionUserImageSrc; }
        public void setActionUserImageSrc(String actionUserImageSrc) { this.actionUserImageSrc = actionUserImageSrc; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getActionTime() { return actionTime; }
        public void setActionTime(String actionTime) { this.actionTime = actionTime; }
        public int getOpenType() { return openType; }
        public void setOpenType(int openType) { this.openType = openType; }
        public String getLink() { return link; }
        public void setLink(String link) { this.link = link; }
    }
}
