// Stand-in for the host platform's names of an affair's extended properties, under its newer package.
package com.rentedex.ctp.common.affair.enums;

public enum AffairExtPropEnums {
    meeting_videoConf, meeting_place, meeting_emcee, meeting_emcee_id
}
