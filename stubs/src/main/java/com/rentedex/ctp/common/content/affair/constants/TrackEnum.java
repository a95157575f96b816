// Stand-in for the host platform's track settings of an affair: none, all members, some members.
package com.rentedex.ctp.common.content.affair.constants;

public enum TrackEnum {
    no, all, part
}
