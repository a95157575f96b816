package com.rentedex.apps.attendance.vo;

/**
 * 考勤wifi: one mac address of a wifi where members may punch.
 */
public class AttendanceWifiVO {

    private Long id;//配置id
    private String wifi;//wifi名称
    private String macAddress;//mac地址

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
