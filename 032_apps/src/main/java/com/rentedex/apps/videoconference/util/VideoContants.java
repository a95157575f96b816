package com.rentedex.apps.videoconference.util;

/**
 * Names of the video conference settings that VideoConferenceConfig holds.
 */
public final class VideoContants {

    /** The class name of the driver of the video conference system in use. */
    public static final String VIDEO_DRIVER_CLASS_NAME = "driverClassName";

    /** The account at the video conference system, and the host's user id there. */
    public static final String VIDEO_USERNAME = "videoUserName";
    public static final String VIDEO_PASSWORD = "videoPassword";
    public static final String VIDEO_USER_ID = "videoUserId";
    /** The site the account belongs to. */
    public static final String VIDEO_SITE_URL = "videoSiteUrl";
    /** The client's key store and the trusted server certificates (file names) and their passwords. */
    public static final String VIDEO_CLIENT_NAME = "videoClientName";
    public static final String VIDEO_SERVER_NAME = "videoServerName";
    public static final String VIDEO_CLIENT_PWD = "videoClientPwd";
    public static final String VIDEO_SERVER_PWD = "videoServerPwd";
    /** The account that the interface itself signs in with. */
    public static final String VIDEO_AUTHENTICATION_NAME = "authenticationName";
    public static final String VIDEO_AUTHENTICATION_PASSWORD = "authenticationPassword";

    private VideoContants() {
    }
}
