// Stand-in for the host platform's portal template of pictures, each with its title and link.
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;

public class MorePictureTemplete extends BaseSectionTemplete {

    private final List<Row> rows = new ArrayList<Row>();

    public Row addRow() {
        Row row = new Row();
        rows.add(row);
        return row;
    }

    public List<Row> getRows() { return rows; }

    public static class Row {
        private String subject;
        private String link;
        private String pic;
        private Long imageId;
        private String imageUrl;
        private String wh;
        private String createDate;

        public Long getImageId() { return imageId; }
        public void setImageId(Long imageId) { this.imageId = imageId; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        /** The picture's width and height ("w,h"). */
        public String getWh() { return wh; }
        public void setWh(String wh) { this.wh = wh; }
        public String getCreateDate() { return createDate; }
        public void setCreateDate(String createDate) { this.createDate = createDate; }

        public String getSubject() { return subject; }
        public void setSubject(String subject) { this.subject = subject; }
        public String getLink() { return link; }
        public void setLink(String link) { this.link = link; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
    }
}
