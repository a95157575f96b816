/*
 * Holds one shared string constant whose value matches its own name.
 */
package com.rentedex.apps.timeview;

public class Constants {
    //时间轴条目发生变更标识
    public static final String TIMEVIEW_CHANGE_ETAG = "TIMEVIEW_CHANGE_ETAG";
}
