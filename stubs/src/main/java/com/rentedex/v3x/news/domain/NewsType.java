// Stand-in for the host's news type: its name (a resource key or text), date and the kind of space it belongs to (1
// department, 2 account, 3 group, or Constants.SpaceType's ordinal of a custom space).
package com.rentedex.v3x.news.domain;

import java.util.Date;

public class NewsType implements Comparable<NewsType> {

    private Long id;
    private String typeName;
    private Date createDate;
    private Integer spaceType;
    private Boolean outterPermit;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Integer getSpaceType() {
        return spaceType;
    }

    public void setSpaceType(Integer spaceType) {
        this.spaceType = spaceType;
    }

    /** Whether members outside the organisation may see the type's news (null: not set). */
    public Boolean getOutterPermit() {
        return outterPermit;
    }

    public void setOutterPermit(Boolean outterPermit) {
        this.outterPermit = outterPermit;
    }

    /** Types sort by id, the order they were made in. */
    public int compareTo(NewsType other) {
        long a = id == null ? 0L : id.longValue();
        long b = other.id == null ? 0L : other.id.longValue();
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
