package com.rentedex.apps.attendance.vo;

/**
 * 考勤地点 (电子围栏): a place where members may punch, for the map.
 */
public class AttendanceRailVO {

    private Long id;
    private String railName;//名称
    private String alias;//别名
    private String longitude;//经度
    private String latitude;//纬度
    private Integer range;//范围(米)

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRailName() {
        return railName;
    }

    public void setRailName(String railName) {
        this.railName = railName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public Integer getRange() {
        return range;
    }

    public void setRange(Integer range) {
        this.range = range;
    }
}
