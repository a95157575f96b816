package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A content type of documents (table doc_mime_types): how its content is kept (formatType: 21 a stored file, 22 an
 * HTML body, 23 a link to another app's item, 31 a folder), its icon and its place in lists.
 */
public class DocMimeTypePO extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;
    private long formatType;
    private String icon;
    private int orderNum;

    public DocMimeTypePO() {
    }

    public DocMimeTypePO(long id, String name, long formatType, String icon, int orderNum) {
        setId(id);
        this.name = name;
        this.formatType = formatType;
        this.icon = icon;
        this.orderNum = orderNum;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getFormatType() { return formatType; }
    public void setFormatType(long formatType) { this.formatType = formatType; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public int getOrderNum() { return orderNum; }
    public void setOrderNum(int orderNum) { this.orderNum = orderNum; }

    /** A Word, Excel or WPS file, whose body keeps the stored file's id. */
    public boolean isMSOrWPS() {
        return icon != null && (icon.startsWith("doc") || icon.startsWith("xls") || icon.startsWith("wps")
                || icon.startsWith("et"));
    }
}
