package com.rentedex.apps.videoconference.util;

/**
 * Names of the video conference settings that VideoConferenceConfig holds.
 */
public final class VideoContants {

    /** The class name of the driver of the video conference system in use. */
    public static final String VIDEO_DRIVER_CLASS_NAME = "driverClassName";

    private VideoContants() {
    }
}
