/*
 * Carries a video conference result as three strings (status, points and access URL), set and read
 * through plain getters and setters that do no checks or conversion.
 */
package com.rentedex.apps.meeting.bo;

/**
 * 视频会议返回bo
 */
public class MeetingVideoBO {
    //状态
    private String videoConfStatus;
    //点数
    private String videoConfPoints;
    //访问url
    private String videoConfUrl;

    public String getVideoConfStatus() {
        return videoConfStatus;
    }

    public void setVideoConfStatus(String videoConfStatus) {
        this.videoConfStatus = videoConfStatus;
    }

    public String getVideoConfPoints() {
        return videoConfPoints;
    }

    /**
     * Points is kept as a String, so any numeric use needs parsing by the caller.
     */
    public void setVideoConfPoints(String videoConfPoints) {
        this.videoConfPoints = videoConfPoints;
    }

    public String getVideoConfUrl() {
        return videoConfUrl;
    }

    public void setVideoConfUrl(String videoConfUrl) {
        this.videoConfUrl = videoConfUrl;
    }
}
