// Stand-in for the host platform's TrackEnum.
package com.rentedex.ctp.common.track.enums;

public enum TrackEnum {
    no,
    all,
    part;
}
