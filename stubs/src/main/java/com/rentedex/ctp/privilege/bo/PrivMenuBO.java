// Stand-in for the host platform's menu of the privilege system.
package com.rentedex.ctp.privilege.bo;

import java.util.Date;

public class PrivMenuBO {

    private Long id;
    private String name;
    private Long parentId;
    private String url;
    private String ext2;
    private Integer type;
    private String target;
    private String icon;
    private String path;
    private Integer sortid;
    private Date createdate;
    private Date updatedate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getSortid() {
        return sortid;
    }

    public void setSortid(Integer sortid) {
        this.sortid = sortid;
    }

    public Date getCreatedate() {
        return createdate;
    }

    public void setCreatedate(Date createdate) {
        this.createdate = createdate;
    }

    public Date getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(Date updatedate) {
        this.updatedate = updatedate;
    }

    private String resourceCode;

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    /** The menu's address: its url. */
    public String getResourceNavurl() {
        return url;
    }

    public void setResourceNavurl(String resourceNavurl) {
        this.url = resourceNavurl;
    }

    /** The kind of business menu (an app's source type, form.util.Enums.SourceType's key); null or 0 for a system menu. */
    private Integer ext12;

    public Integer getExt12() {
        return ext12;
    }

    public void setExt12(Integer ext12) {
        this.ext12 = ext12;
    }

    /** The form template a form menu opens. */
    private Long ext17;

    public Long getExt17() {
        return ext17;
    }

    public void setExt17(Long ext17) {
        this.ext17 = ext17;
    }

    /** The menu's name as shown where it differs from the name (blank: the name). */
    private String ext7;

    public String getExt7() {
        return ext7;
    }

    public void setExt7(String ext7) {
        this.ext7 = ext7;
    }

    /** A business menu's order among its siblings. */
    private Integer ext13;

    public Integer getExt13() {
        return ext13;
    }

    public void setExt13(Integer ext13) {
        this.ext13 = ext13;
    }

    /** A flow template's menu: 1 starts a new flow, 2 lists its flows; null for the template's own menu. */
    private Integer ext14;

    public Integer getExt14() {
        return ext14;
    }

    public void setExt14(Integer ext14) {
        this.ext14 = ext14;
    }

    /** The form (its main id) a business menu's item belongs to. */
    private Long ext18;

    public Long getExt18() {
        return ext18;
    }

    public void setExt18(Long ext18) {
        this.ext18 = ext18;
    }
}
