// Stand-in for the host platform's portal template of a list of rows, each with a member's picture and name, what he
// did to a document and how long ago.
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;

public class SingleListUserImageTimeTemplete extends BaseSectionTemplete {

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
        private Long id;
        private Long actionId;
        private String mimeTypeId;
        private Long actionUserId;
        private String actionUserName;
        private String actionUserImageSrc;
        private String description;
        private String actionTime;

        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public Long getActionId() { return actionId; }
        public void setActionId(Long actionId) { this.actionId = actionId; }
        public String getMimeTypeId() { return mimeTypeId; }
        public void setMimeTypeId(String mimeTypeId) { this.mimeTypeId = mimeTypeId; }
        public Long getActionUserId() { return actionUserId; }
        public void setActionUserId(Long actionUserId) { this.actionUserId = actionUserId; }
        public String getActionUserName() { return actionUserName; }
        public void setActionUserName(String actionUserName) { this.actionUserName = actionUserName; }
        public String getActionUserImageSrc() { return actionUserImageSrc; }
        public void setActionUserImageSrc(String actionUserImageSrc) { this.actionUserImageSrc = actionUserImageSrc; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getActionTime() { return actionTime; }
        public void setActionTime(String actionTime) { this.actionTime = actionTime; }
    }
}
