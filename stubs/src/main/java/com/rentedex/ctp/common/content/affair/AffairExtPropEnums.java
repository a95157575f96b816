// Stand-in for the host platform's names of an affair's extended properties.
package com.rentedex.ctp.common.content.affair;

public enum AffairExtPropEnums {
    edoc_edocMark, edoc_sendUnit, meeting_videoConf, processPeriod
}
